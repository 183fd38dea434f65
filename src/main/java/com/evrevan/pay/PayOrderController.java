/*
 * Runs one Alipay purchase for the item at slot in ShopData.eachGoodsList. start picks the item
 * and launches OrderNumberTask, which calls back onOrderNumber; that builds the signed order
 * string, and a worker thread runs PayTask.pay, then sends 1 or 0 to handler. start must run
 * first, since onOrderNumber reads goods.
 */
package com.evrevan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.evrevan.ShopData;
import com.evrevan.ShopItem;
import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;

import app.payment.OrderNumberListener;
import app.payment.OrderNumberTask;

import java.net.URLEncoder;

/**
 * 支付宝充值: 取订单号,下单到支付服务,校验返回结果,结果(1成功/0失败)交给handler
 */
public final class PayOrderController implements OrderNumberListener {
	// 商户签约信息
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	Activity activity;
	String userName;
	int slot;
	Handler handler;
	int sid;
	int nid;
	ShopItem goods;

	public PayOrderController(Activity activity, String userName, int slot, Handler handler, int sid, int nid) {
		this.activity = activity;
		this.userName = userName;
		this.slot = slot;
		this.handler = handler;
		this.sid = sid;
		this.nid = nid;
	}

	public final void start() {
		// slot indexes the current shop's filtered list, so that list must be filled before this
		// call.
		goods = ShopData.eachGoodsList.get(slot);
		new OrderNumberTask(activity, this).execute(String.valueOf(sid), userName,
				String.valueOf(goods.price), goods.goodsId, GameAPIConst.SDKIMPID);
	}

	@Override
	public final void onOrderNumber(String orderNo) {
		// Null, blank or "0" after trimming means no order number was obtained.
		if (orderNo == null || orderNo.trim().length() == 0 || orderNo.trim().compareTo("0") == 0) {
			new AlertDialog.Builder(activity).setTitle("支付宝充值")
					.setMessage("获取订单号失败,请检查网络重试!")
					.setPositiveButton("确定", null).show();
			return;
		}
		final String payInfo = buildOrder(orderNo.trim());
		// PayTask.pay returns only when the payment flow ends, so it runs off the calling thread
		// and the result returns through handler.
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				Logger.log("alipay result = " + result);
				handler.obtainMessage(checkResult(result)).sendToTarget();
			}
		}.start();
	}

	// 订单信息,以商户私钥签名
	private String buildOrder(String orderNo) {
		String info = "partner=\"" + PARTNER + "\"&seller=\"" + SELLER + "\"&out_trade_no=\"" + orderNo
				+ "\"&subject=\"" + goods.name + "\"&body=\"" + goods.name + "\"&total_fee=\"" + goods.price + "\"";
		String sign = RsaSigner.sign(info, RSA_PRIVATE);
		try {
			// A null signature or a failed encoding leaves an empty sign value.
			sign = sign == null ? "" : URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			sign = "";
		}
		return info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	// 9000且签名校验通过才算支付成功
	static int checkResult(String result) {
		try {
			int check = new ResultVerifier(result).verifySignature();
			String status = DialogHelper.parseParams(result, ";").getString("resultStatus");
			// Example: a result holding resultStatus={9000} with a signature check of 2 yields 1.
			// The braces are part of the parsed value, and any exception yields 0.
			if (check == 2 && status.equals("{9000}")) {
				return 1;
			}
		} catch (Exception e) {
			Logger.log("Exception in checkResult err:" + e.toString());
		}
		return 0;
	}
}
