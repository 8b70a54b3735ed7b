package com.gartenix.fm.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.t;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments. a returns the page at a position and b returns the
 * page count.
 */
public class MainPagerAdapter extends t {
	ArrayList pages;

	public MainPagerAdapter(n fm, ArrayList pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment a(int position) {
		return (Fragment) this.pages.get(position);
	}

	@Override
	public int b() {
		return this.pages.size();
	}
}
