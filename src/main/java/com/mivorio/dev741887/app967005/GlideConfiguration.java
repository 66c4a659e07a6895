package com.mivorio.dev741887.app967005;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

	@Override
	public final void a(f_2 builder) {
		// PREFER_ARGB_8888 asks for full 32-bit colour decoding instead of a lower-quality format.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}

}
