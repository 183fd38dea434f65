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
	
	public static int requestVerify(String userName, String userPwd, String channel){
		int result = 0;
		AccountRegister account = new AccountRegister();
		result = account.register(userName, userPwd, channel);
		return result;
	}
	
	public static int requestLogin(String userName, String userPwd, String channel) {
		int result = 0;
		AccountLogin account = new AccountLogin();
		result = account.login(userName, userPwd, String.valueOf(GameAPIConst.GAME_ID) , channel);
		return result;
	}
}
