/*
 * Timer task that sends a "callback" message with params {"toastCallBack":"true"} to the client of
 * the original call, through the bridge's sender.
 */
package app.jsbridge;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *Toast消息回调任务
 */
final class ToastCallbackTask extends TimerTask {
	final JsBridge bridge;
	final JsMessage message;	
	
	ToastCallbackTask(JsBridge bridge,JsMessage message){
		this.bridge = bridge;
		this.message = message;
	}
	
	@Override
	public final void run() {
		JSONObject args = new JSONObject();
		try {
			args.put("toastCallBack", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsMessage jm = new JsMessage("callback");
		jm.setClientId(message.getClientId());
		jm.setParams(args);
		bridge.sender.send(jm);		
	}
}
