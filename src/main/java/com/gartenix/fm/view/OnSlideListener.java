package com.gartenix.fm.view;

import android.view.View;

/**
 * Hears a LoadMoreView slide: status is SLIDE_STATUS_OFF (closed), SLIDE_STATUS_START_SCROLL (a
 * slide began) or SLIDE_STATUS_ON (left open).
 */
public interface OnSlideListener {
	int	SLIDE_STATUS_OFF			= 0;
	int	SLIDE_STATUS_START_SCROLL	= 1;
	int	SLIDE_STATUS_ON				= 2;

	void onSlide(View view, int status);
}
