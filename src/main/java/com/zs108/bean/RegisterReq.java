/*
 * Setters only assign the three fields, with no check that pwd matches pwd_confirm.
 */
package com.zs108.bean;

/**
 * reg.php 的请求内容（fastjson 序列化公有字段）
 */
public final class RegisterReq {
	public String id;
	public String pwd;
	public String pwd_confirm;

	public void setId(String id) {
		this.id = id;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setPwd_confirm(String pwd_confirm) {
		this.pwd_confirm = pwd_confirm;
	}
}
