package com.zaltatro.fanxing.liveroom.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.WeiboAuthHelper;
import com.zaltatro.common.share.sina.weibo.RequestListener;
import com.zaltatro.common.share.sina.weibo.api.StatusesApi;
import com.zaltatro.common.useraccount.AccessTokenKeeper;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ShareFileDownloader;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 包含分享文本和图片的分享(新浪微博)
 */
public class SinaWeiboShare  {

	private String TAG = "FxSinaWeiboModel";
	private String imgPath;
	private String text;
	private ShareListener listener;
	/**
	 * File name under IMAGE_CACHE_DIR for a downloaded image; onDownloaded builds the local
	 * imgPath from it.
	 */
	private String imageName = "sharehttp.jpg";
	private WeiboAuthHelper ssoHandler = null;
	private Activity activity;
	public SinaWeiboShare(Activity activity){
		this.activity = activity;
		ssoHandler = new WeiboAuthHelper(activity);
	}
	
	/**
	 * The listener is stored first because every later callback reads it; with a null listener,
	 * results are dropped.
	 */
	public void share(String imgPath, String text, ShareListener listener) {
		this.listener = listener;
		doShare(imgPath, text);
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this object, and results reach the listener on that thread even when API callbacks
	 * arrive elsewhere; what values other than 1 and 2 are ignored.
	 */
	private Handler handler = new Handler(){
		{
			System.out.println(Hack.class);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(listener != null){
					ShareCompleteMessage cmsg = new ShareCompleteMessage();
					cmsg.setMessage("success");
					listener.onComplete(cmsg);
				}
				break;
			case 2:
				if(listener != null){
					ShareErrorMessage emsg = new ShareErrorMessage();
					emsg.setMessage("failure");
					listener.onError(emsg);
				}
				break;
			}
		}
		
	};

	private RequestListener requestListener = new RequestListener() {
		{
			System.out.println(Hack.class);
		}
        
        @Override
        public void onComplete(String response) {
            Logger.info(TAG, "mRequestListener->onComplete->response: "+response);
            // An empty or null body is treated as a success.
            if(TextUtils.isEmpty(response)){
            	handler.sendEmptyMessage(1);
            	return;
            }
            // A response containing error_code is logged and reported to the listener as a
            // failure.
            if (response.contains("error_code")) {
                String message = response;
                try {
                    // The parsed message is only logged; if the body is not JSON or lacks either
                    // key, the exception is printed and the failure is still sent.
                    JSONObject obj;
                    obj = new JSONObject(response);
                    String  error = obj.getString("error");
                    String code = obj.getString("error_code");
                    message = "error_code: " + code + "error_message: " + error;
                    Logger.info(TAG, "mRequestListener->onComplete->error: "+message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
                return;
            } 
            handler.sendEmptyMessage(1);
        }
        @Override
        public void onError(Exception e) {
        	Logger.info(TAG, "mRequestListener->onWeiboException: "+e.getMessage());
        	handler.sendEmptyMessage(2);
        	
        }
    };

	class SinaAuthListener extends com.zaltatro.common.share.sina.weibo.SinaAuthListener {

		SinaAuthListener() {
			System.out.println(Hack.class);
		}
		
		@Override
		public void onComplete(Bundle values) {
			// The token and its expiry build the SinaAccessToken; uid is only passed on to be
			// saved with it.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			SinaAccessToken accessToken = new SinaAccessToken(token, expires_in);

			Logger.info(TAG, "AuthDialogListener.onComplete -> "
					+ "expires time : "
					+ expires_in+";isSessionValid:"+accessToken.isSessionValid());
			// Only a valid session is saved, and only then is the post sent on a new thread. An
			// invalid token is reported as a failure.
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(activity, accessToken, uid);
				// The post runs on a fresh thread, not the thread that delivered the auth
				// callback.
				new Thread(new Runnable() {
					{
						System.out.println(Hack.class);
					}
					
					@Override
					public void run() {
						sendWeibo();
					}
				}).start();
			} else {
				handler.sendEmptyMessage(2);
			}

		}

		@Override
		public void onError(Exception e) {
			if(listener != null){
				ShareErrorMessage emsg = new ShareErrorMessage();
				emsg.setMessage("登录失败");
				listener.onError(emsg);
			}
		}

		@Override
		public void onCancel() {
			if(listener != null){
				ShareCancelMessage cmsg = new ShareCancelMessage();
				listener.onCancel(cmsg);
			}
		}
	}

	private void doShare(String imgPath, String text) {
		this.text = text;
		this.imgPath = imgPath;
		
		Logger.info(TAG, "imgPath: "+imgPath);
		if(!TextUtils.isEmpty(imgPath) && imgPath.startsWith("http://")){
			ShareFileDownloader.download(imgPath, com.zaltatro.fanxing.util.Constants.IMAGE_CACHE_DIR , imageName, new ShareFileDownloader.DownloadListener() {
				{
					System.out.println(Hack.class);
				}
				
				@Override
				public void onDownloaded() {
					SinaWeiboShare.this.imgPath = com.zaltatro.fanxing.util.Constants.IMAGE_CACHE_DIR + imageName;
					sendToClient();
				}
			});
		}else{
			sendToClient();
		}
		
	}

	private void sendToClient(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("text/*");
		File file = null;
		if(!TextUtils.isEmpty(imgPath)){
			file = new File(imgPath);
			if(file.exists()){
				intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
				intent.setType("image/*");
			}
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		PackageManager packageManager = activity.getPackageManager();
		// The first resolved activity from either Weibo package gets an explicit class and is
		// started; on this path the listener is never called.
		List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resInfos != null) {
			for (ResolveInfo resInfo : resInfos) {
				String packageName = resInfo.activityInfo.packageName;
				Logger.info(TAG, "doSendClient->"+packageName);
				if("com.sina.weibo".equals(packageName) || "com.sina.mfweibo".equals(packageName)){
					intent.setClassName(packageName, resInfo.activityInfo.name);
					activity.startActivity(intent);
					return;
				}else{
					continue;
				}
			}
		}
		// Reached only when no client resolved; both the direct post and authorization run on the
		// UI thread.
		if(ssoHandler.isAuthorized()){
			activity.runOnUiThread(new Runnable() {
				{
					System.out.println(Hack.class);
				}
				
				@Override
				public void run() {
					
					Logger.info(TAG, "runOnUiThread->send->");
					sendWeibo();
				}
			});
		}else{
			
			activity.runOnUiThread(new Runnable() {
				{
					System.out.println(Hack.class);
				}
				
				@Override
				public void run() {
					
					Logger.info(TAG, "runOnUiThread->");
					authorize();
				}
			});
			
		}
		
	}
	
	private void authorize() {
		ssoHandler.authorize(new SinaAuthListener());
	}

	/**
	 * Reads the token saved by AccessTokenKeeper; an existing image file is decoded and uploaded
	 * with the text, otherwise a text-only update is sent, and both report to requestListener.
	 */
	private void sendWeibo() {
		SinaAccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
		 StatusesApi api = new StatusesApi(activity, accessToken);
		 File file = null;
		 if(!TextUtils.isEmpty(imgPath)){
			 file = new File(imgPath);
			 if(file.exists()){
				 Bitmap bitmap = BitmapUtils.decodeFile(imgPath);
				 api.upload(text, bitmap, "", "",requestListener);
			 }else{
				 api.update(text, "", "",requestListener);
			 }
		 }else{
			 api.update(text, "", "",requestListener);
		 }
	     Logger.info(TAG, "send -> "+text +";  mFilePath: "+imgPath);
	}

}
