/*
 * Background job that turns the given Program list into SelectedProgram items for the play screen.
 * Each item is marked selected when a reservation with its id exists in the cache. It records the
 * current program's index in selectedIndex, closes the shared helper, and sends the list as
 * message 1 to listHandler.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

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
			SelectedProgram p = new SelectedProgram();
			// An empty reservation query leaves the cursor before the first row, so the program
			// counts as not reserved.
			if(!programCursor.isBeforeFirst()) {
				p.setSelected(true);
			} else {
				p.setSelected(false);
			}
			programCursor.close();
			if (activity.radio != null) {
				p.setDescription(activity.radio.getName() + " - " + activity.radio.getChannel());
			}
			p.setEndTime(((Program)programs.get(i)).getEndTime());
			p.setHost(((Program)programs.get(i)).getHost());
			p.setId(((Program)programs.get(i)).getId());
			p.setName(((Program)programs.get(i)).getName());
			p.setStartTime(((Program)programs.get(i)).getStartTime());
			list.add(p);
			// If no entry matches, selectedIndex keeps its earlier value.
			if(activity.program != null && activity.program.getId().equals(((Program)programs.get(i)).getId()))
				activity.selectedIndex = i;
			

		}
		CacheDbHelper.closeInstance();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = list;
		activity.listHandler.sendMessage(msg);
		
	}

	

}
