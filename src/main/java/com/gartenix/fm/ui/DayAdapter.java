package com.gartenix.fm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartenix.fm.R;

import java.util.Map;

/**
 * One row per entry of the screen's weekDays (0 = Sunday ... 6 = Saturday): the day's name and a
 * toggle that reads and writes the screen's flag for that day.
 */
class DayAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	final ChooseDateActivity activity;
	Context context;

	DayAdapter(ChooseDateActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// At most seven entries: isChosen indexes an array of seven, so position 7 or higher
		// throws.
		return activity.weekDays.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.weekDays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.choosedate_item, null);
		} else {
			view = convertView;
		}
		TextView dateView = (TextView) view.findViewById(R.id.tv_date);
		CompoundButton chooseButton = (CompoundButton) view.findViewById(R.id.tb_choose);
		// Each entry must be a Map whose "date" value is a String.
		dateView.setText((String) ((Map) getItem(position)).get("date"));
		// The listener is taken off while a recycled toggle is set, so only the user's changes
		// are written back.
		chooseButton.setOnCheckedChangeListener(null);
		// The tag carries the row position, so the one shared listener knows which day changed.
		chooseButton.setTag(position);
		chooseButton.setChecked(isChosen(position));
		chooseButton.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// A tag above 6 matches no case and changes nothing.
		switch ((Integer) button.getTag()) {
		case 0:
			activity.sunday = checked;
			break;
		case 1:
			activity.monday = checked;
			break;
		case 2:
			activity.tuesday = checked;
			break;
		case 3:
			activity.wednesday = checked;
			break;
		case 4:
			activity.thursday = checked;
			break;
		case 5:
			activity.friday = checked;
			break;
		case 6:
			activity.saturday = checked;
			break;
		}
	}

	private boolean isChosen(int position) {
		boolean[] days = { activity.sunday, activity.monday, activity.tuesday, activity.wednesday,
				activity.thursday, activity.friday, activity.saturday };
		// The order must match onCheckedChanged's cases, with Sunday at index 0.
		return days[position];
	}
}
