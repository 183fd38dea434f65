/*
 * Fetches an order number for a product purchase and gives the reply to a ProductOrderListener.
 * params[0] acts as a switch: only "1" sends the request, with params[1] to params[3] sent as
 * userid, money and proid.
 */
package app.payment;

import android.content.Context;

import com.zs108.network.NetUtil;
import com.zs108.network.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ProductOrderTask extends ProgressTask {

	private ProductOrderListener listener;

	public ProductOrderTask(Context c, ProductOrderListener listener) {
		super(c);
		this.listener = listener;
	}

	@Override
	protected final void onResult(String data) {
		if (listener != null)
			listener.onProductOrder(data);
	}

	@Override
	protected final String fetch(String[] params) {
		String website = null;
		String order_no = "0";
		// This return comes before publishProgress, so the dialog shows no message; for example
		// params {"2", ...} yields "0" with no network call.
		if (params[0].compareTo("1") != 0)
			return order_no;

		website = "http://192.168.4.250/game/2/impinter/getorder.php";
		super.publishProgress("正在获取订单号,请稍候...");
		InputStream input = null;
		// 请求参数
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("action", "1");
		map_value.put("userid", params[1]);
		map_value.put("money", params[2]);
		map_value.put("proid", params[3]);

		input = NetUtil.openPostStream(website, map_value, "UTF-8");
		if (input != null) {
			order_no = NetUtil.readToString(input);
			Logger.log("订单号为：" + order_no);
		} else {
			order_no = "0";
		}
		if (order_no.compareTo("0") == 0) {
			order_no = "0";
		}

		return order_no;
	}

}
