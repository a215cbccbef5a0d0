/*
 * Shows one goods item: its detail page in a WebView, plus a bottom bar with the required score
 * and a join button. fetchData posts DID_RELOAD_DATA to the worker, which loads the goods class by
 * the id from the arguments and hands the result to onHandleMessage. That handler sets the title,
 * loads the detail URL and refreshes the bottom bar. Broadcasts for score changes, exchange
 * results, login and joins update the cached goodsInfo, trigger a reload, or call addJoinNum in
 * the page script. Page scripts can call goJoinRecordPage through the object registered as
 * "android".
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.request.GoodsClassRequest;
import com.zaltatro.game.core.GameWebViewClient;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.widgets.IndianaButton;

import java.util.ArrayList;

public class IndianaGoodsDetailFragment extends PrizeTitleFragment {
	/**
	 * Codes 1 to 3 are handled on the UI side; DID_RELOAD_DATA is handled on the worker.
	 */
	private static final int MSG_UI_SHOW_LOADING = 1;
	private static final int MSG_UI_ALL_REQUEST_SUCCESS = 2;
	private static final int MSG_UI_REQUEST_FAILD = 3;
	private static final int DID_RELOAD_DATA = 16;

	private long goodsId;
	private WebView webView;
	private RelativeLayout bottomLayout;
	private TextView scoreText;// 积分
	private IndianaButton joinButton;// 参与按钮
	private IndianaGoodsClassInfo goodsInfo;
	private int positionId;// 位置id

	public IndianaGoodsDetailFragment() {
	}
	

	@Override
	protected void onReadArguments(Bundle bundle) {
		super.onReadArguments(bundle);
		if (bundle != null) {
			// Missing keys fall back to 0, and the id is passed to the request unchanged.
			goodsId = bundle.getLong("key_id", 0);
			positionId=bundle.getInt("key_positionId", 0);
		}
		
	}

	@Override
	protected void configureTitleBar() {
		setTitle("");
	}

	@Override
	protected void onContentReady() {
		setContentLayoutRes(R.layout.game_fragment_indiana_good_detail);

		webView = (WebView) findChildView(R.id.wv_content);
		bottomLayout = (RelativeLayout) findChildView(R.id.layout_bottom);
		scoreText = (TextView) findChildView(R.id.tv_score);
		joinButton = (IndianaButton) findChildView(R.id.btn_indiana);
		// The button and the web view client below receive the same value, 68.
		joinButton.setPositionId(68);
		webView.setWebViewClient(new GameWebViewClient(68));
		webView.setDrawingCacheEnabled(false);
		ViewUtils.configureWebSettings(webView.getSettings(), true);
		// Page scripts see this object as "android". Only methods marked @JavascriptInterface can
		// be called from script on API 17 and later.
		webView.addJavascriptInterface(new JavaWebExternal(), "android");
	}

	public class JavaWebExternal {
		@JavascriptInterface
		public void goJoinRecordPage(long actId) {//跳转到参与记录页
			// Called from page script on a WebView background thread, not on the UI thread.
			ParticipationHistoryFragment.openHistory(actId);
		}
	}

	@Override
	protected void fetchData() {
		requestGoodsInfo();
	}

	protected void requestGoodsInfo() {
		// The request runs on the worker thread; the result comes back as a UI message.
		postEmptyMessage(DID_RELOAD_DATA);
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_UI_SHOW_LOADING:
			showLoading();
			break;
		case MSG_UI_ALL_REQUEST_SUCCESS:
			goodsInfo = (IndianaGoodsClassInfo) msg.obj;
			// A response with no detail URL is treated as a failure, even though the request
			// itself succeeded.
			if (goodsInfo == null || TextUtils.isEmpty(goodsInfo.getGoodDetail())) {
				showToast("");
				showFailure();
				return;
			}
			showContent();
			setTitle((CharSequence) goodsInfo.getClassName());
			// The detail field is loaded as a URL, not as inline HTML.
			webView.loadUrl(goodsInfo.getGoodDetail());
			bottomLayout.setVisibility(View.VISIBLE);
			// Runs after goodsInfo is assigned, because initViews reads it.
			initViews();
			break;
		case MSG_UI_REQUEST_FAILD:
			showToast("");
			showFailure();
			break;
		default:
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case DID_RELOAD_DATA:
			sendEmptyMessage(MSG_UI_SHOW_LOADING);
			try {
				GoodsClassRequest task = new GoodsClassRequest();
				GoodsClassRequest.GoodsClassResponse response = task.loadGoodsClass(goodsId);
				// Every path in the try, and the catch, sends either a success or a failure
				// message, so the UI always leaves the loading state.
				if (response == null || !response.isOk()) {
					sendEmptyMessage(MSG_UI_REQUEST_FAILD);
				} else {
					IndianaGoodsClassInfo goodInfo = response.getGoodsInfo();
					if (goodInfo != null) {
						Message message = obtainMessage();
						message.what = MSG_UI_ALL_REQUEST_SUCCESS;
						message.obj = goodInfo;
						message.sendToTarget();
					} else {
						sendEmptyMessage(MSG_UI_REQUEST_FAILD);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyMessage(MSG_UI_REQUEST_FAILD);
			}
			break;
		default:
			break;
		}
	}

	private void initViews() {
		if (goodsInfo != null) {
			scoreText.setText(setNumBadge(goodsInfo.getNeedScore()));
			joinButton.setGoodsClassInfo(goodsInfo);
			joinButton.refreshButtonState();
		}
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		// These five actions are the ones onReceiveBroadcast dispatches on.
		actions.add("com.zaltatro.game.action_score_num_changed");
		actions.add("com.zaltatro.game.action_score_exchange_succeed");
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_score_exchange_fail");
		actions.add("com.zaltatro.game.action_indiana_join_success");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if (TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")) {
			int goodClassId = intent.getIntExtra("key_exchange_goods_id", 0);
			// The int id widens to long for the comparison with goodsId, and a missing extra (0)
			// matches nothing. initViews runs whether or not the ids match.
			if (goodClassId > 0 && goodClassId == goodsId && goodsInfo != null) {
				goodsInfo.setBalance(0);
			}
			initViews();
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_num_changed")) {
			initViews();
		} else if ("com.zaltatro.game.action_score_exchange_succeed".equals(action)) {
			GoodsInfo infoRes = (GoodsInfo) intent.getParcelableExtra("key_good_info");
			// The update applies only when the broadcast's goods class id equals the one shown
			// here.
			if (goodsInfo != null && infoRes != null && goodsInfo.getGoodsClassId() == infoRes.getGoodsClassId()) {
				goodsInfo.setBalance(infoRes.getBalance());
				goodsInfo.setStatus(infoRes.getState());
				initViews();
			}
		} else if (TextUtils.equals("com.zaltatro.android.user_login_success", action)) {
			// A login triggers a full reload through the worker thread.
			postEmptyMessage(DID_RELOAD_DATA);
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_indiana_join_success")) {
			// -1 marks a missing extra, and no script call is made in that case.
			final int joinNum = intent.getIntExtra("key_join_num", -1);
			if (joinNum != -1) {
				// Posted to the WebView's queue, so the script call runs on the WebView's thread.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:addJoinNum(" + joinNum + ")");// 通知参与次数更新了
					}
				});
			}
		}
	}

	@Override
	protected void logResume() {
		super.logResume();
	}

	private Spanned setNumBadge(int points) {
		SpannableString ss = new SpannableString(points + "");
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The size is 25 dip, because the second argument is true.
		ss.setSpan(new AbsoluteSizeSpan(25, true), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return DrawableStyles.concatSpanned(new Spanned[]{ss});
	}

	/**
	 * The two values are stored under the keys that onReadArguments reads.
	 */
	public static void open(long id,int positionId) {
		Bundle bundle = new Bundle();
		bundle.putLong("key_id", id);
		bundle.putInt("key_positionId", positionId);
		FragmentLauncher.startFragment(IndianaGoodsDetailFragment.class, bundle);
	}
}
