/*
 * Holds mutable static sharing settings that any code can read and change: a server list, an
 * on/off flag, and the share link, text and title.
 */
package com.zs108.network;

import com.zs108.bean.Server;

import java.util.ArrayList;

public final class ShareConfig {

	public static ArrayList<Server> items = new ArrayList<Server>();
	public static boolean enabled = false;
	public static String websiteUrl = "http://www.game.example/";
	public static String shareText = "我正在玩「欧巴！带我去冒险」，一个欧巴带着众多萌妹子冒险的游戏！一起参与战斗去冒险吧！";
	public static String shareTitle = "欧巴带你去冒险";
}
