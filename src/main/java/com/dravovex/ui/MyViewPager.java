package com.dravovex.ui;

import android.content.Context;

import com.dravovex.pager.view.ViewPager;

/**
 * banner和key广告翻页用的ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}
}
