/*
 * On the com.gartenix.timeing broadcast, clears TB_Status in the Timing preferences. It then
 * broadcasts rerere if AllActivity exists, or stops PlayerService directly if it does not.
 */
package com.gartenix.fm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gartenix.fm.service.PlayerService;
import com.gartenix.fm.ui.AllActivity;

public class TimeingReceiver extends BroadcastReceiver{

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.gartenix.timeing".equals(intent.getAction())){
			preferences=context.getSharedPreferences("Timing", Context.MODE_PRIVATE);
			editor=preferences.edit();
			editor.putBoolean("TB_Status", false);
			// commit writes synchronously, so the flag is already cleared before the broadcast is
			// sent or the service is stopped.
			editor.commit();
			if(AllActivity.getInstance()!=null){
				Intent intent2=new Intent("rerere");
				context.sendBroadcast(intent2);
			}else{
				Intent intent2=new Intent(context,PlayerService.class);
				context.stopService(intent2);
			}
		}
		
	}

}
