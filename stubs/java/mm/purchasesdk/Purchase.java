package mm.purchasesdk;

import android.content.Context;

/**
 * Stand-in for the carrier billing SDK: not the real SDK.
 * init reports success; order answers unpaid (code BILL_CANCELLED).
 */
public final class Purchase {

	public static final int INIT_OK = 100;
	public static final int BILL_CANCELLED = 401;

	private static Purchase instance = null;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case BILL_CANCELLED:
			return "用户取消支付";
		default:
			return "未知错误:" + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		// the stand-in bills nobody, so it needs no app id or key
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, String userData, OnPurchaseListener listener) {
		listener.onBillingFinish(BILL_CANCELLED, null);
	}
}
