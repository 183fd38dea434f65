/*
 * Receives the server's order number text, or "0" when no response arrived.
 */
package app.payment;

public interface OrderNumberListener {
	void onOrderNumber(String data);
}
