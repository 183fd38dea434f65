package app.payment;

public interface HttpPoster {
	void onOrderIdReceived(String data);
}
