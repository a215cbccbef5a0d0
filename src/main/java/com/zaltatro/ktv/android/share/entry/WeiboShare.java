/*
 * Shares an image with text through WeiboShareClient, either from a file path or from a bitmap
 * saved to a share file first. The isAvailable method reports whether the client is installed, and
 * handleIntent passes response intents to the client. responseCallback posts message 1 on
 * completion and 2 on error to the handler. The handler then calls onComplete with "success" or
 * onError with "failure" on the stored listener.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.WeiboShareClient;
import com.zaltatro.common.share.sina.weibo.RequestListener;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.io.File;

/**
 * Wraps WeiboShareClient and reports results to one ShareListener. Each share call replaces the
 * listener held for earlier calls.
 */
public class WeiboShare {
	
	private WeiboShareClient shareHelper = null;
	/**
	 * Built with no Looper, so it is bound to the thread that constructs WeiboShare and listener
	 * calls run there. Message codes other than 1 and 2 are ignored, as is a null listener.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					if(listener != null){
						ShareCompleteMessage cmsg = new ShareCompleteMessage();
						cmsg.setMessage("success");
						listener.onComplete(cmsg);
					}
					break;
				case 2 :
					if(listener != null){
						ShareErrorMessage emsg = new ShareErrorMessage();
						emsg.setMessage("failure");
						listener.onError(emsg);
					}
					break;
			}
		}
	};
	private ShareListener listener;
	private Activity activity;
	private Bitmap shareBitmap;
	private String shareText;
	
	public WeiboShare(Activity activity){
		this.activity = activity;
		shareHelper = new WeiboShareClient(activity);
	}
	
	private RequestListener responseCallback = new RequestListener() {

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onComplete(final String ret) {
			handler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Decodes the file into shareBitmap but hands the path itself, not the bitmap, to the client.
	 */
	public void shareImagePath(String pic,String text,ShareListener listener){
		this.listener = listener;
		shareText = text;
		shareBitmap = BitmapFactory.decodeFile(pic);
		shareHelper.share(pic,shareText);
	}
	
	public boolean handleIntent(Intent intent,
			IWeiboHandler.Response response){
		return shareHelper.handleWeiboResponse(intent, response);
	}
	
	public WeiboShareClient getShareHelper(){
		return shareHelper;
	}

	/**
	 * Writes the bitmap as JPEG to the path from KeywordUtils.getShareImagePath and shares that
	 * file. A null bitmap or a failed save shares the text with a null file. The two false flags
	 * go unchanged to WeiboShareClient.share.
	 */
	public void shareBitmap(Bitmap bitmap, String text,
			ShareListener listener) {
		this.listener = listener;
		shareText = text;
		shareBitmap = bitmap;
		String savePath = KeywordUtils.getShareImagePath(activity);
		File file = null;
		if(shareBitmap != null){
			boolean succeed = BitmapUtil.saveBitmap(shareBitmap,savePath, Bitmap.CompressFormat.JPEG);
			if(succeed){
				file = new MediaFile(savePath);
			}
		}
		shareHelper.share(file,shareText, false,false);
	}
	
	public boolean isAvailable(){
		return shareHelper.isInstalled();
	}
}
