/*
 * Drives a card payment screen: onClick maps the checked operator and amount radio indexes to
 * channel, mode and amount strings and asks SampleOrderTask for an order id. onOrderIdReceived
 * then shows a blocking progress dialog and starts OrderSubmitThread to post the order and
 * BuyResultPoller to query its outcome. Both threads read this object's package-visible fields,
 * and CardPayHandler closes the dialog once polling ends.
 */
package com.evrevan.pay2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mozit.kxmxd.uc.R;
import com.evrevan.DesCipher;
import com.evrevan.PayHallActivity;
import com.zs108.network.Logger;

import app.payment.OrderIdListener;
import app.payment.SampleOrderTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class AllCardPayController implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OrderIdListener{
   Activity activity;
   private RelativeLayout rootLayout;
   private ImageButton backButton;
   private RadioGroup typeGroup;
   private RadioButton descRadio;
   private RadioGroup moneyGroup;
   private Button buyButton;
   Handler uiHandler;
   private EditText cardNumInput;
   private EditText cardPwdInput;
   String userId;
   Handler resultHandler;
   String orderId;
   String payChannelId;
   String cardNum1;
   String cardNum2;
   String payModeId;
   String amount;
   String orderDate;
   /**
    * startTime and waitingForResult are written on the UI thread in onOrderIdReceived and read by
    * BuyResultPoller's loop, which timeoutMillis bounds to 60 seconds.
    */
   long startTime = 0L;
   boolean waitingForResult = false;
   ProgressDialog progressDialog;
   long timeoutMillis = 60000L;
   
   /**
    * Keyed by the Integer child index of the checked radio button: payModeNames and payChannelIds
    * take operator indexes 0 to 2, amountOptions takes amount indexes 0 to 4.
    */
   private HashMap payModeNames = new HashMap();
   private HashMap payChannelIds = new HashMap();
   private HashMap amountOptions = new HashMap();

   /**
    * Returns the position of the checked child by scanning ids; if nothing is checked it returns
    * getChildCount(), which is not a key in the maps, so get yields null.
    */
   private static int getCheckedIndex(RadioGroup rg) {
	      int checkedId = rg.getCheckedRadioButtonId();
	      int i;
	      for(i = 0; i < rg.getChildCount() && checkedId != rg.getChildAt(i).getId(); ++i) {
	         ;
	      }
	      return i;
   }

   /**
    * Returns DesCipher's result for enc, or a single space if it throws, so a failure does not
    * propagate to onClick.
    */
   private static String decryptField(String enc) {
         try {
            return DesCipher.decrypt(enc, "YOUR_MERCHANT_KEY");
         } catch (Exception e) {
        	 Logger.log("Exception in DES_Decode err:" + e.toString());
        	 return " ";
         }
   }

   public AllCardPayController(Activity activity, String userId, Handler resultHandler) {
      this.activity = activity;
      this.userId = userId;
      this.resultHandler = resultHandler;
      
      payModeNames.put(0, "CMJFK");
	  payModeNames.put(1, "LTJFK");
	  payModeNames.put(2, "DXJFK");
      
      payChannelIds.put(0, "CMJFK00010001");
      payChannelIds.put(1, "LTJFK00020000");
      payChannelIds.put(2, "DXJFK00010001");
      
      amountOptions.put(0, "20.00");
      amountOptions.put(1, "30.00");
      amountOptions.put(2, "50.00");
      amountOptions.put(3, "100.00");
      amountOptions.put(4, "500.00");
      
      // Creating the handler here binds it to the looper of the constructing thread, where the
      // poller's messages are handled.
      this.uiHandler = new CardPayHandler(this);
   }

   public final void initView() {
      // The layout is inflated and wired only once; later calls reattach the same root, keeping
      // the entered text and radio choices.
      if(this.rootLayout == null) {
         this.rootLayout = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.allcardpay, null);
         this.activity.setContentView(this.rootLayout);
         this.typeGroup = (RadioGroup)this.activity.findViewById(R.id.typeGroup);
         this.typeGroup.setOnCheckedChangeListener(this);
         this.descRadio = (RadioButton)this.activity.findViewById(R.id.radiodesc5);
         this.moneyGroup = (RadioGroup)this.activity.findViewById(R.id.radioMoneyDesc);
         this.buyButton = (Button)this.activity.findViewById(R.id.allcardpay_buy);
         this.buyButton.setOnClickListener(this);
         this.backButton = (ImageButton)this.activity.findViewById(R.id.cardpay_back);
         this.backButton.setOnClickListener(this);
         this.cardNumInput = (EditText)this.activity.findViewById(R.id.cardnum);
         this.cardPwdInput = (EditText)this.activity.findViewById(R.id.cardpwd);
      } else {
         this.activity.setContentView(this.rootLayout);
      }

   }

   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      // Choosing the third operator hides descRadio and checks the first amount, so a hidden
      // amount does not stay selected.
      if(2 == getCheckedIndex(group)) {
         this.descRadio.setVisibility(View.GONE);
         ((RadioButton)this.moneyGroup.getChildAt(0)).setChecked(true);
      } else {
         this.descRadio.setVisibility(View.VISIBLE);
      }

   }

   @Override
public final void onOrderIdReceived(String oid) {
	      // An order id of "0" is treated as failure: only a dialog is shown and no threads start.
	      if(oid.compareTo("0") == 0) {
	         AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
	         builder.setTitle("示例平台");
	         builder.setMessage("获取订单号失败,请检查网络重试!");
	         builder.setPositiveButton("确定", new PayDialogListener(this)).show(); 
	      }else{
	    	  Logger.log("订单号为:" + oid);	
	    	  // Closes any progress dialog left from an earlier attempt before showing a
	    	  // non-cancelable one that stays until CardPayHandler receives message 1.
	    	  if(this.progressDialog != null) {
	    	         this.progressDialog.cancel();
	    	         this.progressDialog.dismiss();
	    	         this.progressDialog = null;
	    	   }
	      	   this.orderId = oid;
	           
	           this.progressDialog = new ProgressDialog(this.activity);
			   this.progressDialog.setCanceledOnTouchOutside(false);
			   this.progressDialog.setCancelable(false);
			   this.progressDialog.setMessage("正在充值,请稍后...");
			   this.progressDialog.show();
	    	   new OrderSubmitThread(this).start();
	    	   // startTime and the flag are set before BuyResultPoller is created, so its first
	    	   // loop check sees a fresh window and a true flag.
	    	   this.startTime = System.currentTimeMillis();
	    	   this.waitingForResult = true;
	    	   String orderid = this.orderId;
	    	   new BuyResultPoller(this, orderid).start();
	      }
   }

   @Override
   public final void onClick(View v) {
      int id = v.getId();
      Logger.log("id = " + id + " type.id = " + this.typeGroup.getId());
      if(this.backButton != null && id == this.backButton.getId()) {
         PayHallActivity.instance.reloadPayTypeView();
      } else if(this.buyButton != null && id == this.buyButton.getId()) {
         String cardNum = this.cardNumInput.getText().toString();
         String cardpwd = this.cardPwdInput.getText().toString();
         byte filledIn;
         if(cardNum != null && cardNum.trim().length() > 0 && cardpwd != null && cardpwd.trim().length() > 0) {
            filledIn = 1;
         } else {
            filledIn = 0;
         }

         // Both card number and password must be non-blank after trimming; otherwise only a toast
         // is shown.
         if(1 == filledIn) {
            int type = getCheckedIndex(this.typeGroup);
            this.payChannelId = (String)this.payChannelIds.get(type);
            this.payModeId = (String)this.payModeNames.get(type);
            // Example: second operator and fourth amount give indexes 1 and 3, so pc_id
            // LTJFK00020000, pm_id LTJFK and amount 100.00.
            type = getCheckedIndex(this.moneyGroup);
            this.amount = (String)this.amountOptions.get(type);
            this.cardNum1 = decryptField(cardNum);
            this.cardNum2 = decryptField(cardpwd);
            this.orderDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date(System.currentTimeMillis()));
            new SampleOrderTask(this.activity, this).execute("1", "123456789", "2", "cc16", "5");
         } else {
            Toast.makeText(this.activity, "卡号或者密码不能为空", Toast.LENGTH_SHORT).show();
         }
      }

   }
}
