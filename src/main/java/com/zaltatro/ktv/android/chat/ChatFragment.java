/*
 * Runs a one-to-one chat screen with another player. It loads that player's profile and follow
 * state, shows cached messages at once, then fetches the latest page of 10 from the server. While
 * the fragment is resumed it polls for newer messages every 5 seconds through a delayed handler
 * message. Pull-down fetches older pages. Sent text goes into the adapter straight away and is
 * queued with ChatRequestManager. A local broadcast later reports each send or delete result, and
 * the matching row and the cache are updated. The adapter's item list is the one shared message
 * list, keyed by each message's comparison value.
 */
package com.zaltatro.ktv.android.chat;

import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import android.widget.ListView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.friend.SFocus;
import com.zaltatro.dto.sing.friend.SGetFocusStatus;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.player.SPlayerInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.delegate.ChatInputPanel;
import com.zaltatro.ktv.android.chat.popup.ChatMsgFactory;
import com.zaltatro.ktv.android.chat.popup.ChatRequestManager;
import com.zaltatro.ktv.android.chat.popup.MorePopupWindow;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.cache.ChatCacheManager;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.FocusButton;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.friend.GetFocusStatus;
import com.zaltatro.ktv.android.protocol.friend.FocusFriend;
import com.zaltatro.ktv.android.protocol.message.MessageListByIdentification;
import com.zaltatro.ktv.android.protocol.message.MessageListByType;
import com.zaltatro.ktv.android.protocol.player.GetPlayerInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 私信详情
 */
public class ChatFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	// 对方playerId
	private int targetId = 0;
	// 1 表示从歌手点赞内容进入 首次发私信点赞的那条内容
	private int comeFrom = 0;
	/**
	 * Only the first message sent after entering with comeFrom 1 is tagged with data source 1; the
	 * flag is cleared once that message is built.
	 */
	private boolean isFirstSend = true;
	// 对方播放信息
	private SPlayerInfo playerInfo;
	/**
	 * Holds the value from getIsFocus; 0 shows the follow bar and any other value hides it.
	 */
	private int focusStatus;
	// 标题
	private MarqueeTextView titleText;
	private ImageView backButton;
	// 更多
	private ImageView moreButton;
	/**
	 * Created on the first tap of the more button and reused after that.
	 */
	private MorePopupWindow morePopup;
	private View focusLayout;
	private TextView focusTipsText;
	private FocusButton followButton;

	/**
	 * Obtained in initViews and used to register and unregister messageReceiver.
	 */
	private LocalBroadcastManager localBroadcastManager;

	private KtvPullToRefreshListView listView;
	// 输入框
	private ChatInputPanel keyboardHelper;
	// 消息适配器
	private ChatAdapter messageAdapter;
	/**
	 * Shared with the adapter, so pausing it during a fling also pauses row image loads; released
	 * in onDestroyView.
	 */
	private ImageLoader imageLoader;
	/**
	 * Wraps the list to show loading and error states; tapping its error view retries the load.
	 */
	private EmptyLayout emptyLayout;

	/**
	 * The what code of the delayed poll message; onMessage handles it and scheduleRefresh keeps at
	 * most one pending.
	 */
	private static final int MSG_WHAT_REFRESH_MESSAGE = 0x101;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_chat_fragment2,
				container, false);
	}

	/**
	 * A targetId below 1 closes the screen before any view, listener or receiver is set up, so
	 * those fields stay null in that case.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();
		// comeFrom falls back to 0 when absent, as it is in bundles made by createArguments.
		targetId = args.getInt("targetId");
		comeFrom = args.getInt("comeFrom", 0);
		if (targetId < 1) {
			// 参数错误关闭当前界面
			finish();
		} else {
			// ADJUST_RESIZE shrinks the window above the soft keyboard so the list and input panel
			// stay visible.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			initViews(view);
			bindListeners();
			registerMessageReceiver();
		}
	}

	/**
	 * Puts only targetId in the bundle, so comeFrom reads as 0 and the first-send tag is never
	 * applied.
	 */
	public static Bundle createArguments(int targetId) {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", targetId);
		return bundle;
	}

	/**
	 * The cached messages are shown before the network page arrives; loadMessages(true) also
	 * starts polling once it succeeds.
	 */
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadPlayerInfo(targetId);
		loadFocusStatus(UserSession.getPlayerId(), targetId);
		loadLocalMessages();
		loadMessages(true);
		NetworkUtils.hideSoftKeyboard(activity);
	}

	/**
	 * scheduleRefresh drops any pending poll first, so this and onResume both firing still leaves
	 * one poll queued.
	 */
	public void onFragmentResume() {
		super.onFragmentResume();
		scheduleRefresh();
	}

	/**
	 * Stops polling while the fragment is paused so no requests run in the background.
	 */
	public void onFragmentPause() {
		super.onFragmentPause();
		if (handler != null) {
			handler.removeMessages(MSG_WHAT_REFRESH_MESSAGE);
		}
	}

	public void onResume() {
		super.onResume();
		scheduleRefresh();
	}

	/**
	 * Besides stopping the poll, closes the input panel so it is not left open when the screen
	 * returns.
	 */
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeMessages(MSG_WHAT_REFRESH_MESSAGE);
		}
		if (keyboardHelper != null) {
			keyboardHelper.hidePanel();
		}
	}

	protected void onWindowStateChanged() {
	}
	
	public boolean hasMenu() {
		return false;
	}

	@Override
	protected void onSkinChanged(int type) {
		super.onSkinChanged(type);
		// For skin change types 0 and 2 the rows are redrawn; other types leave the list as it is.
		if ((type == 2 || type == 0)
				&& messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * removeCallbacksAndMessages(null) clears every pending handler message, ending the poll loop.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		NetworkUtils.hideSoftKeyboard(activity);
		// Mirrors the check in onViewCreated, since the receiver and image loader exist only when
		// targetId was valid.
		if (targetId >= 1) {
			unregisterMessageReceiver();
			imageLoader.pause();
			imageLoader.release();
		}
	}

	private void initViews(View view) {
		titleText = (MarqueeTextView) view
				.findViewById(R.id.ktv_common_title_text);
		backButton = (ImageView) view
				.findViewById(R.id.ktv_common_title_back);
		moreButton = (ImageView) view.findViewById(R.id.ktv_chat_more_img);
		focusLayout = view.findViewById(R.id.ktv_chat_focus_layout);
		focusTipsText = (TextView) view
				.findViewById(R.id.ktv_chat_focus_tips);
		followButton = (FocusButton) view
				.findViewById(R.id.ktv_chat_follow_btn);

		localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		ListViewUtil.configure(listView.getRefreshableView());
		emptyLayout = new EmptyLayout(activity, listView);
		// Starts with no loading or error view shown; loadMessages or showLoadError picks the
		// state later.
		emptyLayout.hideAllView();

		View keyboardLayout = view
				.findViewById(R.id.ktv_chat_keyboard_view);
		keyboardHelper = new ChatInputPanel(this, keyboardLayout);
		imageLoader = new ImageLoader(activity, "ktv_image");
		// The adapter gets the same image loader, so the scroll listener's pause and resume apply
		// to its rows.
		messageAdapter = new ChatAdapter(this, imageLoader);
		listView.setAdapter(messageAdapter);

		// Only pull-down is enabled and it loads older history; the bottom load-more is off
		// because newer messages come from polling.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setLoadMoreEnable(false);
		// The labels read "pull down to load more" and "release to load more".
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放加载更多");
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		// toggleFocus treats the clickable flag as a busy flag, so it must start true.
		followButton.setClickable(true);
		followButton
				.setOnBtnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View view) {
						// Type 0 is the follow request; toggleFocus uses type 1 for the unfollow
						// texts.
						toggleFocus(targetId, 0);
					}
				});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMessages(false);
			}

			// Left empty because the PULL_FROM_START mode never triggers a pull-up.
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshview) {

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				if (imageLoader != null) {
					// Image loading pauses only while flinging and resumes on the idle and
					// touch-scroll states.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						imageLoader.pause();
					} else {
						imageLoader.resume();
					}
				}
				// Any scroll that starts closes the input panel.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& keyboardHelper != null) {
					keyboardHelper.hidePanel();
				}
			}

			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		listView.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent motionevent) {
						if (keyboardHelper != null) {
							keyboardHelper.hidePanel();
						}
						// Returns false so the list still receives the touch and can scroll.
						return false;
					}
				});

		keyboardHelper.setInputListener(new ChatInputPanel.InputListener() {
			@Override
			public void sendMessage(String msgText) {
				// Empty or null text sends nothing.
				if (!TextUtils.isEmpty(msgText)) {
					int dataSource = 0;
					if (comeFrom == 1 && isFirstSend) {
						dataSource = 1;
						isFirstSend = false;
					}
					ChatMsg chatMsg = ChatMsgFactory.createTextMsg(
							UserSession.getPlayerId(), UserSession.getCurrentUser().nickName,
							UserSession.getCurrentUser().isFx, UserSession.getCurrentUser().headImg, targetId, msgText,dataSource);
					// Marks the message as a send so that the later broadcast result is matched by
					// its local ids in updateMessageStatus.
					chatMsg.setOperation(ChatMsg.OPERATION.SEND);
					keyboardHelper.clearInput();
					// The message is shown before the request completes; its status changes when
					// the result broadcast arrives.
					messageAdapter.add(chatMsg);
					messageAdapter.notifyDataSetChanged();
					// Selecting the item count lands on the end of the list, showing the new
					// message.
					listView.setSelection(listView.getRefreshableView().getCount());
					ChatRequestManager.getInstance(activity).enqueue(chatMsg);
					
					DynamicRedTipStore.getInstance(activity).refresh();
				}
			}

			@Override
			public void onVoiceClick() {
			}
		});
		// The retry runs only when a network is available; it reloads the profile and the newest
		// page, not the follow state.
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.checkNetwork(activity)) {
					loadPlayerInfo(targetId);
					loadMessages(true);
				}
			}
		});
	}

	/**
	 * The popup is given this fragment as its click listener, so its item arrives here as the
	 * third branch.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_common_title_back) {
			NetworkUtils.hideSoftKeyboard(activity);
			finish();
		} else if (id == R.id.ktv_chat_more_img) {
			if (morePopup == null) {
				morePopup = new MorePopupWindow(activity);
				morePopup.setClickListener(this);
			}
			morePopup.showAsDropDown(moreButton, 0, 0);
			if (keyboardHelper != null) {
				keyboardHelper.hidePanel();
			}
		} else if (id == R.id.ktv_chat_more_popup_view) {
			// 投诉, 要取对方消息的最后一条记录id
			long lastMsgId = getLastMsgId(true);

			Bundle args = new Bundle();
			args.putInt("report_cate", 3);
			args.putInt("playerId", UserSession.getPlayerId());
			args.putInt("targetId", targetId);
			args.putLong("comparisonvalue", lastMsgId);
			startFragment(FeedBackFragment.class, args);
		}
	}

	public void onScreenStateChanged(int i) {
		super.onScreenStateChanged(i);
		if (keyboardHelper != null) {
			keyboardHelper.hidePanel();
		}
	}

	/**
	 * Shows the nickname in the title and a follow prompt, "follow now and don't miss the latest
	 * updates", worded with KeywordUtils.getSexName for the player's sex.
	 */
	private void updateHeader() {
		if (playerInfo != null) {
			titleText.setText(playerInfo.getNickname());
			focusTipsText.setText("马上关注，不再错过"
					+ KeywordUtils.getSexName(playerInfo.getSex())
					+ "的最新动态");
		}
	}

	private void showErrorView() {
		emptyLayout.showError();
	}

	private void hideStateViews() {
		emptyLayout.hideAllView();
	}

	/**
	 * Only the poll message is handled; any other what code is ignored.
	 */
	@Override
	protected void onMessage(Message message) {
		switch (message.what) {
		case MSG_WHAT_REFRESH_MESSAGE:
			refreshMessages();
			break;
		}
	}

	// 获取对方播放信息
	private void loadPlayerInfo(int evaledPlayerId) {
		GetPlayerInfo pro = new GetPlayerInfo(activity);
		pro.requestPlayerInfo(evaledPlayerId,
				new GetPlayerInfo.GetPlayerInfoCallback() {
					@Override
					public void onSuccess(SPlayerInfo object) {
						playerInfo = object;
						updateHeader();
						if (keyboardHelper != null) {
							keyboardHelper.setTargetPlayer(playerInfo, targetId);
						}
					}

					@Override
					public void onFail(int statusCode, String errString, ErrorType type) {
						showLoadError(statusCode, errString);
					}
				});
	}

	// 加载失败
	private void showLoadError(int statusCode, String errString) {
		LogUtil.debug("ChatFragment", errString);
		if (messageAdapter != null) {
			if (messageAdapter.getCount() == 0) {
				
				if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
					errString = getResources().getString(
							R.string.ktv_loading_data_fail);
				} else {
					errString = getResources().getString(R.string.ktv_no_network);
				}
				
				emptyLayout.setErrorMessage(errString);
				showErrorView();
			} else {
				
				if (!com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
					errString = getResources().getString(R.string.ktv_no_network);
				}
				
				ToastUtils.showToast(activity, errString);
			}
		}
	}

	/**
	 * A null reply leaves the bar as it was; a failed request hides the bar.
	 */
	public void loadFocusStatus(int playerId, int evaledPlayerId) {
		LogUtil.error("ChatFragment", "getFocusState");
		GetFocusStatus fp = new GetFocusStatus(activity);
		fp.fetchFocusStatus(playerId, evaledPlayerId,
				new GetFocusStatus.Callback() {
			@Override
			public void onSuccess(SGetFocusStatus object) {
				LogUtil.error("ChatFragment", "getFocusState success");
						if (object != null) {
							focusStatus = object.getIsFocus();
							if (focusStatus == 0) {
								focusLayout.setVisibility(View.VISIBLE);
							} else {
								focusLayout.setVisibility(View.GONE);
							}
						}
					}

			@Override
			public void onFail(int statusCode, String errString, ErrorType type) {
				LogUtil.error("ChatFragment", "getFocusState fail:" + errString);
						focusLayout.setVisibility(View.GONE);
					}
				});

	}

	// 关注或取消关注
	private void toggleFocus(final int evaledPlayerId, final int type) {
		LogUtil.debug("ChatFragment", "关注：" + type);
		if (targetId == 0 || !followButton.isClickable()
				|| UserSession.getPlayerId() == evaledPlayerId) {
			return;
		}
		// Disabled until either callback runs, so repeated taps send one request.
		followButton.setClickable(false);
		FocusFriend fp = new FocusFriend(activity);
		fp.focusFriend(evaledPlayerId, type,
				new FocusFriend.Callback() {
			@Override
			public void onSuccess(SFocus object) {
		followButton.setClickable(true);
		if (object != null && object.getResult() == 0) {
			if (type == 1) {
				ToastUtils.showTip(activity,
						"取消关注成功");
			} else {
				ToastUtils.showTip(activity,
						"关注成功");
			}
			focusLayout.setVisibility(View.GONE);
		} else if (type == 1) {
			ToastUtils.showTip(activity,
					"取消关注失败");
		}
	}

			@Override
			public void onFail(int statusCode, String errString, ErrorType errorType) {
		followButton.setClickable(true);
		if (type == 1) {
			ToastUtils.showToast(activity,
					TextUtils.isEmpty(errString) ? "" : errString);
		} else {
			ToastUtils.showToast(
					activity,
					TextUtils.isEmpty(errString) ? "" :
							errString);
		}
					}
				});
	}

	/**
	 * An empty or missing cache leaves the list and the state views unchanged.
	 */
	private void loadLocalMessages() {
		List<ChatMsg> lst = ChatCacheManager.getInstance(activity).getMessages(
				targetId);
		if (!ListUtils.isEmpty(lst)) {
			hideStateViews();
			messageAdapter.appendAll(lst);
			messageAdapter.notifyDataSetChanged();
			scrollToBottom();
		}
	}

	/**
	 * With isLoadNew true, startTime stays 0 and the newest 10 are requested. With false, the
	 * comparison value of item 0 is the start point for the 10 earlier ones. The conversation key
	 * is "userId_targetId".
	 */
	private void loadMessages(final boolean isLoadNew) {
		if (targetId <= 0) {
			LogUtil.debug("ChatFragment", "getMessageList mTargetId is invalid");
			return;
		}
		long startTime = 0, endTime = 0;

		if (!isLoadNew) {// ---下拉,从列表第一个消息开始请求更早的10条消息
			ChatMsg chatMsg = messageAdapter.getItem(0);
			// An empty list has nothing to page back from, so the pull spinner is simply stopped.
			if (chatMsg == null) {
				LogUtil.debug("ChatFragment", "getMessageList first chatMsg is null");
				listView.onRefreshComplete();
				return;
			}
			startTime = chatMsg.getComparisonvalue();
		}
		// The full loading view shows only for a first load into an empty list.
		if (startTime == 0 && messageAdapter.getCount() == 0) {
			emptyLayout.showLoading();
		}

		String type = String.format("%s_%s", UserSession.getUserId(),
				targetId);
		MessageListByType protocol = new MessageListByType(activity);
		protocol.loadMessagesByType(startTime, endTime, type, 10,
				new MessageListByType.MessageListByTypeCallback() {
					@Override
					public void onSuccess(List<com.zaltatro.dto.sing.news.Message> messageList) {
						listView.onRefreshComplete();
						if (!ListUtils.isEmpty(messageList)) {
							List<ChatMsg> chatMsgList = convertMessages(messageList);
							if (!ListUtils.isEmpty(chatMsgList)) {
								if (isLoadNew) { // 处理新数据
									// A full page of 10 replaces the list outright. A shorter page
									// is merged so rows missing from the reply stay. For example,
									// 6 cached rows and a 4-message reply keep the cached rows
									// whose keys are not in the reply, then add the 4 at the end.
									if (chatMsgList.size() >= 10) {
										messageAdapter.setData(chatMsgList);
									} else {
										messageAdapter
												.setData(mergeMessages(chatMsgList));
									}
									ChatCacheManager
											.getInstance(activity)
											.saveMessages(targetId,
													messageAdapter.getItems());
								} else { // 将老数据插在最前面
									// Older messages go in front of the current first row.
									messageAdapter.insertAll(0, chatMsgList);
								}
								messageAdapter.notifyDataSetChanged();
							}
						}

						if (isLoadNew) {
							scrollToBottom();
						}
						// Polling restarts only on success; the failure branch does not schedule
						// it.
						scheduleRefresh();
						hideStateViews();
					}

					@Override
					public void onFail(int statusCode, String errString, ErrorType type) {
						listView.onRefreshComplete();
						showLoadError(statusCode, errString);
					}
				});
	}

	/**
	 * Scans from the newest end and returns the first positive comparison value of the chosen
	 * kind. True picks messages whose player id is not the user's, false picks those with direct
	 * 0. Rows without a positive value are skipped, and the result is 0 if none fit.
	 */
	private long getLastMsgId(boolean isGetTargetLastMsgId) {
		int myPlayerId = UserSession.getPlayerId();
		long comparisonvalue = 0;
		ChatMsg chatMsg;
		int count = messageAdapter.getCount();
		if (count > 0) {
			ArrayList<ChatMsg> lst = messageAdapter.getItems();
			for (int i = lst.size() - 1; i >= 0; i--) {
				if ((chatMsg = messageAdapter.getItem(i)) != null) {
					if (isGetTargetLastMsgId) {
						if (chatMsg.getPlayerId() != myPlayerId
								&& chatMsg.getComparisonvalue() > 0) {
							comparisonvalue = chatMsg.getComparisonvalue();
							break;
						}
					} else {
						if (chatMsg.getDirect() == 0
								&& chatMsg.getComparisonvalue() > 0) {
							comparisonvalue = chatMsg.getComparisonvalue();
							break;
						}
					}
				}
			}
		}
		return comparisonvalue;
	}

	/**
	 * Asks the server only for messages after the last direct-0 message's comparison value.
	 */
	private void refreshMessages() {
		if (targetId <= 0 || isDetached() || !isAlive()) {
			return;
		}
		long comparisonvalue = getLastMsgId(false);

		String type = String.format("%s_%s", UserSession.getUserId(),
				targetId);

		MessageListByIdentification protocol = new MessageListByIdentification(
				activity);
		protocol.loadMessagesByIdentification(type, comparisonvalue,
				new MessageListByIdentification.MessageListByIdentificationCallback() {
					@Override
					public void onSuccess(List<com.zaltatro.dto.sing.news.Message> messageList) {
						// The reply can land after the fragment is gone, so liveness is checked
						// again before touching views.
						if (isDetached() || !isAlive()) {
							return;
						}
						if (!ListUtils.isEmpty(messageList)) {
							List<ChatMsg> chatMsgList = convertMessages(messageList);
							if (!ListUtils.isEmpty(chatMsgList)) {
								int lastPosition = listView
										.getRefreshableView()
										.getLastVisiblePosition();
								// The count before merging decides scrolling. For example, with 20
								// rows and last visible position 19 the list follows to the
								// bottom; at position 15 it stays put.
								int beforeSetCount = messageAdapter.getCount();
								messageAdapter
										.setData(mergeMessages(chatMsgList));
								messageAdapter.notifyDataSetChanged();
								// 原先停在底部时才滚动到底部
								if (lastPosition == (beforeSetCount - 1)) {
									scrollToBottom();
								}
								ChatCacheManager
										.getInstance(activity)
										.saveMessages(targetId,
												messageAdapter.getItems());
							}
						}
						// Both outcomes reschedule, so polling goes on every 5 seconds until a
						// pause or the view is destroyed.
						scheduleRefresh();
					}

					@Override
					public void onFail(int i, String s, ErrorType type) {
						LogUtil.debug("ChatFragment", "refreshMessage fail " + s);
						if (isDetached() || !isAlive()) {
							return;
						}
						scheduleRefresh();
					}
				});
	}

	/**
	 * Removing first keeps a single pending poll, however often this is called.
	 */
	private void scheduleRefresh() {
		if (handler != null) {
			handler.removeMessages(MSG_WHAT_REFRESH_MESSAGE);
			handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_MESSAGE, 5000);
		}
	}

	private void scrollToBottom() {
		listView.setSelection(listView.getRefreshableView().getCount() - 1);
	}

	// 转换成聊天消息, 并反转列表顺序
	private List<ChatMsg> convertMessages(List<com.zaltatro.dto.sing.news.Message> messageList) {
		ArrayList<ChatMsg> resultMsgList = new ArrayList<ChatMsg>();
		ChatMsg chatMsg;
		for (com.zaltatro.dto.sing.news.Message e : messageList) {
			if (e != null) {
				// 将最新时间的人头地址换上
				chatMsg = e.getBody(ChatMsg.class);
				if (chatMsg != null) {
					chatMsg.setComparisonvalue(e.getComparisonvalue());
					chatMsg.setMessageTxt(e.getMessageTxt());
					chatMsg.setTargetHeadImg(e.getTargetHeadImg());
					resultMsgList.add(chatMsg);
				}
			}
		}
		Collections.reverse(resultMsgList);
		return resultMsgList;
	}

	// 需要按时间顺序平滑地合并
	private List<ChatMsg> mergeMessages(List<ChatMsg> lst) {
		HashMap<Long, ChatMsg> newMsgMap = new HashMap<Long, ChatMsg>();
		for (ChatMsg msg : lst) {
			if (msg != null) {
				long comparisonvalue = msg.getComparisonvalue();
				if (comparisonvalue != 0) {
					newMsgMap.put(comparisonvalue, msg);
				}
			}
		}
		ArrayList<ChatMsg> newLst = new ArrayList<ChatMsg>();
		ArrayList<ChatMsg> oldLst = messageAdapter.getItems();
		for (ChatMsg oldMsg : oldLst) {
			if (oldMsg != null
					&& !newMsgMap.containsKey(oldMsg.getComparisonvalue())) {
				newLst.add(oldMsg);
			}
		}
		oldLst.clear();
		newLst.addAll(lst);
		return newLst;
	}

	// 处理“发消息”或者“撤销消息”的状态更新
	private void updateMessageStatus(int operationType, String localIds,
			int status, long comparisonvalue) {
		if (!isAlive() || messageAdapter == null) {
			return;
		}
		ArrayList<ChatMsg> lst = messageAdapter.getItems();
		for (ChatMsg msg : lst) {
			if (msg == null) {
				continue;
			}
			if (operationType == ChatMsg.OPERATION.SEND) {
				if (!msg.getLocalIds().equals(localIds)) {
					continue;
				}
				if (status == ChatMsg.STATUS.SUCCESS) {// 发送消息成功
					msg.setStatus(status);
					msg.setComparisonvalue(comparisonvalue);
				} else {
					msg.setStatus(status);
				}
				messageAdapter.notifyDataSetChanged();
				break;
			} else if (operationType == ChatMsg.OPERATION.DELETE) {
				if (msg.getComparisonvalue() != 0) {
					if (msg.getComparisonvalue() != comparisonvalue) {
						continue;
					}
				} else {
					if (!msg.getLocalIds().equals(localIds)) {
						continue;
					}
				}
				if (status == ChatMsg.STATUS.SUCCESS) {// 删除消息成功
					messageAdapter.remove(msg);
				} else {
					msg.setStatus(ChatMsg.STATUS.SUCCESS);
				}
				messageAdapter.notifyDataSetChanged();
				break;
			}
		}
		ChatCacheManager.getInstance(activity).saveMessages(targetId,
				messageAdapter.getItems());
	}

	/**
	 * Listens for the single action that reports a finished chat request.
	 */
	private void registerMessageReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter
				.addAction("com.zaltatro.ktv.action.chat.msg.req.net.finish");
		localBroadcastManager.registerReceiver(messageReceiver, intentfilter);
	}

	private void unregisterMessageReceiver() {
		localBroadcastManager.unregisterReceiver(messageReceiver);
	}

	/**
	 * Missing extras default to operation 0, status FAIL and comparison value 0, so operation 0
	 * matches neither SEND nor DELETE and changes no row.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent
							.getAction()
							.equals("com.zaltatro.ktv.action.chat.msg.req.net.finish")) {
				int operationType = intent.getIntExtra(
						"chatMsgOpType", 0);
				String localIds = intent
						.getStringExtra("chatMsgLocalIds");
				int status = intent.getIntExtra(
						"chatMsgStatus", ChatMsg.STATUS.FAIL);
				long comparisonvalue = intent.getLongExtra(
						"chatMsgComparisonvalue", 0);
				updateMessageStatus(operationType, localIds, status,
						comparisonvalue);
			}
		}
	};

	/**
	 * The key is consumed when the input panel closes one of its popups; otherwise it goes to the
	 * base handling.
	 */
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		return keyboardHelper.dismissPopupIfShowing() ? true : super.onKeyDown(
				i, keyevent);
	}
}
