/*
 * Shared constants and mutable static settings: task and result codes exchanged through
 * GameAPIForCPP, role details, versions, URLs and SDK identifiers. Several fields are non-final
 * and change at run time; ResourceInitThread, for example, replaces RES_VER with the installed
 * version.
 */
package com.zs108.Interface;

/**
 * 游戏环境变量设置类
 */
public class GameAPIConst {

	/** 完整版开关 */
	public static final boolean FULL_PACKAGE = true;

	/**
	 * Each task group takes a multiple of 4096 and its requests count up from it, so PROC_USERID
	 * is 4096, the login request 4097 and the login result 4098.
	 */
	public static final int PROC_USERID = 4096;
	public static final int PROC_USERID_LOGIN_REQUEST = 4097;
	public static final int PROC_USERID_LOGIN_RESULT = 4098;
	public static final int PROC_USERID_MANAGE = 4099;
	public static final int PROC_USERID_EXIT_REQUEST = 4100;

	/**
	 * Result codes sit 17 to 19 above their group base, e.g. 4096 + 17 = 4113 for a successful
	 * login, which ProcTask_Imp_Java compares with its index argument.
	 */
	public static final int RET_USERID_LOGIN_OK = 4113;
	public static final int RET_USERID_LOGIN_FAIL = 4114;
	public static final int RET_USERID_LOGIN_FAIL_1 = 4115;

	public static final int PROC_PAY = 8192;
	public static final int PROC_PAY_REQUEST = 8193;
	public static final int PROC_PAY_RESULT = 8194;
	public static final int PROC_PAY_MANAGE = 8195;

	public static final int RET_PAY_OK = 8209;
	public static final int RET_PAY_FAIL = 8210;
	public static final int RET_PAY_FAIL_1 = 8211;

	public static final int PROC_EXT = 12288;

	public static final int PROC_NOTICE = 16384;
	public static final int PROC_NOTICE_REQUEST = 16385;
	public static final int PROC_NOTICE_CLOSED = 16386;

	public static final int PROC_ACTION = 20480;
	public static final int PROC_ACTION_QUIT = 20481;
	public static final int PROC_ACTION_BUY = 20482;

	public static final int PROC_MSG = 24576;
	public static final int PROC_SHARE = 28672;

	/**
	 * roleName and roleLevel are set from a successful login result, and all five fields are then
	 * passed to SdkUserManager.reportRoleInfo.
	 */
	public static String roleLevel = "";
	public static String roleName = "";
	public static String uid = "";
	public static String severid = "";
	public static String severName = "";

	// 游戏是否是调试模式
	public static boolean GAME_Mode_DEBUG = false;
	// 游戏标题
	public static String GAME_CAPTION = "maoxian";

	public static final String SDKSHOPURL = "http://v.game.example:8080/maoxian/info/uc/gameshop.xml";

	// 游戏版本
	public static String GAME_VERSION = "1.9";
	// 资源版本
	public static String RES_VER = "10";

	// 游戏ID
	public static int GAME_ID = 3;
	// 游戏渠道ID
	public static int OPERATIONS_ID = 0;

	/**
	 * GAME_NOTICE_URL and SERVER_LIST_URL are built from this once, at class initialization, so
	 * assigning it later does not change them.
	 */
	public static String SERVER_SPFILE = "";

	// 检查更新文件
	public static String GAME_VER_CHECK = "";
	// 检查资源包更新文件
	public static String GAME_RES_VER_CHECK = "";

	// 游戏服务器URL
	public static String GAME_SERVER_URL_DEBUG = "";
	public static String GAME_SERVER_URL = "";
	public static String GAME_NOTICE_URL = "" + SERVER_SPFILE + "notice.html";
	// 服务器列表
	public static String SERVER_LIST_URL = "" + SERVER_SPFILE + "server.xml";
	public static String ACTION_RECORDER_URL = "http://v.game.example:8080/mobile/tongji/inlogin.php";
	public static String ACTION_RECORDER_URL_DEBUG = "http://v.debug.example:8080/mobile/tongji/inlogin.php";

	// 资源存储目录
	public static String RES_PATH = ".maoxianUC";
	// 存档名
	public static String GAME_SAVEFILE_NAME = "maoxianUC";

	public static boolean GAME_Mode_Limit_Plug = false;

	public static String SPID = "6";

	public static int ACTIVITY_ID = 1;

	/**
	 * PayManager is released on a quit with des "2" only when this is 1.
	 */
	public static int SDKTYPE = 1;

	public static String SDKIMPID = "6";

	public static int SDKPAYGOODSTYPE = 6;

}
