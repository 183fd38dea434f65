/*
 * Polls the query endpoint in the background for an order's outcome, sleeping three seconds first
 * and between queries, and reports back through the controller's two handlers.
 */
package com.evrevan.pay2;

import com.zs108.network.NetUtil;
import com.evrevan.ShopData;
import com.zs108.network.Logger;

import java.io.InputStream;
import java.util.HashMap;

final class BuyResultPoller extends Thread {
   final AllCardPayController owner;
   private final String orderId;

   BuyResultPoller(AllCardPayController controller, String orderId) {
      this.owner = controller;
      this.orderId = orderId;
   }

   @Override
public final void run() {
      try {
    	  Thread.sleep(3000);
      } catch (Exception e) {
         ;
      }

      HashMap hmParams = new HashMap();
      hmParams.put("action", "2");
      hmParams.put("userid", this.owner.userId);
      hmParams.put("orderid", this.orderId);
      // Loops while the controller still waits and fewer than timeoutMillis have passed since
      // startTime; with the three-second sleeps that is at most about twenty queries.
      while(this.owner.waitingForResult && System.currentTimeMillis() - this.owner.startTime < this.owner.timeoutMillis) {
         Logger.log("startHuajian-->come in while()");
         InputStream postResut = NetUtil.openPostStream(ShopData.QUERY_URL, hmParams, "UTF-8");
         if(postResut != null) {
            String orderIdx = NetUtil.readToString(postResut);
            Logger.log("AllCardPayController startCheckBuyResult=" + orderIdx);
            // A reply other than "1" whose first character is '0' (code 48) ends the wait, e.g.
            // "0" or "02"; "1" keeps polling.
            if(orderIdx.compareTo("1") != 0 && 48 == orderIdx.charAt(0)) {
               this.owner.waitingForResult = false;
            }
            try {
            	Thread.sleep(3000);
            } catch (Exception e) {
            	Logger.log("err int getorder" + e.toString());
            }
         } else {
        	 try {
        		 Thread.sleep(3000);
        	 } catch (Exception ex) {
        		 Logger.log("err int getorder" + ex.toString());
        	 }
         
         }
      }

      // Message 1 always closes the progress dialog; a still-set flag means time ran out, so
      // message 2 shows the timeout alert, otherwise resultHandler gets message 1.
      this.owner.uiHandler.sendEmptyMessage(1);
      Logger.log("running_coinThread = " + this.owner.waitingForResult);
      if(this.owner.waitingForResult) {
         this.owner.uiHandler.sendEmptyMessage(2);
      } else {
         this.owner.resultHandler.obtainMessage(1).sendToTarget();
      }

   }
}
