/*
 * Performs a blocking account login. It builds a request bean and a parallel form map from the
 * credentials, posts both to the login endpoint through HttpRequester, and parses the JSON reply
 * with fastjson. From the reply it stores the returned id and key in the GameState singleton as
 * the session id and token. It then returns the server's code, and any exception along the way
 * yields -1 instead.
 */
package com.zs108.account;

import com.alibaba.fastjson.JSON;
import com.zs108.GameDmx.launch.GameState;
import com.zs108.Interface.GameAPIConst;
import com.zs108.bean.LoginReq;
import com.zs108.bean.LoginResp;
import com.zs108.network.HttpRequester;
import com.zs108.network.Logger;
import com.zs108.sdk.DeviceInfo;

import java.util.HashMap;

public final class AccountLogin
{
	/**
	 * Last id returned by the server; each login that gets a parsed reply overwrites it.
	 */
	private String userId = "";
	
	/**
	 * 尝试使用用户提供的用户名密码登陆，返回登陆信息状态
	 */
	public final int login(String userName, String password,String gameId,String server)
	{
		int retVal;

		try
		{
			LoginReq loginReq = new LoginReq();
			loginReq.setUserId(userName);
			loginReq.setPassWord(password);
			loginReq.setGameId(gameId);
			loginReq.setSeverId(server);
			loginReq.setImei("aaaa");
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", userName);
			map.put("game", String.valueOf(GameAPIConst.GAME_ID));
			map.put("dev", DeviceInfo.androidId);
			map.put("pwd", password);
			map.put("sid",server);
			String json = JSON.toJSONString(loginReq);
			HttpRequester requester = new HttpRequester();
			String url = "/login.php";
			// The serialized bean goes out as the request body, alongside the map, so the same
			// credentials are passed to the post call twice.
			byte[] buffer = json.getBytes();
			// 发出Http申请.
			String resultJson = requester.post(url, map, buffer);
			LoginResp loginResp = JSON.parseObject(resultJson, LoginResp.class);

			// 设置userid。
			userId = loginResp.getNid();
			String key = loginResp.getKey(); 
			GameState gameState = GameState.getInstance();
			// The session fields are set before the code is read, so GameState keeps whatever id
			// and key came back even when the code reports failure.
			gameState.sessionId=userId;
			gameState.sessionToken=key;
			
			Logger.log("userid = " +userId);
			Logger.log("loginResp.msg="+loginResp.getMsg().toString());
			// 判断结果
			retVal =loginResp.getcode();
		}
		catch (Exception err)
		{
			Logger.log("Exception in login :err = " + err.toString());
			// -1 marks a local failure, such as a network error, a parse error or a null message,
			// as distinct from codes the server returns.
			retVal = -1;
		}
		return retVal;
	}

}
