/*
 * Shows the score leaderboard with the current user's own score and rank, or a login prompt when
 * logged out. Worker messages do the loading: 0 fetches the leaderboard with the own ranking, 1
 * builds a blurred background, and 2 fetches the own ranking only. Results come back as UI
 * messages: 0 for the leaderboard response, 1 for the drawable, 3 for the own ranking and 4 for an
 * own-ranking failure. UI message 2 runs reloadRanking, and tipsLayout shows state 1 while loading
 * and state 2 on failure, or is hidden once the list has rows.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.base.BaseTitleFragment;
import com.zaltatro.game.entity.UserRankingInfo;
import com.zaltatro.game.request.UserRankingRequest;
import com.zaltatro.game.request.UserRankingRequest.UserRankingResponse;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.widgets.ScoreRankingListView;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

/**
 * 名称：积分排行页
 * 
 *
 */
public class ScoreRankingListFragment extends BaseTitleFragment implements
		View.OnClickListener {

	private View contentView;
	private TipsLayout tipsLayout;
	private View notLoginLayout;
	private View hasLoginLayout;
	private TextView scoreCountView;
	private TextView scoreRankingView;
	private TextView loadRankingView;
	private ScoreRankingListView rankingListView;
	private int positionFrom;

	@Override
	protected void configureTitleBar() {
		setTitle("");
	}

	@Override
	protected void onContentReady() {
		setContentLayoutRes(R.layout.game_activity_score_ranking_list);

		tipsLayout = (TipsLayout) findChildView(R.id.layout_tips);
		contentView = findChildView(R.id.layout_content);
		notLoginLayout = findChildView(R.id.ll_not_login);
		hasLoginLayout = findChildView(R.id.ll_has_login);
		scoreCountView = (TextView) findChildView(R.id.tv_score_count);
		scoreRankingView = (TextView) findChildView(R.id.tv_score_ranking);
		loadRankingView = (TextView) findChildView(R.id.tv_load_ranking);
		rankingListView = (ScoreRankingListView) findChildView(R.id.srlv_ranking);

		// The logged-in block stays hidden until an own ranking arrives; logged-in users see the
		// loading text, others see the login prompt.
		hasLoginLayout.setVisibility(View.GONE);
		if (UserEnvironment.isLoggedIn()) {
			loadRankingView.setVisibility(View.VISIBLE);
			loadRankingView.setText("正在获取您的积分排名");
			notLoginLayout.setVisibility(View.GONE);
		} else {
			loadRankingView.setVisibility(View.GONE);
			notLoginLayout.setVisibility(View.VISIBLE);
		}

		tipsLayout.setVisibility(View.VISIBLE);
		// State 1 stays until a result sets state 2 or hides the layout.
		tipsLayout.setState(1);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_task) {
			startFragment(ScoreTaskFragment.class, null);
			GcStatisManager
					.sendStatistics(78, 0, 77, "0", "0", "0", "0", 0);
		} else if (viewId == R.id.ll_not_login) {
			LoginGate.startLogin(getActivity(),
					78);
		} else if (viewId == R.id.tv_load_ranking) {
			loadRankingView.setText("正在获取您的积分排名");
			// Disabling the click prevents repeated requests until message 4 makes it clickable
			// again after a failure.
			loadRankingView.setClickable(false);
			postEmptyMessage(2);
		}
	}

	@Override
	protected void onTitleBarReady() {
		super.onTitleBarReady();

		findChildView(R.id.tv_task).setOnClickListener(this);
		tipsLayout
				.setOnRefreshButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reloadRanking();
					}
				});
		notLoginLayout.setOnClickListener(this);
		loadRankingView.setOnClickListener(this);
	}

	@Override
	protected void onTitleBarInit() {
		super.onTitleBarInit();
		// Delays the first load by 400 ms through UI message 2, which posts both worker requests.
		sendEmptyMessageDelayed(2, 400L);
	}

	private void reloadRanking() {
		tipsLayout.setState(1);
		// Worker 0 fetches the list with the own ranking and worker 1 builds the background; each
		// posts its result back separately.
		postEmptyMessage(0);
		postEmptyMessage(1);
	}

	@Override
	protected void onReadArguments(Bundle bundle) {
		if (bundle != null) {
			positionFrom = bundle.getInt("key_position_from", 0);
		}
	}

	@Override
	protected void logResume() {
		super.logResume();
		GcStatisManager.sendPVstatics(
				78, positionFrom);
	}

	@Override
	protected void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		actions.add("com.zaltatro.android.user_login_success");
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		if (TextUtils.equals(intent.getAction(),
				"com.zaltatro.android.user_login_success")) {
			notLoginLayout.setVisibility(View.GONE);
			loadRankingView.setText("正在获取您的积分排名");
			loadRankingView.setVisibility(View.VISIBLE);
			// After login only the own ranking is fetched; the leaderboard already shown is kept.
			postEmptyMessage(2);
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 0:
			loadCurrentUserRanking();
			break;
		case 1:
			Message loadBgDoneMsg = obtainMessage();
			loadBgDoneMsg.what = 1;
			loadBgDoneMsg.obj = DrawableStyles.createBlurredBackground();
			loadBgDoneMsg.sendToTarget();
			break;
		case 2:
			loadRankingList();
			break;
		}
	}

	private void loadCurrentUserRanking() {
		UserRankingRequest task = new UserRankingRequest();
		Message uiMsg = obtainMessage();
		try {
			// If the request throws, obj stays null and UI message 0 still arrives, setting
			// failure state 2.
			uiMsg.obj = task.requestRankingWithCurrentUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
		uiMsg.what = 0;
		uiMsg.sendToTarget();
	}

	private void loadRankingList() {
		UserRankingRequest task = new UserRankingRequest();
		try {
			UserRankingResponse response = task.requestUserRanking();
			// A response without an own ranking counts as a failure and re-enables the load text
			// through message 4.
			if (response != null && response.getOwnRanking() != null) {
				Message uiMsg = obtainMessage();
				uiMsg.obj = response.getOwnRanking();
				uiMsg.what = 3;
				uiMsg.sendToTarget();
			} else {
				sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendEmptyMessage(4);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 0:
			if (msg.obj != null
					&& (msg.obj instanceof UserRankingResponse)) {
				// Any obj that is not a ranking response, including null, shows failure state 2.
				handleRankingResponse((UserRankingResponse) msg.obj);
			} else {
				tipsLayout.setState(2);
			}
			break;
		case 1:
			Drawable drawable = (Drawable) msg.obj;
			if (contentView != null && drawable != null) {
				contentView.setBackgroundDrawable(drawable);
			}
			break;
		case 2:
			reloadRanking();
			break;
		case 3:
			if (msg.obj != null && msg.obj instanceof UserRankingInfo) {
				showOwnRanking((UserRankingInfo) msg.obj);
			}
			break;
		case 4:
			loadRankingView.setText("");
			loadRankingView.setClickable(true);
			break;
		}
	}

	/**
	 * A non-OK response or an empty list sets state 2, yet an OK response still shows the own
	 * ranking even when the list is empty.
	 */
	private void handleRankingResponse(UserRankingResponse response) {
		if (response != null && response.isOk()) {
			if (response.getRankingList() != null
					&& response.getRankingList().size() > 0) {
				tipsLayout.setVisibility(View.GONE);
				rankingListView.setData(response.getRankingList());
			} else {
				tipsLayout.setState(2);
			}
			showOwnRanking(response.getOwnRanking());
		} else {
			tipsLayout.setState(2);
		}
	}

	private void showOwnRanking(UserRankingInfo ownRanking) {
		if (ownRanking != null) {
			loadRankingView.setVisibility(View.GONE);
			notLoginLayout.setVisibility(View.GONE);
			hasLoginLayout.setVisibility(View.VISIBLE);
			ViewUtils.setText(scoreCountView, ownRanking.getScore() + "");
			ViewUtils.setText(scoreRankingView, ownRanking.getRank() + "");
		} else {
			// A missing own ranking resets the load text and makes it clickable for a retry.
			sendEmptyMessage(4);
		}
	}
}
