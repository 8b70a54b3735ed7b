/*
 * Plays one radio stream through a Vitamio MediaPlayer and reports its state by broadcasts.
 * Commands arrive through onStartCommand or ControlReceiver, which store a Radio and call
 * prepareStream; onPrepared then starts the player and a StatusPoller thread. The volatile playing
 * flag is shared with the poller and ticker threads, which post code 3 until it turns false. Every
 * state change is posted as a code to PlayerHandler, which sends the broadcast on the main thread.
 */
package com.gartenix.fm.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.gartenix.aafoundation.model.Radio;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;

import io.vov.vitamio.MediaPlayer;

public class PlayerService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	private ControlReceiver receiver;
	// Read by the poller and ticker threads, which stop once it is false.
	volatile boolean playing;
	MediaPlayer player;
	Radio radio;
	private boolean prepared;
	
	/**
	 * The handler is bound to the main thread's looper at construction, so codes posted by worker
	 * threads are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PlayerHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so it returns no binder.
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放完毕后回调

	}

	@Override
	public void onCreate() {

		super.onCreate();
		this.player = new MediaPlayer(this);
		this.player.setOnCompletionListener(this);
		this.player.setOnErrorListener(this);

		this.receiver = new ControlReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gartenix.fm.service.PLAY");
		filter.addAction("com.gartenix.fm.service.STOP");
		filter.addAction("com.gartenix.fm.service.CHANGE_URL");
		filter.addAction("com.gartenix.fm.service.RESTART");
		filter.addAction("com.gartenix.fm.service.PAUSE");

		// On Android 13 and later the receiver is registered as not exported, so only this app's
		// broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.receiver, filter);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the poller and ticker loops, which run while playing is true.
		this.playing = false;
		// Nulling the player makes codes 1 to 5 that are still queued skip their broadcast.
		if (this.player != null) {
			this.player.stop();
			this.player.release();
			this.player = null;
		}

		if (this.receiver != null) {
			unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	/**
	 * 播放错误回调
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println("错误码：" + what + "===" + extra);
		// Code 6 sends the error broadcast from the main thread.
		this.handler.sendEmptyMessage(6);
		return false;
	}

	/**
	 * 准备响应回调，完成播放准备的相应处理
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		this.prepared = true;
		this.player.start();
		this.handler.sendEmptyMessage(1);
		// The poller keeps running because prepareStream has already set playing.
		new Thread(new StatusPoller(this)).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a radio extra the stored radio is reused, so a bare start command prepares the
		// same station again.
		if (intent != null && intent.hasExtra("radio")) {
			this.radio = (Radio) intent
					.getSerializableExtra("radio");
		}
		if (this.radio != null
				&& !CommonUtils.isEmpty(this.radio.getMmsLink())) {
			prepareStream();
		}
		return super.onStartCommand(intent, 1, startId);
	}

	final void startPlayback() {
		if (this.player != null) {
			this.player.start();
			// playing is set before the ticker starts, so its loop does not exit at once.
			this.playing = true;
			new Thread(new ProgressTicker(this)).start();
		}
	}

	final void broadcastState(boolean isPlaying, int state) {
		Intent intent = new Intent();
		intent.setAction(AppConfig.keyPlayingReceiver);
		intent.putExtra("radio", this.radio);
		intent.putExtra(AppConfig.keyIsPlaying, isPlaying);
		// This reads the player directly, so callers must already know it is non-null.
		intent.putExtra(AppConfig.keyProgress, this.player.getCurrentPosition());
		intent.putExtra(AppConfig.keyDuration, this.player.getDuration());
		// A state outside 1 to 5 sends the broadcast with no type extra.
		switch (state) {
		case 1:
			intent.putExtra("type", "start");
			break;
		case 2:
			intent.putExtra("type", "stop");
			break;
		case 3:
			intent.putExtra("type", "playing");
			break;
		case 4:
			intent.putExtra("type", "pause");
			break;
		case 5:
			intent.putExtra("type", "buffering");
			break;

		}

		sendBroadcast(intent);
	}



	final void prepareStream() {
		try {
			// reset lets one player switch stations. Any throw, including one from a null radio,
			// posts code 6.
			this.player.reset();
			this.player.setDataSource(this.radio.getMmsLink());
			this.player.prepareAsync();
			this.player.setOnPreparedListener(this);
			Intent intent = new Intent();
			intent.setAction(AppConfig.keyPlayingReceiver);
			intent.putExtra("type", "buffering");
			intent.putExtra("radio", this.radio);
			intent.putExtra(AppConfig.keyIsPlaying, true);
			intent.putExtra(AppConfig.keyProgress, 0);
			intent.putExtra(AppConfig.keyDuration, 0);
			sendBroadcast(intent);
			this.playing = true;
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(6);
		}
	}

	final void stopPlayback() {
		if (this.player != null) {
			this.player.stop();
			this.handler.sendEmptyMessage(2);
			// Clearing playing ends both polling loops after their current sleep.
			this.playing = false;
			this.prepared = false;
		}
	}

	final void pausePlayback() {
		// Nothing happens unless the player is actually playing, so no pause broadcast is sent
		// then.
		if (this.player != null && this.player.isPlaying()) {
			this.player.pause();
			this.handler.sendEmptyMessage(4);
			this.playing = false;
		}
	}
}
