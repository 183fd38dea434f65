/*
 * Checks GoodsListAction.initEachGoodsList against a fixed mix of goods types under three SDKTYPE
 * values. SDKTYPE and both ShopData lists are static, so restore puts them back after each test to
 * keep other tests unaffected.
 */
package app.payment;

import static org.junit.Assert.assertEquals;

import com.evrevan.ShopData;
import com.evrevan.ShopItem;
import com.zs108.Interface.GameAPIConst;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsFilterTest {
	private final int sdkType = GameAPIConst.SDKTYPE;

	@After
	public void restore() {
		GameAPIConst.SDKTYPE = sdkType;
		ShopData.shopItems = null;
		ShopData.eachGoodsList = null;
	}

	private static ShopItem goods(int type, String id) {
		ShopItem item = new ShopItem();
		item.goodsType = type;
		item.goodsId = id;
		return item;
	}

	/**
	 * Joins the picked ids with spaces; an empty pick gives "", which also shows the list is left
	 * non-null.
	 */
	private static String ids() {
		StringBuilder sb = new StringBuilder();
		for (ShopItem item : ShopData.eachGoodsList) {
			sb.append(item.goodsId).append(' ');
		}
		return sb.toString().trim();
	}

	// The shop keeps the goods of its own type: the SDK shop's type for SDKTYPE 1, type 1 for
	// SDKTYPE 0, none for another SDKTYPE; each run replaces the previous pick.
	@Test
	public void goodsAreFilteredByTypeForEachSdkType() {
		ShopData.shopItems = new ArrayList<ShopItem>();
		ShopData.shopItems.add(goods(1, "a1"));
		ShopData.shopItems.add(goods(GameAPIConst.SDKPAYGOODSTYPE, "s1"));
		// Type 3 (c1) is picked under none of the three SDKTYPE values.
		ShopData.shopItems.add(goods(3, "c1"));
		ShopData.shopItems.add(goods(1, "a2"));
		ShopData.shopItems.add(goods(GameAPIConst.SDKPAYGOODSTYPE, "s2"));

		GameAPIConst.SDKTYPE = 1;
		GoodsListAction.initEachGoodsList();
		assertEquals("s1 s2", ids());

		GameAPIConst.SDKTYPE = 0;
		GoodsListAction.initEachGoodsList();
		assertEquals("a1 a2", ids());

		GameAPIConst.SDKTYPE = 2;
		GoodsListAction.initEachGoodsList();
		assertEquals("", ids());
	}
}
