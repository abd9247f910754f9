// Replacement for the CAS single sign-on client com.hb.cas (outside code that can't be had),
// written from its callers (AccountNetwork.accountLogin).
package com.hb.cas.client;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.hb.cas.login.LoginCookieStore;
import com.hb.cas.net.model.LoginCookieModel;
import com.hb.cas.net.model.ResultObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs in through the CAS server: the account and password go to the SSO login URL, which
 * answers with a redirect to the service URL carrying a ticket (or with a JSON head 501 for a
 * wrong account or password); the service checks the ticket, answers a JSON ResultObject and sets
 * the session cookie, which is kept in LoginCookieStore.
 */
public class CasClient {
    private static final int CODE_FAIL = 500;

    private final String loginUrl;
    private final String serviceUrl;
    private LoginAbnormalListener loginAbnormalListener;

    public interface LoginAbnormalListener {
        /** The login went wrong in a way other than a wrong account or password. */
        void onLoginAbnormal();
    }

    /**
     * @param ssoLoginFormat the login URL, "%s" taking ssoBaseUrl
     * @param serviceFormat  the service URL, "%s" taking serverDomain[:serverPort]
     * @param extra          not needed by this client
     */
    public CasClient(String ssoLoginFormat, String serviceFormat, String serverDomain, int serverPort,
                     String ssoBaseUrl, String extra) {
        loginUrl = String.format(ssoLoginFormat, ssoBaseUrl);
        serviceUrl = String.format(serviceFormat, serverPort > 0 ? serverDomain + ":" + serverPort : serverDomain);
    }

    public void setOnLoginAbnormal(LoginAbnormalListener listener) {
        loginAbnormalListener = listener;
    }

    /**
     * Blocking; run it off the main thread. Never returns null: a failure gives a head with a
     * code other than 200 and a message.
     *
     * @param context not needed by this client
     */
    public ResultObject accountLogin(Context context, String account, String password) {
        try {
            String form = "username=" + URLEncoder.encode(account, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&service=" + URLEncoder.encode(serviceUrl, "UTF-8");
            HttpURLConnection login = (HttpURLConnection) new URL(loginUrl).openConnection();
            login.setInstanceFollowRedirects(false);
            login.setRequestMethod("POST");
            login.setDoOutput(true);
            login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = login.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int code = login.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // Refused by the SSO server: its JSON head says why (501 wrong account or password).
                return parse(readBody(login));
            }
            String location = login.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                return abnormal("登录服务器返回异常：" + code);
            }

            HttpURLConnection service = (HttpURLConnection) new URL(new URL(loginUrl), location).openConnection();
            service.setInstanceFollowRedirects(false);
            if (service.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return abnormal("登录服务返回异常：" + service.getResponseCode());
            }
            ResultObject result = parse(readBody(service));
            Map<String, String> cookies = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : service.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        String pair = cookie.split(";", 2)[0];
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            if (result.getHead().getCode() == 200) {
                LoginCookieStore.setLoginCookieModel(new LoginCookieModel(cookies));
            }
            return result;
        } catch (Exception e) {
            return abnormal("无法连接登录服务器");
        }
    }

    private ResultObject parse(String body) {
        ResultObject result = JSON.parseObject(body, ResultObject.class);
        if (result == null || result.getHead() == null || result.getHead().getCode() == 0) {
            return abnormal("登录服务器返回异常");
        }
        return result;
    }

    private ResultObject abnormal(String message) {
        if (loginAbnormalListener != null) {
            loginAbnormalListener.onLoginAbnormal();
        }
        ResultObject result = new ResultObject();
        result.getHead().setCode(CODE_FAIL);
        result.getHead().setMessage(message);
        return result;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
