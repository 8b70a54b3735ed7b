/*
 * Copies the counts and summaries that LoadRecentDataTask wrote into UserCenterFragment's views
 * when message 1 arrives. Counts show in parentheses, so 3 appears as "(3)", and each count view
 * is hidden at zero and shown otherwise.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class StatsUpdateHandler extends Handler
{
	final UserCenterFragment fragment;
	
	StatsUpdateHandler(UserCenterFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			fragment.reservationCountView.setText("(" + fragment.reservationCount
					+ ")");
			fragment.recentCountView.setText("(" + fragment.recentCount + ")");
			fragment.recentText.setText(fragment.recentSummary);
			fragment.favoriteText.setText(fragment.favoriteSummary);
			fragment.reservationText.setText(fragment.reservationSummary);
			if (fragment.recentCount == 0)
			{
				fragment.recentCountView.setVisibility(View.GONE);
			}
			if (fragment.reservationCount == 0)
			{
				fragment.reservationCountView.setVisibility(View.GONE);
			}
			// Both visibility states are set explicitly because a count view hidden after an
			// earlier zero must reappear once its count grows.
			if (fragment.recentCount != 0)
			{
				fragment.recentCountView.setVisibility(View.VISIBLE);
			}
			if (fragment.reservationCount != 0)
			{
				fragment.reservationCountView.setVisibility(View.VISIBLE);
			}
			
		}
		
	};
}
