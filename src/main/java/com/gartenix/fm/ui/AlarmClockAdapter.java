/*
 * Binds saved alarm entries to list rows. Each row shows hour:minute, type, radio and an on/off
 * toggle, all read from the map at the same position in items. The row count comes from
 * activity.loadAlarms() while getView indexes items, so both are expected to hold the same number
 * of entries. Each toggle gets an AlarmToggleListener carrying this adapter, the button, the
 * position and the type label.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gartenix.fm.R;

import java.util.List;
import java.util.Map;

class AlarmClockAdapter extends BaseAdapter {

	final AlarmClockActivity activity;// 用于读取本地已保存的闹钟列表
	private LayoutInflater inflater;
	/**
	 * Each element is cast to a Map keyed by "H", "M", "type", "radio" and "opORclose"; getView
	 * calls toString on the last three.
	 */
	List items;

	public AlarmClockAdapter(AlarmClockActivity activity, Context context,
			List items) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return activity.loadAlarms().size();
	}

	/**
	 * getItem and getItemId return null and 0 for every position, because rows are built straight
	 * from items.
	 */
	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View view = inflater.inflate(R.layout.alarm_setted, null);
		TextView timeView, typeView, radioView;
		ToggleButton toggleBtn;

		timeView = (TextView) view.findViewById(R.id.item_text1);
		typeView = (TextView) view.findViewById(R.id.item_text2);
		radioView = (TextView) view.findViewById(R.id.item_text3);
		toggleBtn = (ToggleButton) view.findViewById(R.id.item_toggle1);
		
		timeView.setText(((Map) items.get(pos)).get("H") + ":"
				+ ((Map) items.get(pos)).get("M"));
		typeView.setText(((Map) items.get(pos)).get("type").toString());
		radioView.setText(((Map) items.get(pos)).get("radio").toString());

		// A value other than OPEN or CLOSE runs neither branch, so the toggle keeps the layout's
		// default checked state.
		if (((Map) items.get(pos)).get("opORclose").toString().equals("OPEN")) {
			toggleBtn.setChecked(true);
		}

		if (((Map) items.get(pos)).get("opORclose").toString().equals("CLOSE")) {
			toggleBtn.setChecked(false);
		}
		toggleBtn.setOnClickListener(new AlarmToggleListener(this, toggleBtn,
				pos, typeView));

		return view;
	}

}
