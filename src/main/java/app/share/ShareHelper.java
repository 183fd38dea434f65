package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mozit.kxmxd.uc.R;
import com.zs108.network.ShareConfig;
import com.zs108.update.ResStorage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享组件助手
 */
public final class ShareHelper implements Handler.Callback {
	
	/**
	 * 分享的图片的存放路径
	 */
	public static String imagePath;

	/**
	 * 分享图片的网络路径
	 */
	public static String imageUrl;
	
	/**
	 * 分享图片的Bitmap对象
	 */
	public static Bitmap shareBitmap;
	
	/**
	  * 初始化ShareSDK，并启动设置分享图片网络路径的线程
	  * @param context 上下文
	  */
	  public static void initShareSdk(Context context){
		  // ShareSDK must be initialised before showShareMenu builds an OnekeyShare.
		  ShareSDK.initSDK(context);
		  new ShareImageLoader().start();
	  }
	  
	  public static void saveShareImage(String fileName){
		  File f = null;
		  FileOutputStream out = null;
		  try {
			  // fileName is appended directly to ResStorage.resPath with no separator added, so
			  // resPath must end with one.
			  imagePath = ResStorage.resPath + fileName;
			  f = new File(imagePath);
			  // An existing file is left as is, and shareBitmap is only set when the file did not
			  // exist yet.
			  if(!f.exists()){
				  f.createNewFile();
				  shareBitmap = BitmapFactory.decodeFile(imagePath);
				  out = new FileOutputStream(f);
			      shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				  out.flush();
				  out.close();
			  }
		  } catch (Throwable e) {
			  e.printStackTrace();
			  // On any failure the path is cleared, so showShareMenu passes null rather than a
			  // half-written file, and the empty file made here is removed, so a later share does
			  // not find it and take it for the image.
			  try {
				  if (out != null) out.close();
			  } catch (Exception closeError) {
			  }
			  if (f != null && f.length() == 0) {
				  f.delete();
			  }
			  imagePath = null;
		  }
	  }
	  
	  /**
	 * 显示分享菜单
	 * @param context 上下文
	 */
	public static void showShareMenu(Context context){
		 OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题
		 oks.setTitle("欧巴带你去冒险");
		 
		//titleUrl是标题的网络链接
		 oks.setTitleUrl(ShareConfig.websiteUrl);
		 
		// text是分享文本
		 oks.setText(ShareConfig.shareText);
		 
		// imagePath是图片的本地路径
		 oks.setImagePath(imagePath);
		 
		// venueDescription是分享社区描述
		 oks.setVenueDescription("这是一款让你欲罢不能的游戏!");
		 
		// 设置自定义的外部回调
		 oks.setShareContentCustomizeCallback(new ShareCustomizer());
		
		 // ShareCustomizer reads shareBitmap when the user picks a platform, so it sees whatever
		 // was last stored.
		 oks.show(context);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to default handling.
		return false;
	}
	
}
