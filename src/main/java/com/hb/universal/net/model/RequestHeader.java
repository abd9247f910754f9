/*
 * Holds the values sent as the header of every request. Each getter fills its field on first read
 * when the field is null or empty, so a header built without setters still serializes with the
 * app's version name, the Android SDK value and a request timestamp.
 */
package com.hb.universal.net.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hb.universal.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求头信息
 */
public class RequestHeader
{
	/** 应用程序版本 */
	private String	appVersion;
	/** 手机系统平台 */
	private String osPlatform;
	/** 请求时间 */
	private String	requestTime;

	/** 应用程序版本 */
	public String getAppVersion()
	{
		// An empty string counts as unset, so a setter given "" does not stop the lookup from
		// running.
		if (appVersion == null || "".equals(appVersion))
		{
			try
			{
				Context context = MyApplication.getContext();
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				appVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
				// On lookup failure the field is left empty, so the next call tries the lookup
				// again.
				appVersion = "";
			}
		}
		return appVersion;
	}

	/** 手机系统平台 */
	public String getOsPlatform()
	{
		if (osPlatform == null || "".equals(osPlatform))
		{
			osPlatform = Build.VERSION.SDK;
		}
		return osPlatform;
	}

	/** 请求时间 */
	public String getRequestTime()
	{
		// The time is fixed at the first read, not at construction, and later reads return that
		// same string, formatted in the device's default time zone.
		if (requestTime == null || "".equals(requestTime))
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			requestTime = formatter.format(curDate);
		}
		return requestTime;
	}

	/** 应用程序版本 */
	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	/** 手机系统平台 */
	public void setOsPlatform(String osPlatform)
	{
		this.osPlatform = osPlatform;
	}

	/** 请求时间 */
	public void setRequestTime(String requestTime)
	{
		this.requestTime = requestTime;
	}
}
