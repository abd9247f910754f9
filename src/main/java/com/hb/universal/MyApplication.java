/*
 * Sets up the process once in onCreate: it records the instance, the application context and a
 * main-thread Handler in static fields, then initialises the ActiveAndroid database, the image
 * loader, the file downloader and the study module. The static getters return null until onCreate
 * has run. Activities record themselves through setTopActivity, and exitApplication finishes only
 * the one recorded there.
 */
package com.hb.universal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.sqlite.model.DBDownloadChapter;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.studycontrol.sqlite.model.DBDownloadMedia;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;
import com.hb.universal.sqlite.model.DBAccount;
import com.hb.universal.sqlite.model.DBMessage;
import com.hb.universal.sqlite.model.DBPlatform;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The application: sets up the database, the image loader, the file downloader and the study
 * module once, and offers the application context, the main-thread handler and the top activity.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private static Context context;

	private static Handler handler;

	/** 倒计时按钮的剩余时间，按按钮的标识保存 */
	public static HashMap<String, Long> countDownTime;

	private Activity topActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: BroadcastActions and the stores read the context when first used.
		instance = this;
		context = getApplicationContext();
		// Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
		handler = new Handler(Looper.getMainLooper());

		// Every model class stored in the database must be listed here; one that is left out
		// cannot be used as a table.
		ActiveAndroid.initialize(new Configuration.Builder(this).setDatabaseName("hb_oe.db").setDatabaseVersion(1).addModelClasses(DBAccount.class, DBMessage.class, DBPlatform.class, DBDownloadCourse.class, DBDownloadChapter.class, DBDownloadCourseWare.class, DBDownloadMedia.class, DBStudyRecord.class).create());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FileDownloader.setup(this);
		// The context is given to StudyControl before it starts watching the network.
		StudyControl.getInstance().setContext(this);
		// 连上 Wi-Fi 时补交没有提交成功的学习记录
		StudyControl.getInstance().startMonitorNetwork();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	/** 主线程的 Handler */
	public static Handler getHandler() {
		return handler;
	}

	/** 记录当前在前台的界面 */
	public void setTopActivity(Activity activity) {
		topActivity = activity;
	}

	/** 退出应用：关闭当前在前台的界面 */
	public static void exitApplication() {
		if (instance != null && instance.topActivity != null) {
			// Only the recorded activity is finished, and the reference is dropped so that it is
			// not finished twice.
			instance.topActivity.finish();
			instance.topActivity = null;
		}
	}
}
