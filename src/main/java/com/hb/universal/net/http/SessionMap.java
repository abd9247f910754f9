package com.hb.universal.net.http;

import java.util.HashMap;

/**
 * 会话数据：服务器地址（host:port）对应该服务器 Set-Cookie 下发的 Cookie（"name=value; name2=value2"）
 */
public class SessionMap extends HashMap<String, String> {
}
