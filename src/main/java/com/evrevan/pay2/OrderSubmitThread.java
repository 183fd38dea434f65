/*
 * Posts the card order to ShopData.PAY_URL in the background, using the values onClick and
 * onOrderIdReceived stored on the controller.
 */
package com.evrevan.pay2;

import com.zs108.network.NetUtil;
import com.zs108.network.Md5Util;
import com.evrevan.ShopData;

import java.util.HashMap;

final class OrderSubmitThread extends Thread {
	final AllCardPayController owner;

	OrderSubmitThread(AllCardPayController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		// The MD5 digest covers the order fields joined in a fixed order and ends with the
		// merchant key, which is sent only inside that digest as verifystring.
		HashMap map = new HashMap();
		//开始异步请求，设置充值相关其他参数    
		String vstring = Md5Util.md5("version_id=2.00&merchant_id=YOUR_MERCHANT_ID&order_date=" + owner.orderDate 
									+ "&order_id=" + owner.orderId + "&amount=" + owner.amount + "&currency=RMB&cardnum1=" + owner.cardNum1
									+ "&cardnum2=" + owner.cardNum2 + "&pm_id=" + owner.payModeId + "&pc_id=" + owner.payChannelId +
									"&merchant_key=YOUR_MERCHANT_KEY");
		
		map.put("version_id", "2.00");
		map.put("merchant_id", "YOUR_MERCHANT_ID");
		map.put("verifystring", vstring);
		map.put("order_date", owner.orderDate);
		map.put("order_id", owner.orderId);
		map.put("amount", owner.amount);
		map.put("cardnum1", owner.cardNum1);
		map.put("cardnum2", owner.cardNum2);
		map.put("currency", "RMB");
		map.put("pm_id", owner.payModeId);
		map.put("pc_id", owner.payChannelId);
		map.put("returl", "");
		map.put("notify_url", "http://pay.example:81/19pay/recvorder.php");
		map.put("retmode", "1");
		map.put("select_amount", owner.amount);
		map.put("order_pdesc", "");
		map.put("user_name", "");
		map.put("user_phone", "");
		map.put("user_mobile", "");
		map.put("user_email", "");
          
		// The returned stream is not read; whether the payment went through is learned only from
		// BuyResultPoller's queries.
		NetUtil.openPostStream(ShopData.PAY_URL, map, "utf-8");
	}
}
