/*
 * Callback that receives the integer result code of a finished login or registration task.
 */
package com.zs108.asynclogin;

public interface ResultListener
{
	public void onResult(int result);
}
