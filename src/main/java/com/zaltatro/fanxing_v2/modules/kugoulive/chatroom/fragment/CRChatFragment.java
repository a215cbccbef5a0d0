/*
 * Shows the room's audience chat as a scrolling list fed by socket and app events. Handlers on the
 * main and background threads turn chat, barrage, gift and seat-grab messages into entries and
 * pass them to addPendingMessage. That method queues them under a class-wide lock. A main-looper
 * Runnable drains the queue in batches into ChatListAdapter and keeps the list pinned to the
 * bottom. Scroll listeners track whether the user has scrolled away from the newest line; while
 * they have, auto-scrolling stops and a jump-to-bottom button shows until the user returns or taps
 * it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketEntity;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.ChatListAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.SeatInfoEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendChatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.AbsRoomTabFragment;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:观众聊天
 */
public class CRChatFragment extends AbsRoomTabFragment {

	/**
	 * Shared by the main-thread and background-thread handlers to parse event payloads into
	 * entities.
	 */
	private Gson gson;
	/**
	 * Bound to the main looper, so flushTask runs on the UI thread even when messages are queued
	 * from background event handlers.
	 */
	private Handler handler;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private ChatListAdapter chatAdapter;
	/**
	 * Gift catalogue that decides which gift messages are shown; replaced wholesale when a
	 * non-empty list arrives with event cmd 10.
	 */
	private List<GiftEntity> giftList;
	/**
	 * Last state reported by onScrollStateChanged; onScrolled changes userScrolling only while
	 * this is not idle, so programmatic scrolls from flushTask leave the flag alone.
	 */
	private int scrollState;
	private View quickScrollButton;
	/**
	 * True while the user has scrolled up from the last item; while set, incoming batches and
	 * layout shrinks do not move the list.
	 */
	private boolean userScrolling;
	/**
	 * Stays null until a barrage config event (cmd 1) arrives; until then barrages are always
	 * shown.
	 */
	private KgLiveBarrageEntity barrageConfig;
	/**
	 * Created lazily in addPendingMessage and touched only while holding the CRChatFragment.class
	 * lock, except for the clear in onDestroy.
	 */
	private Queue<SocketEntity> pendingMessages;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		handler = new Handler(Looper.getMainLooper());
		giftList = new ArrayList<GiftEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fx_kugoulive_chatroom_chat_fragment,
				container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		quickScrollButton = view.findViewById(
				R.id.quick_scroll_down);
		quickScrollButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing on an empty list, so the button stays visible and userScrolling is
				// unchanged.
				int count = chatAdapter.getItemCount();
				if (count > 0) {
					recyclerView.scrollToPosition(count - 1);
					v.setVisibility(View.GONE);
					userScrolling = false;
				}
			}
		});
		recyclerView = (RecyclerView) view.findViewById(
				R.id.fx_chat_list);
		layoutManager = new LinearLayoutManager(mActivity,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		chatAdapter = new ChatListAdapter(mActivity, null);

		recyclerView.setAdapter(chatAdapter);
		recyclerView.setHasFixedSize(false);
		recyclerView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setItemAnimator(null);//禁用默认动画
		recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Reacts only when the bottom edge moves up, meaning the list got shorter. If the
				// user has not scrolled away and the last item is no longer fully visible, it
				// smooth-scrolls back to the newest entry.
				if (bottom < oldBottom) {
					if (!userScrolling) {
						int count = chatAdapter.getItemCount();
						int last = layoutManager.findLastCompletelyVisibleItemPosition();
						if (count > 0 && last < count - 1) {
							recyclerView.smoothScrollToPosition(count - 1);
						}
					}
				}

			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				scrollState = newState;
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int last = layoutManager.findLastVisibleItemPosition();
				int count = chatAdapter.getItemCount();
				// Example: with 10 items, if the last visible position is 7 during a drag, the
				// user is marked as scrolling and the button appears; scrolling until position 9
				// is visible clears the flag and hides the button again.
				if (scrollState != RecyclerView.SCROLL_STATE_IDLE && !userScrolling && last < count - 1) {
					userScrolling = true;
					quickScrollButton.setVisibility(View.VISIBLE);
				} else if(scrollState != RecyclerView.SCROLL_STATE_IDLE &&last == count - 1){
					userScrolling = false;
					quickScrollButton.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Messages arriving before the view exists are dropped. The queue holds at most 99 entries:
	 * when it is full, the oldest is polled before the new one is offered, so a burst of 120
	 * messages leaves only the last 99. The first message after the drain loop has gone idle
	 * restarts it by posting flushTask to the main handler.
	 */
	public void addPendingMessage(SocketEntity se){
		if (viewCreated) {
			synchronized (CRChatFragment.class) {
				if (pendingMessages == null) {
					pendingMessages = new LinkedList<SocketEntity>();
				}
				if (pendingMessages.size() == 99) {
					pendingMessages.poll();
				}
				pendingMessages.offer(se);
			}
			if (flushIdle) {
				flushIdle = false;
				handler.post(flushTask);
			}
		}
	}

	/**
	 * True when no flushTask run is scheduled; flushTask sets it back when it finds the queue
	 * empty, and addPendingMessage clears it before posting a new run.
	 */
	private volatile boolean flushIdle = true;

	//每500ms最多取5条消息加入列表，队列为空时停止
	private Runnable flushTask = new Runnable() {
		@Override
		public void run() {
			// Entries are moved to a local list inside the lock, so the adapter and scroll work
			// below runs without holding it.
			List<SocketEntity> temp = new LinkedList<SocketEntity>();
			synchronized (CRChatFragment.class) {
				if (pendingMessages == null || pendingMessages.isEmpty()) {
					flushIdle = true;
					return;
				}
				for (int i = 0; i < 5; i++) {
					SocketEntity t = pendingMessages.poll();
					if (t == null)
						break;
					temp.add(t);

				}
			}
			// Each run adds up to five entries. With 12 queued, three runs 500 ms apart add 5, 5
			// and 2, and a fourth run finds the queue empty and goes idle.
			chatAdapter.addMessages(temp);
			if (!userScrolling) {
				int count = chatAdapter.getItemCount();
				int last = layoutManager.findLastCompletelyVisibleItemPosition();
				if (count > 0 && last < count - 1) {
					recyclerView.scrollToPosition(count - 1);
				}
			}
			// Keeps rescheduling itself until a run finds the queue empty; onDestroy removes the
			// pending run.
			handler.postDelayed(flushTask, 500);
		}
	};

	/**
	 * Returns early when the hosting activity is finishing. Only cmd 1587 is handled. Its JSON
	 * must contain receiverid, senderid and content; otherwise the JSONException is printed and
	 * nothing is shown.
	 */
	public void onEventMainThread(SocketMessageEvent event) {
		if (event == null || getActivity().isFinishing()) {
			return;
		}
		switch (event.cmd) {
			case 1587:
				try {
					JSONObject jsonObject = new JSONObject(event.msg);
					long recieverid = jsonObject.getLong("receiverid");
					long senderid = jsonObject.getLong("senderid");
					JSONObject json = jsonObject.getJSONObject("content");
					// Only the grabSeat action becomes a chat line; other actions under cmd 1587
					// are ignored.
					if (json != null &&
							"grabSeat".equals(json.getString("actionId"))) {
						String data = json.getJSONObject("data").toString();
						SeatInfoEntity seatEntity = gson.fromJson(data, SeatInfoEntity.class);
						seatEntity.setReceiverid(recieverid);
						seatEntity.setSenderid(senderid);
						sendGrabSeatMessage(seatEntity);
						//重新刷新个人的星币数
						if (seatEntity.getKugouId() == GlobalUser.getKugouId()) {
							GlobalUser.updateUserInfo(mActivity.getApplicationContext());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Builds a chat entry from the seat data. Its text is the formatted grab-seat string with the
	 * seat's tick count, and senderid is narrowed to the int field of ChatMsg.Content. A null seat
	 * adds nothing.
	 */
	private void sendGrabSeatMessage(SeatInfoEntity seat) {
		if (seat != null) {
			ChatMsg chatmsg = new ChatMsg();
			chatmsg.content = new ChatMsg.Content();
			String msg = mActivity.getResources().getString(
					R.string.fx_kugoulive_chatroom_grabseat_msg,
					seat.getTickNum());
			chatmsg.content.chatmsg = msg;
			chatmsg.content.sendername = seat.getNickName();
			chatmsg.content.receiverid = seat.getReceiverid();
			chatmsg.content.senderid = (int) seat.getSenderid();
			chatmsg.content.senderrichlevel = seat.getSenderrichlevel();
			chatmsg.content.senderviplevel = seat.getVipLevel();
			//添加聊天信息到列表
			addPendingMessage(chatmsg);
		}
	}

	/**
	 * Runs on a background thread, so entries reach the list only through the queue and the
	 * main-looper flush. Nothing is handled when the activity is unavailable or the host has no
	 * room entity yet.
	 */
	public void onEventBackgroundThread(SocketMessageEvent event) {
		if (event == null || isActivityUnavailable() || getLiveRoomHost().getRoomEntity() == null)
			return;
		switch (event.cmd) {
			case 501://聊天信息
				ChatMsg chatMsg = gson.fromJson(event.msg, ChatMsg.class);
				// A chat message without content has no line to show.
				if (chatMsg.content == null)
					break;
				// Messages sent by the current user get their sender name replaced with the fixed
				// label.
				if (chatMsg.content.senderid == GlobalUser.getFanxingId()) {
					chatMsg.content.sendername = "我";
				}
				int vipLevel;
				//截取扩展信息的vip等级
				if (!TextUtils.isEmpty(chatMsg.ext) && chatMsg.content != null) {
					UserExtInfo roomUserInfo = UserExtInfo.parse(chatMsg.ext);
					vipLevel = roomUserInfo != null ? roomUserInfo.getVipLevel() : 0;
					chatMsg.content.senderviplevel = vipLevel;
				}
				addPendingMessage(chatMsg);
				break;
			case 1503://弹幕信息
				// A loaded config with chat switch 0 suppresses all barrages.
				if (barrageConfig != null && barrageConfig.getChatSwitch() == 0)
					return;
				ChatMsg barrageMsg = gson.fromJson(event.msg, ChatMsg.class);
				// Barrages without content and the user's own barrages are skipped here. Locally
				// sent chat is added through cmd 29 instead.
				if (barrageMsg.content != null && barrageMsg.content.senderid != GlobalUser.getFanxingId()) {
					//截取扩展信息的vip等级
					if (!TextUtils.isEmpty(barrageMsg.ext) && barrageMsg.content != null) {
						try {
							JSONObject jobj = new JSONObject(barrageMsg.ext);
							// Barrage ext is read as JSON: a missing vipData key yields level 0,
							// and malformed ext leaves the level as sent.
							int vip = jobj.has("vipData") ? jobj.getInt("vipData") : 0;
							barrageMsg.content.senderviplevel = vip;
						} catch (JSONException e) {
						}
					}
					addPendingMessage(barrageMsg);
				}
				break;
			case 1501://送礼信息
				GiftMsgEntity gift = gson.fromJson(event.msg, GiftMsgEntity.class);
				// A gift is shown only when its id is in the loaded catalogue or equals -1111, so
				// other gifts arriving before the catalogue loads are dropped.
				if (findGiftById(gift.content.giftId) != null) {
					addPendingMessage(gift);
				}else if(gift.content.giftId == -1111){
					addPendingMessage(gift);
				}
				//重新刷新个人的星币数
				if (gift.content.fromKugouId == GlobalUser.getKugouId()) {
					GlobalUser.updateUserInfo(mActivity.getApplicationContext());
				}
				break;
		}
	}

	/**
	 * Linear search of the catalogue that returns the first gift with the id, or null when it is
	 * absent or the catalogue is still empty.
	 */
	private GiftEntity findGiftById(long id) {
		for (GiftEntity gift : giftList) {
			if (gift.getGiftId() == id) {
				return gift;
			}
		}
		return null;
	}

	/**
	 * Background-thread handler for catalogue (cmd 10) and barrage config (cmd 1) events; a null
	 * or empty gift list keeps the previous catalogue.
	 */
	public void onEventBackgroundThread(KugouLiveEvent event) {
		if (event == null)
			return;
		switch (event.getCmd()) {
			case 10:
				//加载礼物列表成功
				ArrayList<GiftEntity> list = ((LoadGiftSuccessEvent) event).getGiftList();
				if (list == null || list.size() <= 0)
					return;
				this.giftList.clear();
				this.giftList.addAll(list);
				chatAdapter.setGifts(list);
				break;
			case 1:
				barrageConfig = ((BarrageConfigEvent) event).getBarrageInfo();
				break;
		}
	}

	/**
	 * Cmd 29 builds an entry from the event's text and the stored profile of the logged-in user;
	 * the sender id is narrowed to int as in the socket paths.
	 */
	public void onEventMainThread(KugouLiveEvent event) {
		if (event == null || getActivity().isFinishing())
			return;
		switch (event.getCmd()) {
			case 29://本地发送聊天信息
				SendChatEvent sce = (SendChatEvent) event;
				ChatMsg msg = new ChatMsg();
				msg.content = new ChatMsg.Content();
				msg.content.chatmsg = sce.chatmsg;
				msg.content.sendername = GlobalUser.getUserInfo().nickName;
				msg.content.senderid = (int) GlobalUser.getUserInfo().userId;
				msg.content.senderrichlevel = GlobalUser.getUserInfo().richLevel;
				msg.content.senderviplevel = GlobalUser.getUserInfo().vip;
				addPendingMessage(msg);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending flush run stops it from touching the adapter after destruction, and
		// any queued messages are discarded.
		handler.removeCallbacks(flushTask);
		if(pendingMessages != null)
			pendingMessages.clear();
	}
}
