/*
 * Shows the detail page of one exchangeable goods class: its HTML description in a WebView and a
 * bottom bar with the remaining count and an exchange button. fetchData posts message 16 to the
 * worker handler. There, onWorkerMessage sends 1 to show loading, runs the blocking request, and
 * then sends either 2 carrying the loaded info or 3 on any failure, which onHandleMessage turns
 * into content or a failure view. After loading, goodsInfo is the shared state: broadcasts for
 * score changes and exchange results edit it in place and redraw the bottom bar, while a login
 * broadcast reloads everything.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.core.GameWebViewClient;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;
import com.zaltatro.game.entity.GoodsInfo;
import com.zaltatro.game.request.GoodsClassRequest2;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.widgets.ScoreExchangeButton;

import java.util.ArrayList;

public class ExchangeGoodsDetailFragment extends BaseTitleFragment {

	private ExchangeGoodsClassInfo goodsInfo;
	private WebView webContent;
	private RelativeLayout bottomLayout;
	private int goodsId;
	private int positionId;
	private TextView scoreText;
	private TextView remainText;
	private ScoreExchangeButton exchangeButton;
	
	@Override
	protected void onReadArguments(Bundle args) {
		super.onReadArguments(args);
		if(args != null) {
			goodsId = args.getInt("key_id",0);
			positionId = args.getInt("key_positionId",0);
		}
	}
	
	@Override
	protected void configureTitleBar() {
		setTitle("");
	}

	@Override
	protected void onContentReady() {
		setContentLayoutRes(R.layout.game_fragment_exchange_good_detail);
		webContent = (WebView) findChildView(R.id.wv_content);
		bottomLayout = (RelativeLayout) findChildView(R.id.layout_bottom);
		scoreText = (TextView) findChildView(R.id.tv_socre);
		remainText = (TextView) findChildView(R.id.tv_remain);
		exchangeButton = (ScoreExchangeButton) findChildView(R.id.btn_indiana);
		// The same constant 68 is given to the button, the web client and the page-view statistics
		// in logResume, so all three report under one page number.
		exchangeButton.setPositionId(68);
		webContent.setWebViewClient(new GameWebViewClient(68));
		webContent.setDrawingCacheEnabled(false);
		ViewUtils.configureWebSettings(webContent.getSettings());
	}

	@Override
	protected void onSwipeLeft() {
		fetchData();
	}

	@Override
	protected void fetchData() {
		// Only queues work on the worker handler; the network request runs in onWorkerMessage case
		// 16, not on the UI thread.
		postEmptyMessage(16);
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// Codes 1, 2 and 3 are sent by onWorkerMessage case 16.
		case 1:
			showLoading();
			break;
		case 3:
			showToast("");
			showFailure();
			break;
		case 2:
			goodsInfo = (ExchangeGoodsClassInfo) msg.obj;
			// A response whose detail HTML is empty is shown the same way as a failed request.
			if(goodsInfo != null && !TextUtils.isEmpty(goodsInfo.getGoodDetail())) {
				showContent();
				// A null base URL with "about:blank" as the history URL renders the HTML string
				// directly rather than navigating anywhere.
				webContent.loadDataWithBaseURL(null, goodsInfo.getGoodDetail(), "text/html",  "utf-8", "about:blank");
				bottomLayout.setVisibility(View.VISIBLE);
				// Runs after goodsInfo is assigned, because initTipsLayout reads it.
				initTipsLayout();
			} else {
				showToast("");
				showFailure(); 
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 16:
			// Sent before the blocking request so the loading view is up while it runs.
			sendEmptyMessage(1);
			try {
				GoodsClassRequest2 task = new GoodsClassRequest2();
				GoodsClassRequest2.GoodsClassResponse response = task.requestGoodsClass(goodsId);
				if(response != null && response.isOk()) {
					ExchangeGoodsClassInfo info = response.getGoodsClassInfo();
					if(info != null) {
						Message message = obtainMessage();
						message.what = 2;
						// Image tags are rewritten here on the worker thread, so the UI thread
						// receives the final HTML.
						info.setGoodDetail(GameUtils.formatHtmlImages(info.getGoodDetail()));
						message.obj = info;
						message.sendToTarget();
					}else {
						sendEmptyMessage(3);
					}
				}else{
					sendEmptyMessage(3);
				}
			}catch (Exception e) {
				e.printStackTrace();
				sendEmptyMessage(3);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs after each successful load and after every score or exchange broadcast; before the
	 * first load goodsInfo is null and nothing changes.
	 */
	private void initTipsLayout() {
		if(goodsInfo != null) {				
			// 需金币
			ViewUtils.setSpannedText(scoreText, DrawableStyles.concatSpanned(new Spanned[]{}));
			// 剩余数量
			ViewUtils.setSpannedText(remainText, buildRemainText(Math.max(goodsInfo.getBalance(), 0)));
			
			// The button receives the same object that the broadcasts change, then recomputes its
			// state from it.
			exchangeButton.setGoodsClassInfo(goodsInfo);
			exchangeButton.refreshExchangeState();
		}
	}
	
	@Override
	public void addActions(ArrayList<String> actionList) {
		super.addActions(actionList);
		actionList.add("com.zaltatro.game.action_score_num_changed");
		actionList.add("com.zaltatro.game.action_score_exchange_succeed");
		actionList.add("com.zaltatro.android.user_login_success");
		actionList.add("com.zaltatro.game.action_score_exchange_fail");
	}
	
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if(TextUtils.equals(action, "com.zaltatro.game.action_score_exchange_fail")) {
			int goodClassId = intent.getIntExtra("key_exchange_goods_id", 0);
			// The balance is zeroed only when the failed id is positive and equals this page's
			// goodsId; the bar is redrawn in every case.
			if(goodsInfo != null && goodClassId > 0 && goodClassId == goodsId) {
				goodsInfo.setBalance(0);
			}
			initTipsLayout();
		}else if(TextUtils.equals(action, "com.zaltatro.game.action_score_num_changed")) {
			initTipsLayout();
		} else if("com.zaltatro.game.action_score_exchange_succeed".equals(action)) {
			GoodsInfo infoRes = (GoodsInfo) intent.getParcelableExtra("key_good_info");
			if(goodsInfo != null && infoRes != null) {
				// Matching here uses the loaded info's goodsClassId, not the goodsId argument.
				if(goodsInfo.getGoodsClassId() == infoRes.getGoodsClassId()) {
					goodsInfo.setBalance(infoRes.getBalance());
					goodsInfo.setState(infoRes.getState());
					initTipsLayout();
				}
			}
		} else if(TextUtils.equals("com.zaltatro.android.user_login_success", action)) {
			// A login repeats the full load through the worker, the same path as fetchData.
			postEmptyMessage(16);
		}
	}
	
	@Override
	protected void logResume() {
		super.logResume();
		// Sends page-view statistics with the caller's positionId each time the page resumes.
		GcStatisManager.sendPVstatics(68, positionId);
	}

	@SuppressWarnings("unused")
	private Spanned initViews() {
		Spanned spanned;
		if(goodsInfo == null) {
			spanned = new SpannedString("");
		}else {
			// 需金币
			SpannableString ss = new SpannableString(goodsInfo.formatNeedScore());
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, ss.length(), 33);
			ss.setSpan(new AbsoluteSizeSpan(20, true), 0, ss.length(), 33);
			spanned = DrawableStyles.concatSpanned(new Spanned[] {});
		}
		return spanned;
	}
	
	@SuppressWarnings("unused")
	private Spanned buildPriceText(){
		Spanned spanned;
		if(goodsInfo == null || goodsInfo.getYoubi() <= 0) {
			spanned = new SpannedString("");
		}else {
			SpannableString ss = new SpannableString(""+goodsInfo.getYoubiText());
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, ss.length(), 33);
			ss.setSpan(new AbsoluteSizeSpan(20, true), 0, ss.length(), 33);
			spanned = DrawableStyles.concatSpanned(new Spanned[] {});
		}
		return spanned;
	}
	
	private Spanned buildRemainText(int remain){
		// Sizes the number at 15 dip and passes it as the only part to concatSpanned.
		SpannableString ss = new SpannableString(""+remain);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, ss.length(), 33);
		ss.setSpan(new AbsoluteSizeSpan(15, true), 0, ss.length(), 33);
		return DrawableStyles.concatSpanned(new Spanned[] { ss });
	}
	
	/**
	 * Writes the same argument keys that onReadArguments reads, then starts this fragment with
	 * them.
	 */
	public static void launch(int goodsId, int positionId) {
		Bundle bundle = new Bundle();
		bundle.putInt("key_id", goodsId);
		bundle.putInt("key_positionId",positionId);
		FragmentLauncher.startFragment(ExchangeGoodsDetailFragment.class, bundle);
	}
}
