/*
 * Shows the live-room chat list. Socket messages arrive as message 1008 and are filtered by the
 * secret flag and the barrage settings. They are then parsed per command with Gson or JSONObject,
 * and the entries to show are queued in pendingMessages under a lock. A scheduler task runs about
 * once a second: it moves the queue into messages, trims that list below 100 entries and refreshes
 * the adapter. autoScroll decides whether a refresh scrolls to the bottom or shows the
 * latest-message button. Barrage config comes in through onEvent, and background events pause or
 * restart polling.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.liveroom.adapter.NameSpan;
import com.zaltatro.fanxing.liveroom.adapter.UserGuardInfo;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.GiftNameHelper;
import com.zaltatro.fanxing.liveroom.widget.ChatListView;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.socket.entity.ActivieLuckyMsg;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.GameBoxMsg;
import com.zaltatro.fanxing.socket.entity.GameLuckyMsg;
import com.zaltatro.fanxing.socket.entity.GiftSendMsg;
import com.zaltatro.fanxing.socket.entity.HappyLuckyMsg;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.ShakeMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.socket.entity.StarSendMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.StringUtils;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing_v2.common.base.event.BaseEvent;
import com.zaltatro.fanxing_v2.common.base.videoview.Scheduler;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftManager;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

public class KugouLiveRoomChatFragment extends BaseFragment implements KugouLiveMessageListener {

	/**
	 * 聊天信息列表
	 */
	protected ChatListView chatListView;

	protected AlertDialog dialog;
	/**
	 * 聊天列表最新消息按钮
	 */
	private View latestLayout;
	/**
	 * 聊天列表最新消息文字
	 */
	private View latestText;

	protected UserCardLayout userCardLayout;

	protected KugouLiveRoomChatAdapter chatAdapter;

	/**
	 * List shown by the adapter; only pollTask appends to it, and it is kept below 100 entries.
	 */
	protected LinkedList<Object> messages;

	protected Gson gson;

	private KgLiveBarrageEntity barrageInfo;

	private String tag = "KugouLiveRoomChatFragment";

	private int mode = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_kugouliveroom_chat_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created before initViews, which attaches it to the list view.
		chatAdapter = new KugouLiveRoomChatAdapter(mActivity);
		if(enableSpanClick){
			chatAdapter.setClickListener(new NameSpan.OnClickListener() {
				@Override
				public void onClick(NameSpan whichSpan) {
					// A click on the current user's own name returns at once.
					if (whichSpan != null) {
						if (GlobalUser.getFanxingId() == whichSpan.getUserId()) {
							return;
						}
					}
				}
			});
		}

		// messages must exist before pollTask is posted, because the task appends to it.
		messages = new LinkedList<Object>();
		// Removing before posting leaves a single pending pollTask if the view is created again.
		scheduler.remove(pollTask);
		scheduler.post(pollTask);

		initViews(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling loop so no refresh runs after the fragment is gone.
		scheduler.remove(pollTask);
	}

	private void initViews(View view) {
		chatListView = (ChatListView) view.findViewById(R.id.list_view);
		chatListView.setAdapter(chatAdapter);
		userCardLayout = new UserCardLayout(getActivity());
		dialog = new AlertDialog.Builder(getActivity()).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.fx_popwin_anim_style);

		// 聊天界面最新消息按钮布局
		latestLayout = view.findViewById(R.id.view_latest_latyout);
		// 聊天界面最新消息按钮文字
		latestText = view.findViewById(R.id.txt_latest);
		latestText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置聊天界面自动翻滚
				autoScroll = true;
				// The last index is count - 1, which is -1 when the adapter is empty.
				int toPostion = chatAdapter.getCount() - 1;
				// 移动到最底端
				chatListView.smoothScrollToPosition(toPostion);
				// 隐藏聊天界面最新消息按钮
				hideLatestButton();
				UmsReporter.report(mActivity.getApplicationContext(), "fx_click_liveroom_latest_chat_msg");
			}
		});

		chatListView.setOnMoveUpLisener(new ChatListView.OnMoveUpListener() {
			@Override
			public void onMoveUp() {
				// 关闭聊天界面自动翻滚
				setAutoScroll(false);
			}
		});
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Auto-scroll comes back only once scrolling has stopped with the last row
				// visible.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// 设置聊天界面自动翻滚
					setAutoScroll(true);
					// 隐藏聊天界面最新消息按钮
					hideLatestButton();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// 获取到聊天列表的高度后进行设置，不让高度进行改变
		chatListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = chatListView.getHeight();
				// The listener is removed on the first callback whatever the height, so a zero
				// height leaves the layout params unchanged for good.
				chatListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (height > 0) {
					// The cast requires the list's parent to be a RelativeLayout.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
					lp.height = height;
					chatListView.setLayoutParams(lp);
				}
			}
		});
	}

	@Override
	public void onMessageReceived(Message msg) {
		Logger.debug(tag, "onMessageReceived->" + msg);
		try {
			// Only code 1008 is handled. Exceptions thrown while handling are caught and printed,
			// so a bad payload does not reach the caller.
			switch (msg.what) {
			case 1008:
				final SocketMessageEvent event = (SocketMessageEvent) msg.obj;
				if (event == null) {
					return;
				}

				if (!isFragmentCreated())
					return;

				handleSocketMessage(event.cmd, event.msg);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleSocketMessage(int cmd, String msg) {
		// Filters run in order: empty text is dropped, then secret 501 messages. chatSwitch 0
		// drops every command, and bSwitch 1 drops only 501. Until barrage config arrives,
		// barrageInfo is null and the switch checks pass.
		if (!TextUtils.isEmpty(msg)) {
			if (isSecretMessage(cmd, msg)) {
				return;
			}
			if (barrageInfo != null && barrageInfo.getChatSwitch() == 0) {
				return;
			}
			if (barrageInfo != null && barrageInfo.getbSwitch() == 1 && cmd == 501) {
				return;
			}
		} else {
			return;
		}
		// One Gson instance is created on first use and reused for later messages.
		if (gson == null) {
			gson = new Gson();
		}
		switch (cmd) {
		case 201: {
			if (mode == 1) {
			}
			else if (mode == 2) {
			}
		}
			break;
		case 501:
		case 1503: {
			long userId = GlobalUser.getFanxingId();
			ChatMsg msgObj = gson.fromJson(msg, ChatMsg.class);
			// The sender id is compared with the logged-in user's id; on a match the display name
			// becomes "我".
			if (msgObj.content.senderid == userId) {
				msgObj.content.sendername = "我";
			}
			addSocketEntity(msgObj);
		}

			break;
		case 401: {
			long userId = GlobalUser.getFanxingId();

				StarSendMsg msgObj = gson.fromJson(msg, StarSendMsg.class);
				addSocketEntity(msgObj);

		}
			break;
		case 612:
			try {
				if (LiveRoomState.isSupported()) {
					HappyLuckyMsg msgEntity = gson.fromJson(msg, HappyLuckyMsg.class);
					int coin = msgEntity.content.coin;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 613:
			try {
				// getJSONObject and getString throw when "content" or "actionId" is missing; the
				// catch below absorbs this and the message is skipped.
				JSONObject obj = new JSONObject(msg);
				JSONObject content = obj.getJSONObject("content");
				String actionId = content.getString("actionId");
				if ("actGeneralMatchVote".equals(actionId)) {
					ActivieLuckyMsg msgEntity = gson.fromJson(msg, ActivieLuckyMsg.class);
					if (msgEntity != null) {
						if (StringUtils.isEmpty(msgEntity.content.fromNickName) || StringUtils.isEmpty(msgEntity.content.toNickName) || msgEntity.content.isFreeVote != 0) {
						}
					}
				} else if ("6".equals(actionId)) {
					GameLuckyMsg msgEntity = gson.fromJson(msg, GameLuckyMsg.class);
					if (msgEntity != null) {
						if (msgEntity.content.coin < 500 || StringUtils.isEmpty(msgEntity.content.recieveName) || StringUtils.isEmpty(msgEntity.content.sendername)) {
						}
					}
				} else if ("HuntPubTalk".equals(actionId)) {
					GameBoxMsg msgEntity = new GameBoxMsg();
					msgEntity.cmd = 613;
					// msg resolve //////////////////////////////////////////
					msgEntity.receiverid = obj.optString("recieveId");
					msgEntity.senderid = obj.optString("senderid");
					msgEntity.roomid = obj.optString("roomid");
					msgEntity.time = obj.optLong("time");

					// content//////////////////////////////////////////
					msgEntity.actionId = actionId;
					msgEntity.recieveId = content.optLong("recieveId");
					msgEntity.sendername = content.optString("sendername");
					msgEntity.num = content.optInt("num");
					msgEntity.userId = content.optLong("userId");
					msgEntity.recieveName = content.optString("recieveName");
					msgEntity.richLevel = content.optInt("richLevel");
					msgEntity.recieveRichLevel = content.optInt("recieveRichLevel");
					msgEntity.coin = content.optInt("coin");
					msgEntity.isContinuous = content.optInt("isContinuous");
					// msg resolve end ///////////////////////////////
					// prizeList entity /////////////////////////////
					List<GameBoxMsg.Prize> list = new ArrayList<GameBoxMsg.Prize>();
					JSONObject listObj = content.getJSONObject("prizeList");
					GameBoxMsg.Prize entity;
					if (listObj != null) {
						Iterator<String> it = listObj.keys();
						while (it.hasNext()) {
							String key = (String) it.next();
							JSONObject jobj = listObj.getJSONObject(key);
							if (jobj != null) {
								entity = new GameBoxMsg.Prize();
								entity.id = jobj.optInt("id");
								entity.cost = jobj.optInt("cost");
								entity.num = jobj.optInt("num");
								entity.name = jobj.optString("name");
								entity.image = jobj.optString("image");
								entity.big = jobj.optString("big");
								list.add(entity);
							}
						}
					}
					// entity resolve end ////////////////////////////////
					msgEntity.prizeList = list;
				} else if ("7".equals(actionId)) {
					ShakeMsg shakeMsg = new ShakeMsg();
					shakeMsg.tip = content.optString("tip");
					shakeMsg.sendername = content.optString("sendername");
					// get(0) throws on a missing or empty array, which lands in the surrounding
					// catch.
					shakeMsg.giftname = content.getJSONArray("giftname").get(0).toString();
					shakeMsg.giftNum = content.getJSONArray("giftNum").get(0).toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1501: {

			try {

				KugouLiveGiftMsg msgEntity = gson.fromJson(msg, KugouLiveGiftMsg.class);
				// giftId is narrowed to int for the lookup. Known gifts are queued, and unknown
				// ones only when giftId equals -1111.
				KugouLiveGift gift = GiftManager.getInstance().getGift((int) msgEntity.content.giftId);
				if (gift != null) {
					addSocketEntity(msgEntity);
				} else {
					if (msgEntity.content.giftId == -1111L) {
						addSocketEntity(msgEntity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		case 601: {
				long userId = GlobalUser.getFanxingId();
				GiftSendMsg msgObj = gson.fromJson(msg, GiftSendMsg.class);
				if (msgObj.content.senderid == userId) {
					msgObj.content.sendername = "我";
				}
				addSocketEntity(msgObj);
				// When the helper returns text for this gift id, a SystemMsg with cmd 100 is
				// queued right after the gift entry so the two appear together.
				String sysContent = GiftNameHelper.getInstance(getActivity()).getGiftMessage(msgObj.content.giftid);
				if (!(TextUtils.isEmpty(sysContent))) {
					SystemMsg sysGift = new SystemMsg();
					sysGift.cmd = 100;
					sysGift.content = sysContent;
					addSocketEntity(sysGift);
				}
			}
			break;
		case 1502:
			break;

		default:

			SystemMsg sysMsg = SystemMsg.parse(cmd, msg);
			if (sysMsg != null && !TextUtils.isEmpty(sysMsg.content)) {
			}
			break;
		}

	}

	boolean enableSpanClick = true;

	protected final LinkedList<Object> pendingMessages = new LinkedList<Object>();

	/**
	 * Null entities are ignored. For a ChatMsg, extObj is parsed from ext before queueing so the
	 * adapter has it ready.
	 */
	protected void addSocketEntity(SocketEntity socketEntity) {
		if (socketEntity != null) {
			if (socketEntity instanceof ChatMsg) {
				ChatMsg chatMsg = (ChatMsg) socketEntity;
				chatMsg.extObj = UserGuardInfo.parse(chatMsg.ext);
			}
			addPendingMessage(socketEntity);
		}
	}

	protected void addPendingMessage(Object obj) {
		// This locks the same list that pollTask drains, so an add cannot interleave with its
		// copy-and-clear.
		synchronized (pendingMessages) {
			pendingMessages.add(obj);
		}
	}

	protected void refreshChatList() {
		// This runs inside pollTask's lock after trimming, so the adapter always gets the capped
		// list.
		chatAdapter.setMessages(messages);
		chatAdapter.notifyDataSetChanged();
		if (autoScroll) {
			int toPostion = chatAdapter.getCount() - 1;
			// 移动到最底端
			chatListView.smoothScrollToPosition(toPostion);
		} else {
			// 显示聊天界面最新消息按钮
			showLatestButton();
		}
	}

	/**
	 * 聊天界面是否自动翻滚
	 */
	private boolean autoScroll = true;
	private Scheduler scheduler = new Scheduler();

	private Runnable pollTask = new Runnable() {

		@Override
		public void run() {
			// Removing itself before posting again at the end keeps exactly one pending copy of
			// the task.
			scheduler.remove(this);

			// An empty queue skips the refresh, but the task still reschedules itself below.
			if (!pendingMessages.isEmpty()) {
				synchronized (pendingMessages) {
					messages.addAll(pendingMessages);
					pendingMessages.clear();

					// Trims oldest-first until fewer than 100 remain. For example, 95 shown plus
					// 10 new makes 105; six removals leave 99.
					while (messages.size() >= 100) {
						messages.removeFirst();
					}

					refreshChatList();
				}

			}

			// Re-posts after 1000 ms, so the queue is drained about once a second while polling is
			// active.
			scheduler.postDelayed(this, 1000);
		}
	};

	/**
	 * 设置聊天界面是否自动翻滚
	 */
	public void setAutoScroll(boolean flag) {
		autoScroll = flag;
	}

	/**
	 * 显示聊天界面最新消息按钮
	 */
	public void showLatestButton() {
		// Visibility is set only when it changes, avoiding repeated calls on every refresh.
		if (latestLayout.getVisibility() != View.VISIBLE)
			latestLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏聊天界面最新消息按钮
	 */
	public void hideLatestButton() {
		latestLayout.setVisibility(View.GONE);
	}

	public void onEvent(KugouLiveEvent event) {
		if (event != null) {
			int cmd = event.getCmd();
			switch (cmd) {
			case 1:
				// Command 1 is cast to BarrageConfigEvent. Its barrage info replaces the switches
				// that handleSocketMessage checks for later messages.
				BarrageConfigEvent configEvent = (BarrageConfigEvent) event;
				barrageInfo = configEvent.getBarrageInfo();
				break;

			default:
				break;
			}
			LogUtil.log("KugouliveRoomFragment onEvent cmd= " + cmd);
		}
	}

	public void onEventBackgroundThread(BaseEvent event) {
		if (event != null) {
			// Every event first stops polling; it restarts only when the event reports it is not
			// active. Messages still queue while paused and are flushed on the next run.
			scheduler.remove(pollTask);
			if (!event.isActive()) {
				scheduler.post(pollTask);
			}
		}
	}

	private boolean isSecretMessage(int cmd, String msg) {
		// Only cmd 501 is checked. A parse failure, including a missing "content" object, is
		// swallowed and returns false, so the message is not treated as secret.
		if (cmd == 501) {
			try {
				JSONObject obj = new JSONObject(msg);
				JSONObject content = obj.optJSONObject("content");
				int issecrect = content.optInt("issecrect");
				if (issecrect == 1) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
}
