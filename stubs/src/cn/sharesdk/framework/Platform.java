// Stand-in for ShareSDK (cn.sharesdk): a sign-in platform. No platform is
// reached: showUser signs in the user given by the settings (system properties, with defaults)
//   stub.sharesdk.user   the user's name (default "listener"); the platform user's id is
//                        "<platform name in lower case>-<user>" and its avatar an http URL under
//                        http://radio.example/avatar/
// and answers on the main looper through the listener with ACTION_USER_INFOR and the user's
// profile under the platform's own keys.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** The user's profile under this platform's keys. */
	protected abstract HashMap<String, Object> profile(String userId, String name, String icon);

	public PlatformDb getDb() {
		return new PlatformDb(context, getName());
	}

	/** Signed in: a user is kept. */
	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No platform app to hand the sign-in to, so with or without SSO it signs in the same way. */
	public void SSOSetting(boolean disable) {
	}

	/** Signs in (when not yet) and fetches the user's profile; account null means the signed-in user. */
	public void showUser(String account) {
		// Ignores account, always giving the configured user, and answers on the main thread,
		// where ShareSDK calls the listener off it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliverUser();
			}
		});
	}

	private void deliverUser() {
		if (listener == null) {
			return;
		}
		String name = System.getProperty("stub.sharesdk.user", "listener");
		String userId = getName().toLowerCase() + "-" + name;
		getDb().putUserId(userId);
		listener.onComplete(this, ACTION_USER_INFOR,
				profile(userId, name, "http://radio.example/avatar/" + userId + ".png"));
	}
}
