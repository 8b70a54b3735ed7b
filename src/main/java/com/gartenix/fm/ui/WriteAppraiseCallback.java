/*
 * Passes a sign 1 reply to WriteAppraiseActivity.handleResponse and ignores other signs. Progress,
 * message and session callbacks are inherited from ResponseHandler.
 */
package com.gartenix.fm.ui;

import com.gartenix.fm.util.ResponseHandler;

class WriteAppraiseCallback extends ResponseHandler{
	final WriteAppraiseActivity activity;
	
	WriteAppraiseCallback(final WriteAppraiseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(final String response,final int sign) {
		switch (sign) {
		case 1:
			activity.handleResponse(response);
			break;
		}
	}

}
