package com.gartenix.fm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView of LoadMoreView rows: each touch goes to the row it began on too, and while that row
 * slides the list is told the touch was cancelled, so a slide neither clicks nor scrolls.
 */
public class ListViewCompat extends ListView {
	private LoadMoreView	touchedRow;


	public ListViewCompat(Context context) {
		super(context);
	}


	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			View row = getChildAt(position - getFirstVisiblePosition());
			touchedRow = row instanceof LoadMoreView ? (LoadMoreView) row : null;
		}
		if (touchedRow != null && touchedRow.onRequireTouchEvent(event)) {
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
