package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.userCenter.LogoutLayout;
import com.zaltatro.common.widget.pressedLayout.KGPressedBlackTransReLayout;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.core.AccountManager.AccountCallback;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.RechargeManager;
import com.zaltatro.game.core.RechargeManager.RechargeCallback;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.SignInfo;
import com.zaltatro.game.entity.TaskInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.TaskList;
import com.zaltatro.game.request.TaskList.TaskListResult;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;

import java.util.ArrayList;

/**
 * Profile tab fragment. UI updates run in onHandleMessage; network and file work runs in
 * onWorkerMessage, so the fetch messages are posted to the worker and their results come back as
 * the UI messages.
 */
public class ProfileFragment extends BaseWorkerFragment implements
		View.OnClickListener, AccountCallback {

	/** UI thread messages */
	private static final int MSG_FETCH_PROFILE_TIPS_RESULT = 1;
	/**
	 * Carries the discount text and also the "余额" balance text from onStateChanged; both write
	 * into youbiDescText, so whichever arrives last is what shows.
	 */
	private static final int MSG_FETCH_RECHARGE_DISCOUNT_TIPS_RESULT = 2;
	private static final int MSG_FETCH_POINT_TIPS_RESULT = 3;
	private static final int MSG_GET_GAMERUNNINGLIST_RESULT = 4;

	/** worker thread messages */
	private static final int MSG_FETCH_PROFILE_TIPS = 17;
	/**
	 * Worker message ids start at 17 so they can never collide with the UI ids 1 to 4.
	 */
	private static final int MSG_GET_GAMERUNNINGLIST = 18;

	/**
	 * Incremented in onCreate and decremented in onDestroy, so it counts the instances that are
	 * alive at the moment.
	 */
	public static int instanceCount = 0;

	private TextView scoreDescText;
	private KGPressedBlackTransReLayout scoreListLayout;

	private TextView myGameDescText;
	private KGPressedBlackTransReLayout myGameLayout;

	private TextView youbiDescText;
	private KGPressedBlackTransReLayout youbiLayout;

	private KGPressedBlackTransReLayout myCommentLayout;

	private TextView unicomFreeDescText;
	private KGPressedBlackTransReLayout unicomFreeLayout;

	private TextView favoriteDescText;
	private KGPressedBlackTransReLayout favoriteLayout;
	private TextView taskDescText;
	private KGPressedBlackTransReLayout taskLayout;
	private TextView giftDescText;
	private KGPressedBlackTransReLayout giftLayout;
	private TextView boxDescText;
	private KGPressedBlackTransReLayout boxLayout;

	private LogoutLayout logoutLayout;

	public ProfileFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instanceCount++;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params from the XML are not applied
		// by the container.
		return inflater.inflate(R.layout.game_fragment_profile, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		initListeners();
		// Runs once when the view is created and again from logResume, so the tips refresh every
		// time the page is shown.
		loadProfileTips();
	}

	@Override
	protected void logResume() {
		super.logResume();
		// 70 is the page id. onClick, sendClickStatistics and JumpHelper reuse the same value.
		GcStatisManager.sendPVstatics(70);

		loadProfileTips();
	}

	private void initViews(View view) {
		scoreDescText = (TextView) view
				.findViewById(R.id.tv_score_list_item_desc);
		scoreListLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_score_list);

		myGameDescText = (TextView) view.findViewById(R.id.tv_my_game_item_desc);
		myGameLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_my_game);

		youbiDescText = (TextView) view.findViewById(R.id.tv_youbi_item_desc);
		youbiLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_youbi);

		myCommentLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_my_comment);

		unicomFreeDescText = (TextView) view
				.findViewById(R.id.tv_unicom_free_item_desc);
		unicomFreeLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_unicom_free);

		favoriteDescText = (TextView) view
				.findViewById(R.id.tv_favorite_item_desc);
		favoriteLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_favorite);

		taskDescText = (TextView) view.findViewById(R.id.tv_task_item_desc);
		taskLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_task);

		giftDescText = (TextView) view.findViewById(R.id.tv_gift_item_desc);
		giftLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_gift);

		boxDescText = (TextView) view.findViewById(R.id.tv_box_item_desc);
		boxLayout = (KGPressedBlackTransReLayout) view
				.findViewById(R.id.layout_box);

		logoutLayout = (LogoutLayout) view
				.findViewById(R.id.btn_login_out_layout);
		// Gets the parent fragment rather than this one, so the logout layout acts on the hosting
		// page.
		logoutLayout.setCurFragment(getParentFragment());
	}

	private void initListeners() {
		scoreListLayout.setOnClickListener(this);
		myGameLayout.setOnClickListener(this);
		youbiLayout.setOnClickListener(this);
		myCommentLayout.setOnClickListener(this);
		unicomFreeLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		boxLayout.setOnClickListener(this);

		// The same instance is registered again on every onViewCreated. Only onDestroy removes it.
		AccountManager.addListener(this);
	}

	/**
	 * Starts three parallel refreshes: task tips and the installed-game list on the worker, and
	 * the recharge discount through a callback. Their results can arrive in any order.
	 */
	private void loadProfileTips() {
		GameController.getInstance().init();
		postEmptyMessage(MSG_FETCH_PROFILE_TIPS);
		postEmptyMessage(MSG_GET_GAMERUNNINGLIST);
		// Placeholder shown until MSG_GET_GAMERUNNINGLIST_RESULT replaces it.
		myGameDescText.setText("正在读取中...");

		RechargeManager.loadRatios(new RechargeCallback() {
			@Override
			public void onRatioLoaded() {
				String discountTips = RechargeManager.getPromoDesc();
				if (RechargeManager.hasPromo()) {
					Message message = obtainMessage();
					message.what = MSG_FETCH_RECHARGE_DISCOUNT_TIPS_RESULT;
					message.obj = discountTips;
					sendMessage(message);
				} else {
					// With no discount, the youbi line shows the balance instead.
					// requestAccountInfo leads to onStateChanged(2), which posts the "余额" text.
					AccountManager.loadSignInfo();
				}
			}

			@Override
			public void onRatioFailed(String reason) {
				// A failed discount load falls back to the balance text in the same way.
				AccountManager.loadSignInfo();
			}
		});

	}

	@Override
	protected void addActions(ArrayList<String> actions) {
		actions.add("com.zaltatro.android.user_logout");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.zaltatro.android.user_logout".equals(action)) {
			// Closes the profile page once the user logs out, so no stale account data stays on
			// screen.
			finish();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FETCH_PROFILE_TIPS_RESULT:
			if ((msg.obj != null) && (msg.obj instanceof TaskListResult)) {
				final TaskListResult response = (TaskListResult) msg.obj;
				if (!TextUtils.isEmpty(response.getScoreListTips())) {
					scoreDescText.setText(response.getScoreListTips());
				}

				showFavoriteBadge(response.getFocusNum());
				// Kept so that opening favourites can store it as the new read marker. See the
				// layout_favorite branch in onClick.
				maxFocusId = response.getMaxFocusId();

				// arg1 is the total score of tasks in state 0, summed on the worker. For example,
				// tasks with 10 and 5 points pending give 15.
				int pendingPoint = msg.arg1;
				if (pendingPoint == 0) {
					// With nothing pending, the points total is shown instead. A one-shot callback
					// waits for account state 2 and then removes itself.
					if (pointTipsCallback != null) {
						AccountManager.removeListener(pointTipsCallback);
					}
					pointTipsCallback = new AccountCallback() {
						@Override
						public void onSignResult(int what, SignInfo result) {
						}

						@Override
						public void onSignStateChanged(int what) {
							// State 2 is the one that also triggers the balance update in
							// onStateChanged. At that point getUserInfo is expected to hold fresh
							// data.
							if (what == 2) {
								String showTaskTip = "积分:"
										+ AccountManager.getInstance().getUserData()
												.getScoreEx();
								Message message = obtainMessage();

								message.what = MSG_FETCH_POINT_TIPS_RESULT;
								message.obj = showTaskTip;
								sendMessage(message);
								AccountManager.removeListener(this);
							}
						}
					};
					AccountManager.addListener(pointTipsCallback);
					AccountManager.loadSignInfo();
				} else {
					String showTask = "您有" + pendingPoint + "积分未领取";
					taskDescText.setText(showTask);
				}

				if (!TextUtils.isEmpty(response.getBoxTips())) {
					boxDescText.setText(response.getBoxTips());
				}
			}
			break;
		case MSG_FETCH_RECHARGE_DISCOUNT_TIPS_RESULT:
			String youbiTips = (String) msg.obj;
			if (!TextUtils.isEmpty(youbiTips)) {
				youbiDescText.setText(youbiTips);
			}
			break;
		case MSG_FETCH_POINT_TIPS_RESULT:
			String taskTips = (String) msg.obj;
			if (!TextUtils.isEmpty(taskTips)) {
				taskDescText.setText(taskTips);
			}
			break;
		case MSG_GET_GAMERUNNINGLIST_RESULT:

			// An empty or null list shows the prompt to go find games. Otherwise the last played
			// game is preferred, then the last installed one.
			if ((gameList != null) && (gameList.size() > 0)) {
				String lastPlayGame = GameInfoPrefs.getInstance()
						.getLastPlayGame();
				String lastInstallGame = GameInfoPrefs.getInstance()
						.getLastInstallGame();
				if (!TextUtils.isEmpty(lastPlayGame)) {
					myGameDescText.setText("最近在玩《" + lastPlayGame + "》");
				} else if (!TextUtils.isEmpty(lastInstallGame)) {
					myGameDescText.setText("最近在玩《" + lastInstallGame + "》");
				} else {
					myGameDescText.setText("");
				}
			} else {
				myGameDescText.setText("快去找游戏玩吧");
			}
			break;
		default:
			break;
		}
	}

	private ArrayList<GameDownloadingInfo> gameList;
	private int maxFocusId = 0;
	private AccountCallback pointTipsCallback;

	@Override
	public void onWorkerMessage(Message msg) {
		switch (msg.what) {
		case MSG_FETCH_PROFILE_TIPS:
			try {
				TaskList profileTipsTask = new TaskList();
				TaskListResult profileTipsResponse = profileTipsTask
						.fetchTaskList(GameInfoPrefs.getInstance()
								.getMaxFavorId());
				// A failed or null reply sends nothing back, so the labels keep their previous
				// text.
				if ((profileTipsResponse != null) && profileTipsResponse.isOk()) {
					ArrayList<TaskInfo> taskInfos = profileTipsResponse
							.getTaskList();
					int scoreCount = 0;
					if (taskInfos != null) {
						int len = taskInfos.size();

						for (int i = 0; i < len; i++) {
							TaskInfo taskInfo = taskInfos.get(i);
							// Only tasks whose state is 0 are counted toward the pending score.
							// Null entries are skipped.
							if (taskInfo != null && taskInfo.getIsDone() == 0) {
								scoreCount += taskInfo.getScore();
							}
						}
					}
					Message message = obtainMessage();
					message.obj = profileTipsResponse;
					message.arg1 = scoreCount;
					message.what = MSG_FETCH_PROFILE_TIPS_RESULT;
					sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_GET_GAMERUNNINGLIST:
			// Assigned on the worker and read on the UI thread after the result message. onClick
			// returns early while it is still null.
			gameList = GameUtils.getInstalledDownloadFiles(getActivity());
			sendEmptyMessage(MSG_GET_GAMERUNNINGLIST_RESULT);
			break;
		default:
			break;
		}
	}

	private void showFavoriteBadge(int favoriteNum) {
		if (favoriteNum > 0) {
			// Counts above 99 are capped at "99+". Zero or a negative count hides the badge.
			favoriteDescText.setText(favoriteNum > 99 ? "99+" : String
					.valueOf(favoriteNum));
			favoriteDescText.setVisibility(View.VISIBLE);
		} else {
			favoriteDescText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_score_list) {
			Bundle bundle = new Bundle();
			bundle.putInt("key_position_from", 70);
			startFragment(ScoreRankingListFragment.class,
					bundle);
		} else if (v.getId() == R.id.layout_my_game) {
			// The list has not loaded yet, so the tap does nothing and also sends no click
			// statistics.
			if (gameList == null)
				return;
			if (gameList.size() > 0) {
				startFragment(MyGameListFragment.class, null);
			} else {
				JumpHelper.openGameCenter(0, 70);
			}
		} else if (v.getId() == R.id.layout_youbi) {
			startActivity(RechargeActivity.createIntent(getActivity()));
		} else if (v.getId() == R.id.layout_my_comment) {
			startFragment(MyCommentFragment.class, null);
		} else if (v.getId() == R.id.layout_unicom_free) {
			GameUtils.openUnicomFree(getActivity());
		} else if (v.getId() == R.id.layout_favorite) {
			startFragment(MyFavoriteACFragment.class, new Bundle());
			// Opening favourites clears the badge and stores maxFocusId, so the next fetch counts
			// from this point. A zero id leaves the stored marker as it is.
			showFavoriteBadge(0);
			if (maxFocusId != 0) {
				GameInfoPrefs.getInstance().setMaxFavorId(maxFocusId);
			}
		} else if (v.getId() == R.id.layout_task) {
			startFragment(ScoreTaskFragment.class, null);
		} else if (v.getId() == R.id.layout_gift) {
			startFragment(GiftListFragment.class, null);
		} else if (v.getId() == R.id.layout_box) {
			JumpHelper.openGameCenter(2, 70);
		}
		sendClickStatistics(v.getId());
	}

	private void sendClickStatistics(int id) {
		// Taps on views not listed below are reported with appid 0.
		int appid = 0;
		if (id == R.id.layout_score_list) {
			appid = 1;
		} else if (id == R.id.layout_my_game) {
			appid = 2;
		} else if (id == R.id.layout_youbi) {
			appid = 3;
		} else if (id == R.id.layout_unicom_free) {
			appid = 4;
		} else if (id == R.id.layout_favorite) {
			appid = 5;
		} else if (id == R.id.layout_task) {
			appid = 6;
		} else if (id == R.id.layout_gift) {
			appid = 7;
		} else if (id == R.id.layout_box) {
			appid = 8;
		} else if (id == R.id.layout_my_comment) {
			appid = 9;
		}
		GcStatisManager.sendStatistics(70, 0, 9,
				"0", "" + appid, "0", "0", 0);
	}

	@Override
	public void onSignResult(int flag, SignInfo signinfo) {
	}

	@Override
	public void onSignStateChanged(int flag) {
		if (flag == 2) {
			int youbiNum = AccountManager.getInstance().getUserData().getYoubiNum();
			Message message = obtainMessage();
			message.what = MSG_FETCH_RECHARGE_DISCOUNT_TIPS_RESULT;
			message.obj = "余额：" + youbiNum + "游币";
			sendMessage(message);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instanceCount--;
		AccountManager.removeListener(this);
		if (pointTipsCallback != null) {
			AccountManager.removeListener(pointTipsCallback);
			pointTipsCallback = null;
		}
	}

}
