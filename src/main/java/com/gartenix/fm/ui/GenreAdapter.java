/*
 * Lists genre categories, with each row a single TextView showing a Category's name.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Category;
import com.gartenix.fm.R;

class GenreAdapter extends ArrayAdapter {

	final GenresActivity activity;
	Context context;

	public GenreAdapter(GenresActivity activity, Context context) {
		super(context, 0);
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Redraws the list after items are added or changed through ArrayAdapter.
	 */
	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses convertView when given. The cast below relies on the genres_text layout's root
		// being a TextView, and every item must be a Category.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.genres_text, null);
		} else {
			view = convertView;
		}

		TextView nameView = (TextView) view;
		Category category = (Category) getItem(position);
		nameView.setText(category.getName());
		return view;
	}
}
