/*
 * Runs the launch screen's startup work. onCreate stops if the Vitamio library check fails;
 * otherwise it publishes itself as instance, creates the ApiClient, reads the "TJ" flag, starts
 * WellcomeLoadTask and CategoryLoadTask on their own threads, stores screen metrics, enables and
 * registers push, and finally requests a session. handleSessionResponse saves the session string
 * to AppConfig.sessionId and then requests categories. handleCategoryResponse hands a successful
 * category list and its time value to a CategoryCacheTask thread, and sends message 0 to the
 * handler on any failure. Both requests share responseListener and are tagged 1 and 3.
 */
package com.gartenix.fm.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.packet.CategoryListRequest;
import com.gartenix.aafoundation.packet.CategoryListResponse;
import com.gartenix.aafoundation.packet.SessionRequest;
import com.gartenix.aafoundation.packet.SessionResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.util.ResponseHandler;
import com.gartenix.http.ApiClient;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushReceiver;
import com.tencent.android.tpush.service.XGPushService;

import io.vov.vitamio.LibsChecker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 欢迎界面Activity
 * 
 */
public class WellcomeActivity extends BaseActivity {

    /**
     * These preferences ("ToJump") supply the "TJ" flag, which onCreate reads into toJump with
     * false as the default.
     */
    private SharedPreferences jumpPrefs;
    private SharedPreferences.Editor jumpPrefsEditor;
	private XGIOperateCallback pushCallback = new PushRegisterCallback(this);
	private ApiClient apiClient;

	@SuppressLint("HandlerLeak")
	Handler handler = new WellcomeHandler(this);

	ResponseHandler responseListener = new WellcomeCallback(this);
	/**
	 * instance is set in onCreate only after the library check passes, and cleared in onDestroy.
	 * It stays null when onCreate returns early.
	 */
	public static WellcomeActivity instance = null;

	/**
	 * This enables a manifest component only if it is not already enabled, without killing the
	 * app.
	 */
	private static void setComponentEnabled(Context context, String componentName) {
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			ComponentName component = new ComponentName(context.getPackageName(), componentName);
			if (pm.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			}
		}
	}

    /**
     * A status other than "0", or a parse failure, ends here with only a printed trace. No
     * category request is made and no handler message is sent.
     */
    final void handleSessionResponse(String result) {
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            SessionResponse response = new SessionResponse();
            response = (SessionResponse) response.valueFromDictionary(jsonObject, response);
            // The session string returned by the server becomes AppConfig.sessionId, and only after
            // that are categories requested, because that request sends it.
            if (response.getStatus().equals("0")) {
            	AppConfig.sessionId = response.getS();
                requestCategories();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success the category list and the server's T value go to a background thread. Any other
     * status or exception sends empty message 0 to the handler.
     */
    final void handleCategoryResponse(String result) {
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject allCategoryJson = (JSONObject) jsonParser.nextValue();
            CategoryListResponse response = new CategoryListResponse();
            response = (CategoryListResponse) response.valueFromDictionary(allCategoryJson, response);
            if (response.getStatus().equals("0")) {
                ArrayList categories = response.getCategorys();
                String cacheTime = response.getT();
                new Thread(new CategoryCacheTask(this, categories, cacheTime)).start();
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }

    }
    
	public static WellcomeActivity getInstance() {
		return instance;
    }
	
	/**
	 * Pixel width, pixel height and density are copied into AppConfig static fields for later
	 * reads.
	 */
	private void initScreenMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    AppConfig.screenWidth = displayMetrics.widthPixels;
	    AppConfig.screenHeight = displayMetrics.heightPixels;
	    AppConfig.density = displayMetrics.density;
	}
	
	/**
	 * The icon is written as a PNG at quality 100 to "jinmai/mai.png" on external storage, only
	 * when that storage is mounted. A failure is only printed.
	 */
	final void saveIconToStorage() {
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	        String path = Environment.getExternalStorageDirectory() + "/jinmai/";
	        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	        File directory = new File(path);
	        if (!directory.exists()) {
	            directory.mkdirs();
	        }
	        File iconFile = new File(path + "mai.png");
	        BufferedOutputStream stream = null;
	        try {
	            stream = new BufferedOutputStream(new FileOutputStream(iconFile));
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	            stream.flush();
	            stream.close();
	        } catch (FileNotFoundException e1) {
	            e1.printStackTrace();
	        } catch (IOException e1) {
	            e1.printStackTrace();
	        }
	    }
	}

    /**
     * The diagonal is computed from pixels divided by dpi on each axis. For example, 1080 by 1920
     * pixels at 480 dpi gives 2.25 and 4 inches, so sqrt(5.0625 + 16) ≈ 4.589, formatted by "0.#"
     * as "4.6".
     */
    public void requestSession() {
        try {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            DecimalFormat df = new DecimalFormat("0.#");
            double x = Math.pow((double) metrics.widthPixels / metrics.xdpi, 2);
            double y = Math.pow((double) metrics.heightPixels / metrics.ydpi, 2);
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸《像：3.5,4.0,8.0）
            SessionRequest request = new SessionRequest();
            request.setN("Session");// 设置请求的名称
            // No session string exists yet at this point, because this request is the one that
            // obtains it.
            request.setS("");// 设置用户认证串
            request.setLang("2502");// 设置设备语言
            request.setModel(android.os.Build.MODEL);// 设置设备型号
            request.setVersion("1.01b");// 设置客户端版本
            request.setScreenSize(df.format(screenInches));// 设置屏幕物理尺寸
            request.setDeviceToken(CommonUtils.getCacheString(this, "Token"));// 设置设备令牌
            request.setResolution(metrics.widthPixels + "*" + metrics.heightPixels);// 设置屏幕分辨率
            request.setInfo(Build.VERSION.RELEASE);// 设置系统信息
            request.setDeviceType("2");// 设置设备类型
            
            String param = request.valueToDictionary(request);
            apiClient.postJson(param, responseListener, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * The cached "allCacheTime" value is sent as T, or "0" when nothing is cached. The request
     * asks for page 1 with a limit of 3000. It must run after AppConfig.sessionId is set, because
     * it sends that value.
     */
    public void requestCategories() {
        String time = CommonUtils.getCacheString(this, "allCacheTime");
        if(CommonUtils.isEmpty(time)) {
            time = "0";
    	}
    	try {
            CategoryListRequest request = new CategoryListRequest();// 创建请求数据对象
            request.setN("CategoryList");// 设置请求的名称
            request.setS(AppConfig.sessionId);// 设置用户认证串
            request.setA("1");
            Table table = new Table();// 设置table信息
            table.setLi("3000");// 设置每页显示的数量
            table.setPa("1");// 设置页码
            table.setOb("1");
            request.setTa(table);// 设置table信息
            request.setT(time);
            String param = request.valueToDictionary(request);
            apiClient.postJson(param, responseListener, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	boolean jumped;
    boolean toJump;
	private WellcomeLoadTask iconSaveTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // If the check fails, nothing below runs. There is no layout, no instance, no ApiClient,
	    // no push registration and no session request.
	    if (!LibsChecker.checkVitamioLibs(this)) {
	    	return;
	    }
		setContentView(R.layout.wellcome);
		
        instance = this;
        // The client must exist before requestSession, and before anything posts through it,
        // because requestSession uses apiClient directly.
        apiClient = new ApiClient("http://api.radio.example/api/index");
        jumpPrefs = getSharedPreferences("ToJump", MODE_PRIVATE);
        jumpPrefsEditor = jumpPrefs.edit();
        toJump = jumpPrefs.getBoolean("TJ", false);
        iconSaveTask = new WellcomeLoadTask(this);
        new Thread(iconSaveTask).start();
		initScreenMetrics();
		new Thread(new CategoryLoadTask(this)).start();
		// The push service and receiver components are enabled before registerPush.
		setComponentEnabled(this, XGPushService.class.getName());
		setComponentEnabled(this, XGPushReceiver.class.getName());
		XGPushConfig.enableDebug(this, false);
	    String token = CommonUtils.getCacheString(this, "Token");
	    System.out.println("token===" + token);
		XGPushManager.registerPush(getApplicationContext(), pushCallback);
	    // The session request is made last, once the client and screen metrics are ready.
	    requestSession();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, getInstance returns null rather than the destroyed screen.
		instance = null;
	}

}
