/*
 * Turns JSON strings from the JS side into "call" messages and runs them on the main thread. When
 * the input fails to parse or validate, it replies to the client with a "callback" message that
 * carries an error code. dispatchMessage does the parsing and checks, then hands a CallRunnable to
 * the main looper. sendError builds the error reply. The context and sender fields are shared with
 * the runnables and timer tasks that answer later.
 */
package app.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * JavaScript与Java中转桥，负责JSBriage的调用
 */
public final class JsBridge {
	
	Context context;
		
	JsMessageSender sender;
	
	/**
	 * 构造函数，创建桥
	 * @param context 上下文环境
	 * @param sender 消息发送器
	 */
	public JsBridge(Context context, JsMessageSender sender){
		this.context = context;
		this.sender = sender;
	}
	
	/**
	 * 发送错误消息到JS
	 * @param clientId WebView客户端ID
	 * @param errval 错误码
	 * @throws JSONException
	 */
	final void sendError(String clientId, JsErrorCode errval) throws JSONException {
		// A reply cannot be routed without a client id, so the error is dropped silently.
		if(TextUtils.isEmpty(clientId))return;
		JSONObject obj = new JSONObject();
		// The code is the enum ordinal, so reordering JsErrorCode constants changes the numbers JS
		// receives.
		obj.put("error", errval.ordinal());
		JsMessage message = new JsMessage("callback");
		message.setParams(obj);
		message.setClientId(clientId);
		sender.send(message);
	}

	/**
	 * JS调用SDK的核心处理方法
	 * @param jsonString json字符串
	 */
	public final void dispatchMessage(String jsonString){
		 String clientId = null;//WebView客户端ID
		 try{
			JSONObject json = new JSONObject(jsonString);
			// clientId is read first, so if "param", "func" or "bundleName" is missing later, the
			// catch below can still send RUNTIME_ERROR to this client.
			clientId = json.getString("clientId");
			if(TextUtils.isEmpty(clientId))return;//WebView客户端ID不能为空
					
			JSONObject params = json.getJSONObject("param");
			
			String apiName = json.getString("func");
			String bundleName = json.getString("bundleName");
			
			JsMessage message = new JsMessage("call");
			message.setBundleName(bundleName);
			message.setFunc(apiName);
			message.setParams(params);
			message.setClientId(clientId);			
			if(TextUtils.isEmpty(message.getFunc())){//api不能为空
				sendError(message.getClientId(), JsErrorCode.INVALID_PARAMETER);
				return;
			}			
			Runnable runnable = new CallRunnable(this,message);
			//是否是主线程
			boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
			// Code already on the main thread runs the call at once; other threads post it to the
			// main looper.
			if(isMainThread) runnable.run();
			else new Handler(Looper.getMainLooper()).post(runnable);//主线程执行
		}catch(Exception e){
			e.printStackTrace();
			// If parsing failed before clientId was read, nothing is sent back.
			if(!TextUtils.isEmpty(clientId)){
				try {
					sendError(clientId, JsErrorCode.RUNTIME_ERROR);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
