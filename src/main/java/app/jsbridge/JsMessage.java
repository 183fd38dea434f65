/*
 * Mutable message passed between JS and Java: only the type is fixed at construction, and every
 * other field starts null until its setter fills it.
 */
package app.jsbridge;

import org.json.JSONObject;

/**
 * 
 * JS与Java之间传递的消息
 */
public final class JsMessage {

	/**
	 * Package-private with no getter, so only code in app.jsbridge reads the type.
	 */
	final String type;

	private String bundleName;

	private String func;

	private JSONObject params;

	private String clientId;

	public JsMessage(String type) {
		this.type = type;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public JSONObject getParams() {
		return params;
	}

	public void setParams(JSONObject params) {
		// Stores the given JSONObject itself, so later changes to that object show in the message.
		this.params = params;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
