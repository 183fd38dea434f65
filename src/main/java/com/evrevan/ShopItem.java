package com.evrevan;

/**
 * 商店商品项
 */
public final class ShopItem {
	// 商品类型(SDK商店或支付方式)
	public int goodsType;
	public String goodsId;
	public String name;
	// 价格(元)
	public short price;
	// 得到的数量
	public int amount;
}
