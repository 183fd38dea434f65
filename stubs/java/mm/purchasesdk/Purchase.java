package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the carrier billing SDK: not the real SDK.
 * init reports success; order answers unpaid (code BILL_CANCELLED) unless a test sets answerPaid.
 */
public final class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int BILL_CANCELLED = 401;

	/** Set only by a test: the next orders answer paid. */
	public static boolean answerPaid = false;

	/** The last order, as it was asked for. */
	public static String lastPayCode, lastUserData;
	public static int lastCount;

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
		case ORDER_OK:
			return "订购成功";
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
		lastPayCode = payCode;
		lastCount = count;
		lastUserData = userData;
		if (answerPaid) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("Paycode", payCode);
			result.put("OrderId", String.valueOf(System.currentTimeMillis()));
			listener.onBillingFinish(ORDER_OK, result);
		} else {
			listener.onBillingFinish(BILL_CANCELLED, null);
		}
	}
}
