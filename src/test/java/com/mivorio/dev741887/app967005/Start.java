/*
 * Launches the manifest's launcher activity under Robolectric with native graphics and waits for
 * the first page's photo to load. It then draws the whole window into target/screen.png and prints
 * the toolbar title and that page's title and caption. It asserts nothing, so it fails only when
 * something throws.
 */
package com.mivorio.dev741887.app967005;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher would, on Robolectric: mvn test -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The class is read from the manifest's launcher entry, so the test follows whatever
		// activity is declared there.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Takes the pager's first child view as the page to wait on and print.
		View page = ((PhotoViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
		// Up to 100 rounds of idling and a 20 ms sleep, about 2 seconds, for Glide to deliver the
		// photo; after that it draws anyway.
		for (int i = 0; i < 100 && ((ImageView) page.findViewById(R.id.photo)).getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the image shows the full window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// PNG is lossless and ignores the quality of 100; the path is relative to the working
		// directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		System.out.println("Photo: " + ((TextView) page.findViewById(R.id.title)).getText()
				+ " - " + ((TextView) page.findViewById(R.id.caption)).getText());
	}
}
