// Stand-in for the Vitamio media SDK (io.vov.vitamio): a player that keeps its data source and
// state and calls its listeners on the main looper, without decoding any audio. It opens network
// streams (http, https, rtsp, rtmp, mms, mmsh with a host; live, so no duration) and existing local
// files (given a fixed length and completed at its end); for any other source prepareAsync calls
// the error listener.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class MediaPlayer {
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_IO = -1004;
	/** Length given to a local file, in milliseconds. */
	public static final long FILE_LENGTH = 180000;

	private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
			PAUSED = 5, STOPPED = 6, COMPLETED = 7, RELEASED = 8, ERROR = 9;

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnPreparedListener preparedListener;
	private String path;
	private int state = IDLE;
	private long duration;
	private long position;
	private long startedAt;
	private final Runnable prepareTask = new Runnable() {
		@Override
		public void run() {
			finishPreparing();
		}
	};
	private final Runnable completionTask = new Runnable() {
		@Override
		public void run() {
			complete();
		}
	};

	public MediaPlayer(Context context) {
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public synchronized void setDataSource(String path) throws IOException {
		if (state != IDLE) {
			throw new IllegalStateException("setDataSource in state " + state);
		}
		this.path = path;
		state = INITIALIZED;
	}

	/** Prepares on the main looper: onPrepared, or onError for a source that cannot be opened. */
	public synchronized void prepareAsync() {
		if (state != INITIALIZED && state != STOPPED) {
			throw new IllegalStateException("prepareAsync in state " + state);
		}
		state = PREPARING;
		handler.post(prepareTask);
	}

	private void finishPreparing() {
		boolean opened;
		synchronized (this) {
			if (state != PREPARING) {
				return;
			}
			opened = isStream(path) || isFile(path);
			if (opened) {
				duration = isStream(path) ? 0 : FILE_LENGTH;
				position = 0;
				state = PREPARED;
			} else {
				state = ERROR;
			}
		}
		if (opened && preparedListener != null) {
			preparedListener.onPrepared(this);
		} else if (!opened && errorListener != null) {
			errorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
		}
	}

	private static boolean isStream(String path) {
		Uri uri = Uri.parse(path == null ? "" : path);
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
		return uri.getHost() != null && uri.getHost().length() > 0
				&& (scheme.equals("http") || scheme.equals("https") || scheme.equals("rtsp")
						|| scheme.equals("rtmp") || scheme.equals("mms") || scheme.equals("mmsh"));
	}

	private static boolean isFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		if (path.startsWith("file://")) {
			path = Uri.parse(path).getPath();
		}
		return path != null && path.startsWith("/") && new File(path).isFile();
	}

	public synchronized void start() {
		// Not prepared (or already started): nothing to start.
		if (state != PREPARED && state != PAUSED && state != COMPLETED) {
			return;
		}
		if (state == COMPLETED) {
			position = 0;
		}
		state = STARTED;
		startedAt = SystemClock.elapsedRealtime();
		if (duration > 0) {
			handler.postDelayed(completionTask, duration - position);
		}
	}

	public synchronized void pause() {
		if (state == STARTED) {
			position = getCurrentPosition();
			handler.removeCallbacks(completionTask);
			state = PAUSED;
		}
	}

	public synchronized void stop() {
		if (state == PREPARING || state == PREPARED || state == STARTED || state == PAUSED
				|| state == COMPLETED) {
			handler.removeCallbacks(prepareTask);
			handler.removeCallbacks(completionTask);
			position = 0;
			state = STOPPED;
		}
	}

	public synchronized void reset() {
		handler.removeCallbacks(prepareTask);
		handler.removeCallbacks(completionTask);
		path = null;
		position = 0;
		duration = 0;
		state = IDLE;
	}

	public synchronized void release() {
		reset();
		state = RELEASED;
		completionListener = null;
		errorListener = null;
		preparedListener = null;
	}

	private void complete() {
		OnCompletionListener listener;
		synchronized (this) {
			if (state != STARTED) {
				return;
			}
			position = duration;
			state = COMPLETED;
			listener = completionListener;
		}
		if (listener != null) {
			listener.onCompletion(this);
		}
	}

	public synchronized boolean isPlaying() {
		return state == STARTED;
	}

	/** Milliseconds played; advances with the clock while started. */
	public synchronized long getCurrentPosition() {
		long now = position;
		if (state == STARTED) {
			now += SystemClock.elapsedRealtime() - startedAt;
		}
		return duration > 0 ? Math.min(now, duration) : now;
	}

	/** Length in milliseconds; 0 for a live stream. */
	public synchronized long getDuration() {
		return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED
				? duration : 0;
	}
}
