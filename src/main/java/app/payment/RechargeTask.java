/*
 * Submits a card payment for a user and a goods item and reports the outcome to a
 * RechargeListener. fetch encodes the outcome as a one-character flag followed by a message, and
 * onResult splits that string back into code and text.
 */
package app.payment;

import android.content.Context;

import com.zs108.network.NetUtil;
import com.zs108.network.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class RechargeTask extends ProgressTask {
	RechargeListener listener;

	public RechargeTask(Context c, RechargeListener listener) {
		super(c);
		this.listener = listener;
	}

	@Override
	protected final void onResult(String data) {
		if (listener != null)
			listener.onRecharged(Integer.valueOf(data.substring(0, 1)),
					data.substring(1));
	}

	@Override
	protected final String fetch(String[] params) {
		super.publishProgress("正在支付,请稍候...");
		String result = "";
		String website = "http://192.168.4.250/game/2/impinter/getorder.php";
		InputStream input = null;
		// 请求参数
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("userid", params[0]);
		map_value.put("goodsid", params[1]);
		map_value.put("cardinfo", params[2]);
		map_value.put("msg", params[3]);

		input = NetUtil.openPostStream(website, map_value, "UTF-8");
		if (input != null) {
			String result_string = NetUtil.readToString(input);
			Logger.log("regstr = " + result_string);

			// The reply is expected as code|message. Code 0 becomes "1"+message (success), code 1
			// becomes "0"+message, and any other code or fewer than two fields gives a fixed
			// failure text. Example: "0|done" yields "1done", and onResult reports (1, "done").
			String regstate[] = result_string.split("[|]");// 分割
			if (regstate == null || regstate.length < 2) {
				result = "0" + "充值失败,请检查网络重试!";
			} else {
				if (Integer.parseInt(regstate[0]) == 0) {
					result = "1" + regstate[1];
				} else if (1 == Integer.parseInt(regstate[0])) {
					Logger.log("regstate[1] = " + regstate[1]);
					result = "0" + regstate[1];
				} else {
					result = "0" + "充值失败,请检查网络重试!";
				}
			}
		} else {
			result = "0" + "充值失败,请检查网络重试!";
		}

		return result;
	}

}
