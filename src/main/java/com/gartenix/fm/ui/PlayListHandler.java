/*
 * Handler on the looper of the thread that creates it; it turns loader messages into list work.
 * Message 1 refills programAdapter from msg.obj and scrolls to selectedIndex, 5 calls
 * playPrevious, and 6 calls playNext.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;

import com.gartenix.fm.model.SelectedProgram;

import java.util.ArrayList;

class PlayListHandler extends Handler {
	final PlayActivity activity;
	
	PlayListHandler(PlayActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {

		if(msg.what == 1){
			
			activity.programAdapter.clear();
			
			// msg.obj must be the SelectedProgram list sent by ProgramListLoader.
			ArrayList<SelectedProgram> data = (ArrayList<SelectedProgram>) msg.obj;
			for(int i=0; i<data.size(); i++) {
				activity.programAdapter.add(data.get(i));
			}
	
			activity.programAdapter.refreshAndScroll();
			activity.programListView.setSelection(activity.selectedIndex);
		
		} else if(msg.what == 5) {
			
			//电台列表初始化
			activity.playPrevious();
			
		} else if(msg.what == 6) {
			activity.playNext();
		}
		
	}

}
