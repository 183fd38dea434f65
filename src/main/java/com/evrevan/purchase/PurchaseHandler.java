/*
 * Turns billing SDK results, posted as messages, into toasts and PurchaseManager calls on the
 * handler's thread. Message 10000 means init finished: it toasts msg.obj, hides the progress
 * dialog and starts the order. Message 10001 means billing finished: arg1 1 reports success, 0
 * reports failure and hides progress, and other arg1 values are ignored.
 */
package com.evrevan.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/*涉及到界面的交互的处理*/
public final class PurchaseHandler extends Handler {

    private PurchaseManager manager;
    private Context context;

    // Constructor
    public PurchaseHandler(Context contextPar, 
    		PurchaseManager managerPar) {
        // No looper is passed, so messages are handled on the thread that builds this handler.
        super();
        this.context = contextPar;
        this.manager = managerPar;
    }

    // Show Toast
    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Init finish
        case 10000: {
            String resultInfo = (String) msg.obj;
            showToast(resultInfo);
            manager.dismissProgress(); 
            //初始化完成后启动order操作
            manager.startOrderAfterInit();
            break;
        }
        // Billing finish
        case 10001: {
            if (1 == msg.arg1) {
                showToast("购买成功!");
                manager.notifyResult(true);
            } else if (0 == msg.arg1) {
                showToast("购买失败,请检查网络或者手机花费余额!");
                manager.notifyResult(false);
               manager.dismissProgress();
            }
            break;
        }
        }
    }
}
