/*
 * Shows the days of the week in a list and hands seven per-day flags back to the screen that
 * opened it. initData reads seven "0"/"1" status strings from the launching intent and turns them
 * into booleans only when all seven are present. It also builds seven day-name maps in
 * Sunday-first order and wires the back and save buttons and the list adapter. The save button
 * returns the current flags with result code 6, while back leaves without a result. The flags are
 * package-visible fields, so anything holding this activity can read or change them before save is
 * pressed.
 */
package com.gartenix.fm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.gartenix.fm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Seven maps, each holding a day name under the key "date", in order from Sunday at index 0 to
	 * Saturday at index 6.
	 */
	List weekDays;
	private DayAdapter adapter;
	
	/**
	 * One selection flag per day, all starting false; onClick copies them into the result intent.
	 */
	boolean monday = false;
	boolean tuesday = false;
	boolean wednesday = false;
	boolean thursday = false;
	boolean friday = false;
	boolean saturday = false;
	boolean sunday = false;

	/**
	 * Raw per-day statuses from the launching intent: "1" selects the day and "0" clears it.
	 */
	String mondayStatus, tuesdayStatus, wednesdayStatus, thursdayStatus, fridayStatus, saturdayStatus, sundayStatus;

	public void initData() {
		Intent it = getIntent();
		mondayStatus = it.getStringExtra("Mon_Status");
		tuesdayStatus = it.getStringExtra("Tues_Status");
		wednesdayStatus = it.getStringExtra("Wed_Status");
		thursdayStatus = it.getStringExtra("Thur_Status");
		fridayStatus = it.getStringExtra("Fri_Status");
		saturdayStatus = it.getStringExtra("Sat_Status");
		sundayStatus = it.getStringExtra("Sun_Status");
		weekDays = new ArrayList();

		Map sundayDate = new HashMap();
		sundayDate.put("date", "星期天");

		Map mondayDate = new HashMap();
		mondayDate.put("date", "星期一");

		Map tuesdayDate = new HashMap();
		tuesdayDate.put("date", "星期二");

		Map wednesdayDate = new HashMap();
		wednesdayDate.put("date", "星期三");

		Map thursdayDate = new HashMap();
		thursdayDate.put("date", "星期四");

		Map fridayDate = new HashMap();
		fridayDate.put("date", "星期五");

		Map saturdayDate = new HashMap();
		saturdayDate.put("date", "星期六");

		weekDays.add(sundayDate);
		weekDays.add(mondayDate);
		weekDays.add(tuesdayDate);
		weekDays.add(wednesdayDate);
		weekDays.add(thursdayDate);
		weekDays.add(fridayDate);
		weekDays.add(saturdayDate);
		
		// The flags change only when all seven extras are present, so one missing extra leaves
		// every flag false. A value other than "0" or "1" leaves that day's flag unchanged; for
		// example, a Sunday status of "2" keeps sunday false.
		if(mondayStatus!=null && tuesdayStatus!=null && wednesdayStatus!=null && 
				thursdayStatus!=null && fridayStatus!=null && saturdayStatus!=null && sundayStatus!=null){
			if(sundayStatus.equals("0")) sunday=false;
			if(sundayStatus.equals("1")) sunday=true;
			if(mondayStatus.equals("0")) monday=false;
			if(mondayStatus.equals("1")) monday=true;
			if(tuesdayStatus.equals("0")) tuesday=false;
			if(tuesdayStatus.equals("1")) tuesday=true;
			if(wednesdayStatus.equals("0")) wednesday=false;
			if(wednesdayStatus.equals("1")) wednesday=true;
			if(thursdayStatus.equals("0")) thursday=false;
			if(thursdayStatus.equals("1")) thursday=true;
			if(fridayStatus.equals("0")) friday=false;
			if(fridayStatus.equals("1")) friday=true;
			if(saturdayStatus.equals("0")) saturday=false;
			if(saturdayStatus.equals("1")) saturday=true;
		}

		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.ib_save).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_save)).setImageResource(R.drawable.menu_refresh);
		listView = (ListView) findViewById(R.id.lv_choosedate);
		adapter = new DayAdapter(this, this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			// The custom transition is applied after leaving, so it animates the return to the
			// previous screen.
			overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
			break;
		case R.id.ib_save:
			// Each day travels as a boolean extra under a "bol_" key, and the caller sees result
			// code 6 in its result callback.
			Intent it = new Intent();
			it.putExtra("bol_Sunday", sunday);
			it.putExtra("bol_Monday", monday);
			it.putExtra("bol_Tuesday", tuesday);
			it.putExtra("bol_Wednesday", wednesday);
			it.putExtra("bol_Thursday", thursday);
			it.putExtra("bol_Friday", friday);
			it.putExtra("bol_Saturday", saturday);
			setResult(6, it);
			finish();
			overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosedate);
		// initData looks up views, so it must run after setContentView has inflated this layout.
		initData();
	}

}
