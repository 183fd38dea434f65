/*
 * Drives one purchase of a shop item. requestOrder reads the price and name from ShopData and
 * starts a ProductOrderTask, whose result comes back through onProductOrder. When an order id
 * arrives, the user is asked to confirm, the request time is recorded, polling is set and an
 * OrderPollThread starts. That thread clears polling once the server settles the order, then
 * reports through pollHandler and the caller's callback. The progress dialog, the polling flag and
 * the timing fields are shared with the listeners, the thread and PaymentHandler.
 */
package com.evrevan.recharge2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.evrevan.ShopData;

import app.payment.ProductOrderListener;
import app.payment.ProductOrderTask;

public final class OrderPayment implements ProductOrderListener {

	private int itemIndex;
	private String productName;
	
	/**
	 * Start of the poll window; the poll thread stops once the current time minus this reaches
	 * timeoutMillis.
	 */
	long requestTime = 0;
	/**
	 * Keeps OrderPollThread looping; its value at loop end picks callback message 0 (still
	 * polling) or 1 (settled).
	 */
	boolean polling = false;
	/**
	 * One minute.
	 */
	long timeoutMillis = 60000*1;
	Context context;
	String userId;
	
	String orderId;
	Handler callback;
	Handler pollHandler;
	ProgressDialog progressDialog; 
	/**
	 * Price as decimal text, set in requestOrder and parsed back to an int by ConfirmPayListener.
	 */
	String amount;

	
	
	public OrderPayment(Context context, String userUuid, Handler callback, int itemIndex){
		this.context = context;
		this.userId = userUuid;
		this.callback = callback;
		this.itemIndex = itemIndex;
		// Created on the constructing thread, so its messages are handled on that thread's looper.
		this.pollHandler = new PaymentHandler(this);
	}

	void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Any open dialog is closed first, so at most one progress dialog is held at a time.
	 */
	void showProgressDialog(String message) {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	void stopPolling() {
		polling = false;
	}

	
	/**
	 * itemIndex must be a valid index into ShopData.eachGoodsList, or get throws.
	 */
	public final void requestOrder()	{
		ProductOrderTask task = new ProductOrderTask(context, this);
		amount = String.valueOf(ShopData.eachGoodsList.get(itemIndex).price);
		productName = ShopData.eachGoodsList.get(itemIndex).name;
		task.execute("1", userId, amount, productName);
	}

	@Override
	public final void onProductOrder(String result) {
		try{
			// "0" means no order id; a null result throws here and lands in the catch, which shows
			// the same failure alert.
			if(result.compareTo("0")==0)
			{
    			AlertDialog.Builder builder=new AlertDialog.Builder(context);
    			builder.setTitle("星帆乐园");
    			builder.setMessage("获取订单号失败,请检查网络重试!");
    			builder.setCancelable(false);
    			builder.setPositiveButton("确定",new DismissListener(OrderPayment.this)).show();
			}else{

	    	        orderId=result;
	    			AlertDialog.Builder builder=new AlertDialog.Builder(context);
	    			builder.setTitle("扣费确认");
	    			builder.setMessage("获取订单号成功，"+"订单号为:"+orderId+",即将进行扣费充值，请确认！");
	    			builder.setPositiveButton("确定",new ConfirmPayListener(OrderPayment.this));
	    			builder.setNegativeButton("取消",new CancelPayListener(OrderPayment.this));
	    			AlertDialog dialog=builder.create();
	    			dialog.show();
					
					// Timing starts when the dialog is shown, before the user answers, so the
					// one-minute window includes the time spent deciding.
					requestTime = System.currentTimeMillis();
			        polling = true;
			        String orderId = OrderPayment.this.orderId;
			        OrderPollThread thread = new OrderPollThread(OrderPayment.this, orderId);
			        thread.start();
				}
    		}catch(Exception e){
    			AlertDialog.Builder builder=new AlertDialog.Builder(context);
    			builder.setTitle("星帆乐园");
    			builder.setMessage("获取订单号失败,请检查网络重试!");
    			builder.setCancelable(false);
    			builder.setPositiveButton("确定",new ErrorDismissListener(OrderPayment.this)).show();
    		}		
	}
}
