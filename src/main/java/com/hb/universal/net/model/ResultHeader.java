/*
 * Holds the header of a portal reply: a numeric code, its message and, for some codes, an account.
 * message starts as an empty string rather than null, so reading it before any setter gives "".
 */
package com.hb.universal.net.model;

/**
 * 返回头信息
 */
public class ResultHeader
{
	/** 返回码：200 成功，401 未登录，501 账号或密码错误，601 登录失效 */
	private int		code;

	/** 返回信息 */
	private String	message	= "";

	/** 账号（401 时带回的手机号） */
	private String	account;

	/** 返回码 */
	public int getCode()
	{
		return code;
	}

	/** 返回码 */
	public void setCode(int code)
	{
		this.code = code;
	}

	/** 返回信息 */
	public String getMessage()
	{
		return message;
	}

	/** 返回信息 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/** 账号 */
	public String getAccount()
	{
		return account;
	}

	/** 账号 */
	public void setAccount(String account)
	{
		this.account = account;
	}
}
