/*
 * Shows the comment list of one circle zone and lets the user post comments or replies, like
 * comments, copy them, report them and send flowers to them. Requests are posted as worker
 * messages (what 16 to 19) and handled in onWorkerMessage, which reports results back through
 * sendMessage to onHandleMessage (what 1 to 5). The current reply target lives in two places that
 * must change together: replyCommentId and the input pan's tag. createAdapter must run before
 * fetchData and the expand and reply callbacks, because it sets floorCallback, which they read.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.BottomSheetDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CommentAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.dialog.GuideDialog;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.CommentDetailRequest;
import com.zaltatro.game.request.CommentGroupApi;
import com.zaltatro.game.request.CommentPageApi;
import com.zaltatro.game.request.CommentRequest;
import com.zaltatro.game.request.ReplySubmit;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.FlowerWorker;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.FloorView;
import com.zaltatro.game.widgets.ReportDialog;
import com.zaltatro.game.widgets.emotion_input.EmotionInputPan;

import java.util.ArrayList;

/**
 * Acts as its own click listener, flower listener, floor callback and input-pan callback, so the
 * adapter, the menu dialog and the pan all route their events back into this class.
 */
public class CircleCommentFragment extends BaseListFragment<CommentGroup> implements View.OnClickListener,FlowerWorker.FlowerListener,FloorView.FloorViewCallback, EmotionInputPan.InputPanCallback {

	private EmotionInputPan inputPan;
	private View loadingView;

	// 表示回复的是谁，0表示回复的原帖，否则回复回帖
	private long replyCommentId;
	/**
	 * Read from the arguments and sent with every comment request and statistics call; it stays 0
	 * when the argument is missing.
	 */
	private long zoneId;
	private int zoneClassId;
	private ScrollView tipsScrollView;
	private View transitionView;
	
	/**
	 * Loaded once in initViews and replayed on the like button each time a comment is liked.
	 */
	private Animation zanAnimation;
	private CommentInfo selectedComment;

	private BottomSheetDialog optionsDialog;
	private Button replyButton, copyButton,reportButton;
	/**
	 * Created lazily by bindTitleScrollToTop; read it through that method rather than directly.
	 */
	private FlowerWorker actionHelper;

	/**
	 * Set in createAdapter from the adapter's floor adapter; fetchData and the floor message cases
	 * depend on it being set.
	 */
	private FloorView.CommentDataSource floorCallback;
	private GuideDialog guideDialog;
	private CommentInfo reportComment;
	private CommentAdapter commentAdapter;
	/**
	 * Holds the reply that onSend built while logged out, so it can be sent after the
	 * login-success broadcast arrives.
	 */
	private Bundle pendingReplyBundle;
	/**
	 * Timestamp passed to LoginGate when onSend starts a login, and checked again with
	 * LoginGate.isDuplicateClick when the login broadcast arrives.
	 */
	private long loginReplyTime;
	private LinearLayout flowerLayout;
	/**
	 * Set by replyComment when it starts a login for a logged-out user.
	 */
	private long copyClickTime;
	/**
	 * Set by reportComment when it starts a login for a logged-out user.
	 */
	private long replyClickTime;

	/**
	 * Creates the FlowerWorker on first use with this fragment as listener and returns that same
	 * instance on later calls, so the setPosition, setTarget and setUserId calls in onClick all
	 * configure the one worker that sendFlower then uses.
	 */
	private FlowerWorker bindTitleScrollToTop() {
		if (actionHelper == null) {
			actionHelper = new FlowerWorker(getActivity());
			actionHelper.setFlowerListener(this);
		}
		return actionHelper;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initInputPan must follow initViews, since inputPan is only looked up inside initViews.
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		initViews(view);
		initInputPan();

	}

	/**
	 * Shows the guide only while the stored guide flag is 0 or below, then marks it, so the guide
	 * appears once; message 5 triggers it.
	 */
	private void showUserGuide() {
		int userGuide = GameInfoPrefs.getInstance()
				.getGuideCircleComment();
		if (userGuide <= 0) {
			guideDialog = new GuideDialog(activity,
					R.drawable.game_img_user_guide_circle_comment);
			guideDialog.show();
			GameInfoPrefs.getInstance()
					.markGuideCircleComment();
		}
	}

	@Override
	protected void logPause() {
		super.logPause();
		// Dismisses a guide that is still showing when the page pauses.
		if ((this.guideDialog != null) && (this.guideDialog.isShowing()))
			this.guideDialog.dismiss();
	}

	/**
	 * The keys match those written by launch; a missing bundle or key leaves the ids at 0.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.zoneId = bundle.getLong("key_zone_id",
					0L);
			this.zoneClassId = bundle.getInt(
					"key_zone_class_id", 0);
		}
	}

	@Override
	protected void logResume() {
		super.logResume();
		// Page-view statistic for page 53, with the zone id sent as a string.
		GcStatisManager.sendPVstatics(53, zoneClassId, zoneId + "");
	}

	public void onInitSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(18);
	}

	private void initViews(View view) {
		initDelegate();
		getDelegate2().initTitleBar();
		getDelegate2().setBackIconRes(R.drawable.ic_common_title_bar_back);
		getDelegate2().setTitle("评论");
		// The back button hides the pan first and finishes through delayed message 4, so the pan
		// can close before the fragment goes away.
		getDelegate2().setBackCallback(new TitleBarDelegate.BackCallback() {
			@Override
			public void onBackClick(View v) {
				if (CircleCommentFragment.this.inputPan != null) {
					CircleCommentFragment.this.inputPan.hidePan();
				}
				CircleCommentFragment.this.sendEmptyMessageDelayed(4, 300L);
			}
		});

		this.zanAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.game_zan_anim);
		this.inputPan = ((EmotionInputPan) view
				.findViewById(R.id.layout_input_pan));
		this.transitionView = view.findViewById(R.id.view_transition);
		this.tipsScrollView = ((ScrollView) view
				.findViewById(R.id.sv_tipslayout));

		// Empty-list view with its own image and text; case 4100 hands it to tipsLayout when the
		// first page is empty.
		this.loadingView = this.inflater.inflate(
				R.layout.game_view_loading_nodata, null);
		ImageView ivImg = (ImageView) loadingView
				.findViewById(R.id.iv_load_faile);
		TextView tvText = (TextView) loadingView
				.findViewById(R.id.tv_loading_wrong);
		ivImg.setBackgroundResource(R.drawable.game_img_default_nodata);
		tvText.setText("快来抢沙发吧");
	}

	/**
	 * Sets this fragment as the pan's callback, so a send from the pan arrives at onSend.
	 */
	private void initInputPan() {
		// Registers this fragment as the pan's callback, so a send from the pan arrives at onSend.
		inputPan.setInputPanCallback(this);
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Cases 1 to 3 carry worker results, 4 and 5 are posted by this class itself, and 4097 and
		// 4100 are list-state messages handled here by showing the pan.
		switch (msg.what) {
		case 4:
			finish();
			break;
		case 1:
			if (activity != null) {
				// A status of 0 means the post went through. A status of 1 means the server is
				// throttling, and the pan is shown again so the text can be resent. Any other status
				// shows a failure toast and puts the send button back.
				switch (msg.arg1) {
				case 0:
					inputPan.hidePan();
					// Clears the reply target so the next send goes to the original post with
					// replyId 0.
					resetReplyState();
					// Inserts the new reply group into the list and scrolls to it.
					handleReplyResult((CommentDetailRequest.CommentDetailResponse) msg.obj);
					inputPan.clearInput();
					showToast("发送成功");
					inputPan.hidePan();

					// Two broadcasts follow a successful post: one carrying the zone id, and one
					// task-done broadcast with taskType 5.
					sendSucceedBroadcast();
					Intent in = new Intent("com.zaltatro.game.action_task_done");
					in.putExtra("taskType", 5);
					BroadcastHelper.send(in);

					break;
				case 1:
					showToast("歇一歇，先看看精彩评论");
					inputPan.showKeyboard();
					break;
				default:
					showToast("发送失败，请稍后重试");
					inputPan.setSendIdleState();
					break;
				}
			}

			break;
		case 2:
			// Sent by the worker when the post request fails or throws; the send button is made
			// idle again so the user can retry.
			showToast("网络异常，请稍后重试");
			inputPan.setSendIdleState();
			inputPan.showKeyboard();
			break;
		case 3:
			// Result of an expand request (worker what 18): the fetched replies join the floor
			// data, and the floor at the returned position is replaced by the returned group.
			if ((msg.obj != null) && ((msg.obj instanceof CommentPageApi.CommentPage))
					&& (this.floorCallback != null)) {
				CommentPageApi.CommentPage response = (CommentPageApi.CommentPage) msg.obj;
				this.floorCallback.addComments(response.getComments());
				this.floorCallback.setFloorItem(response.getPosition(),
						response.getCommentGroup());
			}
			break;
		case 5:
			showUserGuide();
			break;
		case 4097:
			// The guide is queued through message 5 only while the fragment is visible; the pan
			// and transition view are shown and the tips scroll view is hidden either way.
			if (isVisible()) {
				sendEmptyMessage(5);
			}
			inputPan.setVisibility(View.VISIBLE);
			transitionView.setVisibility(View.VISIBLE);
			tipsScrollView.setVisibility(View.GONE);
			break;
		case 4100:
			// The empty view is used only for page index 0, so an empty later page leaves the list
			// as it is.
			if (getPageIndex() == 0) {
				tipsLayout.setCustomView(loadingView);
				tipsLayout.setState(3);
			}
			inputPan.setVisibility(View.VISIBLE);
			transitionView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void sendSucceedBroadcast() {
		Intent in = new Intent("com.zaltatro.game.action_circle_comment_succeed");
		in.putExtra("zoneId", zoneId);
		BroadcastHelper.send(in);
	}

	/**
	 * Handles what 16 (like), 17 (post comment), 18 (fetch hidden replies) and 19 (report). Only
	 * 17 and 18 send results back to onHandleMessage; 16 discards its result, and 19 shows its own
	 * toasts through showToastAsync.
	 */
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		Bundle commentBundle = null;
		switch (msg.what) {
		case 16:
			// The like request's response is ignored; local like state was already updated in
			// onZanClick.
			CommentInfo commentInfo = (CommentInfo) msg.obj;
			if (commentInfo != null) {

				try {
					CommentRequest task = new CommentRequest();
					task.requestComment(commentInfo.getCommentId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 17:
			commentBundle = (Bundle) msg.obj;
			if (commentBundle != null) {
				try {
					
					CommentDetailRequest task = new CommentDetailRequest();
					// A replyId of 0 means the comment goes to the original post; otherwise it
					// answers the comment with that id.
					long replyId = commentBundle.getLong("replyId");
					String content = commentBundle.getString("content");
					CommentDetailRequest.CommentDetailResponse response1 = task
							.requestCommentDetail(this.zoneId, replyId,
									content);
					// Only an OK response moves to the UI thread as what 1, with the server status
					// in arg1. A null or failed response, or an exception, falls through to what 2,
					// the network-error toast.
					if (response1 != null && response1.isOk()) {
						Message message = obtainMessage();
						message.what = 1;
						message.arg1 = response1.getStatus();
						message.obj = response1;
						sendMessage(message);
						return;
					}
					sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(2);
				}
			}
			break;
		case 18:
			// The bundle keys are the ones written by onExpandHidden; a failed or thrown fetch
			// sends nothing, so the floor simply stays unexpanded.
			commentBundle = (Bundle) msg.obj;
			if (commentBundle != null) {

				try {
					CommentPageApi task = new CommentPageApi();
					CommentPageApi.CommentPage page = task.fetchCommentPage(
							commentBundle.getInt("position"),
							this.zoneId,
							commentBundle.getLong("replyid"),
							commentBundle.getLong("lastid"));
					if ((page != null) && (page.isOk())) {
						Message message = obtainMessage();
						message.obj = page;
						message.what = 3;
						sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 19:
			// Report arguments travel in arg1 (reply id) and arg2 (type), as packed by
			// showReportDialog.
			int replyId = msg.arg1;
			int type = msg.arg2;
			try {
				ReplySubmit task = new ReplySubmit();
				ResultInfo response = task.submitReply(replyId, type);
				if (response != null) {
					// A report counts as successful only when the response is OK and its code is
					// 1; any other response shows the server's detail text.
					if (response.isOk() && response.getCode() == 1) {
						ToastUtils.showToastAsync("举报成功");
					} else {
						ToastUtils.showToastAsync(response
								.getDetail());
					}
				} else {
					ToastUtils.showToastAsync("举报失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToastAsync("举报失败");
			}
			break;
		}
	}

	/**
	 * Returns the pan to commenting on the post: default hint, replyCommentId 0 and a null tag,
	 * which makes onSend use replyId 0.
	 */
	private void resetReplyState() {
		this.inputPan.setHint("说点什么吧");
		this.replyCommentId = 0L;
		inputPan.showKeyboard();
		inputPan.setTag(null);
	}

	/**
	 * Keeps the reply target in two places, replyCommentId and the pan tag (read by onSend); a
	 * null info changes neither.
	 */
	private void setReplyTarget(CommentInfo info) {
		if (info != null) {
			this.inputPan.setHint("回复" + info.getNickName());
			this.replyCommentId = info.getCommentId();
			inputPan.setTag(info);
			inputPan.showKeyboard();
		}
	}

	/**
	 * Adds the new comment to the floor data, inserts its reply group and scrolls to the returned
	 * position 100 ms later; the tips view is hidden for any non-null response, even when
	 * floorCallback is unset.
	 */
	private void handleReplyResult(CommentDetailRequest.CommentDetailResponse response) {
		if (response != null) {
			if (floorCallback != null) {
				floorCallback.addComment(response.getCommentInfo());
				final int position = commentAdapter.insertCommentGroup(response
						.getReplyGroup());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(position);
					}
				}, 100);
			}
			tipsScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the bundle as worker what 17 and puts the pan into its sending state until case 1 or 2
	 * of onHandleMessage resets it.
	 */
	private void sendCommentRequest(Bundle bundle) {
		Message msg = obtainWorkerMessage();
		msg.what = 17;
		msg.obj = bundle;
		postMessage(msg);
		inputPan.setSendingState();
	}

	/**
	 * Returns the layout resource used for this fragment's content.
	 */
	@Override
	protected int onSwipeLeft() {
		return R.layout.game_fragment_circle_comment;
	}

	@Override
	public void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		// Subscribes to the login-success broadcast so flowers and pending replies can continue
		// after a login.
		actions.add("com.zaltatro.android.user_login_success");
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zaltatro.android.user_login_success".equals(action)) {
			// After login, the flower worker gets a chance to resend, and the list is redrawn so
			// rows can reflect the logged-in user.
			bindTitleScrollToTop().resendIfExpired();
			if (this.commentAdapter != null) {
				this.commentAdapter.notifyDataSetChanged();
			}
			// The pending reply is sent only when LoginGate.isDuplicateClick accepts the timestamp
			// stored by onSend.
			if (LoginGate.isDuplicateClick(loginReplyTime))
				sendCommentRequest(pendingReplyBundle);
		}
	}

	/**
	 * Clears and hides the pan, then opens launcher page 4 for the user's own comment, or the
	 * author's friend page (id cast to int, source 53) for anyone else.
	 */
	private void openUserProfile(CommentInfo info) {
		if (inputPan != null) {
			inputPan.clearInput();
			inputPan.hidePan();
		}
		if (info != null)
			if (info.getUserId() == UserEnvironment.getUserId())
				FragmentLauncher.open(4, true, true, false);
			else
				JumpHelper.openFriendInfo((int) info.getUserId(),
						info.getNickName(), 53);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_top_left) {
			CommentInfo info = (CommentInfo) v.getTag();
			openUserProfile(info);
		} else if (v.getId() == R.id.layout_zan) {
			CommentInfo commentInfo = (CommentInfo) v.getTag();
			onZanClick(v, commentInfo);
		} else if (v.getId() == R.id.btn_reply) {
			selectedComment = (CommentInfo) v.getTag();
			replyComment(selectedComment);
		} else if (v.getId() == R.id.btn_copy) {
			selectedComment = (CommentInfo) v.getTag();
			copyComment(selectedComment);
		} else if (v.getId() == R.id.btn_report) {
			reportComment = (CommentInfo) v.getTag();
			reportComment(reportComment);
		} else if (v.getId() == R.id.ll_flower) {
			GcStatisManager.sendStatisticsWithId(53, 117, zoneId + "");
			CommentInfo commentInfo = (CommentInfo) v.getTag();
			bindTitleScrollToTop().setPosition(53, zoneId + "");
			bindTitleScrollToTop().setTarget(commentInfo.getNickName(), 2,
					commentInfo.getCommentId() + "");
			// The flower worker's user id is reset to 0 and set to the current user only when the
			// comment's author is that user and is non-zero; onFlowerSent uses this to decide
			// whether to reset AccountManager.
			bindTitleScrollToTop().setUserId(0);
			if (commentInfo.getUserId() != 0
					&& commentInfo.getUserId() == UserEnvironment.getUserId()) {
				bindTitleScrollToTop().setUserId(UserEnvironment.getUserId());
			}
			bindTitleScrollToTop().sendFlower();
		}
	}

	/**
	 * Logged-out users are sent to login with code "14"; logged-in users get the report dialog,
	 * except for their own comments.
	 */
	private void reportComment(CommentInfo info) {
		if (!UserEnvironment.isLogin()) {
			replyClickTime = System.currentTimeMillis();
			LoginGate.startLogin(getActivity(), 53,
					"14", replyClickTime);
		} else {
			if (optionsDialog != null) {
				optionsDialog.dismiss();
			}
			if (info != null){
				if (UserEnvironment.getUserId() != info.getUserId()) {
					showReportDialog(info.getCommentId());
				} else {
					showToast("不能举报你自己哦");
				}
			}
		}
	}

	/**
	 * Logged-out users are sent to login with code "13"; otherwise the pan targets the comment and
	 * statistic 69 is sent, except for the user's own comments.
	 */
	private void replyComment(CommentInfo info) {
		if (!UserEnvironment.isLogin()) {
			copyClickTime = System.currentTimeMillis();
			LoginGate.startLogin(getActivity(), 53,
					"13", copyClickTime);
		} else {
			if (optionsDialog != null) {
				optionsDialog.dismiss();
			}
			if (info != null) {
				if (UserEnvironment.getUserId() != info.getUserId()) {
					replyTo(info);
					sendItemStatistics(69, info.getCommentId() + "");
				} else {
					showToast("不能回复你自己哦");
				}
			}
		}
	}

	/**
	 * Copying needs no login; it closes the menu and copies the comment text.
	 */
	private void copyComment(CommentInfo info) {
		if (optionsDialog != null) {
			optionsDialog.dismiss();
		}
		if (info != null) {
			GameUtils.copyToClipboard(info.getContent());
			showToast("已复制评论");
		}
	}

	/**
	 * An already liked comment (isDing 1) only shows a toast. Otherwise the like is applied
	 * locally first, for example a dingNum of 4 becomes 5, stored through CircleDao, and then sent
	 * to the server as worker what 16.
	 */
	private void onZanClick(View v, CommentInfo commentInfo) {
		if (commentInfo != null) {
			if (commentInfo.getIsDing() == 1) {
				this.showToast("谢谢，赞一个就够啦");
			} else {
				this.adapter.notifyDataSetChanged();
				v.startAnimation(this.zanAnimation);
				commentInfo.setIsDing(1);
				commentInfo.setDingNum(1 + commentInfo.getDingNum());
				CircleDao.getInstance().updateDing(UserEnvironment.getUserId(),
						commentInfo.getCommentId());
				Message message = obtainWorkerMessage();
				message.what = 16;
				message.obj = commentInfo;
				message.sendToTarget();
				GcStatisManager.sendStatistics(53, 0, 47, zoneId + "",
						commentInfo.getCommentId() + "", "0", "0", 0);
			}
		}

	}

	/**
	 * Statistics for page 53 with the zone class, the given item id and the zone id as a string.
	 */
	private void sendItemStatistics(int itemId, String appId2) {
		GcStatisManager.sendStatistics(53, zoneClassId, itemId, zoneId + "",
				appId2, "0", "0", 0);
	}

	private void replyTo(CommentInfo info) {
		if (info != null) {
			inputPan.showKeyboard();
			setReplyTarget(info);
		}
	}

	@Override
	protected View createFooterView() {
		return null;
	}

	/**
	 * The adapter gets this fragment both as click listener and as floor callback, and its floor
	 * adapter becomes floorCallback.
	 */
	@Override
	protected ListAdapterBase<CommentGroup> createAdapter() {
		commentAdapter = new CommentAdapter(getActivity(), this.listView, this,
				this);
		this.floorCallback = commentAdapter.getFloorAdapter();
		return commentAdapter;
	}

	@Override
	protected ArrayList<CommentGroup> fetchData() {
		try {
			CommentGroupApi task = new CommentGroupApi();
			long lastCommentId = 0;
			// The paging cursor is the last comment id of the last group in the adapter; it stays
			// 0 when the adapter or floor data is missing.
			if (commentAdapter != null && floorCallback != null) {
				lastCommentId = floorCallback.getLastCommentId(commentAdapter
						.getCount() - 1);
			}
			CommentGroupApi.CommentGroupPage response = task.fetchCommentGroups(zoneId,
					lastCommentId, pageSize);
			// On an OK page, the comments join the floor data and the hot and newest counts are
			// added before the groups are returned; a failure or exception returns null.
			if ((response != null) && (response.isOk())) {
				floorCallback.addComments(response.getComments());
				commentAdapter.addHotCount(response.getHotGroupCount());
				commentAdapter.addNewestCount(response.getNewGroupCount());
				return response.getCommentGroups();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}



	/**
	 * Builds the expand request: "replyid" is the last comment id of the group at position, and
	 * "lastid" is the comment at subPosition. The key spellings must match worker case 18.
	 */
	@Override
	public void onExpandHidden(int position, int subPosition) {

		// 获取回复列表
		if (this.floorCallback != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putLong("replyid", this.floorCallback.getLastCommentId(
					position));
			bundle.putLong("lastid", this.floorCallback.getCommentId(position,
					subPosition));
			Message msg = obtainWorkerMessage();
			msg.what = 18;
			msg.obj = bundle;
			postMessage(msg);
		}
	}

	@Override
	public void onReplyClick(int position, int subPosition, boolean isReplyBtn) {
		long replyId = this.floorCallback.getCommentId(position, subPosition);
		CommentInfo info = this.floorCallback.getComment(replyId);
		// While a reply target is set, any tap on a floor cancels it and hides the pan instead of
		// acting on the tapped comment.
		if (replyCommentId > 0) {
			resetReplyState();
			inputPan.hidePan();
		} else if (isReplyBtn) {
			replyTo(info);
			sendItemStatistics(73, "" + info.getCommentId());
		} else {
			showCommentMenu(info);
			commentPositions.add(position);
		}
	}

	/**
	 * Collects the group position each time onReplyClick opens the comment menu.
	 */
	ArrayList<Integer> commentPositions =new ArrayList();
	/**
	 * The menu dialog and its buttons are built once and reused. Each call re-tags all four
	 * buttons with the current comment so that onClick acts on it; the dialog shows only once
	 * commentAdapter exists.
	 */
	private void showCommentMenu(CommentInfo info) {
		if (this.activity != null) {
			if (optionsDialog == null) {
				optionsDialog = new BottomSheetDialog(activity);
				View customView = LayoutInflater.from(activity).inflate(
						R.layout.game_comment_item_dialog, null);
				replyButton = (Button) customView
						.findViewById(R.id.btn_reply);
				replyButton.setOnClickListener(this);
			    flowerLayout = (LinearLayout) customView
						.findViewById(R.id.ll_flower);
				flowerLayout.setOnClickListener(this);
				copyButton = (Button) customView.findViewById(R.id.btn_copy);
				copyButton.setOnClickListener(this);
				reportButton = (Button) customView
						.findViewById(R.id.btn_report);
				optionsDialog.setCustomView(customView);
				reportButton.setOnClickListener(this);
				optionsDialog.setCancelText("取消");
				optionsDialog.setOutsideCancelable(false);
			}
			if (commentAdapter != null) {
				replyButton.setTag(info);
				copyButton.setTag(info);
				reportButton.setTag(info);
				// 设置赠送鲜花的tag
				flowerLayout.setTag(info);
				optionsDialog.show();
			}
		}
	}

	/**
	 * The comment id is cast to int for the dialog. Option 0 confirms the report, and the dialog
	 * stays open when validateReport rejects the chosen reply and type.
	 */
	private void showReportDialog(long mCommentId) {
		final ReportDialog reportDialog = new ReportDialog(this.activity,
				(int) mCommentId);
		reportDialog.setTitleText("举报");
		reportDialog.setOutsideCancelable(false);
		reportDialog.setCancelText("取消");
		reportDialog.setClickListener(new DialogCallback() {
			public void onOptionClick(DialogOption row) {
				int position = row.getPosition();
				if (position == 0) {
					int replyID = reportDialog.getReplyId();
					int type = reportDialog.getSelectedType();
					if (reportDialog.validateReport(replyID, type)) {
						Message msg = CircleCommentFragment.this.obtainWorkerMessage();
						msg.what = 19;
						msg.arg1 = replyID;
						msg.arg2 = type;
						CircleCommentFragment.this.postMessage(msg);
						reportDialog.dismiss();
					}
				}
			}

			public void onNegativeClick() {
				reportDialog.dismiss();
			}
		});
		reportDialog.show();
	}

	/**
	 * Checks the network, then blank content. The reply id comes from the pan tag (0 without one).
	 * A logged-out user's bundle is kept in pendingReplyBundle and sent after the login broadcast;
	 * a logged-in user's is sent at once.
	 */
	@Override
	public void onSend(String content) {
		if (!NetworkUtils.isNetworkConnected(activity)) {
			showToast("发送失败，请查检你的网络");
		} else {

			Bundle bundle = new Bundle();
			long replyId = 0L;
			if (GameUtils.isBlank(content))
				showToast("请输入内容");
			else {
				CommentInfo currentReplyInfo = (CommentInfo) inputPan.getTag();
				if (currentReplyInfo != null
						&& currentReplyInfo instanceof CommentInfo) {
					replyId = currentReplyInfo.getCommentId();
				}
				bundle.putLong("replyId", replyId);
				bundle.putString("content", content);
				if (!UserEnvironment.isLogin()) {
					loginReplyTime = System.currentTimeMillis();
					LoginGate
							.startLogin(getActivity(), 53,
									"13", loginReplyTime);
					showToast("登录立即发表评论");
					this.pendingReplyBundle = bundle;
				} else {
					sendCommentRequest(bundle);
				}
			}
		}
	}

	/**
	 * Writes the keys that readArguments reads back.
	 */
	public static void launch(long zoneId, int zoneClassId) {
		Bundle bundle = new Bundle();
		bundle.putLong("key_zone_id", zoneId);
		bundle.putInt("key_zone_class_id", zoneClassId);
		FragmentLauncher.start(CircleCommentFragment.class, bundle);
	}

	/**
	 * The id is the comment id string given to setTarget in onClick, parsed as int and widened to
	 * look the comment up. The sent count is added, for example 3 flowers plus 2 gives 5, and
	 * AccountManager is reset only when the worker was tagged with the user's own id.
	 */
	@Override
	public void onFlowerSent(String id, int flowerNum) {
		CommentInfo commentInfo = this.floorCallback
				.getComment((long) Integer.parseInt(id));
		commentInfo.setFlowerNum(commentInfo.getFlowerNum() + flowerNum);
		adapter.notifyDataSetChanged();
		if (bindTitleScrollToTop().getUserId() != 0) {
			AccountManager.getInstance();
			AccountManager.reset();
			bindTitleScrollToTop().setUserId(0);
		}
	}

}
