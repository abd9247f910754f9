/*
 * Base Handler for network replies. handleMessage turns the msg.what codes 1 to 5 and 7 to 10 into
 * an error text that is logged, and it shows a short toast when showErrorToast is set. For any
 * other code it inspects a ResultObject reply and starts an auto-login when the head code is 601.
 * It then makes sure msg.obj is a ResultObject before calling super.handleMessage, so subclasses
 * that call super first can cast it.
 */
package com.hb.universal.net.interfaces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.hb.universal.MyApplication;
import com.hb.universal.account.AutoLoginManager;
import com.hb.universal.net.model.ResultObject;

public class NetworkResultHandler extends android.os.Handler {

    private static final String LOG_TAG = NetworkResultHandler.class.getCanonicalName();
    protected boolean showErrorToast = true;
    protected boolean isRequesting = false;
    protected boolean locked = false;

    public NetworkResultHandler() {

    }

    /**
     * Passing false silences every toast but keeps the logging and the 601 auto-login.
     */
    public NetworkResultHandler(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    // 显示错误提示
    private void showToast(String toast) {
        if (showErrorToast) {
            Toast.makeText(MyApplication.getContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断当前是否可以上网
     * 
     * @return boolean
     */
    public static boolean isConnectNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        boolean isonline = false;
        // getActiveNetworkInfo returns null when no network is active, which leaves the result
        // false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null)
            isonline = info.isConnected();
        return isonline;
    }

    @Override
    public void handleMessage(Message msg) {
        String error = "";
        Log.d(LOG_TAG, "network msg>>" + msg.what);
        if (10 == msg.what) {
            error = "未定义的错误";
            showToast("网络或数据异常");
        } else if (3 == msg.what) {
            error = (String) msg.obj;
            error = (error != null) ? "网络连接异常" : "网络连接异常";
            // When there is no connection, a separate offline message replaces the generic one.
            // For example, what 3 with no active network shows that offline text.
            if (!isConnectNetwork()) {
                error = "网络有点闹不住";
            }
            showToast(error);
        } else if (1 == msg.what) {
            error = "没有找到接口函数";
            showToast("网络或数据异常");
        } else if (2 == msg.what) {
            error = "HTTP协议错误";
            showToast("网络或数据异常");
        } else if (4 == msg.what) {
            error = "XML解析错误";
            showToast("网络或数据异常");
        } else if (5 == msg.what) {
            error = "XML通讯错误";
            showToast("网络或数据异常");
        } else if (7 == msg.what) {
            error = "没有找到反射类";
            showToast("网络或数据异常");
        } else if (8 == msg.what) {
            error = "反射调用时指针出错";
            showToast("网络或数据异常");
        } else if (9 == msg.what) {
            error = "反射安全出错";
            showToast("网络或数据异常");
        } else if (msg.obj != null && msg.obj instanceof ResultObject) {
            ResultObject result = (ResultObject) msg.obj;
            // Any exception, such as one from a missing head, is caught here, so the message still
            // reaches super.handleMessage.
            try {
                // 601：登录失效，自动重新登录
                if (result.getHead().getCode() == 601) {
                    new AutoLoginManager().autoLogin();
                }
            } catch (Exception e) {

            }
        }

        // For example, what 3 with a String in obj leaves this handler holding a new empty
        // ResultObject instead of that String.
        if (msg.obj == null || !(msg.obj instanceof ResultObject)) {
            msg.obj = new ResultObject();
        }
        Log.d(LOG_TAG, "network return info>>" + error);

        super.handleMessage(msg);
    }
}
