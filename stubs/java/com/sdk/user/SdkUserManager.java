package com.sdk.user;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the channel SDK's user manager: not the real SDK.
 * It keeps each role report it receives, as {uid, roleName, roleLevel, serverId, serverName}.
 */
public final class SdkUserManager {

	public static final List<String[]> reports = new ArrayList<String[]>();

	public static void init() {
		// the stand-in needs no set-up
	}

	public static void reportRoleInfo(String uid, String roleName, String roleLevel, String serverId,
			String serverName) {
		reports.add(new String[] { uid, roleName, roleLevel, serverId, serverName });
	}
}
