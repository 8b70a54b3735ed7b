/*
 * Shows one row per Category, with only the category's name as the text. Items are added and
 * cleared by ProvinceRadioHandler, and refresh redraws them.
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

/**
 * 频道列表适配器
 *
 */
class ProvinceRadioAdapter extends ArrayAdapter {
	final ProvinceRadioActivity activity;
	
	Context context;

	public ProvinceRadioAdapter(ProvinceRadioActivity activity, Context context) {
		// The resource id 0 is never used, because getView inflates its own layout.
		super(context, 0);
		this.activity = activity;
		this.context = context;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.room_item, null);
		}
		// The root view of room_item must be a TextView for this cast to work.
		TextView nameView = (TextView) rowView;
		
		// Every item the handler adds is a Category.
		Category category = (Category) getItem(position);
		nameView.setText(category.getName());

		return rowView;
	}
}
