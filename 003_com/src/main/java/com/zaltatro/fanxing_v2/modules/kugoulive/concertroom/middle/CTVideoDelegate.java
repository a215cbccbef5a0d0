/*
 * Runs the video area of a concert live room. It plays a stream in a fixed 16:9 layout, puts gift
 * and chat buttons over the player controller, and shows chat, gift and seat-grab messages as
 * scrolling danmu. EventBus handlers cache the barrage config, gift list and guest list, and turn
 * socket messages into DanmuItems. enqueueDanmu adds each item to a lock-guarded queue on the UI
 * thread. The danmuRunner handler loop then moves one item per second into the DanmuView until the
 * queue is empty. Danmu runs only while the user toggle is on and the player is full screen.
 * Registration on EventBus happens in the constructor and is undone in onDestroy.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.animation.LayoutTransition;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zaltatro.common.m.AccountListener;
import com.zaltatro.common.m.AccountManager;
import com.android.volley.VolleyError;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.FixedLayoutDelegate;
import com.zaltatro.fanxing_v2.common.base.videoview.a.FullScreenManager;
import com.zaltatro.fanxing_v2.common.base.videoview.a.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.CommonErrorControllerView;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity.GiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTBackPressEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTExitEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTShareEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.ui.ConcertRoomVideoController;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.ui.LiveInputDialog;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuItem;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuSpans;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.NamedCodeFlag;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.SeatInfoEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SendChatEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ShowGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.LiveRoomHost;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveImageLoader;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.SizeUtil;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delegate listens for its own buttons, account changes, player start, controller callbacks
 * and danmu timing. The activity passed in must also implement LiveRoomHost.
 */
public class CTVideoDelegate extends FixedLayoutDelegate implements View.OnClickListener, AccountListener, MediaPlayerView.VideoStartListener, ConcertRoomVideoController.ControllerCallback, DanmuView.PlayTimeCallback{
	private ConcertRoomVideoController videoController;
	private CommonErrorControllerView errorController;
	private View extraWidget;
	private View rightBar;
	private ImageView sendGiftView;
	private ImageView sendMsgView;

	private DanmuView danmuView;
	/**
	 * Guards danmuQueue, which both enqueueDanmu and danmuRunner touch.
	 */
	private final Object lock = new Object();
	/**
	 * Created lazily on the first enqueue, so it stays null until a danmu arrives; each reader
	 * checks for null.
	 */
	private LinkedList<DanmuItem> danmuQueue; // danmu items waiting to be shown
	/**
	 * The runner reposts itself with this gap, so at most one item is shown per second.
	 */
	private final int danmuDelayMs = 1000; // delay between two shown danmu items
	/**
	 * User toggle from the controller; refreshDanmuState pairs it with the full-screen state.
	 */
	private boolean danmuEnabled = true;
	/**
	 * Written by setDanmuVisible; onPause reads it to decide whether to pause the view.
	 */
	private boolean danmuHidden;
	/**
	 * True while no runner is pending. enqueueDanmu sets it false and posts the runner; the runner
	 * sets it true when it finds the queue empty. This keeps a single posting chain.
	 */
	private volatile boolean danmuLoopIdle = true;
	private volatile Handler handler = new Handler();

	private Gson gson;
	/**
	 * Set by background config events; null counts as no restriction in the socket chat filters.
	 */
	private KgLiveBarrageEntity barrageInfo;
	/**
	 * Turns the img src written by buildLevelIconSpan back into a drawable resource.
	 */
	private Html.ImageGetter imageGetter;

	// 当前直播间主播可以收礼的成员列表
	private ArrayList<GiftGuestEntity> guestList;
	private LiveInputDialog chatPanel;
	/**
	 * Replaced wholesale by gift-list events and searched by findGiftById for incoming gift
	 * messages.
	 */
	private List<GiftEntity> giftList;

	private LiveRoomHost liveRoomHost;

	public CTVideoDelegate(FxBaseActivity activity) {
		super(activity);
		// The cast fails at construction if the activity is not a LiveRoomHost.
		liveRoomHost = (LiveRoomHost) activity;
		giftList = new ArrayList<>();
		chatPanel = new LiveInputDialog(activity);
		guestList = new ArrayList<>();
		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String resId) {
				// The src is the resource id number that buildLevelIconSpan wrote into the tag.
				int level = Integer.parseInt(resId);
				Drawable drawable = CTVideoDelegate.this.activity.getResources().getDrawable(level);
				// Image spans from Html need bounds set to be drawn at their intrinsic size.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		// Registering here means events can arrive before initViews has built gson or the views.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews(View root) {
		// The background socket handlers parse with gson, so they depend on initViews having run.
		gson = new Gson();
		setAspectRatio(16, 9);
		initVideoViews();
		// initExtraWidget looks up the root layout inside videoController, so initVideoViews must
		// run first.
		initExtraWidget();
		initDanmuView();
		AccountManager.getInstance().register(this);
		// Player start calls onStart, which registers this delegate with the AccountManager
		// listeners.
		player.addStartListener(this);
	}


	private void initVideoViews() {
		videoController = (ConcertRoomVideoController)videoView.findViewById(R.id.video_controller);
		videoController.setCallBack(this);
		videoController.setLayoutTransition(new LayoutTransition());
		errorController = (CommonErrorControllerView)videoView.findViewById(R.id.video_controller_error);
		bindController(videoController);
		bindController(errorController);
	}

	private void initDanmuView() {
		danmuView = (DanmuView) videoView.findViewById(R.id.danmuView);
		// At most five danmu rows are laid out at once.
		danmuView.setMaxRow(5);
		danmuView.setPlayTime(this);
	}

	private void initExtraWidget() {
		RelativeLayout layout = (RelativeLayout)videoController.findViewById(R.id.root_layout);
		// Inflated without a parent, so explicit match-parent params are passed to addView.
		extraWidget = activity.getLayoutInflater().inflate(R.layout.fx_kugoulive_concertroom_video_extra_widget_layout, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addView(extraWidget, layoutParams);
		rightBar = extraWidget.findViewById(R.id.right_bar);
		sendGiftView = (ImageView)extraWidget.findViewById(R.id.videoSendGift);
		sendMsgView  = (ImageView)extraWidget.findViewById(R.id.videoSendMsg);

		sendGiftView.setOnClickListener(this);
		sendMsgView.setOnClickListener(this);
	}

	@Override
	public void setFullScreenManager(FullScreenManager manager) {
		super.setFullScreenManager(manager);
		if(videoController != null){
			videoController.setFullScreenManager(manager);
		}
	}

	@Override
	public void onFullScreenStateChanged(boolean full) {
		super.onFullScreenStateChanged(full);
		((View) player).requestFocus();
		// The input panel is closed on every switch between full screen and normal layout.
		chatPanel.hide();
		// The right bar is visible only in full screen with the controls shown.
		boolean show = full && videoController.isControllerShown();
		if(show){
			rightBar.setVisibility(View.VISIBLE);
		}else{
			rightBar.setVisibility(View.INVISIBLE);
		}
		//刷新弹幕
		refreshDanmuState();
	}

	private void refreshDanmuState(){
		// One condition drives all three steps. For example, with danmu enabled but not full
		// screen, the view is paused and hidden and the loop is stopped, while queued items stay
		// in the queue.
		setDanmuRunning(danmuEnabled && isFullScreen());
		setDanmuVisible(danmuEnabled && isFullScreen());
		updateDanmuLoop(danmuEnabled && isFullScreen());
	}

	private void updateDanmuLoop(boolean start){
		// Removing the pending run first stops a second chain from starting when the loop is
		// restarted.
		handler.removeCallbacks(danmuRunner);
		if(start){
			handler.post(danmuRunner);
		}
	}

	public void setDanmuVisible(boolean visible) {
		// Records the requested visibility even when danmuView does not exist yet.
		danmuHidden = !visible;
		if (danmuView != null) {
			danmuView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			// A disabled toggle overrides a visible request.
			if(!danmuEnabled){
				danmuView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setDanmuRunning(boolean running) {
		if (danmuView != null) {
			// Resuming needs the toggle on; pausing always happens.
			if (running) {
				if (danmuEnabled) {
					danmuView.resume();
				}
			} else {
				danmuView.pause();
			}
		}
	}

	public int getDisplayHeight() {
        // Returns 0 before the root view exists.
        return rootView == null ? 0 : rootView.getHeight();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if(id == R.id.videoSendGift){ //礼物
			// ClickThrottle drops rapid repeated taps.
			if (ClickThrottle.tryAcquire()) {
				ShowGiftPanelEvent event = null;
				// The guest count picks the panel mode. More than one guest gives mode 1 with no
				// guest passed. Exactly one gives mode 2 with that guest copied into a
				// GuestEntity. None gives mode 2 with an empty GuestEntity.
				if (guestList.size() > 1) {
					event = new ShowGiftPanelEvent(1); //有多个来宾
				} else if (guestList.size() == 1) {
					GiftGuestEntity hug = guestList.get(0);
					GuestEntity giftGuest = new GuestEntity();     // 转换成礼物面板的数据
					giftGuest.setKugouId(hug.getKugouId());
					giftGuest.setNickName(hug.getNickName());
					event = new ShowGiftPanelEvent(2, giftGuest);   //只有一个来宾
				} else {
					GuestEntity giftGuest = new GuestEntity();
					event = new ShowGiftPanelEvent(2, giftGuest);
				}
				EventBus.getDefault().post(event);
			}
		}else if(id == R.id.videoSendMsg){ // 聊天
			if (ClickThrottle.tryAcquire()) {
				// The controls are hidden before the input panel opens over the video.
				videoController.hideControls();
				chatPanel.showPanel();
			}
		}
	}

	// 弹幕队列的类型分为：
	// 1. 256 追加到队尾
	// 2. 其他值 消息插队，用于礼物弹幕，让弹幕先展示
	public void enqueueDanmu(final DanmuItem item, final int queueType) {
		// When no activity is available, the item is dropped.
		if (getActivity3() != null) {
			// Posting to the UI thread lets background socket handlers call this method.
			getActivity3().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						if(danmuQueue == null){
							danmuQueue = new LinkedList<>();
						}

						// For example, with queue [A,B], type 256 adds C to give [A,B,C]. Any
						// other type, such as a gift with 512, puts G at the head to give
						// [G,A,B,C]. On an empty queue both branches give the same single-item
						// queue.
						if (queueType == 256) {
							danmuQueue.offer(item);
						} else {
							if (danmuQueue.size() >= 1) {
								danmuQueue.addFirst(item);
							} else {
								danmuQueue.offer(item);
							}
						}
					}
					// restart the handler loop if it is idle
					if (danmuLoopIdle) {
						danmuLoopIdle = false;
						handler.post(danmuRunner);
					}
				}
			});
		}
	}

	/**
	 * Builds "[rich icon] [vip icon] name:message", with emoticons parsed at the danmu text size,
	 * and appends it to the end of the queue. A negative level skips its icon.
	 */
	private void showChatMsg( ChatMsg chatMsg) {
		if (chatMsg != null && chatMsg.content != null) {
			SpannableStringBuilder msg = new SpannableStringBuilder();
			if(chatMsg.content.senderrichlevel >= 0){
				int res = UserLevelUtil.getRichLevelResId(activity, chatMsg.content.senderrichlevel);
				msg.append(buildLevelIconSpan(res)).append(" ");
			}

			if(chatMsg.content.senderviplevel >= 0){
				int res = UserLevelUtil.getVipLevelResId(activity, chatMsg.content.senderviplevel);
				msg.append(buildLevelIconSpan(res)).append(" ");
			}
			msg.append(chatMsg.content.sendername);

			msg.append(":");
			int emoticonTextSize = SizeUtil.toPixels(DanmuItem.DEFAULT_TEXT_SIZE);
			msg.append(EmoticonParser.parseEmoticons(activity, false, emoticonTextSize, chatMsg.content.chatmsg));

			if (!TextUtils.isEmpty(msg)) {
				final DanmuItem item = new DanmuItem(activity, msg, 10, 1.5f);
				enqueueDanmu(item, 256);
			}
		}
	}

	/**
	 * The argument is a drawable resource id. A positive id becomes an img tag that imageGetter
	 * resolves. Zero or a negative id gives an empty builder, so callers can append the result
	 * without checking.
	 */
	public Spanned buildLevelIconSpan(int level){
        if(level > 0){
            String html = "<img src=\'" + level + "\'" + "/>";
            return Html.fromHtml(html, imageGetter, null);
        }else{
            return new SpannableStringBuilder();
        }
	}

	// 加载礼物图片后显示礼物弹幕
	private void showGiftDanmu(final GiftMsgEntity giftMsgEntity, GiftEntity giftEntity){
		// The gift picture loads at 25dp square. The danmu is built only in the success callback,
		// and the error callback does nothing, so the gift message is not shown when loading
		// fails.
		if (giftMsgEntity != null && giftMsgEntity.content != null && giftEntity != null) {
			String url = giftEntity.getGiftPic();
			Logger.d("CTVideoDelegate", "danmu socket gift msg: url" + url);
			LiveImageLoader liveImageLoader = ImageLoaderHolder.getInstance();
			final int giftsize = DensityUtil.dipToPx(activity, 25.0f);
			liveImageLoader.load(url, giftsize, new com.zaltatro.common.volley.toolbox.ImageLoader.Callback() {
				@Override
				public void a(com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer imageContainer, boolean isFromCache) {
					if (null != imageContainer && null != imageContainer.b()) {
						SpannableStringBuilder msg = new SpannableStringBuilder();
						if(giftMsgEntity.content.senderrichlevel >= 0){
							int res = UserLevelUtil.getRichLevelResId(activity, giftMsgEntity.content.senderrichlevel);
							msg.append(buildLevelIconSpan(res)).append(" ");
						}

						if(giftMsgEntity.content.vipLevel >= 0){
							int res = UserLevelUtil.getVipLevelResId(activity, giftMsgEntity.content.vipLevel);
							msg.append(buildLevelIconSpan(res)).append(" ");
						}

						BitmapDrawable giftDrawable = new BitmapDrawable(imageContainer.b());

						String content = giftMsgEntity.content.nickName + ""
								+ giftMsgEntity.content.toNickName + ""
								+ giftMsgEntity.content.giftNum + "";
						// The gift drawable is sized giftsize by giftsize inside the span.
						SpannableString giftMsgSpan = DanmuSpans.createGiftSpan(content, giftDrawable, giftsize, giftsize);

						if (giftMsgSpan != null) {
							msg.append(giftMsgSpan);
						}

						DanmuItem danmu = new DanmuItem(activity, msg, 10, 1.5f);
						if (danmu != null) {
							// Type 512 puts the gift danmu at the head of the queue, ahead of
							// waiting chat.
							enqueueDanmu(danmu, 512);
						}
					}
				}

				@Override
				public void a(VolleyError volleyError) {

				}
			});


		}
	}

	public void setViewerNum(long num){
		// Zero or negative counts are ignored, and the last shown value stays.
		if(num > 0){
			videoController.setViewerNum(num);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// When danmu is hidden, the view is also paused as the activity pauses.
		if(danmuHidden){
			danmuView.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AccountManager.getInstance().unregister(this);
		EventBus.getDefault().unregister(this);
		if(danmuView != null){
			danmuView.release();
		}
		// Pending items are dropped; the queue object itself is kept.
		if(danmuQueue != null){
			danmuQueue.clear();
		}
		chatPanel.reset();
		barrageInfo = null;
	}

	@Override
	protected void onVideoPathSet(String path) {
	}

	@Override
	protected View findVideoView(View contentView) {
		// The whole content view acts as the video view, so the player, controllers and danmu view
		// are all looked up inside it.
		return contentView;
	}

	@Override
	protected MediaPlayerView createPlayer(View contentView) {
		return (MediaPlayerView)contentView.findViewById(R.id.videoView);
	}


	/**
	 * Runs on an EventBus background thread and only stores state for later messages. For the gift
	 * and guest lists, a null or empty list keeps the previous contents.
	 */
	public void onEventBackgroundThread(KugouLiveEvent event) {
		if (event != null) {
			switch (event.getCmd()) {
				case 1:
					BarrageConfigEvent barrageConfigEvent = (BarrageConfigEvent) event;
					barrageInfo = barrageConfigEvent.getBarrageInfo();
					break;
				case 10:
					// 更新礼物 列表
					LoadGiftSuccessEvent giftSuccessEvent = (LoadGiftSuccessEvent) event;
					ArrayList<GiftEntity> gifts = giftSuccessEvent.getGiftList();
					if (gifts != null && gifts.size() > 0) {
						giftList.clear();
						giftList.addAll(gifts);
					}
					break;
				case 18:
					LoadTalkShowGuestSuccessEvent loadTalkShowEvent = (LoadTalkShowGuestSuccessEvent)event;
					ArrayList<GiftGuestEntity> userHugList = loadTalkShowEvent.getTalkShowGuestList();
					if (userHugList != null && userHugList.size() > 0) {
						guestList.clear();
						guestList.addAll(userHugList);
					}
					break;
			}
		}
	}

	/**
	 * On the main thread, command 16 closes the input panel. Command 29 shows the user's own sent
	 * chat as danmu, built from the GlobalUser profile, without waiting for the server echo.
	 */
	public void onEventMainThread(KugouLiveEvent event){
		if (event != null) {
			switch (event.getCmd()) {
				case 16:
					chatPanel.hide();
					break;
				case 29:
					SendChatEvent sendChatEvent = (SendChatEvent) event;
					ChatMsg chatMsg = new ChatMsg();
					chatMsg.content = new ChatMsg.Content();
					chatMsg.content.chatmsg = sendChatEvent.chatmsg;
					chatMsg.content.sendername = GlobalUser.getUserInfo().nickName;
					chatMsg.content.senderid = (int) GlobalUser.getUserInfo().userId;
					chatMsg.content.senderrichlevel = GlobalUser.getUserInfo().richLevel;
					chatMsg.content.senderviplevel = GlobalUser.getUserInfo().vip;
					showChatMsg(chatMsg);
					break;
			}
		}
	}


	public void onEventMainThread(SocketMessageEvent event) {
		// Nothing is handled until the activity is created and the host has a room entity.
		if (event != null && activity.isCreated()) {
			LiveRoomEntity liveRoomEntity = liveRoomHost.getRoomEntity();
			if (liveRoomEntity == null) {
				return;
			}
			switch (event.cmd) {
				//也是更新票数
				case 1587:
					try {
						// The content.actionId "shineTotalNum" sends data.shinaTotalNum to the
						// controller's star ticket count. Missing keys raise JSONException, which
						// is logged and ignored.
						JSONObject jObj = new JSONObject(event.msg).getJSONObject("content");
						if (jObj != null) {
							String actionId = jObj.getString("actionId");
							if ("shineTotalNum".equals(actionId)){
								//闪耀
								String dataObj = jObj.getJSONObject("data").toString();
								JSONObject obj = new JSONObject(dataObj);
								if(obj.has("shinaTotalNum")){
									String shinaTotalNum = obj.getString("shinaTotalNum");
									videoController.setStarTicketNum(shinaTotalNum);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	/******** 注册EventBus， subscribe socket messages 开始 *******************************/
	public void onEventBackgroundThread(SocketMessageEvent event) {
		if (event != null) {
			LiveRoomEntity liveRoomEntity = liveRoomHost.getRoomEntity();
			if (liveRoomEntity == null) {
				return;
			}
			switch (event.cmd) {
				case 501:
					// 如果弹幕配置不为空，判定是否开启，开启执行显示聊天， 否则不显示
					if (barrageInfo == null || !(0 == barrageInfo.getChatSwitch() || 1 == barrageInfo.getbSwitch())) {
						ChatMsg chatMsg0 = gson.fromJson(event.msg, ChatMsg.class);
						if (!TextUtils.isEmpty(chatMsg0.ext) && chatMsg0.content != null) {
							// The vip level comes from the ext string and falls back to 0 when it
							// cannot be parsed.
							UserExtInfo userInfo = UserExtInfo.parse(chatMsg0.ext);
							int vipLevel = 0;
							if (userInfo != null) {
								vipLevel = userInfo.getVipLevel();
							}
							chatMsg0.content.senderviplevel = vipLevel;
						}
						showChatMsg(chatMsg0);
					}
					break;

				case 1503:
					// Only chatSwitch is checked for this command.
					if (barrageInfo == null || barrageInfo.getChatSwitch() != 0) {
						ChatMsg chatMsg1 = gson.fromJson(event.msg, ChatMsg.class);
						// Messages from the current user are skipped; the SendChatEvent path has
						// already shown the user's own chat.
						if (chatMsg1.content.senderid == GlobalUser.getFanxingId()) {
							return;
						}

						if (!TextUtils.isEmpty(chatMsg1.ext) && chatMsg1.content != null) {
							try {
								JSONObject extJson = new JSONObject(chatMsg1.ext);
								int vipLevel = 0;
								// Without a vipData key the level stays 0. A parse error leaves
								// the level from the message.
								if (extJson.has("vipData")) {
									vipLevel = extJson.getInt("vipData");
								}
								chatMsg1.content.senderviplevel = vipLevel;

							} catch (JSONException e) {
							}
						}

						showChatMsg(chatMsg1);
					}
					break;

				case 1501:
					GiftMsgEntity giftMsgEntity = gson.fromJson(event.msg, GiftMsgEntity.class);
					// 得到礼物名称 获得礼物列表中信息
					if (giftMsgEntity != null && giftMsgEntity.content != null) {
						// A gift appears only if its id is in the cached giftList, so no gift
						// danmu is shown before a gift list has been loaded.
						GiftEntity giftEntity = findGiftById(giftMsgEntity.content.giftId);
						if (giftEntity != null) {
							showGiftDanmu(giftMsgEntity, giftEntity);
						}

						//如果是自己送的，更新到本地的用户资料
						if(giftMsgEntity.content.fromKugouId == GlobalUser.getKugouId()){
							GlobalUser.updateUserInfo(activity.getApplicationContext());
						}
					}
					break;

				case 1587:
					try {
						JSONObject jObj = new JSONObject(event.msg);
						// Both ids are required at the top level; getLong throws when either is
						// missing, and the catch below ends handling.
						long receiverid = jObj.getLong("receiverid");
						long senderid = jObj.getLong("senderid");

						JSONObject jObj2 = jObj.getJSONObject("content");
						if (jObj2 != null) {
							String actionId = jObj2.getString("actionId");
							//抢麦
							if("grabSeat".equals(actionId)){
								String dataObj = jObj2.getJSONObject("data").toString();
								SeatInfoEntity seatInfoEntity = gson.fromJson(dataObj, SeatInfoEntity.class);
								ChatMsg entity = new ChatMsg();
								entity.content = new ChatMsg.Content();

								// The danmu text is the grab-seat string resource filled with the
								// ticket number.
								String chatmsg = activity.getResources().getString(R.string.fx_kugoulive_chatroom_grabseat_msg, seatInfoEntity.getTickNum());
								entity.content.chatmsg = chatmsg;
								entity.content.sendername = seatInfoEntity.getNickName();
								entity.content.receiverid = receiverid;
								entity.content.senderid = (int) senderid;
								entity.content.senderrichlevel = seatInfoEntity.getSenderrichlevel();
								entity.content.senderviplevel = seatInfoEntity.getVipLevel();
								showChatMsg(entity);
								//如果是自己抢的麦，更新到本地的用户资料
								if(seatInfoEntity.getKugouId() == GlobalUser.getKugouId()){
									GlobalUser.updateUserInfo(activity.getApplicationContext());
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * A linear scan returns the first match, or null when the id is not cached.
	 */
	private GiftEntity findGiftById(long giftId) {
		GiftEntity giftEntity = null;
		for (GiftEntity item : giftList) {
			if (item.getGiftId() == giftId) {
				giftEntity = item;
				break;
			}
		}
		return giftEntity;
	}
	/******** 注册EventBus， subscribe socket messages 结束 *********************************/

	public void setVideoInfo(String normalName, String hdName, String superName){
		videoController.setVideoTypes(normalName, hdName, superName);
	}

	public void setLiveTitle(String title){
		videoController.setTitle(title);
	}

	/**
	 * Joins the parts with exactly one slash. Both "h/live" + "room" and "h/live/" + "room" give
	 * "h/live/room". If either part is empty, nothing plays.
	 */
	public void playStreamUrl(String liveClient, String liveName){
		String streamUrl = null;
		if(!TextUtils.isEmpty(liveClient) && !TextUtils.isEmpty(liveName)){
			if(liveClient.endsWith("/")){
				streamUrl = liveClient + liveName;
			}else{
				streamUrl = liveClient + "/" + liveName;
			}
		}

		if(!TextUtils.isEmpty(streamUrl)){
			Logger.i("kugoulive chatroom stream address:" + streamUrl);
			playVideo(streamUrl);
		}
	}

	@Override
	public void onBackgroundTouched() {
		videoController.toggleControls();
	}

	@Override
	public void onExitClicked() {
		EventBus.getDefault().post(new CTExitEvent());
	}

	@Override
	public void onBackClicked() {
		EventBus.getDefault().post(new CTBackPressEvent());
	}

	@Override
	public void onShareClicked() {
		EventBus.getDefault().post(new CTShareEvent());
	}

	@Override
	public void onDanmuToggled(boolean show) {
		// The new state comes from flipping danmuEnabled.
		if(danmuEnabled){
			danmuEnabled = false;
			setDanmuRunning(danmuEnabled);
			setDanmuVisible(danmuEnabled);
		}else{
			danmuEnabled = true;
			setDanmuRunning(danmuEnabled);
			setDanmuVisible(danmuEnabled);
		}
	}

	@Override
	public void onVideoTypeSelected(NamedCodeFlag flag) {
		LiveRoomEntity roomEntity = liveRoomHost.getRoomEntity();
		if (roomEntity != null) {
			Logger.d("CTVideoDelegate", "playVideo->LiveClient:" + roomEntity.getLiveClient() + ";LiveName:" + roomEntity.getLiveName());
			if (!TextUtils.isEmpty(roomEntity.getLiveClient())) {
				String streamUrl = null;
				// Codes 1, 2 and 3 pick the normal, HD and super stream names. Any other code
				// leaves streamUrl null, and nothing plays.
				if (flag.getCode() == 1) {
					streamUrl = roomEntity.getLiveClient() + "/" + roomEntity.getLiveName();
				} else if (flag.getCode() == 2) {
					streamUrl = roomEntity.getLiveClient() + "/" + roomEntity.getHdLiveName();
				} else if (flag.getCode() == 3) {
					streamUrl = roomEntity.getLiveClient() + "/" + roomEntity.getSuperLiveName();
				}
				if (!TextUtils.isEmpty(streamUrl)) {
					playVideo(streamUrl);
				}
			}
		}
	}

	@Override
	public void onControlsVisibilityChanged(boolean controllerShow) {
		// In full screen, the right bar is shown while the controller is hidden.
		boolean show = !controllerShow && isFullScreen();
		if(show){
			rightBar.setVisibility(View.VISIBLE);
		}else{
			rightBar.setVisibility(View.INVISIBLE);
		}
	}

	public void setTicketNum(long ticketNum){
		// The number is passed as text, the same form the socket update uses.
		videoController.setStarTicketNum(ticketNum + "");
	}

	@Override
	public void onStart(MediaPlayerView controller) {
		// Called on every player start, so listening resumes each time playback begins.
		AccountManager.getInstance().listen(this);
	}

	@Override
	public void onAccountUpdate(AccountManager accountManager) {
	}

	@Override
	public void onAccountLogout(AccountManager accountManager) {
	}

	@Override
	public void onAccountLogin(AccountManager accountManager) {
		// Logging in pauses playback.
		if (player != null)
			player.pause();
	}

	/**
	 * 弹幕队列轮询：每隔一段时间取出一条弹幕显示，队列为空时停止
	 */
	private Runnable danmuRunner = new Runnable() {
		@Override
		public void run() {
			// Takes one item per run under the lock. Finding the queue empty marks the loop idle
			// and ends the chain without reposting.
			synchronized (lock) {
				if (danmuQueue == null || danmuQueue.isEmpty()) {
					danmuLoopIdle = true;
					return;
				}

				if (danmuView != null) {
					danmuView.showItem(danmuQueue.poll());
				}

			}
			// Reposting happens after the lock is released. For example, three queued items show
			// at 0s, 1s and 2s; the run at 3s finds the queue empty and goes idle.
			handler.postDelayed(this, danmuDelayMs);
		}
	};

}
