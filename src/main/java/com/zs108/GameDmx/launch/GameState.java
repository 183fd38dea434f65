/*
 * Holds the current session in static fields and wraps the account calls. requestRegister and
 * requestLogin each build a new AccountRegister or AccountLogin and return its int result
 * unchanged.
 */
package com.zs108.GameDmx.launch;

import com.zs108.Interface.GameAPIConst;
import com.zs108.account.AccountLogin;
import com.zs108.account.AccountRegister;

public final class GameState { 


	private static GameState instance = null;
	//当前登录玩家的在数据库中的ID
	public static String sessionId  = "0"; 
	//当前账号验证后，得到的唯一标识(数据库内的)
	public static String sessionToken = "0";
	//当前登录状态
	public static int loginState = 1;
	
	public static GameState getInstance() {
		if(null == instance) {
			instance = new GameState();
		}
		return instance;
	}
	
	public static int requestRegister(String userName, String userPwd, String passwordConfirm){
		AccountRegister account = new AccountRegister();
		return account.register(userName, userPwd, passwordConfirm);
	}
	
	public static int requestLogin(String userName, String userPwd, String serverId) {
		AccountLogin account = new AccountLogin();
		// GAME_ID is passed to login as a string, between the password and the server id.
		return account.login(userName, userPwd, String.valueOf(GameAPIConst.GAME_ID) , serverId);
	}
}
