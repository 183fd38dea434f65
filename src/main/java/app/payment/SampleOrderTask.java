/*
 * Requests an order number from ShopData.orderUrl using hard-coded request values, ignoring the
 * params passed to execute, and passes the reply to an OrderIdListener.
 */
package app.payment;

import android.content.Context;

import com.evrevan.ShopData;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class SampleOrderTask extends ProgressTask {
	OrderIdListener listener;

	public SampleOrderTask(Context c, OrderIdListener listener) {
		super(c);
		this.listener = listener;
	}

	@Override
	protected final void onResult(String data) {
		if (listener != null)
			listener.onOrderIdReceived(data);
	}

	@Override
	protected final String fetch(String[] params) {
		super.publishProgress("正在获取订单号,请稍候...");
		String order_no = "";
		InputStream input = null;
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("act", "1");
		map_value.put("orderid", "123456789");
		map_value.put("pid", "1");
		map_value.put("userid", "demo01");
		map_value.put("money", "5");
		input = NetUtil.openPostStream(ShopData.orderUrl, map_value, "UTF-8");
		// The body is returned as read; only a missing stream becomes "0", so an empty reply
		// reaches the listener as an empty string.
		if (input != null) {
			order_no = NetUtil.readToString(input);
			Logger.log("订单号为：" + order_no);
		} else {
			order_no = "0";
		}
		return order_no;
	}

}
