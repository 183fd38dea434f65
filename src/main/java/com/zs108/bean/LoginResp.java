/*
 * Getters only return the public fields; any field absent from the reply keeps its default, 0 or
 * null.
 */
package com.zs108.bean;

/**
 * login.php 的应答（fastjson 按字段名填充）
 */
public final class LoginResp {
	public int code;
	public String nid;
	public String key;
	public String msg;

	public int getcode() {
		return code;
	}

	public String getNid() {
		return nid;
	}

	public String getKey() {
		return key;
	}

	public String getMsg() {
		return msg;
	}
}
