package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

/**
 * Stand-in for the sharing SDK's share menu: not the real SDK.
 * show() lists the platforms in a plain dialog; a pick fills ShareParams from this menu's fields,
 * lets the callback adjust them, and keeps the result in lastPlatform / lastShared (nothing is sent).
 */
public final class OnekeyShare {

	public static final String[] PLATFORMS = { "Wechat", "WechatMoments", "SinaWeibo", "TencentWeibo", "QQ" };

	public static Platform lastPlatform = null;
	public static ShareParams lastShared = null;

	private int notificationIcon;
	private String notificationTitle, title, titleUrl, text, imagePath, venueDescription;
	private ShareContentCustomizeCallback callback;

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setIcon(notificationIcon).setTitle(notificationTitle)
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(new Platform(PLATFORMS[which]));
					}
				}).show();
	}

	private void share(Platform platform) {
		ShareParams params = new ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.imagePath = imagePath;
		if (callback != null) {
			callback.onShare(platform, params);
		}
		lastPlatform = platform;
		lastShared = params;
	}
}
