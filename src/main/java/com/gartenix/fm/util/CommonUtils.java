package com.gartenix.fm.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class CommonUtils {

	private static final String CACHE_NAME = "cache";

	public static boolean isEmpty(String text) {
		// null and "" count as empty; whitespace does not.
		return text == null || text.length() == 0;
	}

	/**
	 * Returns the value cached under key, or "" when none is.
	 */
	public static String getCacheString(Context context, String key) {
		return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putCacheString(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Returns a copy of the bitmap with its corners rounded by radius pixels.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// SRC_IN keeps the source pixels only where the rounded rectangle was drawn, which clips
		// the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * Converts dp to pixels with the density WellcomeActivity stored, else the system's.
	 */
	public static int dpToPx(float dp) {
		float density = AppConfig.density > 0 ? AppConfig.density : Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5F);
	}

	/**
	 * Encodes the bitmap as PNG, recycling it afterwards when needRecycle is true.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			// The bitmap is recycled only after compress has copied it into out; the caller must
			// not draw it afterwards.
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Downloads and decodes the image on a background thread and hands it to callback on the UI
	 * thread. A failed download or decode calls nothing, so the view keeps its image.
	 */
	public static void loadBitmap(final String url, final BitmapCallback callback) {
		// The handler is bound to the main looper, so the callback runs on the UI thread whichever
		// thread calls loadBitmap.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data it cannot decode, and then nothing is
					// posted.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onBitmapLoaded(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns 0 when offline, 1 on Wi-Fi and 2 on any other network.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network other than Wi-Fi, Ethernet included, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static CharSequence underline(String text) {
		SpannableString underlined = new SpannableString(text);
		// The span covers the whole text; an empty string gives a span of zero length.
		underlined.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		return underlined;
	}
}
