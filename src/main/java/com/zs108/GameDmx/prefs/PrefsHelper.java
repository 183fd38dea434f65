package com.zs108.GameDmx.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 辅助类，用于SharedPreferences读写
 */
public final class PrefsHelper {

	/** 文件处理 */
	private SharedPreferences prefs = null;
	/** 文件编辑 */
	private SharedPreferences.Editor editor = null;
	/** 上下文 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public PrefsHelper(final Context context) {
		super();
		this.context = context;
	}

	/**
	 * 加载设置
	 * 
	 * @param fileName
	 *            文件名
	 * @return 数据集合
	 */
	public Map loadAll(final String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return prefs.getAll();
	}

	/**
	 * 保存Boolean类型的设置
	 * 
	 * @param key
	 *            关键词
	 * @param value
	 *            内容
	 * @param fileName
	 *            文件名
	 */
	public void saveBoolean(final String key, final Boolean value,
			final String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 删除设置
	 * 
	 * @param key
	 *            关键词
	 * @param fileName
	 *            文件名
	 */
	public void removeKey(final String key, final String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 保存String类型的设置
	 * 
	 * @param key
	 *            关键词
	 * @param value
	 *            字符串设置内容
	 * @param fileName
	 *            文件名
	 */
	public void saveString(final String key, final String value,
			final String fileName) {
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
