/*
 * Shows one goods item, identified by the id passed to open, as a web page with a score bar and a
 * join button. Loading sends worker message 16, which calls GoodsDetailTask and answers with UI
 * message 1 (loading), 2 (the item) or 3 (error). Message 2 stores the item in goodsInfo, loads
 * its URL, shows the bottom bar and posts message 4 after 300 ms to reveal the content. Broadcasts
 * update goodsInfo's exchange state or remaining count and redraw the bar, reload the item after
 * login, or call addJoinNum inside the page.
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
import com.zaltatro.game.request.GoodsDetailTask;
import com.zaltatro.game.core.PageWebViewClient;
import com.zaltatro.game.util.SpanUtils;
import com.zaltatro.game.util.WebSettingsHelper;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.widgets.IndianaButton;

import java.util.ArrayList;

public class IndianaGoodsDetailFragment extends PrizeTitleFragment {
	private WebView webView;
	private RelativeLayout bottomLayout;
	private TextView scoreView;
	private IndianaButton joinButton;

	private long goodsId;
	private int positionId;
	private IndianaGoodsClassInfo goodsInfo;

	@Override
	protected void readArguments(Bundle bundle) {
		super.readArguments(bundle);
		if (bundle != null) {
			// Missing keys default to 0; goodsId is sent as is to the detail request.
			goodsId = bundle.getLong("key_id", 0);
			positionId = bundle.getInt("key_positionId", 0);
		}
	}

	@Override
	protected void setupTitle() {
		// The title stays blank until message 2 sets it to the item's title.
		setTitleText((CharSequence) "");
	}

	@Override
	protected void initViews() {
		setContentLayout(R.layout.game_fragment_indiana_good_detail);
		webView = (WebView) findView(R.id.wv_content);
		bottomLayout = (RelativeLayout) findView(R.id.layout_bottom);
		scoreView = (TextView) findView(R.id.tv_score);
		joinButton = (IndianaButton) findView(R.id.btn_indiana);

		// The same value, 68, goes to the join button and to the page client.
		joinButton.setPositionId(68);
		webView.setWebViewClient(new PageWebViewClient(68));
		webView.setDrawingCacheEnabled(false);
		WebSettingsHelper.configure(webView.getSettings(), true);
		// Page scripts reach JavaWebExternal under the name "android".
		webView.addJavascriptInterface(new JavaWebExternal(), "android");
	}

	@Override
	protected boolean loadOnStart() {
		return true;
	}

	@Override
	protected void onLoadData() {
		loadGoodsDetail();
	}

	@Override
	protected void loadGoodsDetail() {
		sendEmptyWorkerMessage(16);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			showLoading();
			break;
		case 2:
			goodsInfo = (IndianaGoodsClassInfo) msg.obj;
			// An item without a URL is handled like a failed load.
			if (goodsInfo != null && !TextUtils.isEmpty(goodsInfo.getUrl())) {
				// The content is revealed 300 ms later through message 4 while the URL starts
				// loading.
				sendEmptyUiMessageDelayed(4, 300);
				setTitleText((CharSequence) goodsInfo.getTitle());
				webView.loadUrl(goodsInfo.getUrl());
				bottomLayout.setVisibility(View.VISIBLE);
				refreshScore();
			} else {
				showToast("");
				showError();
			}
			break;
		case 3:
			showToast("");
			showError();
			break;
		case 4:
			showContent();
			break;
		}
	}

	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		case 16:
			sendEmptyUiMessage(1);
			try {
				GoodsDetailTask task = new GoodsDetailTask();
				GoodsDetailTask.Response response = task.load(goodsId);
				if (response != null && response.isSuccess()) {
					IndianaGoodsClassInfo goodInfo = response.getGoodsInfo();
					if (goodInfo != null) {
						Message message = obtainUiMessage();
						message.what = 2;
						// The detail URL is set from the item's URL before the item is handed to
						// the UI thread.
						goodInfo.setDetailUrl(goodInfo.getUrl());
						message.obj = goodInfo;
						message.sendToTarget();
					} else {
						sendEmptyUiMessage(3);
					}
				} else {
					sendEmptyUiMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyUiMessage(3);
			}
			break;
		}
	}

	/**
	 * Does nothing until an item has been loaded. It writes the formatted score and gives the item
	 * to the join button so the button can redraw its state.
	 */
	private void refreshScore() {
		if (goodsInfo != null) {
			scoreView.setText(formatScore(goodsInfo.getScore()));
			joinButton.setGoodsClassInfo(goodsInfo);
			joinButton.refreshState();
		}
	}

	private Spanned formatScore(int points) {
		// The score becomes text, for example 120 becomes "120", with one color span and a 25 dip
		// size span over the whole string.
		SpannableString ss = new SpannableString(String.valueOf(points));
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(25, true), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return SpanUtils.concat(new Spanned[]{ss});
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.game.action_score_num_changed");
		actions.add("com.zaltatro.game.action_score_exchange_succeed");
		actions.add("com.zaltatro.android.user_login_success");
		actions.add("com.zaltatro.game.action_score_exchange_fail");
		actions.add("com.zaltatro.game.action_indiana_join_success");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")) {
			int goodClassId = intent.getIntExtra("key_exchange_goods_id", 0);
			// Only a positive id equal to this page's goodsId resets the exchange state; the bar
			// is redrawn in every case.
			if (goodClassId > 0 && goodClassId == goodsId) {
				goodsInfo.setExchangeState(0);
			}
			refreshScore();
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_score_num_changed")) {
			refreshScore();
		} else if ("com.zaltatro.game.action_score_exchange_succeed".equals(action)) {
			GoodsInfo infoRes = (GoodsInfo) intent.getParcelableExtra("key_good_info");
			// Matches the broadcast's goods class id against the stored item's id, then copies its
			// exchange state and remaining count.
			if (goodsInfo != null && infoRes != null && goodsInfo.getId() == infoRes.getGoodsClassId()) {
				goodsInfo.setExchangeState(infoRes.getExchangeState());
				goodsInfo.setRemainCount(infoRes.getRemainCount());
				refreshScore();
			}
		} else if (TextUtils.equals("com.zaltatro.android.user_login_success", action)) {
			sendEmptyWorkerMessage(16);
		} else if (TextUtils.equals(action, "com.zaltatro.game.action_indiana_join_success")) {
			final int joinNum = intent.getIntExtra("key_join_num", -1);
			// -1 means the broadcast carried no join count, and then the page is not touched.
			if (joinNum != -1) {
				// Posting to the WebView runs the script call on the UI thread.
				webView.post(new Runnable() {
					@Override
					public void run() {
						// A join count of 3 becomes "javascript:addJoinNum(3)".
						webView.loadUrl("javascript:addJoinNum(" + joinNum + ")");
					}
				});
			}
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
	}

	public class JavaWebExternal {
		@JavascriptInterface
		public void goJoinRecordPage(long actId) {
			ParticipationHistoryFragment.open(actId);
		}

	}

	public static void open(long id, int positionId) {
		// The keys written here are the ones readArguments reads.
		Bundle bundle = new Bundle();
		bundle.putLong("key_id", id);
		bundle.putInt("key_positionId", positionId);
		FragmentLauncher.startFragment(IndianaGoodsDetailFragment.class, bundle);
	}
}
