/*
 * Asks the order server for an order number built from five caller parameters plus the game,
 * activity and SP identifiers in GameAPIConst, and passes the raw reply to an OrderNumberListener.
 * The debug flag chooses between a test endpoint and the live one.
 */
package app.payment;

import android.content.Context;

import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class OrderNumberTask extends ProgressTask {
	OrderNumberListener listener;

	public OrderNumberTask(Context c, OrderNumberListener listener) {
		super(c);
		this.listener = listener;
	}

	@Override
	protected final void onResult(String data) {
		if (listener != null)
			listener.onOrderNumber(data);
	}

	@Override
	protected final String fetch(String[] params) {
		super.publishProgress("正在获取订单号,请稍候...");
		String order_no = "";
		InputStream input = null;
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("act", "1");
		// Expected params order: pid, userid, rmb, goodsid, impid; fewer than five entries throws
		// ArrayIndexOutOfBoundsException on the background thread.
		map_value.put("pid", params[0]);
		map_value.put("userid", params[1]);
		map_value.put("rmb", params[2]);
		map_value.put("goodsid", params[3]);
		map_value.put("gameid", String.valueOf(GameAPIConst.GAME_ID));
		map_value.put("impid", params[4]);
		map_value.put("aid", String.valueOf(GameAPIConst.ACTIVITY_ID));
		map_value.put("spid", String.valueOf(GameAPIConst.SPID));
		map_value.put("oid", String.valueOf(0));
		boolean testing = GameAPIConst.GAME_Mode_DEBUG;
		if (testing) {
			String orderurl = "http://192.168.1.250:8080/mobile/impinter/dota101/getorder.php";
			input = NetUtil.openPostStream(orderurl, map_value, "UTF-8");
		} else {
			String orderurl = "http://func.example:81/alipay/getorder_dota.php";
			input = NetUtil.openPostStream(orderurl, map_value, "UTF-8");
		}
		// The reply is returned as read, so an empty body reaches the listener as an empty string;
		// only a missing stream becomes "0".
		if (input != null) {
			order_no = NetUtil.readToString(input);
			Logger.log("订单号为：" + order_no);
		} else {
			order_no = "0";
		}
		return order_no;
	}

}
