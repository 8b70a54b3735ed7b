package com.gartenix.fm.ui;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.db.CacheDbHelper;

/**
 * Searches the local cache on every text change and fills the result list.
 */
class SearchTextWatcher implements TextWatcher
{
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity searchactivity)
	{
		activity = searchactivity;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		String s = activity.keywordEdit.getText().toString();
		// An empty keyword clears results without querying.
		if (!s.equals(""))
		{
			if (activity.dbManager == null)
			{
				activity.dbManager = CacheDbHelper.getInstance(activity.getApplicationContext());
			}
			activity.resultAdapter.clear();
			Cursor cursor = activity.dbManager.searchAll(s);
			// Reads rows last to first; an empty result is already before first, so it closes at
			// once with an empty list.
			cursor.moveToLast();
			do
			{
				if (cursor.isBeforeFirst())
				{
					// The only exit: the cursor and the shared helper instance are closed once all
					// rows are read.
					cursor.close();
					CacheDbHelper.closeInstance();
					activity.resultAdapter.refresh();
					return;
				}
				String s1 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String s2 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
				String s3 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String s4 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String s5 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnFavoriteCount));
				String s6 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnCommentCount));
				String s7 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnPraiseCount));
				String s8 = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnDescription));
				Radio radio = new Radio();
				radio.setChannel(s3);
				radio.setCommentCount(s6);
				radio.setDescription(s8);
				radio.setId(s2);
				radio.setMmsLink(s4);
				radio.setName(s1);
				radio.setPraiseCount(s7);
				radio.setFavoriteCount(s5);
				activity.resultAdapter.add(radio);
				cursor.moveToPrevious();
			}
			while (true);
		}
		else
		{
			activity.resultAdapter.clear();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}
}
