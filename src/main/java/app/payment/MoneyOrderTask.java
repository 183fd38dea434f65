/*
 * Requests an order number for a user and an amount by POSTing params[0] as userid and params[1]
 * as money, then hands the reply to a MoneyOrderListener. Every failure path, including any
 * exception, yields "0".
 */
package app.payment;

import android.content.Context;

import com.zs108.network.Logger;
import com.zs108.network.NetUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class MoneyOrderTask extends ProgressTask {

	private MoneyOrderListener listener;

	public MoneyOrderTask(Context c, MoneyOrderListener listener) {
		super(c);
		this.listener = listener;
	}

	@Override
	protected final void onResult(String data) {
		if(listener!=null)
			listener.onMoneyOrder(data);
	}

	@Override
	protected final String fetch(String[] params) {
		try {
			String website = null;
			super.publishProgress("正在获取订单号,请稍候...");
			String order_no = "";
			website = "http://192.168.4.250/game/2/impinter/getorder.php";

			InputStream input = null;
			// 请求参数
			Map<String, String> map_value = new HashMap<String, String>();
			// params needs at least two entries; a shorter array throws inside the try, and the
			// result becomes "0".
			map_value.put("userid", params[0]);
			map_value.put("money", params[1]);
			input = NetUtil.openPostStream(website, map_value, "utf-8");
			if (input == null) {
				order_no = "0";
			} else {
				String resultstr = NetUtil.readToString(input);
				if (input == null
						|| resultstr.trim().length() <= 0) {
					order_no = "0";
				} else {
					// A blank reply and a literal "0" both map to "0", so callers need only one
					// failure check.
					if (resultstr.compareTo("0") != 0) {
						order_no = resultstr;
						Logger.log("resultstr = " + order_no);
					} else {
						order_no = "0";
					}
				}
			}
			return order_no;
		} catch (Exception e) {

		}
		return "0";
	}

}
