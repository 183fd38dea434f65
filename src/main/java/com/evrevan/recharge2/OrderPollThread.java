/*
 * A background thread that asks the server every three seconds whether an order is settled. It
 * waits three seconds, then posts the user and order ids to the order endpoint. It loops while the
 * payment's polling flag is set and less than timeoutMillis has passed since requestTime. When the
 * loop ends it has PaymentHandler close the progress dialog, then sends callback 0 on timeout or 1
 * once settled.
 */
package com.evrevan.recharge2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.zs108.network.NetUtil;
import com.zs108.network.Logger;

final class OrderPollThread extends Thread {

	final OrderPayment payment;
	private final String orderId;

	OrderPollThread(OrderPayment payment, String orderId) {
		this.payment = payment;
		this.orderId = orderId;
	}

	// Polls the order state every three seconds until it is settled or the timeout passes.
	@Override
	public final void run() {
		try {
			Thread.sleep(3000);
		} catch (Exception e) {
		}
		// The same form fields are reused for every request.
		Map map = new HashMap();
		map.put("action", "2");
		map.put("userid", payment.userId);
		map.put("orderid", orderId);
		while (payment.polling && System.currentTimeMillis() - payment.requestTime < payment.timeoutMillis) {
			Logger.log("startHuajian-->come in while()");
			InputStream stream = NetUtil.openPostStream("http://192.168.4.250/game/2/impinter/getorder.php", map, "UTF-8");
			if (stream != null) {
				String reply = NetUtil.readToString(stream);
				Logger.log("startHuajiang-->order-->reg1=" + reply);
				// A reply that starts with '0' and is not exactly "1" settles the order; an empty
				// reply, any other reply or a null stream just waits and retries.
				if (reply.compareTo("1") != 0 && reply.length() > 0 && '0' == reply.charAt(0)) {
					payment.stopPolling();
				}
			}
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
				Logger.log("err int getorder" + e.toString());
			}
		}
		payment.pollHandler.sendEmptyMessage(1);
		Logger.log("running_coinThread = " + payment.polling);
		if (payment.polling) {
			payment.callback.obtainMessage(0).sendToTarget();
		} else {
			payment.callback.obtainMessage(1).sendToTarget();
		}
	}
}
