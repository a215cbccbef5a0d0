/*
 * Transparent activity with no content of its own that reads a share type, text and picture path
 * from its launching intent and at once starts a picture share to QQ, QQ zone or Weibo through
 * ShareEntry. Results arrive three ways: ShareListener callbacks, onActivityResult for the QQ
 * request codes, and onNewIntent followed by onResponse for Weibo. Each path ends in
 * showResultToast or showWeiboInstallTip, and both of these finish the activity; successful shares
 * also post a ShareEvent on the default EventBus. initFromIntent must run before the view is
 * built, and shareManager exists only after shareByType passes its picture-path check.
 */
package com.zaltatro.ktv.android.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.share.entry.SharePlatform;
import com.zaltatro.ktv.android.share.event.ShareEvent;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

/**
 * 存空占位界面.
 * 
 */
@Deprecated
public class ShareBlankActivity extends Activity implements IWeiboHandler.Response {
	/* 上下文对象 */
	private Context context;
	/**
	 * Platform code compared against SharePlatform codes in shareByType; it defaults to 0 when the
	 * intent has no "share_type".
	 */
	private int shareType;
	private String shareContent;
	/**
	 * Image to share; an empty or missing path makes shareByType finish without sharing.
	 */
	private String sharePicPath;

	/**
	 * Created in shareByType and used afterwards by onNewIntent and onActivityResult to hand SDK
	 * results back to ShareEntry.
	 */
	private ShareEntry shareManager;

	public ShareBlankActivity() {
		// Prints the Hack class only when SupportConfig.hackEnabled is set; the same guarded block
		// appears in each anonymous class initializer below.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because it assigns context, which the placeholder View below is built
		// with.
		initFromIntent();

		// A full-size view with the transparent colour resource, so the activity shows nothing of
		// its own.
		View liner = new View(context);
		liner.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		liner.setLayoutParams(params);
		setContentView(liner);
		shareByType();
	}

	private void initFromIntent() {
		context = this;
		Intent intent = this.getIntent();
		shareType = intent.getIntExtra("share_type", 0);
		shareContent = intent.getStringExtra("share_content");
		sharePicPath = intent.getStringExtra("share_pic_path");
	}


	private void shareByType() {
		// With no picture path, the activity closes before ShareEntry is created.
		if (TextUtils.isEmpty(sharePicPath)) {
			finish();
			return;
		}

		// 初始化分享所需参数
		shareManager = new ShareEntry(this);

		// WeChat codes fall through without a share call, as do codes that match no branch, and in
		// those cases nothing here finishes the activity.
		if (shareType == SharePlatform.WEIXIN.getCode() || shareType == SharePlatform.WEIXIN_FRINED.getCode()) {
			/*
			 * 微信分享在此不处理
			 */
		} else if (shareType == SharePlatform.QQ.getCode()) {
			/*
			 * 分享到QQ
			 */
			shareToQq();
		} else if (shareType == SharePlatform.QQZONE.getCode()) {
			/*
			 * 分享到QQ空间
			 */
			shareToQzone();
		} else if (shareType == SharePlatform.WEIBO.getCode()) {
			/*
			 * 分享到微博
			 */
			shareToWeibo();
		}


	}


	/**
	 * 分享到QQ
	 */
	private void shareToQq() {
		// Maps listener outcomes to showResultToast codes: error gives 1, complete gives 0 after
		// posting the QQ event, and cancel gives 2.
		shareManager.shareQQImage(sharePicPath, new ShareListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onError(ShareErrorMessage errorMsg) {
				showResultToast(1);
			}

			@Override
			public void onComplete(ShareCompleteMessage completeMsg) {
				EventBus.getDefault().post(new ShareEvent("ktv_grade_share_QQ"));
				showResultToast(0);
			}


			public void onCancel(ShareCancelMessage cancleMsg) {
				showResultToast(2);
			}
		});
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		// Shares the picture as a webpage with a fixed title, summary and link; outcomes map as in
		// shareToQq, with the zone event id on success.
		shareManager.shareWebpageWithImage(sharePicPath, "酷狗音乐", "酷狗音乐", "http://www.zaltatro.com", new ShareListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onError(ShareErrorMessage errorMsg) {
				showResultToast(1);
			}



			@Override
			public void onComplete(ShareCompleteMessage completeMsg) {
				EventBus.getDefault().post(new ShareEvent("ktv_grade_share_zone"));
				showResultToast(0);
			}



			public void onCancel(ShareCancelMessage cancleMsg) {
				showResultToast(2);
			}

		});
	}

	private boolean isPackageInstalled(String packagename) {
		// Returns false when the package manager throws NameNotFoundException for the name, and
		// true when it returns package info.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 分享微博
	 */
	private void shareToWeibo() {
		// Without the Weibo client installed, the tip toast is shown and the activity finishes
		// before any share starts.
		if (!isPackageInstalled("com.sina.weibo")) {
			showWeiboInstallTip();
		} else {
			shareManager.shareWeiboImage(sharePicPath, new ShareListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onError(ShareErrorMessage errorMsg) {
					// A share error reuses the install tip, which also finishes; the isFinishing
					// guard skips it once the activity is already closing.
					if (!isFinishing()) {
						ShareBlankActivity.this.showWeiboInstallTip();
					}

				}

				@Override
				public void onComplete(ShareCompleteMessage completeMsg) {
					EventBus.getDefault().post(new ShareEvent("ktv_grade_share_sina"));
					showResultToast(0);

				}


				public void onCancel(ShareCancelMessage cancleMsg) {
					showResultToast(2);
				}
			});
		}
	}

	/**
	 * 显示安装新浪微博的提示, 并结束界面;
	 */
	private void showWeiboInstallTip() {

		runOnUiThread(new Runnable() {
					  {
						  if (SupportConfig.hackEnabled) {
							  System.out.println(Hack.class);
						  }
					  }

					  public void run() {
						  ToastUtils.showToast(context,"请安装最新版本手机新浪微博!");
					  }
				  }
		);
		// finish() runs right after the toast is posted rather than inside the Runnable, so the
		// activity closes whether or not the toast has shown yet.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes the new intent and this activity, as the IWeiboHandler.Response, to
		// ShareEntry.handleWeiboResponse.
		shareManager.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			// errCode 0 maps to success (event plus toast 0), 1 to toast 2 and 2 to toast 1; any
			// other code, or a null response, leaves the activity open.
			switch (baseResp.errCode) {
			case 0:
				EventBus.getDefault().post(new ShareEvent("ktv_grade_share_sina"));
				showResultToast(0);
				break;
			case 1:
				showResultToast(2);
				break;
			case 2:
				showResultToast(1);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 10104 and 10103 go to ShareEntry's two result handlers; 765 instead waits
		// 2000 ms and, if the activity is still open, reports failure and finishes.
		if (requestCode == 10104) {
			shareManager.handleActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 10103) {
			shareManager.handleQQActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 765) {
			getWindow().getDecorView().postDelayed(new Runnable() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					if (!ShareBlankActivity.this.isFinishing()) {
						showResultToast(1);
						finish();
					}
					
				}
			}, 2000);
		}
	}

	/**
	 * 显示Toast提示信息.
	 * 
	 * @param type
	 *            0成功 1失败 2取消
	 */
	private void showResultToast(int type) {
		// type selects the message: 0 completed, 1 failed, 2 cancelled; the toast is skipped once
		// the activity is finishing.
		switch (type) {
		case 0:
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					public void run() {
						ToastUtils.showToast(context,"分享完成");
					}
				});
			}
			break;

		case 1:
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					public void run() {
						ToastUtils.showToast(context,"分享失败");
					}
				});
			}
			break;
		case 2:
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					public void run() {
						ToastUtils.showToast(context,"取消分享");
					}
				});
			}
			break;
		}
		// Reached for every type, including values outside 0 to 2, so each result report closes
		// the activity.
		finish();
	}

}
