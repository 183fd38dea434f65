package app.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;

import android.widget.Toast;

/**
 * 
 * JsBridge调用--Runnable
 */
final class CallRunnable implements Runnable {

	final JsBridge bridge;
	
	final JsMessage message;
	
	/** One daemon timer for every toast callback, so no thread is left behind per toast. */
	private static final Timer timer = new Timer(true);
	
	CallRunnable(JsBridge bridge,JsMessage message){
		this.bridge = bridge;
		this.message = message;
	}
	
	@Override
	public final void run() {
		JsErrorCode errval = JsErrorCode.NONE_ERROR;
		if(message != null){
			// Only "toast" is handled; any other func is ignored and no error is sent, since
			// errval stays NONE_ERROR.
			if("toast".equals(message.getFunc())){
				JSONObject params = message.getParams();
				String content = params.optString("content");
				int duration = params.optInt("duration");
				int toastLength = Toast.LENGTH_SHORT;
				// A duration of 2500 or more picks the long toast; zero, negative or absent values
				// pick the short one.
				if(duration >= 2500) toastLength = Toast.LENGTH_LONG;
				Toast.makeText(bridge.context, content,toastLength).show();
				// The callback runs once the toast has gone (3.5 s long, 2 s short), on the Timer's
				// own thread, not on the main thread.
				timer.schedule(new ToastCallbackTask(bridge,message),
						toastLength == Toast.LENGTH_LONG ? 3500 : 2000);
			}
		}
		//如果执行过程中产生了错误
		if(errval != JsErrorCode.NONE_ERROR){
			//通知JS层SDK方法执行失败
			try {
				bridge.sendError(message.getClientId(), errval);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}

}
