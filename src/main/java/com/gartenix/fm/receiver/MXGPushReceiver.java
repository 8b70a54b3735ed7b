/*
 * Receives push callbacks from its superclass, and most overrides are empty. The override taking a
 * g value launches the com.gartenix.all activity when message.b() is 0. The one taking an l value
 * forwards message.a() as the "message" extra of a keyMessageReceiver broadcast.
 */
package com.gartenix.fm.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartenix.fm.util.AppConfig;
import com.tencent.android.tpush.f;
import com.tencent.android.tpush.g;
import com.tencent.android.tpush.k;
import com.tencent.android.tpush.l;
import com.tencent.android.tpush.m_2;

public class MXGPushReceiver extends f{

	@Override
	public void a(Context context, int errorCode) { }

	@Override
	public void a(Context context, int errorCode, String registrationId) { }

	@Override
	public void a(Context context, g message) {
		Log.v("tui0", "推送别点击了~message==="+message.a());
		Log.v("tui0", "推送别点击了~type==="+message.b());
		if(context!=null&&message!=null){
			if(message.b()==0){
				Log.v("ANTHONY", "被推送~通知被点击");
				Intent intent=new Intent("com.gartenix.all");
				// CLEAR_TOP brings back an existing instance of the activity by closing those
				// above it, and NEW_TASK is needed to start an activity from a non-activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{
				message.b();
			}
		}

	}

	@Override
	public void a(Context context, int errorCode, k result) { }

	@Override
	public void a(Context context, l message) {
		if(message!=null){
			Log.v("ANTHONY", "接受到消息，而且消息不为空~");
			Intent intent=new Intent(AppConfig.keyMessageReceiver);
			intent.putExtra("message", message.a());
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void a(Context context, m_2 result) { }

	@Override
	public void b(Context context, int errorCode, String value) { }

}
