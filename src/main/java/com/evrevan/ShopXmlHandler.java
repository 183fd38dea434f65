/*
 * Turns each goods element into a ShopItem appended to the caller's list in document order; all
 * other elements are skipped.
 */
package com.evrevan;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 商品列表xml解析: 每个goods元素一个商品,字段为其属性
 * <goods goodsType="6" goodsId="101" name="..." price="6" amount="60"/>
 */
public final class ShopXmlHandler extends DefaultHandler {
	private List<ShopItem> items;

	public ShopXmlHandler(List<ShopItem> items) {
		this.items = items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// localName is empty unless the parser is namespace-aware, so qName is the fallback.
		String tag = localName.length() > 0 ? localName : qName;
		if (!"goods".equals(tag)) {
			return;
		}
		ShopItem item = new ShopItem();
		// Numeric attributes are trimmed and parsed; a missing or non-numeric one throws and stops
		// the parse, and price must fit in a short.
		item.goodsType = Integer.parseInt(attributes.getValue("goodsType").trim());
		item.goodsId = attributes.getValue("goodsId");
		item.name = attributes.getValue("name");
		item.price = Short.parseShort(attributes.getValue("price").trim());
		item.amount = Integer.parseInt(attributes.getValue("amount").trim());
		items.add(item);
	}
}
