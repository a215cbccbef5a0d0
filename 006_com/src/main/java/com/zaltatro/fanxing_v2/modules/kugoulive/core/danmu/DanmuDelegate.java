/*
 * Buffers chat and gift barrage messages that arrive from the socket and feeds them to a DanmuView
 * once a second. onMessage takes socket messages (1008) and four show/hide toggles (1016–1019).
 * handleSocketMessage parses the JSON with Gson and builds DanmuItems, and appendDanmuMessage
 * queues them in pendingItems with gifts placed ahead of chats. danmuRunnable runs on scheduler
 * and drains that queue into the view only while both displayEnabled and barrageEnabled are true.
 * setRootView must run before messages or lifecycle calls, because it creates Gson, registers with
 * EventBus and binds danmuView; onDestroy undoes the registration and stops the loop.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.VideoHandler;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftManager;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;
import com.zaltatro.ktv.android.common.user.UserSession;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import com.zaltatro.fanxing.R;

public class DanmuDelegate extends BasePresenter {

	private DanmuView danmuView = null;

	/**
	 * Items waiting for the next one-second drain. appendDanmuMessage adds to it and danmuRunnable
	 * empties it, both while holding this list's monitor.
	 */
	private final LinkedList<DanmuItem> pendingItems = new LinkedList<DanmuItem>();
	/**
	 * Local show/hide switch driven by messages 1016/1017. It is also checked before parsing, so
	 * while hidden, incoming messages are dropped rather than buffered.
	 */
	private boolean displayEnabled = true;
	/**
	 * Second switch driven by 1018/1019. It starts false, so nothing is shown until a 1018 message
	 * arrives.
	 */
	private boolean barrageEnabled;
	private volatile boolean active = true;

	private Gson gson;
	
	/** 直播间弹幕配置信息  */
	private KgLiveBarrageEntity barrageConfig;
	
	
	public DanmuDelegate(FxBaseActivity activity) {
		super(activity);
	}

	@Override
	public void setRootView(View rootView) {
		super.setRootView(rootView);
		// Created here, so socket messages handled before setRootView fail to parse, and
		// handleSocketMessage's catch swallows the error.
		gson = new Gson();

		// 注册EventBus的onEvent回调
		EventBus.getDefault().register(this);
		
		bindDanmuView();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen restarts or stops the view and the drain loop according to both
		// switches.
		refreshVisibility();
	}

	@Override
	public void onPause() {
		super.onPause();
		// This only freezes drawing. The delegate's drain loop keeps running and can still post
		// items into the paused view's queue.
		danmuView.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// release stops the view and empties its queues. Clearing the local list and removing the
		// runnable afterwards keeps anything further from being posted.
		danmuView.release();
		if (pendingItems != null) {
			pendingItems.clear();
		}

		scheduler.removeCallbacks(danmuRunnable);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 绑定弹幕控件
	 */
	private void bindDanmuView() {
		danmuView = (DanmuView) findView(R.id.danmuView);
	}

	private void refreshVisibility() {
		// All three steps use the same combined flag. When it is false, the view is paused,
		// cleared and hidden and the loop is removed. When it is true, the view resumes and shows,
		// and the loop runs at once.
		setDanmuPlaying(displayEnabled && barrageEnabled);
		setDanmuVisible(displayEnabled && barrageEnabled);
		scheduleDanmuLoop(displayEnabled && barrageEnabled);
	}

	private void scheduleDanmuLoop(boolean loopable) {
		// Removing first leaves at most one pending copy of the runnable, however often
		// refreshVisibility is called.
		scheduler.removeCallbacks(danmuRunnable);
		if (loopable) {
			scheduler.post(danmuRunnable);
		}
	}

	private VideoHandler scheduler = new VideoHandler();
	
	private Runnable danmuRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.debug("DanmuDelegate", "getDanmuMessageRunnable --> run start !");
			// Drops any extra queued copy of itself so the drain keeps a single one-second
			// cadence.
			scheduler.removeCallbacks(this);
			if (pendingItems.isEmpty() || danmuView == null) {
			} else {
				synchronized (pendingItems) {
					// The list is cleared even when a switch is off, so items buffered while
					// hidden are discarded, not shown later.
					if (displayEnabled && barrageEnabled) {
						for (DanmuItem d : pendingItems) {
							danmuView.postDanmu(d);
						}
					}
					pendingItems.clear();
				}
			}
			// Reposts every 1000 ms regardless of outcome. Only scheduleDanmuLoop(false) or
			// onDestroy stops it.
			scheduler.postDelayed(this, 1000);
		}
	};

	/**
	 * 设置弹幕显示隐藏
	 * 
	 * @param visible ： 可见/不可见
	 */
	private void setDanmuVisible(boolean visible) {
		danmuView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置弹幕暂停/正常显示
	 * 
	 * @param isOpen true ：表示显示弹幕 false：表示暂停弹幕
	 */
	private void setDanmuPlaying(boolean isOpen) {
		if (isOpen) {
			danmuView.resume();
		} else {
			danmuView.pause();
			// clear empties the view's waiting queue and every row, so a later resume starts from
			// a blank screen.
			danmuView.clear();
		}
	}

	@Override
	public void onMessage(BasePresenter sender, Message msg) {
		super.onMessage(sender, msg);
		if (msg == null)
			return;

		// 1016/1017 set displayEnabled and 1018/1019 set barrageEnabled, and each change
		// recomputes visibility. Any other code is ignored.
		switch (msg.what) {
		case 1008: // socket消息
			handleSocketMessage(msg);
			break;
		case 1016: // 显示弹幕
			displayEnabled = true;
			refreshVisibility();
			break;
		case 1017: // 隐藏弹幕
			displayEnabled = false;
			refreshVisibility();
			break;
		case 1018:
			barrageEnabled = true;
			refreshVisibility();
			break;
		case 1019:
			barrageEnabled = false;
			refreshVisibility();
			break;
		}
	}

	private void handleSocketMessage(Message msg) {
		try {
			SocketMessageEvent socketMessageEvent = (SocketMessageEvent) msg.obj;
			if (socketMessageEvent != null) {
				// Commands 501 and 1503 carry chat and 1501 carries a gift. 501 is dropped when
				// the config's chat switch is 0 or bSwitch is 1, while 1503 checks only the chat
				// switch. Any cast or parse failure lands in the catch below.
				switch (socketMessageEvent.cmd) {
				case 501: // 聊天消息
					if (barrageConfig != null && barrageConfig.getChatSwitch() == 0) { //关闭直播间聊天显示
						break;
					}
					if (barrageConfig != null && barrageConfig.getbSwitch() == 1) {
						break;
					}
					if (!TextUtils.isEmpty(socketMessageEvent.msg) && displayEnabled) {
						ChatMsg chatMsg = gson.fromJson(socketMessageEvent.msg, ChatMsg.class);
						sendChatDanmu(chatMsg);
					}
					break;

				case 1501: // 礼物消息
					if (!TextUtils.isEmpty(socketMessageEvent.msg) && displayEnabled) {
						KugouLiveGiftMsg kugouLiveGiftMsg = (KugouLiveGiftMsg) gson.fromJson(
								socketMessageEvent.msg,
								KugouLiveGiftMsg.class);
						// A gift id unknown to GiftManager produces no item. A message whose
						// content is null throws here and is swallowed by the catch.
						KugouLiveGift giftData = GiftManager.getInstance().getGift(
								kugouLiveGiftMsg.content.giftId);
						if (giftData != null) {
							sendGiftDanmu(kugouLiveGiftMsg, giftData);
						}
					}
					break;
				case 1503: // 聊天消息
					if (barrageConfig != null && barrageConfig.getChatSwitch() == 0) { //关闭直播间聊天显示
						break;
					}
					if (!TextUtils.isEmpty(socketMessageEvent.msg) && displayEnabled) {
						ChatMsg chatMsg = gson.fromJson(
								socketMessageEvent.msg,
								ChatMsg.class);
						sendChatDanmu(chatMsg);
					}
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 发送粉丝和普通的聊天显示到弹幕
	 * @param chatMsg
	 */
	private void sendChatDanmu(ChatMsg chatMsg) {

		Logger.verbose("DanmuDelegate", "sendChatDanmu --> chatMsg : " + chatMsg);

		//此处非空验证排到最前面
		if (chatMsg == null || chatMsg.content == null) {
			return;
		}
		// 悄悄话不显示为弹幕
		if (chatMsg.content.issecrect == 1) {
			if (chatMsg.content.senderid != UserSession.getUserId()
					&& chatMsg.content.issecrect == 1) {
				return;
			}
		}

		if (chatMsg.content.issecrect == 1) {
			if (chatMsg.content.senderid == UserSession.getUserId()
					&& chatMsg.content.issecrect == 1) {
				return;
			}
		}

		// Messages without a sender name are not shown. The text is "name:message", so sender "A"
		// with chat "hi" gives "A:hi"; a null chatmsg is appended as "null".
		if (null != chatMsg.content.sendername) {
			if (chatMsg.content.senderid == GlobalUser.getFanxingId()) {
				UmsReporter.reportEvent(activity, "fx_kglive_liveroom_success_sendbarrage");
			}

			StringBuffer sb = new StringBuffer(chatMsg.content.sendername);
			sb.append(":");
			sb.append(chatMsg.content.chatmsg);
			if (!TextUtils.isEmpty(sb.toString())) {
				// Uses the view's current speed percent with factor 1.5: roughly that percent of
				// items move 1.5 times faster. The default text colour (-1) applies.
				DanmuItem newItem = new DanmuItem(danmuView.getContext(), sb.toString(),
						danmuView.getSpeedPercent(), 1.5f);
				// 256 marks a chat item, which goes to the back of the queue.
				appendDanmuMessage(newItem, 256);
			}
		}
	}

	/**
	 * 发送礼物弹幕
	 * @param giftMsg
	 */
	private void sendGiftDanmu(final KugouLiveGiftMsg giftMsg, KugouLiveGift giftData) {

		Logger.verbose("DanmuDelegate", "sendGiftDanmu --> giftMsg : " + giftMsg);

		if (giftMsg != null && giftData != null) {
			
			// The icon loads asynchronously. An item is queued only when onResponse delivers a
			// non-null bitmap, so a failed load produces no gift danmu.
			String imgUrl = ImageUrlUtils.getImageUrl(giftData.image);
			Logger.verbose("DanmuDelegate", "danmu socket gift msg: url" + imgUrl);
			ImageLoadController.getInstance().load(imgUrl, new ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					try {
						if (response != null && response.getBitmap() != null) {
							BitmapDrawable bd = new BitmapDrawable(response.getBitmap());
							// Nickname, singer and gift count are joined with no separators, so
							// "Ann", "Bob" and 3 become "AnnBob3". The icon is sized to 60 by 60
							// pixels.
							SpannableString spannableString = DanmuSpanUtils.buildImageText(
									giftMsg.content.nickName + ""
											+ giftMsg.content.singer + ""
											+ giftMsg.content.giftNum + "", bd, 60, 60);
							if (spannableString != null) {
								DanmuItem newItem = new DanmuItem(danmuView.getContext(),
										new SpannableStringBuilder(spannableString), danmuView.getSpeedPercent(), 1.5f);
								// Any value other than 256 is treated as a gift and placed at the
								// head of the queue.
								appendDanmuMessage(newItem, 512);
							}
						}
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * 统一处理弹幕分类
	 * @param danmuItem
	 * @param biz 256为聊天弹幕，其它为礼物弹幕
	 */
	private void appendDanmuMessage(DanmuItem danmuItem, int biz) {
		// Items are dropped once the presenter has no activity.
		if (getActivity() == null) {
			return;
		}
		// Items arriving while either switch is off are discarded, not held for later.
		if (!displayEnabled || !barrageEnabled) {
			return;
		}

		synchronized (pendingItems) {
			Logger.debug("DanmuDelegate", "appendDanmuMessage --> in synchronized code !");
			// Chat goes to the tail. A gift goes to the head, and an empty list gives the same
			// result either way, so gifts show before earlier chats, with the newest gift first.
			if (biz == 256) { //聊天弹幕
				pendingItems.offer(danmuItem);
			} else if (pendingItems.size() >= 1) {
				pendingItems.addFirst(danmuItem); //礼物弹幕排在队列首位展现
			} else {
				pendingItems.offer(danmuItem);
			}
		}
	}
	
	/**
	 * EventBus onEvent 回调方法
	 * @param event
	 */
	public void onEvent(KugouLiveEvent event) {
		if (event != null) {
			int cmd = event.getCmd();
			switch (cmd) {
			case 1: //更新配置信息
				// The cast requires every event with cmd 1 to be a BarrageConfigEvent; any other
				// subclass would throw ClassCastException.
				BarrageConfigEvent barrageConfigEvent = (BarrageConfigEvent)event;
				barrageConfig = barrageConfigEvent.getBarrageInfo();
				
				// The speed stage is mapped by setSpeedPercent. It affects only items created
				// afterwards, because each item picks its speed factor at construction.
				if (danmuView != null && barrageConfigEvent.getBarrageInfo() != null) {
					//设置弹幕速度
					danmuView.setSpeedPercent(barrageConfigEvent.getBarrageInfo().getSpeed());
				}
				break;

			default:
				break;
			}
			LogUtil.log("DanmuDelegate onEvent cmd= " + cmd);
		}
	}
}
