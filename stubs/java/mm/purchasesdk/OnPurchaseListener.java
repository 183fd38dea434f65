package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the carrier billing SDK's listener: not the real SDK.
 */
public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);

	void onQueryFinish(int code, HashMap result);

	void onUnsubscribeFinish(int code);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
