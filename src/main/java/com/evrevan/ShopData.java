package com.evrevan;

import java.util.ArrayList;

/**
 * 商店数据
 */
public final class ShopData {
	// 从商品列表xml读到的全部商品
	public static ArrayList<ShopItem> shopItems = null;
	// 当前商店(SDKTYPE)自己的商品
	public static ArrayList<ShopItem> eachGoodsList = null;

	// 充值结果查询地址
	public static String QUERY_URL = "";
	// 充值卡支付地址
	public static String PAY_URL = "";
	// 订单号地址
	public static String orderUrl = "";
}
