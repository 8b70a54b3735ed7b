package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

/**
 * Builds program rows marked with whether each is already reserved, and records the index of the
 * current program.
 */
class ProgramListLoader implements Runnable {

	final PlayActivity activity;
	private final ArrayList programs;
	
	ProgramListLoader(PlayActivity activity, ArrayList programs){
		this.activity = activity;
		this.programs = programs;
	}
	
	
	@Override
	public void run() {
		CacheDbHelper helper = CacheDbHelper.getInstance(activity.getApplicationContext());
		ArrayList<SelectedProgram> list = new ArrayList<SelectedProgram>();

		for (int i = 0; i < programs.size(); i++) {
			Cursor programCursor = helper.queryReservationById(((Program)programs.get(i)).getId());
			programCursor.moveToFirst();
			SelectedProgram selectedProgram = new SelectedProgram();
			// After moveToFirst, a cursor still before the first row has no rows, so the program
			// is not reserved.
			if(!programCursor.isBeforeFirst()) {
				selectedProgram.setSelected(true);
			} else {
				selectedProgram.setSelected(false);
			}
			programCursor.close();
			if (activity.radio != null) {
				selectedProgram.setDescription(activity.radio.getName() + " - " + activity.radio.getChannel());
			}
			selectedProgram.setEndTime(((Program)programs.get(i)).getEndTime());
			selectedProgram.setHost(((Program)programs.get(i)).getHost());
			selectedProgram.setId(((Program)programs.get(i)).getId());
			selectedProgram.setName(((Program)programs.get(i)).getName());
			selectedProgram.setStartTime(((Program)programs.get(i)).getStartTime());
			list.add(selectedProgram);
			// selectedIndex is only set on a match; otherwise it keeps its earlier value.
			if(activity.program != null && activity.program.getId().equals(((Program)programs.get(i)).getId()))
				activity.selectedIndex = i;
			

		}
		CacheDbHelper.closeInstance();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = list;
		// Message 1 makes the list handler refill programAdapter with this list.
		activity.listHandler.sendMessage(msg);
		
	}

	

}
