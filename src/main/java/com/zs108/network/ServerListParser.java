/*
 * Builds a Server at each server start tag, collects the text of its info children into
 * serverInfo, and adds the server to ShareConfig.items only at its end tag. Elements are matched
 * by qName alone.
 */
package com.zs108.network;

import com.zs108.bean.Server;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析服务器列表XML，填充 ShareConfig.items：
 * 每个 server 元素一个服务器（属性 id、name、state、server_grade），其子元素 info 的文本为 serverInfo
 */
public final class ServerListParser extends DefaultHandler {
	private Server server;
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("server".equals(qName)) {
			server = new Server();
			server.id = attributes.getValue("id");
			server.name = attributes.getValue("name");
			server.state = attributes.getValue("state");
			server.server_grade = attributes.getValue("server_grade");
		} else if (server != null && "info".equals(qName)) {
			// characters may deliver text in several chunks, so it is gathered until info ends;
			// info outside a server is ignored.
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("info".equals(qName) && text != null) {
			// Example: <info> x </info><info>y</info> adds "x" and "y".
			server.serverInfo.add(text.toString().trim());
			text = null;
		} else if ("server".equals(qName) && server != null) {
			ShareConfig.items.add(server);
			server = null;
		}
	}
}
