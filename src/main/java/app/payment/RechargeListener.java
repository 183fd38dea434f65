/*
 * Receives 1 for success or 0 for failure, along with the message text.
 */
package app.payment;

public interface RechargeListener {
	void onRecharged(int code, String msg);
}
