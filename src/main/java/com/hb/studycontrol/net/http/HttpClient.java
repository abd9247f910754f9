/*
 * Sends one blocking HTTP request per call and returns the body as text. The public methods differ
 * only in where they put the payload: a JSON body, JSON in a query parameter, a query string, or a
 * form body. Each builds the URL with joinUrl and passes method, URL, content type and body to
 * request. request attaches the login cookie, checks for status 200 and reads the whole response.
 * Nothing is retried; every failure reaches the caller as an exception, which HttpTaskManager
 * turns into an error code.
 */
package com.hb.studycontrol.net.http;

import com.hb.cas.login.LoginCookieStore;
import com.hb.cas.net.model.LoginCookieModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 学习平台 HTTP 请求：返回响应文本，连接失败或 HTTP 状态不是 200 时抛出异常。
 * 请求带上登录会话的 Cookie（与应用的请求相同）。
 */
public class HttpClient {

    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s between reads of the response.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * POST，请求体为 JSON
     */
    public static String postRequestPortal_hb(String host, String url, String json) throws Exception {
        return request("POST", joinUrl(host, url), "application/json;charset=UTF-8", json);
    }

    /**
     * GET，JSON 放在查询参数 json 中
     */
    public static String getRquestUrl_hb(String host, String url, String json) throws Exception {
        // URLEncoder uses form encoding, so a space in the JSON becomes '+', and braces and quotes
        // become percent escapes.
        return request("GET", joinUrl(host, url) + "?json=" + URLEncoder.encode(json, "UTF-8"), null, null);
    }

    /**
     * GET，参数放在查询串中
     */
    public static String getRequestPortal(String host, String url, Map<String, Object> params) throws Exception {
        String query = encodeParams(params);
        // When params is null or empty, no '?' is appended.
        return request("GET", joinUrl(host, url) + (query.length() > 0 ? "?" + query : ""), null, null);
    }

    /**
     * POST 表单，key 为承载请求 JSON 的字段名（如 "json"），params 的每一项都作为表单字段发送
     */
    public static String postRequestPortal(String host, String url, String key, Map<String, Object> params) throws Exception {
        // The body is the form-encoded params; with empty params it is still sent as a POST, with
        // an empty but non-null body.
        return request("POST", joinUrl(host, url), "application/x-www-form-urlencoded;charset=UTF-8", encodeParams(params));
    }

    /**
     * host 与 path 之间恰好一个 "/"，不论两边是否已带
     */
    private static String joinUrl(String host, String url) {
        if (host == null) host = "";
        if (url == null) url = "";
        while (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        while (url.startsWith("/")) url = url.substring(1);
        // Example: host "api/" and url "/Learning/PlayInit" give "api/Learning/PlayInit"; two
        // nulls give "/".
        return host + "/" + url;
    }

    private static String encodeParams(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // A null value is sent as an empty one, so {a=null} becomes "a="; pairs follow the
                // map's iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String request(String method, String url, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            LoginCookieModel cookieModel = LoginCookieStore.getLoginCookieModel();
            // The cookie store is read on every request, so a login made after an earlier call is
            // used by the next request.
            if (cookieModel != null && cookieModel.getCookieHeader().length() > 0) {
                conn.setRequestProperty("Cookie", cookieModel.getCookieHeader());
            }
            // A null body means no output stream is opened, as for the GET methods.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Connect and read timeouts surface here, or earlier at getOutputStream, as
            // IOException.
            int status = conn.getResponseCode();
            // Only 200 passes; even another 2xx code throws, and its response body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(method + " " + url + " -> HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8, whatever charset the server declares.
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released before any
            // exception reaches the caller.
            conn.disconnect();
        }
    }

    /**
     * HTTP 状态不是 200（HttpTaskManager 把它报为 HTTP 协议错误）
     */
    public static class HttpStatusException extends IOException {
        public HttpStatusException(String message) {
            super(message);
        }
    }
}
