package com.zs108.bean;

/**
 * reg.php 的应答（fastjson 按字段名填充）
 */
public final class RegisterResp {
	/**
	 * Stays 0 when the response has no code key.
	 */
	public int code;

	public int getcode() {
		return code;
	}
}
