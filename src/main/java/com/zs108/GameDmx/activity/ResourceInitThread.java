/*
 * Installs the bundled resource package on a background thread and reports to the activity's
 * handler with numbered messages, keeping serverListReady true while it installs. When the version
 * file under ResStorage.resPath is missing, or holds a lower version than GameAPIConst.RES_VER, it
 * checks free space, posts 3, copies the release assets, unzips res.zip in place, deletes it,
 * writes RES_VER to the version file, records the install in uInfo preferences and posts 2.
 * Otherwise RES_VER takes the local version. It ends by posting 1 if ShareConfig.items has
 * entries, else 4.
 */
package com.zs108.GameDmx.activity;

import com.zs108.Interface.GameAPIConst;
import com.zs108.GameDmx.prefs.PrefsHelper;
import com.zs108.network.Logger;
import com.zs108.network.ShareConfig;
import com.zs108.update.AssetCopier;
import com.zs108.update.ResStorage;
import com.zs108.update.ZipUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 初始化资源线程
 */
final class ResourceInitThread extends Thread {
	/** Activity */
	final WelcomeActivity activity;

	/**
	 * 初始化资源线程
	 * 
	 * @param welcomeAct
	 *            Activity
	 */
	ResourceInitThread(final WelcomeActivity welcomeAct) {
		super();
		this.activity = welcomeAct;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@SuppressWarnings("boxing")
	@Override
	public final void run() {
		// 重置标志
		activity.serverListReady = false;

		// 版本信息文件路径
		final String versionFile = ResStorage.resPath
				+ ResStorage.versionFileName;

		// 检测本地资源版本号
		final File file = new File(versionFile);
		// 版本号文件不存在
		if (!file.exists()) {
			// 磁盘空间不足
			if (ResStorage.getFreeSpace() <= 60000000) {
				// When getFreeSpace() reports 60000000 or less it posts 5 and returns, so neither
				// message 1 nor 4 is sent.
				activity.handler.sendEmptyMessage(5);
				return;
			}

			// 标记正在安装资源
			activity.serverListReady = true;
			// 发消息：显示ProgressDialog
			activity.handler.sendEmptyMessage(3);

			// 更新资源包
			// 拷贝资源包
			new AssetCopier(activity).copyAssets("release", ResStorage.resPath);
			// 解压资源包
			ZipUtil.unzip(ResStorage.resPath + "res.zip", ResStorage.resPath);
			// 删除资源压缩包
			new File(ResStorage.resPath + "res.zip").delete();

			// 创建、写入资源版本号
			try {
				// An IOException here skips the preferences write, but message 2 below is still
				// sent, so the progress dialog is dismissed.
				file.createNewFile();
				final FileWriter fileWriter = new FileWriter(file);
				final BufferedWriter bufferedFileWriter = new BufferedWriter(
						fileWriter);
				final PrintWriter printWriter = new PrintWriter(
						bufferedFileWriter);
				printWriter.println(GameAPIConst.RES_VER);
				printWriter.close();
				bufferedFileWriter.close();
				fileWriter.close();
				// 记录已安装
				final PrefsHelper helper = new PrefsHelper(activity);
				helper.saveBoolean("install", true, "uInfo");
			} catch (final IOException e) {
				e.printStackTrace();
			}

			// 发消息：隐藏ProgressDialog
			activity.handler.sendEmptyMessage(2);
		} else {
			// 版本号文件存在，读取本地资源版本号
			try {
				final String localVersion = WelcomeActivity
						.readVersionFile(file);

				// Versions are compared as floats: with RES_VER "10", a local "9" triggers a
				// reinstall, while "10" or "10.0" keeps the local files; a non-numeric string
				// throws and is caught below.
				if (Float.compare(Float.valueOf(GameAPIConst.RES_VER),
						Float.valueOf(localVersion)) > 0) {
					// 磁盘空间不足
					if (ResStorage.getFreeSpace() <= 60000000) {
						activity.handler.sendEmptyMessage(5);
						return;
					}

					// 标记正在安装资源
					activity.serverListReady = true;
					// 发消息：显示ProgressDialog
					activity.handler.sendEmptyMessage(3);

					// 更新资源包
					// 拷贝资源包
					new AssetCopier(activity).copyAssets("release",
							ResStorage.resPath);
					// 解压资源包
					ZipUtil.unzip(ResStorage.resPath + "res.zip",
							ResStorage.resPath);
					// 删除资源压缩包
					new File(ResStorage.resPath + "res.zip").delete();

					// 创建、写入资源版本号
					try {
						file.createNewFile();
						final FileWriter fileWriter = new FileWriter(file);
						final BufferedWriter bufferedFileWriter = new BufferedWriter(
								fileWriter);
						final PrintWriter printWriter = new PrintWriter(
								bufferedFileWriter);
						printWriter.println(GameAPIConst.RES_VER);
						printWriter.close();
						bufferedFileWriter.close();
						fileWriter.close();
						// 记录已安装
						final PrefsHelper helper = new PrefsHelper(activity);
						helper.saveBoolean("install", true, "uInfo");
					} catch (final IOException e) {
						e.printStackTrace();
					}
					// 发消息：隐藏ProgressDialog
					activity.handler.sendEmptyMessage(2);
				} else {
					// 使用本地资源版本号
					GameAPIConst.RES_VER = localVersion;
				}
			} catch (final Exception err) {
				// A failure here is only logged, and execution still reaches the final message.
				Logger.log("Exception in initResource err:" + err.toString());
			}
		}

		// This thread never fills ShareConfig.items; if it is empty, message 4 is posted instead
		// of 1.
		if (ShareConfig.items.size() > 0) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.sendEmptyMessage(4);
		}
	}
}
