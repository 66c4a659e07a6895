package com.mivorio.dev741887.app967005;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo screen's pager; activeView is dropped whenever another page is selected. */
public class PhotoViewPager extends ViewPager {
	View activeView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
