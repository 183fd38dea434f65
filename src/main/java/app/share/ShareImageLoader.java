package app.share;

/**
 * Thread whose only work is to store a fixed remote image URL in ShareHelper.imageUrl.
 */
final class ShareImageLoader extends Thread {
	@Override
	public final void run() {
		//分享图片的网络路径
		ShareHelper.imageUrl = "http://f1.sharesdk.cn/imgs/2014/05/21/oESpJ78_533x800.jpg";
	}	
}
