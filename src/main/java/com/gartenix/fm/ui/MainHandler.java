/*
 * Main-thread handler for MainActivity's location and region messages. Case 1 receives the located
 * city name, starts a worker for it, shows a toast and stops location. Case 4 stores the city name
 * sent by RegionQueryThread in AppConfig.currentCity. Cases 2, 5 and 6 show failure toasts; 6 is
 * what RegionQueryThread sends when its lookup fails.
 */
package com.gartenix.fm.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gartenix.fm.util.AppConfig;

class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// A null obj does nothing at all, so location updates are not stopped in that case.
			if (message.obj != null) {
				this.activity.startWorker(message.obj.toString(),
						this.activity.handler);
				Toast.makeText(
						this.activity,
						"定位成功， 您所在的城市是" + message.obj.toString(),
						Toast.LENGTH_LONG).show();
				this.activity.locationClient.stopLocation();
			}
			break;
		case 2:
			Toast.makeText(this.activity, "定位失败", Toast.LENGTH_LONG).show();
			this.activity.locationClient.stopLocation();
			break;
		case 4:
			AppConfig.currentCity = (String) message.obj;
			break;
		case 5:
			Toast.makeText(this.activity, "获取网络数据失败，请检查网络是否已打开，再刷新一下",
					Toast.LENGTH_LONG).show();
			break;
		case 6:
			Toast.makeText(this.activity, "抱歉，找不到您所在的位置！", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
	}
}
