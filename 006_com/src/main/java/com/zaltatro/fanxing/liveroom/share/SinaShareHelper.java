/*
 * Posts a text with an optional image to Weibo and reports the outcome to a ShareListener. share
 * stores the listener, and when the image path is an http or https URL it first downloads the
 * image to a fixed local file. sendViaIntent then tries to hand an ACTION_SEND intent straight to
 * an installed Weibo client activity. When no such activity resolves, it posts through the SDK if
 * a valid session exists, or starts authorization and posts once a valid token is saved. SDK
 * request results pass through handler messages 1 (success) and 2 (failure), while authorization
 * cancel and error reach the listener directly.
 */
package com.zaltatro.fanxing.liveroom.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.sdk.weibo.net.AuthCallback;
import com.zaltatro.common.sdk.weibo.net.RequestListener;
import com.zaltatro.common.sdk.weibo.net.api.WeiboPostApi;
import com.zaltatro.common.useraccount.AccessTokenKeeper;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.FileDownloader;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.StoragePaths;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaShareHelper {
	
	private String TAG = "FxSinaWeiboModel";
	
	private Activity activity;
	
	/**
	 * Created in a field initializer with the no-argument Handler constructor, so it binds to the
	 * Looper of the thread constructing this helper, which must have one. Results are delivered to
	 * the listener on that thread.
	 */
	private Handler handler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 becomes a ShareSuccessResult and message 2 a ShareErrorResult; with a
				// null listener, either is dropped.
				if (listener != null) {
					com.zaltatro.common.share.model.ShareSuccessResult cmsg = new com.zaltatro.common.share.model.ShareSuccessResult();
					cmsg.setMessage("success");
					listener.onResult(cmsg);
				}
				break;

			case 2:
				if (listener != null) {
					com.zaltatro.common.share.model.ShareErrorResult emsg = new com.zaltatro.common.share.model.ShareErrorResult();
					emsg.setMessage("failure");
					listener.onResult(emsg);
				}
				break;
			}
		}
	};
	
    /**
     * Every downloaded image is saved under this single name in StoragePaths.IMAGE_DIR.
     */
    private String imageFileName = "sharehttp.jpg";
    /**
     * Set by prepareShare and replaced with the local file path after a download; both send paths
     * read it.
     */
    private String imagePath;
    private String shareText;
	
	public SinaShareHelper(Activity activity) {
		this.activity = activity;
		// sinaAuth's field initializer to null runs before this constructor body, so the
		// assignment here is the one that stays.
		sinaAuth = new com.zaltatro.common.share.model.SinaWeiboAuth(activity);
	}
	
	public void share(String imgPath, String text,
			com.zaltatro.common.share.model.ShareListener listener) {
		// Stored in a field that the handler and callbacks read, so each call replaces the
		// listener used for results still pending.
		this.listener = listener;
		prepareShare(imgPath, text);
	}
	
	private void prepareShare(String imgPath, String text) {
		shareText = text;
		imagePath = imgPath;
		Logger.debug(TAG, "imgPath: " + imgPath);
		
        // Only http and https paths are downloaded; any other non-empty path is used as a local
        // file as it is.
        if (!TextUtils.isEmpty(imgPath) && (imgPath.startsWith("http://") || imgPath.startsWith("https://"))) { // 下载网络图片
        	FileDownloader.download(imgPath, StoragePaths.IMAGE_DIR, imageFileName,
                    new FileDownloader.DownloadListener2() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onDownloaded() {
                            // sendViaIntent runs from the download callback, using the local copy.
                            imagePath = StoragePaths.IMAGE_DIR + imageFileName;
                            sendViaIntent();
                        }
                    });
        } else {
            sendViaIntent();
        }
	}
	
    private void sendViaIntent() {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setType("text/*");

        if (!TextUtils.isEmpty(imagePath)) {
        	File file = new MediaFile(imagePath);
        	if (file.exists()) {
        		it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        		it.setType("image/*");
        	}
        }
        it.putExtra(Intent.EXTRA_TEXT, shareText);

        // 查询能处理该分享的应用
        PackageManager packageManager = activity.getPackageManager();
        // Only activities matching the default category are listed, and the first whose package is
        // either Weibo client package is targeted explicitly.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos != null) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String pkgName = resolveInfo.activityInfo.packageName;
                Logger.debug(TAG, "doSendClient->" + pkgName);
                if ("com.sina.weibo".equals(pkgName) || "com.sina.mfweibo".equals(pkgName)) {
                    it.setClassName(pkgName, resolveInfo.activityInfo.name);
                    activity.startActivity(it);
                    // Returning here skips the SDK path; no result is sent to the listener from
                    // the intent path.
                    return;
                }
            }
        }
        //通过sdk接口直接发新浪微博
        if (sinaAuth.hasValidSession()) {
        	activity.runOnUiThread(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
 					Logger.debug(TAG, "runOnUiThread->send->");
 					sendViaSdk();
				}
				
			});
        } else {
        	activity.runOnUiThread(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
 					Logger.debug(TAG, "runOnUiThread->");
 					authorize();
				}
				
			});
        }
    }
    
    private com.zaltatro.common.share.model.SinaWeiboAuth sinaAuth = null;
    private com.zaltatro.common.share.model.ShareListener listener;
    
    private void authorize() {
    	sinaAuth.authorize(new WeiboAuthListener());
    }
    
    private void sendViaSdk() {
    	// Reads the token written by WeiboAuthListener or by an earlier session.
    	SinaAccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
    	WeiboPostApi api = new WeiboPostApi(activity,accessToken);
    	// The image is attached only if the path is non-empty and the file exists; otherwise only
    	// the text is posted. The empty string arguments are passed to the API as they are.
    	if (!TextUtils.isEmpty(imagePath)) {
        	File file = new MediaFile(imagePath);
        	if (file.exists()) {
                Bitmap bitmap = BitmapUtils.decodeFile(imagePath);
                api.postWithImage(shareText, bitmap, "", "", requestListener);
        	}
        	else {
        		api.post(shareText, "", "", requestListener);
        	}
        } else {
        	api.post(shareText, "", "", requestListener);
        }
    	
        Logger.debug(TAG, "send -> " + shareText + ";  mFilePath: " + imagePath);
   }
    
    /**
     * Handles the result of the authorization started by authorize().
     */
    class WeiboAuthListener extends AuthCallback {

        WeiboAuthListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onComplete(Bundle values) {
            // Keys come from the auth result bundle; an invalid or expired token is reported to
            // the listener as a failure.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            
            SinaAccessToken accessToken = new SinaAccessToken(token, expires_in);
            Logger.debug(TAG, "AuthDialogListener.onComplete -> share sina token received"
                    + "; expires time : " + expires_in + ";isSessionValid:" + accessToken.isSessionValid());
            // With a valid token, the uid is saved along with it, and the post then runs on a new
            // thread rather than on the auth callback's thread.
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(activity, accessToken,uid);

                new Thread(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    public void run() {
                    	sendViaSdk();
                    }
                }).start();
            } else {
                handler.sendEmptyMessage(2);
            }
        }

        /**
         * Cancel and error bypass the handler and call the listener directly on the callback's
         * thread.
         */
        @Override
        public void onCancel() {
        	if (listener != null) {
        		com.zaltatro.common.share.model.ShareCancelResult cmsg = new com.zaltatro.common.share.model.ShareCancelResult();
        		listener.onResult(cmsg);
        	}
        }

        @Override
        public void onError(Exception e) {
            if (listener != null) {
                com.zaltatro.common.share.model.ShareErrorResult emsg = new com.zaltatro.common.share.model.ShareErrorResult();
                emsg.setMessage("登录失败");
                listener.onResult(emsg);
            }
        }
    }

    // 新浪微博回调
    private RequestListener requestListener = new RequestListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public void onComplete(String response) {
            Logger.debug(TAG, "mRequestListener->onComplete->response: " + response);
        	// An empty response or one containing "error_code" is logged and reported as a failure.
        	// Parsing an empty string throws JSONException, which is caught.
        	if (TextUtils.isEmpty(response) || response.contains("error_code")) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only logs the error. getString throws JSONException if either key is
                    // missing, and that is also just printed.
                    String errorMsg = obj.getString("error");
                    String code = obj.getString("error_code");
                    String error = "error_code: " + code + "error_message: " + errorMsg;
                    Logger.debug(TAG, "mRequestListener->onComplete->error: " + error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
                return;
        	}
            // Any other non-empty response counts as success.
            handler.sendEmptyMessage(1);
        }


        @Override
        public void onWeiboException(Exception e) {
            // Exceptions from the request are reported as failure through message 2.
            Logger.debug(TAG, "mRequestListener->onWeiboException: " + e.getMessage());
            handler.sendEmptyMessage(2);
        }
    };
}
