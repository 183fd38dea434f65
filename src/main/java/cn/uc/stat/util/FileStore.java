/*
 * Keeps key/value pairs in a properties file. read loads the whole file per call and returns null
 * for a missing key, a missing file or an IO error; write reloads, sets one key and rewrites the
 * file.
 */
package cn.uc.stat.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 以properties文件保存的键值
 */
public final class FileStore {

	private static Properties load(File file) throws IOException {
		Properties props = new Properties();
		// A missing file yields empty properties, so the first write creates it.
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		return props;
	}

	public static String read(String path, String key) {
		try {
			return load(new File(path)).getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Synchronized on the class so two writes in this process can't overwrite each other's keys.
	 */
	public static synchronized void write(String path, String key, String value) {
		File file = new File(path);
		try {
			Properties props = load(file);
			props.setProperty(key, value);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				props.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
