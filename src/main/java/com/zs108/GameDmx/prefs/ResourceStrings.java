package com.zs108.GameDmx.prefs;

import com.zs108.GameCommon.GameCommon;

/**
 * 资源配置类
 */
public final class ResourceStrings {
	/**
	 * 获取字符串
	 * 
	 * @param resId
	 *            字符串资源id
	 * @return 字符串资源
	 */
	public static String getStringById(final int resId) {
		return GameCommon.getInstance().getResources().getString(resId);
	}
}
