/*
 * Process-wide settings in static fields and session state in a lazily created singleton. The two
 * server system properties are read once, when the class loads. ssoBaseUrl and mobilePathFormat
 * are fixed at that point, while getServerHost and getServerHost_PlayTime rebuild their value from
 * the current fields on every call. The login flag is copied into StudyControl, and the Wi-Fi-only
 * preference is kept inverted in ConfigStore.
 */
package com.hb.universal;

import android.Manifest;

import com.hb.studycontrol.StudyControl;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.model.study.CurrentStudyModel;
import com.hb.universal.net.model.study.PlanModel;
import com.hb.universal.net.model.user.UserModel;

/**
 * 应用设置与会话状态。服务器地址是设置：系统属性 hb.server.domain（默认 http://localhost）和
 * hb.server.port（默认 18080），CAS 登录、门户和学习服务器都从这里取地址。
 */
public class AppConfig {

	private static AppConfig instance;

	/** 服务器地址（协议和主机，不带端口和结尾的 "/"） */
	private static String serverDomain = System.getProperty("hb.server.domain", "http://localhost");

	/** 服务器端口 */
	public static int serverPort = Integer.parseInt(System.getProperty("hb.server.port", "18080"));

	/** CAS 登录地址 */
	public static String ssoBaseUrl = serverDomain + ":" + serverPort + "/cas";

	/** 门户的移动端路径 */
	public static String mobilePathFormat = serverDomain + ":" + serverPort + "/mobile/";

	/** 保存密码用的密钥（CryptoUtil） */
	public static String secret = "hb.oe.account";

	/** 应用更新检查的 key */
	public static String appKey = "";

	/** 应用更新检查的 secret */
	public static String appSecret = "";

	/** 存储权限 */
	public static String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** 修改系统设置权限 */
	public static String writeSettingsPermission = Manifest.permission.WRITE_SETTINGS;

	/** 考试服务器地址（以 "/" 结尾） */
	private static String examServerDomain = "";

	private UserModel currentUser;

	private boolean userLogin;

	private boolean launcherLogin;

	private PlanModel planObject;

	private CurrentStudyModel studyObject;

	private String studyLevelName;

	private AppConfig() {
	}

	/**
	 * synchronized so that two threads calling it for the first time still share one instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public static String getServerDomain() {
		return serverDomain;
	}

	/** 门户地址，接口路径（如 UserInfo/GetUserInfo）接在后面 */
	public String getServerHost() {
		// Same text as mobilePathFormat, but built on each call, so it follows later changes to
		// serverPort.
		return serverDomain + ":" + serverPort + "/mobile/";
	}

	/** 播放计时服务器地址，接口路径以 "/" 开头 */
	public String getServerHost_PlayTime() {
		return serverDomain + ":" + serverPort;
	}

	/** 考试服务器地址 */
	public String getExamServerHost() {
		return examServerDomain;
	}

	public static String getExamServerDomain() {
		return examServerDomain;
	}

	public static void setExamServerDomain(String domain) {
		examServerDomain = domain;
	}

	/** 当前用户，从不返回 null */
	public UserModel getCurrentUser() {
		// After setCurrentUser(null), the next call creates a new empty UserModel.
		if (currentUser == null) {
			currentUser = new UserModel();
		}
		return currentUser;
	}

	public void setCurrentUser(UserModel currentUser) {
		this.currentUser = currentUser;
	}

	public boolean isUserLogin() {
		return userLogin;
	}

	public void setUserLogin(boolean userLogin) {
		this.userLogin = userLogin;
		// 学习模块只在登录状态下提交学习进度
		StudyControl.getInstance().setLogined(userLogin);
	}

	/**
	 * Restores the login flag saved with the activity state; the second argument is not used.
	 */
	public void setUserLogin(boolean userLogin, int flag) {
		// Delegates, so StudyControl is updated in the same way.
		setUserLogin(userLogin);
	}

	public boolean isLauncherLogin() {
		return launcherLogin;
	}

	public void setLauncherLogin(boolean launcherLogin) {
		this.launcherLogin = launcherLogin;
	}

	public PlanModel getPlanObject() {
		return planObject;
	}

	public void setPlanObject(PlanModel planObject) {
		this.planObject = planObject;
	}

	public CurrentStudyModel getStudyObject() {
		return studyObject;
	}

	public void setStudyObject(CurrentStudyModel studyObject) {
		this.studyObject = studyObject;
	}

	public String getStudyLevelName() {
		return studyLevelName;
	}

	public void setStudyLevelName(String studyLevelName) {
		this.studyLevelName = studyLevelName;
	}

	/** 是否只在 Wi-Fi 下播放：设置里的"允许移动网络"开关关闭时为 true */
	public boolean isOnlyWifiPlay() {
		// Stored inverted. The switch defaults to false, so by default playback is Wi-Fi only.
		return !ConfigStore.getInstance().getSwitchButtonState();
	}

	public void setOnlyWifiPlay(boolean onlyWifiPlay) {
		ConfigStore.getInstance().setSwitchButtonState(!onlyWifiPlay);
	}
}
