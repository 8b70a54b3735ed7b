/*
 * Handles the push registration result for WellcomeActivity. On success, the device token is
 * stored in AppConfig.userToken and cached under "Token". A session is then requested only if
 * sessionId is still empty. On failure, the error code and message are only logged.
 */
package com.gartenix.fm.ui;

import android.text.TextUtils;
import android.util.Log;

import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {
	final WellcomeActivity activity;
	
	PushRegisterCallback(final WellcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Object objData, int flag) {
		Log.d("TPush", "注册成功，设备token为：" + objData);
		
		AppConfig.userToken = (String) objData;
		CommonUtils.putCacheString(activity,"Token", (String) objData);
		if(TextUtils.isEmpty(AppConfig.sessionId)){
			activity.requestSession();
		}
	}

	@Override
	public void onFail(Object objData, int errCode, String msg) {
		Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
	}
}
