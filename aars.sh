#!/bin/bash
# Build step after copy-dependencies: puts each AAR's classes on the class path (test-scope AARs
# on the test class path), then has aapt make R and the resources APK, assets included, that
# Robolectric reads through test_config.properties.
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=""
for aar in dependency/*/*.aar; do
  out=aar/$(basename "$(dirname "$aar")")/$(basename "$aar" .aar)
  rm -rf "$out" && mkdir -p "$out" && unzip -qo "$aar" -d "$out"
  dest=classes; [[ $aar == dependency/test/* ]] && dest=test-classes
  unzip -qo "$out/classes.jar" -d $dest
  [ -d "$out/res" ] && res="$res -S $out/res"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res -A ../src/main/assets \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
  -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.mivorio.dev741887.app967005\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
