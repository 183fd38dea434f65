package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * Stand-in for the sharing SDK's platform (a place to share to, known by its name): not the real SDK.
 */
public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared: the fields a share would send. */
	public static class ShareParams {
		public int shareType;
		public String title, text, imagePath, url, titleUrl;
		public Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}
	}
}
