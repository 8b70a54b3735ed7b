/*
 * Converts the server Program list into SelectedProgram objects for AllActivity. For each program,
 * it sets the selected flag from a stored reservation, copies the id, name, host and times, and
 * labels the program with the current radio's name and channel. It records the current program's
 * index in selectedIndex. It then sends the list to programHandler as message 1, where
 * AllProgramHandler fills the adapter.
 */
package com.gartenix.fm.ui;

import android.database.Cursor;
import android.os.Message;

import com.gartenix.aafoundation.model.Program;
import com.gartenix.fm.db.CacheDbHelper;
import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

class ProgramListLoadTask implements Runnable{
	final AllActivity activity;
	private final ArrayList programs;
	
	ProgramListLoadTask(final AllActivity activity,final ArrayList programs){
		this.activity = activity;
		this.programs = programs;
	}
	
	@Override
	public void run() {
		CacheDbHelper cacheDbHelper = CacheDbHelper
				.getInstance(activity.getApplicationContext());
		ArrayList selectedPrograms = new ArrayList();
		// One helper serves every lookup in the loop. It is closed before the message is sent, so
		// the list is handed over only after the database work ends.
		for (int i = 0; i < programs.size(); i++) {
			// a stored reservation marks the program as selected
			Cursor cursor = cacheDbHelper
					.queryReservationById(((Program) programs
							.get(i)).getId());
			// With no rows, the cursor is already after the last row, so isAfterLast tells whether
			// a reservation exists for this id.
			cursor.moveToFirst();
			SelectedProgram newProgram = new SelectedProgram();
			if (!cursor.isAfterLast()) {
				newProgram.setSelected(true);
			} else {
				newProgram.setSelected(false);
			}
			// Each cursor is closed before the next query opens another.
			cursor.close();
			// Without a selected radio, the description stays unset. With one, name X and channel
			// Y give "X - Y".
			if (AllActivity.currentRadio != null) {
				newProgram.setDescription(AllActivity.currentRadio
						.getName() + " - " + AllActivity.currentRadio.getChannel());
			}
			newProgram.setEndTime(((Program) programs.get(i))
					.getEndTime());
			newProgram.setHost(((Program) programs.get(i))
					.getHost());
			newProgram.setId(((Program) programs.get(i)).getId());
			newProgram.setName(((Program) programs.get(i))
					.getName());
			newProgram.setStartTime(((Program) programs.get(i))
					.getStartTime());
			selectedPrograms.add(newProgram);
			// When the current program appears several times, selectedIndex keeps the last
			// match; with no match it keeps its old value.
			if (activity.currentProgram != null) {
				if (activity.currentProgram.getId().equals(
						((Program) programs.get(i)).getId())) {
					activity.selectedIndex = i;
				}
			}

		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = selectedPrograms;
		CacheDbHelper.closeInstance();
		activity.programHandler.sendMessage(msg);
	}

}
