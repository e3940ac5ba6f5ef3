/*
 * A ViewPager subclass that adds nothing beyond a Context-only constructor.
 */
package com.dravovex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * banner和key广告翻页用的ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}
}
