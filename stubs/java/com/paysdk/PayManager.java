package com.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDmx.activity.QuickLoginActivity;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the channel SDK's PayManager (exit prompt, sign-in, payment): not the real SDK.
 * Sign-in makes a local guest account; payment answers unpaid.
 */
public final class PayManager {

	private static PayManager instance = null;

	/** The last sign-in. */
	public static int lastUid;
	public static String lastToken;

	/** The last payment request, as it was asked for. */
	public static int lastGoodsId;
	public static short lastPrice;
	public static String lastGoodsName, lastRoleName, lastSid, lastNid;

	private Activity activity;

	public static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void init(Activity activity, String spId, String gameId) {
		this.activity = activity;
	}

	/** The SDK's exit prompt on the activity given to init. */
	public void pay(int type) {
		if (activity == null) {
			return;
		}
		final Activity owner = activity;
		new AlertDialog.Builder(owner).setTitle("提示").setMessage("确认退出游戏？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (owner == GameCommon.getInstance()) {
							GameCommon.getInstance().exitGame();
						} else {
							owner.finish();
						}
					}
				}).show();
	}

	/** SDK sign-in: signs in this device's guest account and hands it to the login screen. */
	public void pay(Activity activity, String serverId, String serverInfo) {
		SharedPreferences prefs = activity.getSharedPreferences("paysdk_guest", Activity.MODE_PRIVATE);
		int uid = prefs.getInt("uid", 0);
		if (uid == 0) {
			uid = 100000 + new Random().nextInt(900000);
			prefs.edit().putInt("uid", uid).commit();
		}
		lastUid = uid;
		lastToken = UUID.randomUUID().toString().replace("-", "");
		if (activity instanceof QuickLoginActivity) {
			((QuickLoginActivity) activity).doLogin(uid, lastToken, "guest" + uid, serverId, serverInfo);
		}
	}

	/** The SDK's back-key handling: its exit prompt. */
	public void handleKey(int key) {
		pay(key);
	}

	public void release() {
		activity = null;
	}

	/**
	 * SDK payment: unpaid, as when the player closes the pay screen: nothing comes back and the
	 * pay hall stays open. It keeps what was asked for.
	 */
	public void pay(Activity activity, int goodsId, short price, String roleName, String gameId,
			String activityId, String impId, String sid, String nid, String goodsName) {
		lastGoodsId = goodsId;
		lastPrice = price;
		lastRoleName = roleName;
		lastSid = sid;
		lastNid = nid;
		lastGoodsName = goodsName;
	}
}
