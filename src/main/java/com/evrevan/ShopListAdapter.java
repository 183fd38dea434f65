/*
 * Shows ShopItem objects as rows, reusing recycled row views and rebinding name, price and click
 * handler on each getView. A click reports the row position together with the shop type the
 * adapter was built with.
 */
package com.evrevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mozit.kxmxd.uc.R;

import java.util.List;

/**
 * 商品列表适配器: 每项显示商品名称和价格,点击时按商店类型回调
 */
public final class ShopListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw List: getView casts each element to ShopItem, so an element of another type fails there.
	 */
	private List goods;
	private int shopType;
	/**
	 * Read at click time, so a listener set after the rows appear still gets clicks; with none
	 * set, clicks are ignored.
	 */
	private OnItemActionListener listener;

	public ShopListAdapter(Context context, List goods, int shopType) {
		this.context = context;
		this.goods = goods;
		this.shopType = shopType;
	}

	public final void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shoplist_item, parent, false);
		}
		ShopItem item = (ShopItem) goods.get(position);
		((TextView) convertView.findViewById(R.id.shopItemName)).setText(item.name);
		((TextView) convertView.findViewById(R.id.shopItemPrice)).setText(item.price + "元");
		// Replaced on every bind so a recycled view reports its current position; for example,
		// price 6 is shown as "6元".
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPayTypeSelected(position, shopType);
				}
			}
		});
		return convertView;
	}
}
