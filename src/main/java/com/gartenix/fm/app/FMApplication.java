package com.gartenix.fm.app;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.baidu.location.m_2;
import com.gartenix.fm.util.AppConfig;

/**
 * The application. It owns the location client, which MainActivity starts after setting handler:
 * a fix sets the position and sends message 1 with the city name, a failure sends message 2.
 */
public class FMApplication extends Application implements m_2.LocationListener {
	public m_2 locationManager;
	public Vibrator vibrator;
	public Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before any activity, so MainActivity only sets handler and starts the client.
		locationManager = new m_2(this);
		locationManager.registerLocationListener(this);
	}

	@Override
	public void onLocated(String city, double latitude, double longitude) {
		// The position is stored before the message is sent, so the handler can read it.
		AppConfig.latitude = latitude;
		AppConfig.longitude = longitude;
		Message message = new Message();
		message.what = 1;
		message.obj = city;
		// handler must be set before the client starts, because both callbacks use it without a
		// check.
		handler.sendMessage(message);
	}

	@Override
	public void onLocationFailed() {
		handler.sendEmptyMessage(2);
	}
}
