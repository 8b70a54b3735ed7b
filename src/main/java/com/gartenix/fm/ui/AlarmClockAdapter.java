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

/**
 * Row count comes from loadAlarms() on every call, while rows are drawn from the items list given
 * to the constructor; both must stay the same length.
 */
class AlarmClockAdapter extends BaseAdapter {

	final AlarmClockActivity activity;// 用于读取本地已保存的闹钟列表
	private LayoutInflater inflater;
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

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View contentView, ViewGroup arg2) {
		// A new row is inflated on every call; contentView is never reused.
		View view = inflater.inflate(R.layout.alarm_setted, null);
		TextView text1, text2, text3;
		ToggleButton toggleBtn;

		text1 = (TextView) view.findViewById(R.id.item_text1);
		text2 = (TextView) view.findViewById(R.id.item_text2);
		text3 = (TextView) view.findViewById(R.id.item_text3);
		toggleBtn = (ToggleButton) view.findViewById(R.id.item_toggle1);
		
		// Each item is a map with keys "H", "M", "type", "radio" and "opORclose"; a missing key
		// throws on toString.
		text1.setText(((Map) items.get(pos)).get("H") + ":"
				+ ((Map) items.get(pos)).get("M"));
		text2.setText(((Map) items.get(pos)).get("type").toString());
		text3.setText(((Map) items.get(pos)).get("radio").toString());

		// A value other than "OPEN" or "CLOSE" leaves the toggle at its layout default.
		if (((Map) items.get(pos)).get("opORclose").toString().equals("OPEN")) {
			toggleBtn.setChecked(true);
		}

		if (((Map) items.get(pos)).get("opORclose").toString().equals("CLOSE")) {
			toggleBtn.setChecked(false);
		}
		toggleBtn.setOnClickListener(new AlarmToggleListener(this, toggleBtn,
				pos, text2));

		return view;
	}

}
