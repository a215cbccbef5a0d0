/*
 * Plays the chat-room video stream and overlays danmu built from chat, gift and seat-grab
 * messages, plus send-gift and send-message buttons that appear in full screen. EventBus delivers
 * the barrage switch config, the gift list and the guest list on a background thread, and socket
 * messages are parsed on that thread too. Each message becomes a DanmuItem and goes to addDanmu,
 * which switches to the UI thread and queues it. The danmuDispatcher runnable then moves one item
 * per second from the queue to the DanmuView, with lock and queueIdle coordinating the producers
 * and the dispatcher. refreshDanmuState ties danmu playback to the user toggle and to full screen,
 * and onDestroy unregisters from the bus and the focus manager.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.FixedLayoutDelegate;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.CommonErrorControllerView;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRBackPressEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRExitEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRShareEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.ui.ChatRoomInputDialog;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.ui.ChatRoomVideoController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuItem;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuSpanUtils;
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
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the controller's buttons, the player's start event, playback
 * focus changes and the two send buttons.
 */
public class ChatRoomVideoDelegate extends FixedLayoutDelegate implements View.OnClickListener, PlaybackFocusListener, MediaPlayerView.VideoStartListener, ChatRoomVideoController.ControllerCallback, DanmuView.PlayTimeListener {

    /**
     * Looked up in initVideoController, so it stays null until initViews runs;
     * setFullScreenManager checks for that.
     */
    private ChatRoomVideoController videoController;
    private LiveRoomHost liveRoom;
    private CommonErrorControllerView errorView;
    private Gson gson;
    private ChatRoomInputDialog chatInput;
    private DanmuView danmuView;
    /**
     * Guards danmuQueue, which is used by the UI-thread runnable in addDanmu, by the dispatcher
     * and by schedulePoller.
     */
    private final Object lock = new Object();
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built this
     * delegate; danmuDispatcher runs there.
     */
    private volatile Handler handler;
    /**
     * Created on the first addDanmu, so it stays null until a danmu arrives; every reader checks
     * for null first.
     */
    private LinkedList<DanmuItem> danmuQueue;
    /**
     * Set by setDanmuVisible; while true, addDanmu drops new items and onResume keeps the view
     * paused.
     */
    private boolean danmuHidden;
    /**
     * Written by the background handler for cmd 1 and read by the socket handlers; while it is
     * null, no socket chat is filtered out. Cleared in onDestroy.
     */
    private KgLiveBarrageEntity barrageConfig;
    /**
     * Milliseconds between dispatcher runs, so at most one queued item reaches the view each
     * second.
     */
    private final int DANMU_DELAY = 1000;// 弹幕启动一个任务的间隔
    /**
     * Set by the controller's danmu toggle; false overrides every request to show or resume danmu.
     */
    private boolean danmuEnabled = true;
    /**
     * True when no dispatcher chain is pending; addDanmu sets it false before posting, and only
     * the first item after an idle period starts a new chain.
     */
    private volatile boolean queueIdle = true;// 队列是否空闲

    /**视频附加控件及送礼、发消息按钮*/
    private View extraWidget;
    private View rightBar;
    private ImageView sendGiftView;
    private ImageView sendMsgView;

    /**
     * Replaced in full on cmd 10 and searched by findGift, so gift socket messages are dropped
     * until a list has been loaded.
     */
    private List<GiftEntity> giftList;
    /**
     * Both the writer (cmd 18, background thread) and the reader (onClick) lock on this list
     * itself.
     */
    private ArrayList<GiftGuestEntity> talkShowGuests;

    /**
     * Resolves the src of the img tag made by buildIconSpan: the src is a drawable resource id in
     * decimal, parsed back and given its intrinsic bounds so the span takes up space.
     */
    private Html.ImageGetter imageGetter;

    /**
     * The activity must also implement LiveRoomHost; the cast below throws ClassCastException
     * otherwise.
     */
    public ChatRoomVideoDelegate(FxBaseActivity hostActivity) {
        super(hostActivity);
        handler = new Handler();
        liveRoom = (LiveRoomHost) hostActivity;
        giftList = new ArrayList<>();
        chatInput = new ChatRoomInputDialog(hostActivity);
        talkShowGuests = new ArrayList<>();
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                int id = Integer.parseInt(s);
                Drawable drawable = ChatRoomVideoDelegate.this.activity.getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        // Registration is undone in onDestroy; until then, the event handlers below receive events
        // from the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View view) {
        // Order matters here: initExtraWidget looks up its parent inside videoController, so the
        // controller has to be initialized first.
        gson = new Gson();
        resizeVideoView(16, 9);
        initVideoController();
        initExtraWidget();
        initDanmuView();

        // Registering lets onFocusLoss stop this player when another registrant takes playback
        // focus.
        PlaybackFocusManager.getInstance().register(this);

        // When playback starts, onStart requests playback focus.
        player.addStartListener(this);
    }

    /**
     * 初始化视频控制器
     */
    private void initVideoController() {
        videoController = (ChatRoomVideoController) videoView.findViewById(R.id.video_controller);
        videoController.setCallBack(this);
        // Animates visibility changes of the controller's children, such as the right bar showing
        // and hiding.
        videoController.setLayoutTransition(new LayoutTransition());

        errorView = (CommonErrorControllerView) videoView.findViewById(R.id.video_controller_error);

        bindController(videoController);
        bindController(errorView);
    }

    private void initDanmuView() {
        danmuView = (DanmuView) videoView.findViewById(R.id.danmuView);
        // Caps the danmu overlay at five rows.
        danmuView.setMaxRow(5);
        danmuView.setPlayTime(this);
    }

    /**
     * 初始化视频上的送礼、发消息按钮
     */
    private void initExtraWidget(){
        RelativeLayout rootLayout = (RelativeLayout)videoController.findViewById(R.id.root_layout);
        // Inflated with no parent, so the XML root's layout params are ignored; the explicit
        // MATCH_PARENT params below size it to cover the controller's root layout.
        extraWidget = activity.getLayoutInflater().inflate(R.layout.fx_kugoulive_chatroom_video_extra_widget_layout,null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootLayout.addView(extraWidget,params);
        // Shown only in full screen while the controls are visible, as set by onFullScreenChanged
        // and onControlsVisibleChanged.
        rightBar = extraWidget.findViewById(R.id.right_bar);
        sendGiftView = (ImageView)extraWidget.findViewById(R.id.videoSendGift);
        sendMsgView  = (ImageView) extraWidget.findViewById(R.id.videoSendMsg);
        sendGiftView.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
    }


    /**
     * May be called before initViews, so the manager is passed on to the controller only once the
     * controller exists.
     */
    @Override
    public void setFullScreenManager(FullScreenManager fullScreenManager){
        super.setFullScreenManager(fullScreenManager);
        if(videoController != null){
            videoController.setFullScreenManager(fullScreenManager);
        }
    }


    /**
     * 全屏状态切换
     * @param fullScreen
     */
    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        // The cast assumes the player implementation is a View. Requesting focus on it and
        // dismissing the chat dialog keeps the input from staying open across the layout change.
        super.onFullScreenChanged(fullScreen);
        ((View) this.player).requestFocus();
        chatInput.dismiss();
        // 全屏时显示右侧的送礼、发消息按钮栏
        if (fullScreen && this.videoController.isFullScreen())
            this.rightBar.setVisibility(View.VISIBLE);
        else
            this.rightBar.setVisibility(View.INVISIBLE);
        // Re-evaluates danmu, because they should run only in full screen.
        refreshDanmuState();
    }

    // 重置弹幕状态或弹幕调度
    private void refreshDanmuState() {
        setDanmuPlaying(danmuEnabled && isFullScreen());
        setDanmuVisible(danmuEnabled && isFullScreen());
        schedulePoller(danmuEnabled && isFullScreen());
    }

    // 开关弹幕定时调度
    private void schedulePoller(boolean state) {
        handler.removeCallbacks(danmuDispatcher);
        if (state) {
            handler.post(danmuDispatcher);
        } else {
            // On stop, the queue is cleared so that messages gathered while off do not play in a
            // burst later, and queueIdle is reset so the next addDanmu restarts the chain.
            synchronized (lock) {
                if (danmuQueue != null) {
                    danmuQueue.clear();
                }
            }
            queueIdle = true;
        }
    }

    // 更新弹幕显示或隐藏
    public void setDanmuVisible(boolean show) {
        danmuHidden = !show;
        if (danmuView != null) {
            danmuView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (!danmuEnabled) {
                danmuView.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 控制弹幕是否播放
    public void setDanmuPlaying(boolean isPlaying) {
        if (danmuView != null) {
            if (isPlaying) {
                if (danmuEnabled) {
                    danmuView.resume();
                }
            } else {
                danmuView.pause();
            }
        }
    }

    // 返回根布局的高度
    public int onBack() {
        return rootView == null ? 0 : rootView.getHeight();
    }

    /**
     * 送礼
     * 送消息
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.videoSendGift) {
            if (ClickThrottle.tryAcquire()) {
                ShowGiftPanelEvent event = null;
                // Picks the panel mode by guest count: two or more posts mode 1 with no target,
                // exactly one posts mode 2 with that guest's kugou id and nickname, and none posts
                // mode 2 with an empty GuestEntity.
                synchronized (talkShowGuests) {
                    if (talkShowGuests.size() > 1){
                        event = new ShowGiftPanelEvent(1);
                    }else if (talkShowGuests.size() == 1){
                        GiftGuestEntity guestEntity = talkShowGuests.get(0);
                        GuestEntity entity = new GuestEntity();
                        entity.setKugouId(guestEntity.getKugouId());
                        entity.setNickName(guestEntity.getNickName());
                        event = new ShowGiftPanelEvent(2,entity);
                    }else{
                        GuestEntity host = new GuestEntity();
                        event = new ShowGiftPanelEvent(2,host);
                    }
                }
                // Posted after the lock is released, so subscribers never run while the guest list
                // is locked.
                EventBus.getDefault().post(event);
            }
        } else if (id == R.id.videoSendMsg) {
            if (ClickThrottle.tryAcquire()) {
                // Hides the controller before the dialog opens.
                videoController.hide();
                chatInput.show();
            }
        }
    }

    /**
     * 添加弹幕
     * @param item
     * @param danmuType
     */
    public void addDanmu(final DanmuItem item,final int danmuType) {
        if(getActivity3() == null) return;
        getActivity3().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (danmuHidden) return;
                synchronized (lock) {
                    if (danmuQueue == null) {
                        danmuQueue = new LinkedList<DanmuItem>();
                    }
                    // 聊天消息(256)放到队尾，其它类型(如512礼物消息)放到队首
                    if (danmuType == 256) {
                        danmuQueue.offer(item);
                    } else {
                        // Both branches give a one-item queue when the queue is empty. Otherwise
                        // the item goes to the head: for example, [c1, c2] plus gift g becomes [g,
                        // c1, c2], so g is shown next.
                        if (danmuQueue.size() >= 1) {
                            danmuQueue.addFirst(item);
                        } else {
                            danmuQueue.offer(item);
                        }
                    }
                }

                // Only the first item after an idle period posts the dispatcher; later items wait
                // for the running chain to reach them.
                if (queueIdle) {
                    queueIdle = false;
                    handler.post(danmuDispatcher);
                }
            }
        });
    }

    /**
     * 显示聊天弹幕
     * @param msg
     */
    private void showChatMessage(ChatMsg msg) {
        if(msg != null && msg.content != null) {

            SpannableStringBuilder message = new SpannableStringBuilder();
            // 添加富豪等级图标
            if (msg.content.senderrichlevel >= 0) {
                int richResId = UserLevelUtil.getRichLevelResId(activity, msg.content.senderrichlevel);
                Spanned spanString =buildIconSpan(richResId);
                message.append(spanString);
                message.append(" ");
            }

            // 添加VIP等级图标
            if (msg.content.senderviplevel >= 0) {
                int vipResId = UserLevelUtil.getVipLevelResId(activity, msg.content.senderviplevel);
                Spanned spanString = buildIconSpan(vipResId);
                message.append(spanString);
                message.append(" ");
            }

            // 发送人名字
            message.append(msg.content.sendername);
            // 冒号
            message.append(":");

            // 添加消息内容，扫描表情并显示
            SpannableString msgSpan = EmoticonParser.parse(activity, false, null, msg.content.chatmsg);
            message.append(msgSpan);

            if (!TextUtils.isEmpty(message)) {
                // Type 256 sends the chat line to the back of the queue in addDanmu.
                DanmuItem danmumMsg = new DanmuItem(
                        activity, message, 10, 1.5f);
                addDanmu(danmumMsg,256);

            }
        }
    }

    /**
     * 等级图标
     * @param id
     * @return
     */
    public Spanned buildIconSpan(int id){
        if (id > 0) {
            Spanned spanned = Html.fromHtml("<img src='" + id + "'/>", imageGetter, null);
            return spanned;
        } else {
            Spanned spanned = new SpannableStringBuilder();
            return spanned;
        }
    }

    /**
     * Loads the gift picture at 25dp before building the danmu, so a gift with no loadable image
     * never produces one. The deprecated BitmapDrawable constructor is why the warning is
     * suppressed.
     */
    @SuppressWarnings("deprecation")
    private void showGiftDanmu(final GiftMsgEntity msg,final GiftEntity giftEntity) {
        if(msg == null || msg.content == null || giftEntity == null ) return;

        String url = giftEntity.getGiftPic();
        Logger.log("CRVideoDelegate", "danmu socket gift msg: url" + url);
        ImageLoaderHolder.getInstance().load(url, DensityUtil.dip2px(activity,(float)25.0), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            // Returns when the container or bitmap is missing, so the danmu is built only once an
            // image is available.
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                if (imageContainer == null || imageContainer.getBitmap() == null) {
                    return;
                }
                int size = DensityUtil.dip2px(activity,(float)25.0);
                SpannableStringBuilder message = new SpannableStringBuilder();
                if (msg.content.senderrichlevel >= 0) {
                    int richResId = UserLevelUtil.getRichLevelResId(activity, msg.content.senderrichlevel);
                    Spanned spanString =buildIconSpan(richResId);
                    message.append(spanString);
                    message.append(" ");
                }

                // Gift messages carry the VIP level in vipLevel, unlike chat messages, which use
                // senderviplevel.
                if (msg.content.vipLevel >= 0) {
                    int vipResId = UserLevelUtil.getVipLevelResId(activity, msg.content.vipLevel);
                    Spanned spanString = buildIconSpan(vipResId);
                    message.append(spanString);
                    message.append(" ");
                }
                Drawable giftDrawable = new BitmapDrawable(imageContainer.getBitmap());
                // The gift picture is attached to the sender name, receiver name and gift count as
                // an image span sized size by size pixels.
                SpannableString giftSpan = DanmuSpanUtils.buildImageText(msg.content.nickName + "" + msg.content.toNickName + "" + msg.content.giftNum + "",
                        giftDrawable, size, size);
                if(giftSpan != null) message.append(giftSpan);


                DanmuItem danmumMsg = new DanmuItem(
                        ChatRoomVideoDelegate.this.activity, message, 10, 1.5f);
                if(danmumMsg != null){
                    // Type 512 is not chat, so addDanmu puts this item at the head of the queue
                    // ahead of waiting chat lines.
                    addDanmu(danmumMsg, 512);
                }
            }
        });
    }


    /**
     * Values of 0 or below are ignored, so the controller keeps showing the last positive count.
     */
    public void updateViewerNum(long viewerNum) {
        if(viewerNum > 0){
            videoController.setViewerNum(viewerNum);
        }
    }

    @Override
    public void onResume() {
        // The base resume may restart the danmu view, so it is paused again if danmu were hidden.
        super.onResume();
        if(danmuHidden){
            danmuView.pause();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the focus registration from initViews and the bus registration from the
        // constructor, so no further events reach this destroyed delegate.
        PlaybackFocusManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        if (danmuView != null) {
            danmuView.stop();
        }
        if (danmuQueue != null) {
            danmuQueue.clear();
        }
        chatInput.reset();
        barrageConfig = null;
    }

    @Override
    protected void onVideoPathSet(String path) {

    }

    @Override
    protected View findVideoView(View root) {
        return root;
    }

    @Override
    protected MediaPlayerView createPlayer(View root) {
        return (MediaPlayerView) root.findViewById(R.id.videoView);
    }


    /**
     * Stops this player when another PlaybackFocusManager registrant takes focus.
     */
    public void onFocusLoss(PlaybackFocusManager manager) {
        if (player != null) {
            player.stop();
        }
    }


    /**
     * 接收弹幕配置、礼物列表和嘉宾列表
     * @param event
     */
    public void onEventBackgroundThread(KugouLiveEvent event){
        if(event != null){
            switch (event.getCmd()){
                case 1:
                    barrageConfig = ((BarrageConfigEvent) event).getBarrageInfo();
                    break;
                case 10:
                    ArrayList<GiftEntity> gifts = ((LoadGiftSuccessEvent)event).getGiftList();
                    // An empty or null list is ignored, so the previously loaded gifts stay usable
                    // by findGift.
                    if(gifts != null && gifts.size() > 0){
                        giftList.clear();
                        giftList.addAll(gifts);
                    }
                    break;
                case 18:
                    ArrayList<GiftGuestEntity> guestEntities = ((LoadTalkShowGuestSuccessEvent) event).getTalkShowGuestList();
                    if (guestEntities != null && guestEntities.size() > 0){
                        synchronized (talkShowGuests) {
                            talkShowGuests.clear();
                            talkShowGuests.addAll(guestEntities);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Called on the main thread. For cmd 29, the user's own chat is echoed as a danmu right away,
     * with the sender fields taken from GlobalUser; this is why the 1503 handler skips messages
     * from the same fanxing id.
     */
    public void onEventMainThread(KugouLiveEvent event){
        if(event != null){
            switch (event.getCmd()){
                case 29:
                    SendChatEvent chatEvent = (SendChatEvent)event;
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.content = new ChatMsg.Content();
                    chatMsg.content.chatmsg = chatEvent.chatmsg;
                    chatMsg.content.sendername = GlobalUser.getUserInfo().nickName;
                    chatMsg.content.senderid = (int)GlobalUser.getUserInfo().userId;
                    chatMsg.content.senderrichlevel = GlobalUser.getUserInfo().richLevel;
                    chatMsg.content.senderviplevel = GlobalUser.getUserInfo().vip;
                    showChatMessage(chatMsg);
                    break;
                case 16:
                    chatInput.dismiss();
                    break;
            }
        }
    }

    /**
     * Parses room socket messages on a background thread and ignores them until the host has a
     * room entity. Drawing is handed to addDanmu, which moves to the UI thread.
     */
    public void onEventBackgroundThread(SocketMessageEvent event) {
        if (event != null && liveRoom.getRoomEntity() != null) {
            switch (event.cmd) {
                case 501: {
                    if(barrageConfig != null){
                        // Type-501 chat is dropped when the chat switch is 0 or bSwitch is 1; if
                        // no config has arrived, everything passes.
                        if(barrageConfig.getChatSwitch() ==0 || barrageConfig.getbSwitch() == 1) return;
                    }
                    ChatMsg chatMsg = this.gson.fromJson(event.msg, ChatMsg.class);
                    if(!TextUtils.isEmpty(chatMsg.ext) && chatMsg.content != null) {
                        UserExtInfo userInfo = UserExtInfo.parse(chatMsg.ext);
                        // The VIP level comes from the ext payload and is 0 when it cannot be
                        // parsed.
                        int vipLevel = userInfo != null ? userInfo.getVipLevel() : 0;
                        chatMsg.content.senderviplevel = vipLevel;
                    }
                    showChatMessage(chatMsg);
                }
                break;

                case 1501: {
                    GiftMsgEntity msg = this.gson.fromJson(event.msg, GiftMsgEntity.class);
                    if(msg != null && msg.content != null) {
                        // Gifts missing from giftList are not shown, and if the sender is the
                        // current kugou user, the user info is refreshed after a gift is sent.
                        GiftEntity entity = findGift(msg.content.giftId);
                        if(entity != null) showGiftDanmu(msg,entity);
                        if(msg.content.fromKugouId == GlobalUser.getKugouId())
                            GlobalUser.updateUserInfo(activity.getApplicationContext()); //用户送礼成功，更新用户信息
                    }
                }
                break;

                case 1503: {
                    if(barrageConfig != null){
                        // Only the chat switch applies to type 1503, not bSwitch.
                        if(barrageConfig.getChatSwitch() ==0) return;
                    }
                    ChatMsg chatMsg = this.gson.fromJson(event.msg, ChatMsg.class);
                    // 自己发的消息已在本地显示，这里跳过
                    if(chatMsg.content != null && chatMsg.content.senderid == GlobalUser.getFanxingId()) return;
                    if(!TextUtils.isEmpty(chatMsg.ext) && chatMsg.content != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(chatMsg.ext);
                            // The VIP level is read from vipData, defaulting to 0; malformed ext
                            // JSON leaves the level as it arrived.
                            int vipLevel = jsonObject.has("vipData") ? jsonObject
                                    .getInt("vipData") : 0;
                            chatMsg.content.senderviplevel = vipLevel;
                        } catch (JSONException e) {
                        }
                    }
                    showChatMessage(chatMsg);
                }
                break;
                case 1587:{
                    try {
                        JSONObject jsonObj = new JSONObject(event.msg);
                        long receid =  jsonObj.getLong("receiverid");
                        long senderid = jsonObj.getLong("senderid");
                        JSONObject jsonObject = jsonObj.getJSONObject("content");
                        // Only grabSeat actions are handled. The seat data is turned into a
                        // synthetic chat line whose text is the formatted tick count, so it goes
                        // through the same showChatMessage path.
                        if(jsonObject != null && "grabSeat".equals(jsonObject.getString("actionId"))) {
                            String seatJson = jsonObject.getJSONObject("data").toString();
                            SeatInfoEntity seatInfoEntity = gson.fromJson(seatJson,
                                        SeatInfoEntity.class);
                            //抢座位消息
                            ChatMsg chatMsg = new ChatMsg();
                            chatMsg.content = new ChatMsg.Content();
                            String content = activity.getResources().getString(R.string.fx_kugoulive_chatroom_grabseat_msg,
                                    seatInfoEntity.getTickNum());
                            chatMsg.content.chatmsg = content;
                            chatMsg.content.sendername = seatInfoEntity.getNickName();
                            chatMsg.content.receiverid = receid;
                            chatMsg.content.senderid = (int)senderid;
                            chatMsg.content.senderrichlevel = seatInfoEntity.getSenderrichlevel();
                            chatMsg.content.senderviplevel = seatInfoEntity.getVipLevel();
                            showChatMessage(chatMsg);
                            // Refreshes the user info when the current user grabbed the seat.
                            if(seatInfoEntity.getKugouId() == GlobalUser.getKugouId()){
                                GlobalUser.updateUserInfo(activity.getApplicationContext());
                            }
                        }
                    } catch (JSONException e) {
                        // Any missing field or malformed JSON discards the whole message.
                        e.printStackTrace();
                    }
                }
                break;
            }

        }
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null when none matches or
     * the list is empty.
     */
    private GiftEntity findGift(long giftId){
        for (GiftEntity entity: giftList){
            if(entity.getGiftId() == giftId){
                return entity;
            }
        }
        return null;
    }

    /**
     * 设置视频流信息
     * @param liveRoomInfo
     */
    public void setVideoInfo(String liveRoomInfo,String hdLiveName,String superLiveName) {
        // Gives the controller the stream names for its definition choices; a later choice comes
        // back through onVideoTypeSelected.
        videoController.setDefinitionSources(liveRoomInfo,hdLiveName,superLiveName);
    }

    /**
     * 设置视频title
     * @param title
     */
    public void setVideoTitle(String title) {
        videoController.setTitle(title);
    }


    /**
     * Joins the two parts with exactly one slash: "srv" and "room1" give "srv/room1", and "srv/"
     * gives the same. If either part is empty, nothing is played.
     */
    public void playStream(String liveClient, String liveName) {
        String path = null;
        if (!TextUtils.isEmpty(liveClient) && !TextUtils.isEmpty(liveName)) {
            if (liveClient.endsWith("/")) {
                path = liveClient + liveName;
            } else {
                path = liveClient + "/" + liveName;
            }
        }
        if (!TextUtils.isEmpty(path)) {
            Logger.log("kugoulive chatroom stream address:" + path);
            setVideoPath(path);
        }


    }

    @Override
    public void onBackgroundTouched() {
        // A tap on the video area shows or hides the controller overlay.
        this.videoController.toggleControls();
    }

    @Override
    public void onExitClicked() {
        // Exit, back and share are posted as bus events for the host to handle.
        EventBus.getDefault().post(new CRExitEvent());
    }

    @Override
    public void onBackClicked() {
        EventBus.getDefault().post(new CRBackPressEvent());
    }

    @Override
    public void onShareClicked() {
        EventBus.getDefault().post(new CRShareEvent());
    }

    @Override
    public void onDanmuToggled(boolean isEnabled) {
        if(danmuEnabled){
            danmuEnabled = false;
            setDanmuPlaying(danmuEnabled);
            setDanmuVisible(danmuEnabled);
        }else{
            danmuEnabled = true;
            setDanmuPlaying(danmuEnabled);
            setDanmuVisible(danmuEnabled);
        }
    }


    @Override
    public void onVideoTypeSelected(NamedCodeFlag type) {
        LiveRoomEntity roomEntity = liveRoom.getRoomEntity();
        if(roomEntity != null){
            Logger.log("CRVideoDelegate", "playVideo->LiveClient:" + roomEntity.getLiveClient() + ";" +
            "LiveName:" + roomEntity.getLiveName());
            if(!TextUtils.isEmpty(roomEntity.getLiveClient())){

                String path = null;
                // A client address that ends with a slash takes no second one, as in playStream.
                String liveClient = roomEntity.getLiveClient().endsWith("/") ? roomEntity.getLiveClient()
                        : roomEntity.getLiveClient() + "/";
                // Code 1 picks the standard stream, 2 the HD stream and 3 the super stream; any
                // other code leaves path null, so nothing is played.
                if(type.getCode() == 1){
                    // 标清流
                    path = liveClient + roomEntity.getLiveName();
                }else if(type.getCode() == 2){
                    // 高清流
                    path = liveClient + roomEntity.getHdLiveName();
                }else if(type.getCode() == 3){
                    // 超清流
                    path = liveClient + roomEntity.getSuperLiveName();
                }
                if(!TextUtils.isEmpty(path)) setVideoPath(path);
            }
        }
    }

    @Override
    public void onControlsVisibleChanged(boolean visible) {
        // The right bar follows the controls, but only in full screen.
        if(visible && isFullScreen()){
            this.rightBar.setVisibility(View.VISIBLE);
        }else{
            this.rightBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart(MediaPlayerView player) {
        // Each playback start claims focus, so other registered players receive onFocusLoss.
        PlaybackFocusManager.getInstance().requestFocus(this);
    }

    public void onFocusGain(PlaybackFocusManager manager) {

    }

    public void onFocusAbandon(PlaybackFocusManager manager) {

    }

    /**
     * 弹幕工作任务
     */
    private Runnable danmuDispatcher = new Runnable() {

        @Override
        public void run() {
            synchronized (lock) {
                if (danmuQueue == null || danmuQueue.isEmpty()) {
                    queueIdle = true;
                    return;
                }
                // If the view is missing, the item stays queued and the chain keeps checking each
                // second.
                if(danmuView != null){
                    danmuView.addDanmu(danmuQueue.poll());
                }
            }
            handler.postDelayed(this, DANMU_DELAY);
        }

    };


}
