/*
 * Builds every portal request in request. It opens an HttpURLConnection, attaches a Cookie header
 * from getCookieHeader, writes an optional UTF-8 JSON body and reads the reply as UTF-8 text.
 * Cookies are kept per server authority in sessionIDData as one "name=value; ..." string.
 * saveCookies merges each reply's Set-Cookie headers into that string, and getCookieHeader lays
 * the CAS login cookies over it before a request is sent. parseCookies and joinCookies convert
 * between that string and an ordered map.
 */
package com.hb.universal.net.http;

import com.hb.cas.login.LoginCookieStore;
import com.hb.cas.net.model.LoginCookieModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls to the portal. Each call sends the session the CAS login opened (the login
 * cookies) together with the cookies that server itself set, and keeps any Set-Cookie it answers.
 * Failures are thrown unchecked: an IO failure as UncheckedIOException, an HTTP error status
 * without a body as HttpStatusException.
 */
public class HttpUtil {

	/**
	 * Milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** 各服务器下发的会话 Cookie */
	private static SessionMap sessionIDData = new SessionMap();

	/** HTTP 状态错误（无返回内容） */
	public static class HttpStatusException extends RuntimeException {
		public HttpStatusException(String message) {
			super(message);
		}
	}

	public static SessionMap getSessionIDData() {
		return sessionIDData;
	}

	public static void setSessionIDData(SessionMap sessionMap) {
		// A null map becomes an empty one, so getCookieHeader and saveCookies never read a null
		// store.
		sessionIDData = sessionMap != null ? sessionMap : new SessionMap();
	}

	/**
	 * POST 请求：requestJson 作为请求体发到 host + path，返回应答内容
	 */
	public static String postRequestPortal_hb(String host, String path, String requestJson) {
		return request("POST", joinUrl(host, path), requestJson);
	}

	/**
	 * GET 请求：requestJson 作为参数 json 发到 host + path，返回应答内容
	 */
	public static String getRquestUrl_hb(String host, String path, String requestJson) {
		try {
			String url = joinUrl(host, path);
			url += (url.contains("?") ? "&" : "?") + "json=" + URLEncoder.encode(requestJson, "UTF-8");
			return request("GET", url, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** host 与 path 之间只留一个 "/" */
	private static String joinUrl(String host, String path) {
		if (host.endsWith("/") && path.startsWith("/")) {
			return host + path.substring(1);
		}
		if (!host.endsWith("/") && !path.startsWith("/")) {
			return host + "/" + path;
		}
		return host + path;
	}

	private static String request(String method, String url, String body) {
		HttpURLConnection conn = null;
		try {
			URL requestUrl = new URL(url);
			// Cookies are keyed by authority, which is the host plus any explicit port, so
			// "a.com:8080" and "a.com" keep separate sessions.
			String hostKey = requestUrl.getAuthority();
			conn = (HttpURLConnection) requestUrl.openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			String cookie = getCookieHeader(hostKey);
			// An empty string means there are no cookies for this host and no login, so no Cookie
			// header is sent.
			if (!cookie.equals("")) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				// Setting doOutput switches the connection to sending a body; it is only set when
				// there is a body, so a GET without a body stays a GET.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}

			// getResponseCode sends the request and waits for the status; cookies are saved before
			// the body is read, and for error replies too.
			int status = conn.getResponseCode();
			saveCookies(hostKey, conn.getHeaderFields());
			// A status of 400 or above has its body on the error stream, which can be null; in
			// that case the text is empty.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : readText(in);
			// An error status still carries the ResultObject the portal answers (e.g. 401).
			if (status >= 400 && text.trim().equals("")) {
				// Whitespace-only bodies count as empty; for example a 502 with a blank body
				// throws "HTTP 502 " followed by the url.
				throw new HttpStatusException("HTTP " + status + " " + url);
			}
			return text;
		} catch (IOException e) {
			// Also covers a malformed URL and connect or read timeouts, since all of them are
			// IOExceptions.
			throw new UncheckedIOException(e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, after the body has been read in full.
				conn.disconnect();
			}
		}
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The bytes are collected first and decoded once, so a multi-byte UTF-8 character
			// split across two reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 该服务器自己下发的 Cookie 加上登录 Cookie。同名时登录 Cookie 为准，这样重新登录后的会话不会被旧的
	 * 覆盖。
	 */
	private static synchronized String getCookieHeader(String hostKey) {
		// parseCookies returns a new map, so putAll leaves the stored string unchanged; for
		// example a stored "JSESSIONID=1; a=2" with login cookies "a=9" sends "JSESSIONID=1; a=9".
		Map<String, String> cookies = parseCookies(sessionIDData.get(hostKey));
		LoginCookieModel model = LoginCookieStore.getLoginCookieModel();
		if (model != null) {
			cookies.putAll(parseCookies(model.getCookieHeader()));
		}
		return joinCookies(cookies);
	}

	/**
	 * Synchronized on the class together with getCookieHeader, so concurrent tasks cannot
	 * interleave the read, merge and write of a host's string and lose an update.
	 */
	private static synchronized void saveCookies(String hostKey, Map<String, List<String>> headers) {
		Map<String, String> cookies = parseCookies(sessionIDData.get(hostKey));
		boolean changed = false;
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			// Header names are compared ignoring case; HttpURLConnection reports the status line
			// under a null key, which is skipped.
			if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
				continue;
			}
			for (String setCookie : header.getValue()) {
				// Only name=value before the first ';' is kept; an empty value removes the cookie.
				String pair = setCookie.split(";", 2)[0].trim();
				int eq = pair.indexOf('=');
				// Skips entries with no "=" or with an empty name, such as "flag" or "=x".
				if (eq <= 0) {
					continue;
				}
				String name = pair.substring(0, eq).trim();
				String value = pair.substring(eq + 1).trim();
				if (value.equals("")) {
					cookies.remove(name);
				} else {
					cookies.put(name, value);
				}
				changed = true;
			}
		}
		// The stored string is only rewritten when some Set-Cookie was seen, so replies without
		// cookies leave it as it was.
		if (changed) {
			sessionIDData.put(hostKey, joinCookies(cookies));
		}
	}

	/**
	 * Splits on ";" and on the first "=" of each part, so a value may itself contain "="; parts
	 * without a name are dropped, and a repeated name keeps its first position but takes the later
	 * value.
	 */
	private static Map<String, String> parseCookies(String header) {
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		if (header == null) {
			return cookies;
		}
		for (String part : header.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
		return cookies;
	}

	/**
	 * Rebuilds the "name=value; name2=value2" form in map order; an empty map gives an empty
	 * string.
	 */
	private static String joinCookies(Map<String, String> cookies) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return sb.toString();
	}
}
