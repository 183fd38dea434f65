/*
 * Starts a recharge for the first shop item and shows its outcome. startRecharge builds four
 * parameters, namely user id, item name, an encrypted amount and an MD5 signature over those, and
 * runs a RechargeTask that answers through onRecharged. An error value of 1 shows a success alert
 * whose button notifies resultHandler; any other value shows the error message with the item name
 * and index.
 */
package com.evrevan.recharge;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.evrevan.ConfigStrings;
import com.evrevan.CryptoUtil;
import com.evrevan.ShopData;
import com.zs108.network.Logger;
import com.zs108.network.Md5Util;

import app.payment.RechargeListener;
import app.payment.RechargeTask;

public final class RechargeCallback implements RechargeListener {

    private String secretKey;
    
    private String cipherKey;
    
    // Context
    Context context;

    // 充值项的id
    private int goodsIndex = 0;

    // User id
    private String userId;

    // Result handler
    Handler resultHandler;

    // Constructor
    public RechargeCallback(Context ctx, String luid, Handler handler, String secretKey, String cipherKey) {

        this.context = ctx; 
        this.userId = luid;
        this.goodsIndex = 0;
        this.resultHandler = handler;
        this.secretKey = secretKey;
        this.cipherKey = cipherKey;
    }

    /**
     * SZX_Encode
     */
    private static String encryptPayload(String data,String secretKey, String cipherKey) {

        // Returned as is when encryption throws, so the caller then signs and sends this single
        // space.
        String result = " ";

        try {
            String object;
            String object3;

            // The plain text joins the amount and both keys with "@", e.g. amount 10 with keys a
            // and b gives "10@a@b".
            object = new StringBuilder(String.valueOf(data)).append("@").append(secretKey).append("@").append(cipherKey).toString();
            
            object3 = ConfigStrings.decode("MgSdHwHq1U8=");
            // The joined text is encrypted with a key decoded from a config string, not with
            // secretKey or cipherKey.
            result = CryptoUtil.encrypt(object, object3);

        } catch (Exception e) {
            Logger.log("Exception in SZX_Decode err:" + e.toString());
        }

        return result;
    }

    // Execute recharge process
    public final void startRecharge() {

        RechargeTask task = new RechargeTask(context, this);
        String[] params = new String[4];

        // Luid
        params[0] = userId;

        // Good name
        params[1] = ShopData.eachGoodsList.get(goodsIndex).name;

        // Encrypted amount
        String sRepRes = encryptPayload(String.valueOf(ShopData.eachGoodsList.get(goodsIndex).amount), secretKey,
                cipherKey);
        params[2] = sRepRes;

        // 使用MD5对数据进行签名，防止传送数据中途被篡改
        String orders = userId + params[1] + params[2]
                + "YOUR_RECHARGE_SIGN_SALT";
        params[3] = Md5Util.md5(orders);
        task.execute(params);
    }

    // On recharged
    @Override
    public final void onRecharged(int error, String errorMessage) {

        if (1 == error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("充值成功");
            builder.setMessage("恭喜您充值成功,点击确定后系统会自动帮您领取金币,如果没有领取成功,请重新登录后看金币是否到账,如果没有到账请联系客服:4000000000");
            builder.setPositiveButton("确定", new RechargeSuccessListener(this));
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("充值异常");
            builder.setMessage(errorMessage + "  name = "
                    + ShopData.eachGoodsList.get(goodsIndex).name + " goodIndex = "
                    + goodsIndex);
            builder.setPositiveButton("确定", new RechargeFailListener(this));
            builder.create().show();
        }
    }
}
