/*
 * Runs one share through QZoneShareModel for a single activity and turns each listener callback
 * into a numbered message on a main-looper handler. The handler shows a toast and then finishes
 * the activity. Each callback is also reported to ShareStatistics. The model is initialised in the
 * constructor, and the owner forwards activity results through onActivityResult so the model
 * receives them.
 */
package com.zaltatro.fm.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.share.ShareStatistics;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.android.R;

public class GenericShareHelper {
	private Activity activity;
	/**
	 * One model per helper; init() runs once in the constructor, and every share and forwarded
	 * result goes to this instance.
	 */
	private QZoneShareModel shareHelper = new QZoneShareModel();

	public GenericShareHelper(Activity activity) {
		this.activity = activity;
		shareHelper.init();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Bound to the main looper so the toast and finish() run on the UI thread, whatever thread the
	 * listener callbacks arrive on.
	 */
	private Handler handler = new Handler(KGCommonApplication.getContext().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, the message is dropped: no toast and no second
			// finish() call.
			if (!activity.isFinishing()) {
				switch (msg.what) {
				case 1:
					Toast.makeText(KGCommonApplication.getContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
					break;
				// Error (2) and cancel (3) both carry their display text in obj, so they share one
				// branch.
				case 2:
				case 3:
					String errMsg2 = (String) msg.obj;
					Toast.makeText(KGCommonApplication.getContext(), errMsg2, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					String noPublicStatus = (String) msg.obj;
					Toast.makeText(KGCommonApplication.getContext(), noPublicStatus, Toast.LENGTH_SHORT).show();
					break;
				}
				// Runs after every message code, including codes no case matches, so any message
				// that reaches here ends the activity.
				activity.finish();
			}
		}
	};

	/**
	 * The outcome is not returned here; it arrives through the listener below and is shown by the
	 * handler.
	 */
	public void share(String title, String summary, String url, String image) {
		doShare(title, summary, url, image);
	}

	private void doShare(String title, String summary, String url, String image) {
		shareHelper.share(activity, new ShareListener() {

			@Override
			public void onError(ShareErrorMessage info) {
				Message message = new Message();
				message.what = 2;
				message.obj = info.getMessage();
				handler.sendMessage(message);
				ShareStatistics.reportShareError("E5", 8, "3");
			}

			@Override
			public void onComplete(ShareResult info) {
				// Code 1 shows the fixed success text, code 2 forwards the result message as an
				// error-style toast (what 2), and any other code sends nothing, so the activity
				// stays open; the success report after the switch runs whatever the code.
				switch (info.getCode()) {
				case 1:
					handler.sendEmptyMessage(1);
					break;
				case 2:
					Message message = Message.obtain();
					message.what = 2;
					message.obj = info.getMessage();
					handler.sendMessage(message);
					break;
				default:
					break;
				}

				ShareStatistics.reportShareSucceeded();
			}

			@Override
			public void onCancel(ShareCancelMessage info) {
				if (LogUtil.isDebug) {
					LogUtil.debug("IRequestListener.onCancle:");
				}
				Message message = new Message();
				message.what = 3;
				// Sent as what 3, so it goes through the same toast branch as errors, with this
				// fixed text in place of a model message.
				message.obj = "取消分享";
				handler.sendMessage(message);
				ShareStatistics.reportShareError("E6", 8, "2");
			}
		}, title, summary, url, image);

	}

}
