package com.gartenix.fm.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments. getItem returns the page at a position and getCount
 * returns the page count.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
	ArrayList pages;

	public MainPagerAdapter(FragmentManager fm, ArrayList pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) this.pages.get(position);
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}
}
