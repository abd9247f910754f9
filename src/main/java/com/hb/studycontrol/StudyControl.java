/*
 * Holds the SDK's process-wide settings behind one lazily created instance: the platform type (5
 * or 6) and server host, login and forward flags, video player type, streamer URL, business
 * platform model and Android context. Setters check what they take, and setStudyInterfaceParam
 * copies request paths into the static ApiUrls fields. startMonitorNetwork registers a receiver
 * that asks EnvironmentConfig to resubmit all stored study records whenever Wi-Fi reports a
 * connected network. setContext must run before startMonitorNetwork or stopMoitorNetwork, since
 * both do nothing while the context is null.
 */
package com.hb.studycontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;

import com.hb.studycontrol.download.EnvironmentConfig;
import com.hb.studycontrol.net.interfaces.ApiUrls;
import com.hb.studycontrol.net.model.study.PlatformModel;

/**
 * SDK初始化设置
 *
 */
public class StudyControl {
    private static StudyControl instance;
    protected Context context;

    protected PlatformModel businessPlatformModel; //平台信息
    /**
     * Static, so every caller shares it; stays 0 until setStudyPlatform succeeds.
     */
    private static int studyPlatformType;            //播放平台类别：5 或 6
    private static String serverHost;            //服务器地址；

    private boolean logined;
    private boolean isForward = true;
    protected static Handler handler;
    protected int videoPlayerType = 0;
    /**
     * Used until set800LiVideoStreamers is given a non-null value.
     */
    protected String videoStreamersUrl = "rtmfp://203.0.113.10:9535";

    private StudyControl() {
    }

    public String get800LiVideoStreamers() {
        return videoStreamersUrl;
    }

    public void set800LiVideoStreamers(String sUrl) {
        // A null argument is ignored and the current URL kept; an empty string is accepted.
        if (sUrl != null) {
            videoStreamersUrl = sUrl;
        }
    }

    public static String getFileCacheDir() {
        return Environment.getExternalStorageDirectory() + "/hb/studycontrol/.file/";
    }

    public static Handler getHandler() {
        // Created on first request; a no-argument Handler binds to the looper of the thread making
        // that first call, so later posts run on that thread.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;

    }

    public static StudyControl getInstance() {
        // Created on first call; all callers then share this one object and its settings.
        if (instance == null) {
            instance = new StudyControl();
        }
        return instance;
    }

    public PlatformModel getBusinessPlatformModel() {
        // Never returns null: an empty PlatformModel is created and kept when none has been set.
        if (businessPlatformModel == null) {
            businessPlatformModel = new PlatformModel();
        }
        return businessPlatformModel;
    }

    public Context getContext() {
        return context;
    }

    public boolean getIsForward() {
        return isForward;
    }

    /**
     * 当前服务器地址
     */
    public String getServerHost() {
        return serverHost;
    }

    /**
     * 学习平台类型：5 或 6
     */
    public int getStudyPlatformType() {
        return studyPlatformType;
    }

    public int getVideoPlayerType() {
        return videoPlayerType;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setBusinessPlatformModel(PlatformModel businessPlatformModel) {
        this.businessPlatformModel = businessPlatformModel;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIsForward(boolean isForward) {
        this.isForward = isForward;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    /**
     * 设置 平台信息/播放初始化/提交进度/防假 接口的 URL 路径
     *
     * @param platformInfo       平台信息接口路径，为空时只打印提示
     * @param playInit           播放初始化接口 URL路径
     * @param sumbitPlayProgress 播放进度、识别学习接口 URL路径
     * @param antifakeContent    防假接口 URL路径
     */
    public void setStudyInterfaceParam(String platformInfo, String playInit, String sumbitPlayProgress, String antifakeContent) throws Exception {
        // platformInfo 为空只打印提示，不抛异常
        if (platformInfo == null || platformInfo.equals("")) {
            System.out.println("platformInfo:平台信息参数错误");
        }
        if (playInit == null || playInit.equals("")) {
            throw new Exception("playInit:播放初始化路径参数错误");
        }
        if (sumbitPlayProgress == null || sumbitPlayProgress.equals("")) {
            throw new Exception("sumbitPlayProgress:播放提交路径参数错误");
        }
        if (antifakeContent == null || antifakeContent.equals("")) {
            throw new Exception(" antifakeContent:播放防假学路径参数错误");
        }
        // All checks finish before these assignments, so a thrown exception leaves the four
        // ApiUrls fields as they were; a blank platformInfo is still written here.
        ApiUrls.platformInfoUrl = platformInfo;
        ApiUrls.playInitUrl = playInit;
        ApiUrls.submitPlayProgressUrl = sumbitPlayProgress;
        ApiUrls.antiFakeContentUrl = antifakeContent;
    }

    /**
     * 设置学习平台：
     *
     * @param platformType 平台类型，只接受 5 或 6
     * @param host         服务器地址，不能为空
     */
    public void setStudyPlatform(int platformType, String host)
            throws Exception {
        // Both checks run before any assignment, so a rejected call such as (7, "host") or (5, "")
        // throws and keeps the earlier type and host.
        if (platformType != 5
                && 6 != platformType) {
            throw new Exception("platformType 参数值不对");
        }

        if (host == null || "".equals(host)) {
            throw new Exception("host 参数值不能为空");
        }

        studyPlatformType = platformType;
        serverHost = host;
    }


    public void setVideoPlayerType(int videoPlayerType) {
        // Only 0 and 1 are stored; any other value is dropped without error and the previous type
        // stays.
        if (videoPlayerType == 0 || videoPlayerType == 1) {
            this.videoPlayerType = videoPlayerType;
        }
    }

    /**
     * 开始 监听网络状态，重新提交 无网络提交的记录
     */
    public void startMonitorNetwork() {
        if (getContext() != null) {
            IntentFilter filterNetChange = new IntentFilter();
            filterNetChange.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            getContext().registerReceiver(networkReceiver, filterNetChange);
        }
    }

    /**
     * 取消监听网络状态
     */
    public void stopMoitorNetwork() {
        if (getContext() != null) {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not registered
            // with this context, so call this only after startMonitorNetwork with the same
            // context.
            getContext().unregisterReceiver(networkReceiver);
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The extra carries a NetworkInfo; broadcasts without it are ignored.
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;

                    boolean isConnected = networkInfo.getState() == State.CONNECTED;
                    // Every broadcast reporting CONNECTED triggers a full resubmission, so
                    // repeated connected broadcasts submit again each time.
                    if (isConnected) {
                        EnvironmentConfig.getInstance()
                                .submitStudyRecordAll();
                    }
                }
            }
        }

    };

}
