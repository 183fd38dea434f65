package com.evrevan.purchase;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.zs108.network.Md5Util;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Runs one purchase: shows progress, initialises the shared static Purchase on first use, then
 * orders the pay code for the price.
 */
public final class PurchaseManager {

	// Purchase
	public static Purchase purchase;

	// Lock
	private byte[] lock = new byte[0];

	// Product codes
	private HashMap productCodes = new HashMap();

	// App context
	private Context context;
	
	// Price
	private String price;
	
	// Order id
	private String orderId;
	
	// Main handler
	private Handler handler;
	
	//User ID
	private String userId;
	
	private PurchaseListener listener;

	// Progress dialog
	private ProgressDialog progressDialog;
	

	/**
	 * Used to identify the whole purchase process
	 * 
	 * @param contextPar Main Context
	 * @param priceLevel The price of one unit 
	 * @param orderId The order number
	 * @param handlerPar Main handler
	 * @param luid User id
	 */
	public PurchaseManager(Context contextPar, String priceLevel, String orderId, Handler handlerPar,String luid) {
		
		this.context = contextPar;
		this.price = priceLevel;
		this.orderId = orderId;
		this.handler = handlerPar;
		this.userId = luid;
		
		// Product ID
		this.productCodes.put("5", "YOUR_PAYCODE_01");
		// Keys must equal the price strings from OrderCallback; an unmatched price passes a null
		// pay code to order.
		this.productCodes.put("10", "YOUR_PAYCODE_02");
		this.productCodes.put("30", "YOUR_PAYCODE_03");

		// Progress dialog
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在初始化信息,请稍候.....");
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		
		this.listener = new PurchaseListener(this, new PurchaseHandler(context, this));
		
		//如果已经实例化好，直接调用订单
		if(purchase != null){
			// Later purchases reuse the initialised instance and order at once.
			dismissProgress();
    		startOrder(context, listener);
		//否则，实例化好了再调用订单
		} else {
    		// Init cm
			synchronized(this.lock){
				// The first purchase only initialises; the order is placed when onInitFinish
				// reaches PurchaseHandler, which calls startOrderAfterInit.
				if(purchase == null){
		    		purchase = Purchase.getInstance();
		    		purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");  //appid 和 key值
		    		purchase.init(context, listener);
				}
				// Wakes a thread waiting in startOrderAfterInit on this same lock.
				lock.notify();
			}
		}
	}

	// Start order
	private void startOrder(Context contextPar, OnPurchaseListener listenerPar) {
		
		try {
			// Buyer tag is userId+orderId+digest; user "7" and order "42" give "7+42+" followed by
			// the MD5 of "742" plus the salt.
			String userIdGuid = userId + "+" + orderId + "+" + Md5Util.md5(userId + orderId + "YOUR_ORDER_SIGN_SALT");
			// Quantity is always 1; order errors are only printed.
			purchase.order(contextPar, (String) productCodes.get(price), 1, userIdGuid, listenerPar );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*初始化完成后调用，等待purchase实例化好再调用订单*/
	public final void startOrderAfterInit(){
		synchronized(this.lock){
			if(purchase == null){
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		startOrder(context, listener);
	}
	
	/*一次支付是否完成的通知*/
	public final void notifyResult(boolean result){

		if(result)
			handler.obtainMessage(1).sendToTarget();
		else
			handler.obtainMessage(0).sendToTarget();
	}
	
	/*删除后面掉出来的进度条*/
	public final void dismissProgress(){
		// Progress dialog
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Nulled so later calls find nothing and do nothing.
				progressDialog = null;
			}
		}
	}
}
