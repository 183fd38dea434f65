/*
 * Receives the order number string from MoneyOrderTask, or "0" on failure.
 */
package app.payment;

public interface MoneyOrderListener {
	void onMoneyOrder(String data);
}
