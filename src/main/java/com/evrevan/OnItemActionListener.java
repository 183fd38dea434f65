/*
 * ShopListAdapter passes the clicked position and its own shop type.
 */
package com.evrevan;

/**
 * 商品列表项点击回调
 */
public interface OnItemActionListener {
	void onPayTypeSelected(int slot, int payType);
}
