/*
 * Single-method callback, so a lambda can implement it; the order data arrives as one string.
 */
package app.payment;

public interface OrderIdListener {
	void onOrderIdReceived(String data);
}
