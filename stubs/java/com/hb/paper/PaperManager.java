// Stand-in for the online exam engine com.hb.paper (outside code that can't be had): keeps the
// exam server's address and paths, logs in to it and posts its requests. Written from its callers;
// the request and reply shapes are listed at the top of ui/paper/PaperCoreActivtiy.
package com.hb.paper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hb.cas.login.LoginCookieStore;
import com.hb.paper.net.model.exam.ExamInterfaceParams;
import com.hb.paper.net.model.exam.ExamPlatformInfo;

import org.android.eventbus.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PaperManager {
    private static PaperManager instance;

    private ExamPlatformInfo platformInfo;
    private ExamInterfaceParams interfaceParams;
    private boolean logined = false;

    protected PaperManager() {
    }

    public static synchronized PaperManager getInstance() {
        if (instance == null) {
            instance = new PaperManager();
        }
        return instance;
    }

    /**
     * Keeps the params and logs in to the exam server off the main thread; the outcome is posted
     * as ".EXAM_LOGIN_RESULT" with "true" or "false".
     */
    public void setUrlParams(ExamPlatformInfo platformInfo, ExamInterfaceParams interfaceParams) {
        keepParams(platformInfo, interfaceParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(login() ? "true" : "false", ".EXAM_LOGIN_RESULT");
            }
        }).start();
    }

    protected synchronized void keepParams(ExamPlatformInfo platformInfo, ExamInterfaceParams interfaceParams) {
        this.platformInfo = platformInfo;
        this.interfaceParams = interfaceParams;
        logined = false;
    }

    public ExamInterfaceParams getInterfaceParams() {
        return interfaceParams;
    }

    /**
     * Sends the platform info to the login path. Blocks; call it off the main thread.
     */
    public synchronized boolean login() {
        try {
            request(interfaceParams.getExamLogin(), platformInfo);
            logined = true;
        } catch (Exception e) {
            e.printStackTrace();
            logined = false;
        }
        return logined;
    }

    /** Logs in unless the last login with the current params succeeded. */
    public synchronized boolean ensureLogin() {
        return logined || login();
    }

    /**
     * Posts the body as JSON to the exam server's path with the app's login cookie and returns the
     * reply's data. A head code other than 200 is thrown as an IOException with the head's message.
     * Blocks; call it off the main thread.
     */
    public JSONObject request(String path, Object body) throws IOException {
        String domain = platformInfo.getExamServeDomain();
        if (!domain.endsWith("/")) {
            domain = domain + "/";
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(domain + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (LoginCookieStore.getLoginCookieModel() != null) {
                conn.setRequestProperty("Cookie", LoginCookieStore.getLoginCookieModel().getCookieHeader());
            }
            OutputStream out = conn.getOutputStream();
            out.write(JSON.toJSONString(body).getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                text.write(buffer, 0, n);
            }
            if (in != null) {
                in.close();
            }
            JSONObject reply = JSON.parseObject(text.toString("UTF-8"));
            JSONObject head = reply == null ? null : reply.getJSONObject("head");
            if (head == null) {
                throw new IOException("服务器无响应(" + conn.getResponseCode() + ")");
            }
            if (head.getIntValue("code") != 200) {
                throw new IOException(head.getString("message"));
            }
            JSONObject data = reply.getJSONObject("data");
            return data == null ? new JSONObject() : data;
        } finally {
            conn.disconnect();
        }
    }
}
