/*
 * Callbacks through which the update flow reports to the game; some arrive on the UI thread
 * through the handler, others straight from worker threads.
 */
package com.zs108.update;

public interface UpdateListener {

	public void onUpdateState(int stat);
	public void onUpdateSize(int size);
	public void onDownloadProgress(int progress, int downloaded);
	public void onDownloadComplete();
	public void onDownloadFailed();
	public void onForceExit();
	
}
