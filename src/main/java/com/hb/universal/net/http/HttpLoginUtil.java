/*
 * Sends the login POST through HttpUtil, so the login reply's cookies land in the same per-server
 * store.
 */
package com.hb.universal.net.http;

/**
 * 考试服务器登录：同 HttpUtil 的 POST，考试服务器下发的会话 Cookie 由 HttpUtil 按服务器保存，之后的请求带上
 */
public class HttpLoginUtil {

	public static String postRequestPortal_hbLogin(String host, String path, String requestJson) {
		return HttpUtil.postRequestPortal_hb(host, path, requestJson);
	}
}
