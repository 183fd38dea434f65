/*
 * Notified of whether an immediate stat upload succeeded or failed.
 */
package cn.uc.stat;

public interface StatCallback {
	public void onSuccess();
	public void onFailure();
}
