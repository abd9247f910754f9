/*
 * Supplies the header fields sent with each request. Each getter fills its field on first read and
 * caches it, so the values appear when the header is serialized through its getters.
 */
package com.hb.studycontrol.net.model;

import android.content.Context;
import android.os.Build;

import com.hb.studycontrol.StudyControl;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求头信息
 */
public class RequestHeader implements Serializable {
    /** 应用程序版本 */
    private String appVersion;
    /** 手机系统平台 */
    private String osPlatform;
    /** 请求时间 */
    private String requestTime;

    /** 应用程序版本，为空时从已安装的包读取 */
    public String getAppVersion() {
        // An empty string counts as unset, so after a failed lookup stores "" the lookup is tried
        // again on the next read.
        if (appVersion == null || "".equals(appVersion)) {
            try {
                Context context = StudyControl.getInstance().getContext();
                // Any failure, including a null context from StudyControl, is caught and leaves
                // "".
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                appVersion = "";
            }
        }
        return appVersion;
    }

    public String getOsPlatform() {
        if (osPlatform == null || "".equals(osPlatform)) {
            // Build.VERSION.SDK is the API level as a string.
            osPlatform = Build.VERSION.SDK;
        }
        return osPlatform;
    }

    /** 请求时间，第一次读取时记录 */
    public String getRequestTime() {
        if (requestTime == null || "".equals(requestTime)) {
            // Uses the device's default time zone and is fixed from then on, so a reused header
            // keeps the time of its first read.
            requestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        return requestTime;
    }
}
