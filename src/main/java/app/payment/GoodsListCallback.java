/*
 * Receives the goods-list task result: 1 on success, 0 on failure.
 */
package app.payment;

public interface GoodsListCallback {
	void onGoodsListLoaded(int data);
}
