/*
 * Reports update outcomes, states, archive size and download progress to the game.
 */
package com.zs108.update;

public interface UpdateCallback {
   void onClientOutdated();
   void onTotalSize(int size);
   void onError();
   void onState(int state);
   void onProgress(int progress, int bytes);
}
