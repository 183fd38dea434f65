/*
 * Receives the billing SDK's callbacks and forwards init and billing results to PurchaseHandler as
 * messages 10000 and 10001. Billing codes 102 and 104 count as success, with arg1 1, and any other
 * code as failure, with arg1 0; on success the text collects extra fields from the result map.
 * Query and unsubscribe results are only printed, and every finishing callback except init also
 * hides the progress dialog through PurchaseManager.
 */
package com.evrevan.purchase;

import android.os.Message;
import android.util.Log;

import com.zs108.network.Logger;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener {
    
    // Tag
    private final String tag = "IAPListener";
    
    // Purchase manager
    private PurchaseManager manager;
    
    // Purchase handler
    private PurchaseHandler purchasehandler;
    
    // Constructor
    public PurchaseListener(PurchaseManager managerPar, 
    		PurchaseHandler purchaseHandlerPar) {
    	manager = managerPar;
    	purchasehandler = purchaseHandlerPar;
    }
    
    // Init finish
    @Override
    public final void onInitFinish(int code) {
        Log.d(tag, "Init finish, status code = " + code);
        Message msg = purchasehandler
                .obtainMessage(10000);
        // The reason text for the code rides in msg.obj; PurchaseHandler casts it to String and
        // shows it as a toast.
        msg.obj = Purchase.getReason(code);
        msg.sendToTarget();
    }

    // Billing finish
    @Override
    public final void onBillingFinish(int code, HashMap arg1) {
        Log.d(tag, "billing finish, status code = " + code);
        // Starts as the success text; the branch below either appends extra fields to it or
        // replaces it with the failure reason.
        String result = "订购结果：订购成功";
        
        Message msg = purchasehandler
                .obtainMessage(10001);
        Logger.log("code = " + code);
        if (code == 102 || code == 104) { // 订购成功,查看LeftDay值：部分包月计费方式有剩余时间，
            // Each extra field is appended only when present and not blank, e.g. a LeftDay of "3"
            // adds ",剩余时间 ： 3" to the text.
            if (arg1 != null) {
                String leftday = (String) arg1
                        .get("LeftDay");
                if (leftday != null && leftday.trim().length() != 0) {
                    result = result + "," + "剩余时间 ： " + leftday;
                }
                String ordercode = (String) arg1
                        .get("OrderId");
                if (ordercode != null && ordercode.trim().length() != 0) {
                    Logger.log("onBillingFinish orderID = " + ordercode);
                    result = result + "," + "OrderID ： " + ordercode;
                }
                String paycode = (String) arg1.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0) {
                    Logger.log("onBillingFinish paycode = " + paycode);
                    result = result + "," + "Paycode:" + paycode;
                }
                
                String tradeID = (String) arg1
                        .get("TradeID");
                if (tradeID != null && tradeID.trim().length() != 0) {
                    Logger.log("onBillingFinish tradeID = " + tradeID);
                    result = result + "," + "tradeID:" + tradeID;
                }
                
               
                
                String ordertype = (String) arg1.get("OrderType");
                if (ordertype != null && ordertype.trim().length() != 0) {
                    result = result + "," + "ORDERTYPE:" + ordertype;
                }
            }
            // arg1 is the value PurchaseHandler checks to choose its success or failure path.
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
            result = "订购结果：" + Purchase.getReason(code);  //根据返回码定位错误原因
        }
        msg.sendToTarget();
        // On failure PurchaseHandler also hides the dialog; dismissProgress does nothing when no
        // dialog is showing, so the second call is harmless.
        manager.dismissProgress();
        // The assembled result text only goes to standard output; the handler builds its own toast
        // text from arg1.
        System.out.println(result);
    }

    // Query finish
    @Override
	public final void onQueryFinish(int code, HashMap arg1) {
        Log.d(tag, "license finish, status code = " + code);
        purchasehandler.obtainMessage(10002);
        
        String result = "查询成功,该商品已购买";
        
    	// Only code 101 counts as a successful query; any other code replaces the text with the
    	// reason for that code.
    	if(code != 101){
    		result = "查询结果：" + Purchase.getReason(code);
    	} else if (arg1 != null) { // 返回类型是LEFTDAY：表示是包月有时间期的查询状态
    		String day = (String) arg1.get("LeftDay");// 获取剩余时间天数。
            if (day != null && day.trim().length() != 0) {             //如果day为空表示没有时间期限
                result = result + "," + "剩余时间 ： " + day;
            }
            String ordercode = (String) arg1
                    .get("OrderId");
            if (ordercode != null && ordercode.trim().length() != 0) {
                result = result + "," + "OrderID ： " + ordercode;
            }
            String paycode = (String) arg1.get("Paycode");
            if (paycode != null && paycode.trim().length() != 0) {
                result = result + "," + "Paycode:" + paycode;
            }
    	}
        
        System.out.println(result);
        manager.dismissProgress();
    }


    // Unsubscribe
    @Override
    public final void onUnsubscribeFinish(int code) {
        String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
        manager.dismissProgress();
    }

    /**
     * The download and apply hooks are required by the listener interface and do nothing here.
     */
    @Override
    public final void onBeforeDownload() {
    }

    @Override
    public final void onAfterDownload() {
    }

    @Override
    public final void onBeforeApply() {
    }

    @Override
    public final void onAfterApply() {

    }
    
}
