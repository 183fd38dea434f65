/*
 * Starts the goods-list download and routes its result back through a Handler: loadGoodsList runs
 * a GoodsListTask with this object as callback, onGoodsListLoaded turns the 0/1 result into a
 * message for GoodsListHandler, and that handler either shows a failure dialog or calls
 * initEachGoodsList, which filters the shared ShopData.shopItems into ShopData.eachGoodsList.
 */
package app.payment;

import android.content.Context;
import android.os.Handler;

import com.evrevan.ShopData;
import com.evrevan.ShopItem;
import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;

import java.util.ArrayList;

public final class GoodsListAction implements GoodsListCallback {

	Handler handler;
	
	Context context;
	
	@Override
	public final void onGoodsListLoaded(int data) {
		try {
			// 0 means no response or a parse failure and selects message 1, the failure dialog;
			// any other value selects message 2, success.
			if (data == 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (final Exception e) {
			Logger.log("Exception in GetGoodsListAction onFinished err:"
					+ e.toString());
		}
	}

	public GoodsListAction(Context c) {
		context = c;
		
		try {
			handler = new GoodsListHandler(this);
		} catch (final Exception e) {
			Logger.log("Exception in initHandler err:" + e.toString());
		}
	}

	// Keeps only the shop items whose goods type matches the current SDK type
	static void initEachGoodsList() {
		try {
			if (ShopData.shopItems != null) {
				int size = ShopData.shopItems.size();
				// The shared list is cleared rather than replaced; SDK type 0 keeps only goodsType
				// 1 items, types other than 0 and 1 leave it empty, and a null shopItems changes
				// nothing.
				if (ShopData.eachGoodsList == null) {
					ShopData.eachGoodsList = new ArrayList<ShopItem>();
				} else {
					ShopData.eachGoodsList.clear();
				}
				if (GameAPIConst.SDKTYPE == 1) {
					for (int i = 0; i < size; i++) {
						if (GameAPIConst.SDKPAYGOODSTYPE == ShopData.shopItems.get(i).goodsType) {
							ShopData.eachGoodsList.add(ShopData.shopItems.get(i));
						}
					}
					return;
				}
				if (GameAPIConst.SDKTYPE == 0) {
					for (int i = 0; i < size; i++) {
						if (1 == ShopData.shopItems.get(i).goodsType) {
							ShopData.eachGoodsList.add(ShopData.shopItems.get(i));
						}
					}
				}
			}
		} catch (final Exception e) {
			Logger.log("Exception in initEachGoodsList e :" + e.toString());
		}
	}

	public final void loadGoodsList(String[] params) {
		new GoodsListTask(context, this).execute(params);
	}
}
