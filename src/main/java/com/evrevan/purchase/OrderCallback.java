/*
 * Gets an order number for one shop item and, on success, starts billing through PurchaseManager.
 * startOrderQuery runs a MoneyOrderTask with the user id and the item's price, and the task
 * answers through onMoneyOrder. A result of "0", or any exception, shows a retry alert; any other
 * string is kept as orderNumber and handed on.
 */
package com.evrevan.purchase;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.evrevan.ShopData;
import com.zs108.network.Logger;

import app.payment.MoneyOrderListener;
import app.payment.MoneyOrderTask;

public final class OrderCallback implements MoneyOrderListener {

	// App context
	private Context context;
	
	// Goods index
	private int goodsIndex;
	
	// User id
	private String userId;
	
	//Main handler
	private Handler handler;
	
	//Order number
	private String orderNumber;
	
	//Price of one unit
	private String itemPrice;

	// Constructor
	public OrderCallback(Context contextPar, int itemIndexPar, String userNoPar,Handler handlerPar) {
		
		context = contextPar;

		goodsIndex = itemIndexPar;
		
		userId = userNoPar;
		
		handler = handlerPar;
	}

	// 获取订单号
	public final void startOrderQuery() {

		MoneyOrderTask task = new MoneyOrderTask(context, this);
		// Kept in a field because onMoneyOrder later passes this same price to PurchaseManager, so
		// startOrderQuery must run first.
		itemPrice = String.valueOf(ShopData.eachGoodsList.get(goodsIndex).amount);
		task.execute(new String[] { userId, itemPrice });
	}

	// On money order
	@Override
	public final void onMoneyOrder(String result) {

		// A null result throws at the compareTo below and lands in the catch, which shows the same
		// alert.
		try {
			
			//未能正常获得订单号
			if (result.compareTo("0") == 0) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("乐玩平台");
				builder.setMessage("获取订单号失败,请检查网络重试!");
				builder.setPositiveButton("确定", new OrderErrorListener(this)).show();
				
			} else { 
				
				orderNumber = result;
				new PurchaseManager(context, itemPrice, orderNumber,handler, userId);
			}
		} catch (Exception ex) { //有异常！！
			Logger.log("err in MobilePay onFinished!");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("乐玩平台");
			builder.setMessage("获取订单号失败,请检查网络重试!");
			builder.setPositiveButton("确定", new OrderExceptionListener(this)).show();
		}
	}
}
