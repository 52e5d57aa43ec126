/*
 * Supplies a pager with a fixed set of three drawable pages, building a padded, fit-to-center
 * ImageView for a position when the pager asks and removing it when the pager discards it. Each
 * page's key object is its view itself, which is why isViewFromObject can compare by identity.
 */
package com.zennemex.altiumdemo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Array order is page order: getCount and instantiateItem both index this array, so positions
	 * run 0 to 2.
	 */
	private final int[] imageIds = {R.drawable.a7ef6df7f, R.drawable.b7489345, R.drawable.c7f699615};
	final ImagePagerActivity context;

	ImagePagerAdapter(ImagePagerActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		int padding = 10;
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(imageIds[position]);
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
