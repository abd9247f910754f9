/*
 * Checks user input, namely email, an eleven-digit mobile number, a six-digit postcode and a
 * password, using regular expressions and length tests; isPwd returns a message instead of a
 * boolean.
 */
package com.hb.universal.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
	private static Validator instance;

	public static Validator getInstance() {
		synchronized (Validator.class) {
			if (instance == null) {
				return new Validator();
			}
		}
		return instance;
	}

	public boolean isEmail(String value) {
		if (value == null || "".equals(value))
			return false;
		String regExp = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.matches();
	}

	public boolean isMobileNO(String mobiles) {
		// Eleven digits.
		return mobiles != null && mobiles.matches("\\d{11}");
	}

	public boolean isPostEncoding(String value) {
		// Six digits with a nonzero first digit; value must not be null, because matcher does not
		// accept null.
		Pattern p = Pattern.compile("^[1-9][0-9]{5}$");
		Matcher m = p.matcher(value);

		return m.matches();
	}

	/**
	 * @category 对密码的规则进行验证
	 * @param password
	 * @return 错误提示，合法时为空串
	 */
	public String isPwd(String password) {
		String message;
		if (password == null || password.equals("")) {
			message = "请输入密码";
			return message;
		}

		else if (password.contains(" ")) {
			message = "密码不允许空格";
			return message;
		}
		// 排除空格//

		if (!(password.length() >= 6 && password.length() <= 18)) {
			message = "密码由6-18位组成，请检查";
			return message;
		}

		return "";
	}
}
