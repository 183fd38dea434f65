/*
 * Fills in share parameters for each platform just before sending. Both WeChat targets get a
 * webpage share with title, text, the in-memory bitmap and the site URL. The two weibo platforms
 * get only the webpage type and text. QQ gets a title, a title link and text. Any other platform
 * keeps the values set in showShareMenu.
 */
package app.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.zs108.network.ShareConfig;

/**
 * 
 *分享内容自定义回调，按平台设置分享内容。
 */
public final class ShareCustomizer implements ShareContentCustomizeCallback {

	@Override
	public final void onShare(final Platform platform, final ShareParams paramsToShare) {
	    String platformName = platform.getName();
		//判断是否是微信朋友圈
	    if("WechatMoments".equals(platformName)){
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			paramsToShare.setTitle(ShareConfig.shareTitle); 					
			paramsToShare.setText(ShareConfig.shareText);					
			//微信朋友圈分享Bitmap
			paramsToShare.setImageData(ShareHelper.shareBitmap);
			paramsToShare.setUrl(ShareConfig.websiteUrl);
		}
		if ("Wechat".equals(platformName)){  //微信
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			paramsToShare.setTitle(ShareConfig.shareTitle);
			paramsToShare.setText(ShareConfig.shareText);  
			paramsToShare.setImageData(ShareHelper.shareBitmap);
			paramsToShare.setUrl(ShareConfig.websiteUrl);
		} 
		boolean isWeibo = "SinaWeibo".equals(platformName) || "TencentWeibo".equals(platformName);				
		if (isWeibo) {  //新浪微博、腾讯微博
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			paramsToShare.setText(ShareConfig.shareText);
		}
		if ("QQ".equals(platformName)){		     //QQ
		    paramsToShare.setTitle(ShareConfig.shareTitle);
		    // QQ links through titleUrl instead of setUrl.
		    paramsToShare.setTitleUrl(ShareConfig.websiteUrl);
			paramsToShare.setText(ShareConfig.shareText);
		}	
	}   
}
