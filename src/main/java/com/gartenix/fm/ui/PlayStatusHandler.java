/*
 * Applies player status messages to the play screen. Code 220 clears the text views, shows
 * pageLoadingBar and requests details for the radio named in the bundle. The other codes update
 * loading state, counts or the failure flag. Every non-null message ends by matching the play
 * button image to activity.started.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.gartenix.fm.R;

class PlayStatusHandler extends Handler{

	final PlayActivity activity;
	
	PlayStatusHandler(PlayActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {

		if(msg!=null) {
			Bundle b = msg.getData();
			// Codes: 223 ignored, 220 reset for a new radio, 222 stop, 221 loaded counts, 225
			// failed, with an error toast.
			if(msg.what==223)
			{
				//此状态无需处理
			}
			else if(msg.what==220)
			{

				activity.playFailed = false;
				activity.hostView.setText("");
				activity.titleView.setText("");
				activity.programNameView.setText("");
				activity.radioNameView.setText("");
				activity.titleView.setText("");
				activity.radioNameView.setText("");
				activity.pageLoadingBar.setVisibility(View.VISIBLE);
				// The bundle must carry radioId. Details are fetched only when no radio is loaded
				// or the id differs, so the same radio is not requested twice.
				String radioId = b.getString("radioId");
				if(activity.radio != null) {
					if(!radioId.equals(activity.radio.getId())){
						activity.requestRadioDetails(radioId);
					}
				} else {
					activity.requestRadioDetails(radioId);
				}

			}

			else if(msg.what==222) {

				activity.pageLoadingBar.setVisibility(View.GONE);
				activity.playFailed = false;
			}
			else {
				if(msg.what==221) {
					activity.pageLoadingBar.setVisibility(View.GONE);
					// Without a loaded radio, the three buttons fall back to zero counts.
					if(activity.radio != null) {
						
						activity.commentButton.setText("评论（" + activity.radio.getCommentCount() + "）");
						activity.favoriteButton.setText(activity.radio.getFavoriteCount());
						activity.praiseButton.setText(activity.radio.getPraiseCount());
						
					} else {
						activity.commentButton.setText("评论（0）");
						activity.favoriteButton.setText("0");
						activity.praiseButton.setText("0");
					}

				} else if(msg.what == 225) {
					// playFailed stays true until a 220 or 222 message clears it.
					activity.playFailed = true;
					activity.findViewById(R.id.listen_advice_view).setVisibility(View.GONE);
					Toast.makeText(activity, "哎呀，电台貌似出问题了，换个电台试试...", Toast.LENGTH_SHORT).show();
				}
			}
			// This also runs for code 223, keeping the button image in step with started.
			if(activity.started) {
				activity.playButton.setBackgroundResource(R.drawable.button_pause);
			} else {
				activity.playButton.setBackgroundResource(R.drawable.button_play);
			}
		}
	}
	
	
}
