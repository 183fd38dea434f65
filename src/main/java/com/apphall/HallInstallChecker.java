/*
 * Asks PackageManager for the package's info with no extra flags; NameNotFoundException means the
 * package is absent, and any result means it is installed.
 */
package com.apphall;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查大厅等应用是否已安装
 */
public final class HallInstallChecker {
	private Context context;

	public HallInstallChecker(Context context) {
		this.context = context;
	}

	public final boolean isInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
