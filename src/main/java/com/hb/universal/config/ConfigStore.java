/*
 * Reads and writes settings in one private SharedPreferences file, fetched through the application
 * context on each call, and every write uses commit(), so it finishes before returning. Structured
 * values are stored as fastjson strings. updateApplicationContext fetches from the server and
 * saves in a callback. getPlatformModel refreshes its saved copy from AutoLoginManager and then
 * reads the copy back.
 */
package com.hb.universal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.hb.studycontrol.net.model.study.PlatformModel;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.account.AutoLoginManager;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.basicdata.GetApplicationContextResultData;

/**
 * 保存在 SharedPreferences 中的设置：首次启动标记、移动网络开关、应用上下文（JSON）、平台信息（JSON）
 */
public class ConfigStore {

	private static final String PREFS_NAME = "hb_oe_config";
	private static final String KEY_FIRST_START = "first_start_flag";
	private static final String KEY_SWITCH_BUTTON = "switch_button_state";
	private static final String KEY_APPLICATION_CONTEXT = "application_context";
	private static final String KEY_PLATFORM_MODEL = "platform_model";

	private static ConfigStore instance;

	/** 每次使用时从当前应用取得设置（应用可能重新创建） */
	private SharedPreferences preferences() {
		// Needs MyApplication.onCreate to have run, because getContext() is null before that.
		return MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	/** 首次启动标记：0 未看过引导页，否则为看过引导页时的版本号 */
	public int getFirstStartFlag() {
		return preferences().getInt(KEY_FIRST_START, 0);
	}

	public void setFirstStartFlag(int flag) {
		// commit() writes on the calling thread and returns only when the write has finished.
		preferences().edit().putInt(KEY_FIRST_START, flag).commit();
	}

	/** 移动网络下是否允许播放和下载 */
	public boolean getSwitchButtonState() {
		// The default is false, so mobile-network playback stays off until it is turned on.
		return preferences().getBoolean(KEY_SWITCH_BUTTON, false);
	}

	public void setSwitchButtonState(boolean state) {
		preferences().edit().putBoolean(KEY_SWITCH_BUTTON, state).commit();
	}

	/** 应用上下文，从不返回 null（未保存时为空对象） */
	public GetApplicationContextResultData getApplicationContext() {
		String json = preferences().getString(KEY_APPLICATION_CONTEXT, "");
		GetApplicationContextResultData data = null;
		// An empty string means nothing was saved. An empty string or a parse that gives null both
		// end up as a new empty object.
		if (!"".equals(json)) {
			data = JSON.parseObject(json, GetApplicationContextResultData.class);
		}
		return data != null ? data : new GetApplicationContextResultData();
	}

	public void setApplicationContext(String json) {
		preferences().edit().putString(KEY_APPLICATION_CONTEXT, json).commit();
	}

	/**
	 * 向服务器获取应用上下文（UserInfo/GetServeContext）并保存
	 */
	public void updateApplicationContext() {
		AccountApi.getApplicationContext(new NetworkResultHandler(false) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ResultObject result = (ResultObject) msg.obj;
				// The result is saved only for message code 278 with a success head code;
				// otherwise the saved context is left as it was. The user id is taken from the
				// current user when the response arrives.
				if (msg.what == 278 && result.getHead().getCode() == ApiConstants.statusSuccess) {
					GetApplicationContextResultData data = ResultObject.getData(result, GetApplicationContextResultData.class);
					data.setUserId(AppConfig.getInstance().getCurrentUser().getUserId());
					setApplicationContext(JSON.toJSONString(data));
				}
			}
		});
	}

	/**
	 * 当前企业的平台信息：取自 AutoLoginManager（本地数据库，没有时向服务器请求并存库），取到后保存在这里。
	 * 还没有取到过时返回 null。
	 */
	public PlatformModel getPlatformModel() {
		PlatformModel model = AutoLoginManager.getPlatformInfo();
		if (model != null) {
			// A model from AutoLoginManager replaces the saved copy. When it returns null, the
			// copy saved last time is returned instead.
			preferences().edit().putString(KEY_PLATFORM_MODEL, JSON.toJSONString(model)).commit();
		}
		String json = preferences().getString(KEY_PLATFORM_MODEL, "");
		// Null only when no model has ever been saved.
		return "".equals(json) ? null : JSON.parseObject(json, PlatformModel.class);
	}
}
