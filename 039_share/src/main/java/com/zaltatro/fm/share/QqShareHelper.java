/*
 * Routes QQShareModel callbacks to numbered main-thread messages. Completion (0) and cancel (4)
 * only finish the activity, while an error (2) shows a fixed toast and then finishes it. Each
 * callback is also reported to ShareStatistics.
 */
package com.zaltatro.fm.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.share.ShareStatistics;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareResult;

/**
 * Wraps QQShareModel for one activity; every share outcome is posted to a main-thread handler that
 * may finish that activity.
 */
public class QqShareHelper {
	private QQShareModel shareModel = new QQShareModel();
	private Activity activity;

	public QqShareHelper(Activity activity) {
		this.activity = activity;
		shareModel.init();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareModel != null) {
			shareModel.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Bound to the main looper so the toast and finish() run on the UI thread. Case 1 is the only
	 * case that toasts without finishing, and an unmatched code does nothing at all.
	 */
	Handler handler = new Handler(KGCommonApplication.getContext().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activity.finish();
				break;
			case 1:
				Toast.makeText(KGCommonApplication.getContext(), "请安装最新版本的QQ客户端!", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(KGCommonApplication.getContext(), "该歌曲暂不支持分享操作", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			// Shows a fixed text and ends the activity, the same pattern as case 2.
			case 3:
				Toast.makeText(KGCommonApplication.getContext(), "网络问题请稍后再试", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 4:
				activity.finish();
				break;
			}
		}
	};

	public void share(String title, String summary, String url, String image) {
		doShare(title, summary, url, image);
	}

	private void doShare(String title, String summary, String url, String image) {
		shareModel.share(activity, new ShareListener() {

			@Override
			public void onError(ShareErrorMessage info) {
				Message message = new Message();
				message.what = 2;
				message.obj = info.getMessage();
				handler.sendMessage(message);
				// Uses the same codes as the other share paths in this package: E5 with "3" for an
				// error and E6 with "2" for a cancel.
				ShareStatistics.reportShareError("E5", 8, "3");
			}

			@Override
			public void onComplete(ShareResult info) {
				// Completion ends the activity with no toast, and the ShareResult is not examined.
				handler.sendEmptyMessage(0);
				ShareStatistics.reportShareSucceeded();
			}

			@Override
			public void onCancel(ShareCancelMessage info) {
				// A cancel finishes the activity silently, just as completion does; only the
				// statistics call differs.
				handler.sendEmptyMessage(4);
				ShareStatistics.reportShareError("E6", 8, "2");
			}
		}, title, summary, url, image);
	}
}
