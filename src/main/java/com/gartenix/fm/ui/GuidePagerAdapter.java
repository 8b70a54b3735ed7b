/*
 * Pages a fixed list of prebuilt views for WellcomeActivity2. Each view is added to the container
 * when its page is created and removed when the page is destroyed. The view itself is the page
 * key, and getCount follows the list size.
 */
package com.gartenix.fm.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	private List pages;
	final WellcomeActivity2 activity;
	
	public GuidePagerAdapter(final WellcomeActivity2 activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check works because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
