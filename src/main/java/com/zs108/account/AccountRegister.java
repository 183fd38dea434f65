/*
 * Sends a registration request synchronously. The credentials go into a JSON body and a form map,
 * which are posted to the registration endpoint through HttpRequester, and the reply's code is
 * returned; any exception is logged and turned into code 8.
 */
package com.zs108.account;

import com.alibaba.fastjson.JSON;
import com.zs108.Interface.GameAPIConst;
import com.zs108.bean.RegisterReq;
import com.zs108.bean.RegisterResp;
import com.zs108.network.HttpRequester;
import com.zs108.network.Logger;
import com.zs108.sdk.DeviceInfo;

import java.util.HashMap;

public final class AccountRegister
{
	/**
	 * 尝试创建一个新用户
	 */
	public static int register(String userName, String password ,String passwordConfirm)
	{
		int ret;
		try
		{
			// 生成请求json
			RegisterReq registerReq = new RegisterReq();
			registerReq.setId(userName);
			registerReq.setPwd(password);
			registerReq.setPwd_confirm(passwordConfirm);
			String json = JSON.toJSONString(registerReq);
			
			// The map carries id, game, device and password but not the confirmation, which
			// travels only in the JSON body.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", userName);
			map.put("game", String.valueOf(GameAPIConst.GAME_ID));
			map.put("dev", DeviceInfo.androidId);
			map.put("pwd", password);
			
			String url = "/reg.php";
			byte[] buffer = json.getBytes();
			

			
			HttpRequester requester = new HttpRequester();
			// 发出Http申请.
			String resultJson = requester.post(url, map, buffer);
			RegisterResp registerResp = JSON.parseObject(resultJson, RegisterResp.class);

			// 判断结果
			ret = registerResp.getcode();
		}
		catch (Exception err)
		{
			Logger.log("Exception in register err:" + err.toString());
			// Callers get 8 for any local failure, for example no network or a reply that fastjson
			// cannot parse.
			ret = 8;
		}
		return ret;
	}
}
