/*
 * Receives the order number from ProductOrderTask, or "0" when none was produced.
 */
package app.payment;

public interface ProductOrderListener {
	void onProductOrder(String data);
}
