/*
 * Acts on GoodsListAction's messages on the thread that created the handler, turning a failed load
 * into a blocking dialog and a successful one into the filtered goods list.
 */
package app.payment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evrevan.PayHallActivity;
import com.evrevan.ShopData;
import com.zs108.Interface.GameAPIConst;

final class GoodsListHandler extends Handler {
	final GoodsListAction owner;
	
	GoodsListHandler(GoodsListAction action) {
		owner = action;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// Discards any partly parsed items; the dialog cannot be cancelled, so its button,
			// which finishes the activity, is the only way out.
			ShopData.shopItems = null;
			final AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
			builder.setMessage("获取商品列表失败");
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new FinishClickListener(this)).show();
			break;
		}
		case 2: {
			Log.d("shop", "获取商品列表成功");
			owner.initEachGoodsList();
			if (GameAPIConst.SDKTYPE == 1) {
				PayHallActivity.instance
						.showGoodsList(GameAPIConst.SDKPAYGOODSTYPE);
			}
			break;
		}
		}
	}
}
