/*
 * Downloads the shop catalogue XML on a worker thread and parses it into ShopData.shopItems,
 * returning "1" on success and "0" when no response arrives or anything in parsing throws.
 * onResult then passes that number to the GoodsListCallback on the UI thread. The endpoint depends
 * on GameAPIConst.SDKTYPE.
 */
package app.payment;

import android.content.Context;

import com.evrevan.ShopData;
import com.evrevan.ShopItem;
import com.evrevan.ShopXmlHandler;
import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class GoodsListTask extends ProgressTask {
	private Context context2;
	private GoodsListCallback listener = null;

	public GoodsListTask(Context c, GoodsListCallback listener) {
		super(c);
		context2 = c;
		this.listener = listener;
	}

	@Override
	protected final void onResult(String data) {
		Logger.log("data = " + data);
		// fetch only ever returns "0" or "1", so this conversion always sees a valid integer.
		listener.onGoodsListLoaded(Integer.valueOf(data));

	}

	@Override
	protected final String fetch(String[] params) {
		super.publishProgress("正在获取商品列表,请稍候...");
		String result = "0";
		InputStream input = null;

		String website = null;
		// Only SDK types 0 and 1 have an endpoint; any other type leaves website null.
		if (GameAPIConst.SDKTYPE == 1) {
			website = "http://shop.example:8080/game/info/uc/gameshop.xml";
		} else if (GameAPIConst.SDKTYPE == 0) {
			website = "http://shop.example:8080/game/info/gameshop.xml";
		}

		input = NetUtil.openPostStream(website, new HashMap<String, String>(), "utf-8");
		if (input == null) {
			result = "0";
		} else {
			String resultstr = NetUtil.readToString(input);
			Logger.log("shoplistInit resultstr = " + resultstr);

			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				// 获取解析xml对象
				XMLReader xr = sp.getXMLReader();
				// external entities resolve to empty content
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				// A fresh list is installed before parsing, so a parse that fails midway can leave
				// partial items here; the handler nulls the list on the failure path.
				ShopData.shopItems = new ArrayList<ShopItem>();
				ShopXmlHandler handler = new ShopXmlHandler(
						ShopData.shopItems);
				// 设置事件处理器
				xr.setContentHandler(handler);
				// 开始解析xml
				xr.parse(new InputSource(new StringReader(resultstr)));
				Logger.log("shoplistInit ShopLists.size() = "
						+ ShopData.shopItems.size());
				// Reached only when parse returns without throwing, so a well-formed document with
				// no items still counts as success.
				result = "1";
			} catch (Exception e) {
				Logger.log("Exception in shoplistInit err:" + e.toString());
				result = "0";
			}

		}
		return result;
	}

}
