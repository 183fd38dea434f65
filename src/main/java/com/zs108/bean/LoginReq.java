/*
 * Each setter only assigns its public field, so fields can also be set directly; any field left
 * unset stays null.
 */
package com.zs108.bean;

/**
 * login.php 的请求内容（fastjson 序列化公有字段）
 */
public final class LoginReq {
	public String userId;
	public String passWord;
	public String gameId;
	public String severId;
	public String imei;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setSeverId(String severId) {
		this.severId = severId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
