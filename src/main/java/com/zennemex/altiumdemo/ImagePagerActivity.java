/*
 * Shows the intro pages in a full-screen ViewPager built in code.
 */
package com.zennemex.altiumdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * Intro screen that MainActivity shows on the first launches: a pager over the three pages of
 * ImagePagerAdapter.
 */
public class ImagePagerActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		// The adapter gets this activity as its context.
		pager.setAdapter(new ImagePagerAdapter(this));
		setContentView(pager);
	}
}
