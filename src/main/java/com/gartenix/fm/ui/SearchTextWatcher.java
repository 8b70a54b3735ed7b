/*
 * Live search over the station cache. After every edit it reads the keyword field itself rather
 * than the Editable passed in. A non-empty keyword replaces the adapter's items with every row
 * from searchAll, turned into Radio objects from the last row back to the first; an empty keyword
 * just clears the results. The CacheDbHelper instance is fetched into activity.dbManager only
 * while that field is null, and the shared instance is closed after each search.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.db.CacheDbHelper;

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
		String keyword = activity.keywordEdit.getText().toString();
		// An empty keyword clears the results without touching the database.
		if (!keyword.equals(""))
		{
			if (activity.dbManager == null)
			{
				activity.dbManager = CacheDbHelper.getInstance(activity.getApplicationContext());
			}
			activity.resultAdapter.clear();
			Cursor cursor = activity.dbManager.searchAll(keyword);
			// On an empty cursor the position is before the first row, so the first check below
			// ends the search with an empty list.
			cursor.moveToLast();
			// The loop only ends through the isBeforeFirst branch, which closes the cursor and the
			// shared helper and then refreshes the list.
			do
			{
				if (cursor.isBeforeFirst())
				{
					cursor.close();
					CacheDbHelper.closeInstance();
					activity.resultAdapter.refresh();
					return;
				}
				String name = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnName));
				String id = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnId));
				String channel = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnChannel));
				String mmsLink = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnMmsLink));
				String favoriteCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnFavoriteCount));
				String commentCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnCommentCount));
				String praiseCount = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnPraiseCount));
				String description = cursor.getString(cursor.getColumnIndexOrThrow(CacheDbHelper.columnDescription));
				Radio radio = new Radio();
				radio.setChannel(channel);
				radio.setCommentCount(commentCount);
				radio.setDescription(description);
				radio.setId(id);
				radio.setMmsLink(mmsLink);
				radio.setName(name);
				radio.setPraiseCount(praiseCount);
				radio.setFavoriteCount(favoriteCount);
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

	/**
	 * Only afterTextChanged does any work; these two callbacks are required by TextWatcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}
}
