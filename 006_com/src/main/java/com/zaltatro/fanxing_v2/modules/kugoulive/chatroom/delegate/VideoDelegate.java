/*
 * Drives the video area of a chat room. It plays the room's stream, lays a gift and message button
 * bar over the player controller, and turns chat, gift and seat-grab socket messages into danmu
 * items shown over the video. Socket and config events arrive on EventBus background threads and
 * are parsed with Gson or JSONObject into spans. addDanmu queues those spans on the UI thread, and
 * a Handler runnable feeds one queued item per second into DanmuView while danmu is switched on
 * and the player is full screen. Gift danmu only appear after a gift list has been received, and
 * onViewCreated must run before socket messages are parsed because it creates the Gson instance.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.adapter.UserGuardInfo;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.widget.ClickGuard;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.BaseVideoDelegate;
import com.zaltatro.fanxing_v2.common.base.videoview.api.VideoView2;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.CommonErrorControllerView;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.RoomHost;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.CRGiftMsgEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SeatInfoEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRAutoSwitchScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRBackPressEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRExitEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRShareEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.ui.ChatInputDialog;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.ui.ChatRoomVideoController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuItem;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuSpanUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.danmu.DanmuView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ShowGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DisplayUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveImageLoader;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.model.StreamQualityItem;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * Serves as its own click listener for the overlay buttons and as the controller callback for
 * menu, exit, back, share, danmu and quality actions. It is also passed to the danmu view as its
 * play-time provider.
 */
public class VideoDelegate extends BaseVideoDelegate implements View.OnClickListener, ChatRoomVideoController.VideoControlCallback, DanmuView.PlayTimeProvider {
    private ChatRoomVideoController videoController;
    private CommonErrorControllerView errorView;
    private List<GiftEntity> giftList;
    private boolean danmuHidden;
    /**
     * The same object as the activity, cast in the constructor. It supplies the room entity that
     * gates socket handling and builds stream addresses.
     */
    private com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.RoomHost host;
    private View rightBar;
    private ImageView sendGiftView;
    private ImageView sendMsgView;
    private View extraWidget;
    private ChatInputDialog inputPanel;
    /**
     * Holds the last barrage config received with event cmd 1. While it is null, no chat message
     * is filtered out.
     */
    private KgLiveBarrageEntity barrageInfo=null;
    private DanmuView danmuView;
    /**
     * Guards danmuQueue, which addDanmu fills and danmuRunnable drains.
     */
    private final Object lock = new Object();
    /**
     * Created on the first addDanmu call. The runnable treats a null queue and an empty queue the
     * same way.
     */
    private LinkedList<DanmuItem> danmuQueue;
    /**
     * Spacing between two items fed to the danmu view.
     */
    private final int delayMillis = 1000;
    /**
     * The user's danmu switch. Danmu only show when this is on and the player is full screen.
     */
    private boolean danmuEnabled = true;
    /**
     * True means no tick is scheduled, so addDanmu may start the loop. False means a tick is
     * pending or onDestroy has shut the loop down.
     */
    private volatile boolean loopRunning = true;
    private volatile Handler handler = new Handler();
    private Gson gson;

    public VideoDelegate(FxBaseActivity activity) {
        super(activity);
        // Throws ClassCastException if the activity does not implement RoomHost. The EventBus
        // registration below is undone in onDestroy.
        host = (RoomHost) activity;
        giftList = new ArrayList<>();
        inputPanel = new ChatInputDialog(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onViewCreated(View view) {
        gson = new Gson();
        setAspectRatio(16, 9);
        // initExtraWidget looks up root_layout inside videoController, so initVideoController must
        // run before it.
        initVideoController();
        initExtraWidget();
        initDanmuView();
    }

    private void initVideoController() {
        videoController = (ChatRoomVideoController) containerView.findViewById(R.id.video_controller);
        videoController.setFullScreenDelegate(this);
        videoController.setCallBack(this);
        // Animates the controller's children as they are shown or hidden.
        videoController.setLayoutTransition(new LayoutTransition());

        errorView = (CommonErrorControllerView) containerView.findViewById(R.id.video_controller_error);
        // Registers both the controller and the error view with the base delegate.
        addControl(videoController);
        addControl(errorView);
    }

    private void initDanmuView() {
        danmuView = (DanmuView) containerView.findViewById(R.id.danmuView);
        danmuView.setMaxRow(5);
        danmuView.setPlayTime(this);
    }

    private void initExtraWidget() {
        RelativeLayout rootLayout = (RelativeLayout) videoController.findViewById(R.id.root_layout);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The view is inflated without a parent, so its layout params come from addView below. -1
        // is MATCH_PARENT, so the overlay covers the whole root layout.
        extraWidget = layoutInflater.inflate(R.layout.fx_kugoulive_chatroom_video_extra_widget_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        rootLayout.addView(extraWidget, params);

        rightBar = extraWidget.findViewById(R.id.right_bar);
        sendGiftView = (ImageView) extraWidget.findViewById(R.id.videoSendGift);
        sendMsgView = (ImageView) extraWidget.findViewById(R.id.videoSendMsg);
        // Both buttons route to onClick in this class.
        sendGiftView.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        ((View) adapterRefresher).requestFocus();
        // Closes the chat input so it does not stay open across the screen switch.
        inputPanel.dismissDialog();
        // INVISIBLE hides the bar but keeps its layout space when the player leaves full screen.
        rightBar.setVisibility(isFullScreen ? View.VISIBLE : View.INVISIBLE);
        refreshDanmuState();
        EventBus.getDefault().post(new CRAutoSwitchScreenEvent());
    }

    /**
     * Applies one condition to visibility, running state and the feed loop. For example, danmu on
     * but not full screen gives false for all three: the view is paused, hidden and unfed.
     */
    private void refreshDanmuState() {
        setDanmuRunning(danmuEnabled && isFullScreen());
        setDanmuVisible(danmuEnabled && isFullScreen());
        updateDanmuLoop(danmuEnabled && isFullScreen());
    }

    private void updateDanmuLoop(boolean loopable) {
        // Removing pending ticks first keeps a single tick chain.
        handler.removeCallbacks(danmuRunnable);
        // Switching off leaves loopRunning true, which marks the loop idle so a later addDanmu can
        // restart it once conditions hold again. Switching on marks a tick as pending and posts it
        // at once.
        loopRunning = !loopable;
        if (loopable) {
            handler.post(danmuRunnable);
        }

    }

    // Feeds one queued item per tick to the danmu view until the queue runs empty
    private Runnable danmuRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                // An empty queue marks the loop idle and stops rescheduling. The next addDanmu
                // starts it again.
                if (danmuQueue == null || danmuQueue.isEmpty()) {
                    loopRunning = true;
                    return;
                }
                if (danmuView != null) {
                    danmuView.addItem(danmuQueue.poll());
                }
            }
            // Reschedules itself after each item. Three queued items appear at 0, 1000 and 2000
            // ms, and the tick at 3000 ms finds the queue empty and stops.
            handler.postDelayed(this,
                    delayMillis);
        }
    };

    public void setDanmuVisible(boolean isVisible) {
        // danmuHidden is read by onPause.
        danmuHidden = !isVisible;
        if (danmuView != null) {
            danmuView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            // A disabled switch overrides the requested visibility.
            if (!danmuEnabled) {
                danmuView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setDanmuRunning(boolean isOpen) {
        if (danmuView != null) {
            if (isOpen) {
                // Resuming also requires the switch to be on, while pausing always happens.
                if (danmuEnabled)
                    danmuView.resume();
            } else {
                danmuView.pause();
            }
        }
    }

    public int getDanmuHeight() {
        // Returns 0 before the root view exists.
        return rootView == null ? 0 : rootView.getHeight();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.videoSendGift) {
            // ClickGuard throttles repeated taps on both buttons.
            if (ClickGuard.canClick()) {
                EventBus.getDefault().post(new ShowGiftPanelEvent(1));
            }
        } else if (id == R.id.videoSendMsg) {
            if (ClickGuard.canClick()) {
                // Hides the controller before the input dialog opens over the video.
                videoController.hideController();
                inputPanel.showDialog();
            }
        }
    }

    @Override
    protected void onVideoPathSet(String videoPath) {

    }

    /**
     * Can be called from any thread, because the work is posted to the UI thread. Nothing happens
     * when no activity is attached. Type 256 is the chat type.
     */
    public void addDanmu(final DanmuItem danmuItem, final int type) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (danmuQueue == null) {
                            danmuQueue = new LinkedList<>();
                        }
                        // chat items go to the back, other items jump the queue
                        if (type == 256) {
                            danmuQueue.offer(danmuItem);
                        } else {
                            // On an empty queue addFirst and offer give the same result. With a
                            // queue of [chatA, chatB], a gift item of type 512 gives [gift, chatA,
                            // chatB].
                            if (danmuQueue.size() >= 1) {
                                danmuQueue.addFirst(danmuItem);
                            } else {
                                danmuQueue.offer(danmuItem);
                            }
                        }
                    }
                    // Starts the loop only when it is idle. Clearing the flag first stops a second
                    // addDanmu from posting another tick before this one runs. Items added while
                    // danmu is off stay queued until refreshDanmuState restarts the loop.
                    if (loopRunning && danmuEnabled && isFullScreen()) {
                        loopRunning = false;
                        handler.post(danmuRunnable);
                    }
                }
            });
        }
    }

    @Override
    protected View createContainer(View rootView) {
        // The root view itself serves as the container, so containerView lookups search the whole
        // root.
        return rootView;
    }

    @Override
    protected VideoView2 findVideoView(View rootView) {
        return (VideoView2) rootView.findViewById(R.id.videoView);
    }

    /**
     * Builds the text as rich icon, VIP icon, sender name, a colon, then the message with
     * emoticons. Returns early when the message or its content is null.
     */
    private void showChatMsg(final ChatMsg chatMsg) {
        if (chatMsg == null || chatMsg.content == null) {
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Icons are added only for positive levels. buildIconSpan also yields an empty span when
        // no resource id is found.
        if (chatMsg.content.senderrichlevel > 0) {
            int richId = UserLevelUtil.getRichLevelResId(activity, chatMsg.content.senderrichlevel);
            sb.append(buildIconSpan (richId)).append(" ");
        }
        if (chatMsg.content.senderviplevel>0){
            int vipId = UserLevelUtil.getVipLevelIcon(activity,chatMsg.content.senderviplevel);
            sb.append(buildIconSpan(vipId)).append(" ");
        }
        sb.append(chatMsg.content.sendername);
        sb.append(":");
        // Emoticon images are sized to the danmu text size, so they line up with the text.
        int emotionHeight = DisplayUtil.toPixel(DanmuItem.TEXT_SIZE);
        SpannableString msgSp = EmoticonParser.parse(activity, false, emotionHeight, chatMsg.content.chatmsg);
        sb.append(msgSp);
        if (!TextUtils.isEmpty(sb)) {
            DanmuItem danmuItem = new DanmuItem(activity,sb,
                    10, 1.5f);
            addDanmu(danmuItem, 256);
        }
    }

    private Html. ImageGetter imageGetter = new Html. ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The source is the decimal resource id that buildIconSpan writes into the img tag.
            int  id =Integer.parseInt(source);
            Drawable d = activity.getResources().getDrawable(id);
            // Sets bounds to the drawable's intrinsic size, so the image span has a size to draw
            // at.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    public Spanned buildIconSpan(int resId){
        if (resId > 0) {
            // A resource id is embedded as the img source, for example src='2131230800', and
            // imageGetter turns it back into a drawable.
            return Html.fromHtml("<img src='" + resId + "'/>", imageGetter, null);
        }
        // Returns an empty span, so callers can append the result without checking it.
        return new SpannableStringBuilder();
    }

    /**
     * Loads the gift picture asynchronously and builds the danmu only inside the response
     * callback. A failed load or a response without a bitmap drops the gift message.
     */
    private void showGiftMsg(final CRGiftMsgEntity giftMsg,  GiftEntity gift) {
        if (giftMsg==null||giftMsg.content==null){
            return;
        }
        if (gift == null) {
            return;
        }
        String imgUrl = gift.getGiftPic();
        Logger.log("CRVideoDelegate","danmu socket gift msg: url"+imgUrl);
        LiveImageLoader loader = ImageLoaderHolder.getInstance();

        // The gift image is a 25dp square, converted to pixels for the current density.
        final int imageSize=DensityUtil.dip2px(activity,25f);
        loader.loadImageSquare(imgUrl, imageSize,
                new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // Responses without a bitmap are skipped, so only a response carrying the image
                // builds the item.
                if (response != null && response.getBitmap() != null) {
                    SpannableStringBuilder sb = new SpannableStringBuilder();

                    // 富豪等级
                    if (giftMsg.content.senderrichlevel > 0) {
                        int richId = UserLevelUtil.getRichLevelResId(activity, giftMsg.content.senderrichlevel);
                        sb.append(buildIconSpan(richId)).append(" ");
                    }

                    if (giftMsg.content.vipLevel>0){
                        int vipId = UserLevelUtil.getVipLevelIcon(activity,giftMsg.content.vipLevel);
                        sb.append(buildIconSpan(vipId)).append(" ");
                    }
                    BitmapDrawable bd = new BitmapDrawable(response.getBitmap());
                    // The text holds the sender's nickname, the receiver's nickname and the gift
                    // count. createImageSpan places the gift bitmap into it at the 25dp square
                    // size.
                    String content = giftMsg.content.nickName + " 送给 " + giftMsg.content.toNickName + " "
                            + giftMsg.content.giftNum + "个";
                    SpannableString spannableString = DanmuSpanUtil.createImageSpan(content, bd, imageSize,imageSize);
                    if (spannableString != null) {
                        sb.append(spannableString);
                    }
                    DanmuItem danmuItem = new DanmuItem(activity,
                            sb, 10, 1.5f);
                    if (danmuItem != null) {
                        // Type 512 is not the chat type, so this item is put at the head of the
                        // queue.
                        addDanmu(danmuItem, 512);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    public void setViewerNum2(long num) {
        // A count of zero or less is ignored, and the controller keeps the last value it showed.
        if (num > 0)
            videoController.setViewerNum(num);
    }

    /**
     * EventBus calls this method on a background thread. Cmd 10 carries the gift list and cmd 1
     * carries the barrage config.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCmd()) {
            case 10: {
                LoadGiftSuccessEvent loadGiftEvent = (LoadGiftSuccessEvent) event;
                ArrayList<GiftEntity> giftList1 = loadGiftEvent.getGiftList();
                // A null or empty list keeps the previous list, so findGift can still resolve gift
                // ids.
                if (giftList1 != null && giftList1.size() > 0) {
                    giftList.clear();
                    giftList.addAll(giftList1);
                }
                break;
            }
            case 1:{
                BarrageConfigEvent configEvent = (BarrageConfigEvent)event;
                barrageInfo = configEvent.getBarrageInfo();
                break;
            }
        }
    }

    /**
     * Called on the main thread, where dismissing the dialog is allowed.
     */
    public void onEventMainThread(KugouLiveEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getCmd()) {
            case 16:
                inputPanel.dismissDialog();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the danmu view only while danmu are hidden. Otherwise pause handling is left to
        // the base class.
        if (danmuHidden) {
            danmuView.pause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(danmuRunnable);
        // Leaving the flag false keeps addDanmu from posting new ticks after destroy, since it
        // starts the loop only when the flag is true.
        loopRunning = false;
        if (danmuView != null) {
            danmuView.release();
        }
        if (danmuQueue != null) {
            danmuQueue.clear();
        }
        // Drops the config, so a reused instance starts with no chat filter.
        barrageInfo = null;
    }

    /**
     * Messages are ignored until the host has a room entity. Every branch ends in showChatMsg or
     * showGiftMsg, and both reach addDanmu, which moves to the UI thread.
     */
    public void onEventBackgroundThread(SocketMessageEvent event) {
        if (event == null || host.getRoomEntity() == null) {
            return;
        }

        switch (event.cmd) {
            case 501:{
                // the barrage config can switch chat danmu off
                if (barrageInfo!=null && (barrageInfo.getChatSwitch() == 0 || barrageInfo.getbSwitch() == 1)){
                    break;
                }
                ChatMsg chatMsg = gson.fromJson(event.msg, ChatMsg.class);
                // The VIP level comes from the guard info in ext and falls back to 0 when that
                // info does not parse. With chatSwitch 1 and bSwitch 0, the message got past the
                // check above.
                if (!TextUtils.isEmpty(chatMsg.ext) && chatMsg.content!=null){
                    UserGuardInfo info = UserGuardInfo.parse(chatMsg.ext);
                    int vipLevel = 0;
                    if (info != null) {
                        vipLevel = info.getVipLevel();
                    }
                    chatMsg.content.senderviplevel=vipLevel;
                }
                showChatMsg(chatMsg);
                break;
            }
            case 1501: {
                final CRGiftMsgEntity giftMsg = gson.fromJson(event.msg, CRGiftMsgEntity.class);
                if (giftMsg == null||giftMsg.content==null) {
                    return;
                }
                // An unknown id, or a gift list not yet loaded, means no danmu. The user refresh
                // below still runs either way.
                GiftEntity gift = findGift(giftMsg.content.giftId);
                if (gift !=null)
                showGiftMsg(giftMsg,gift);
                // Refreshes the stored user info when the current user sent the gift.
                if (giftMsg.content.fromKugouId == GlobalUser.getKugouId()) {
                    GlobalUser.updateUserInfo(activity.getApplicationContext());
                }
                break;
            }
            case 1503:{
                // This message type checks only chatSwitch. bSwitch does not filter it.
                if (barrageInfo!=null && barrageInfo.getChatSwitch() == 0){
                    break;
                }
                ChatMsg msg = gson.fromJson(event.msg,ChatMsg.class);
                if (!TextUtils.isEmpty(msg.ext) &&
                        msg.content!=null) {
                    int vipLevel=0;
                    try {
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(msg.ext);
                        // A missing vipData key gives level 0. Malformed JSON skips the assignment
                        // and keeps the level Gson parsed.
                        if (jsonObj.has("vipData")) {
                            vipLevel = jsonObj.getInt("vipData");
                        }
                        msg.content.senderviplevel = vipLevel;
                    } catch (JSONException e) {

                    }

                }
                showChatMsg(msg);
                break;
            }
            case 1587:{
                try {
                    // getLong, getJSONObject and getString throw JSONException on missing keys.
                    // That is caught below and the message is dropped.
                    JSONObject jsonObject = new JSONObject(event.msg);
                    long receiverid = jsonObject.getLong("receiverid");
                    long senderid = jsonObject.getLong("senderid");
                    JSONObject content = jsonObject.getJSONObject("content");
                    if (content!=null) {
                        String actionId = content.getString("actionId");
                        // Only the grabSeat action is handled; any other actionId produces
                        // nothing.
                        if ("grabSeat".equals(actionId)) {
                            JSONObject data = content.getJSONObject("data");
                            SeatInfoEntity seatInfo = gson.fromJson(data.toString(), SeatInfoEntity.class);
                            // Builds a chat message from the seat data, so a seat grab shows as an
                            // ordinary chat danmu. The text is formatted with the seat's tick
                            // count.
                            ChatMsg grabMsg = new ChatMsg();
                            grabMsg.content = new ChatMsg.Content();
                            String chatContent = activity.getResources().getString(ResourceIds.StringIds.fx_kugoulive_chatroom_grabseat_msg, seatInfo.getTickNum());
                            grabMsg.content.chatmsg = chatContent;
                            grabMsg.content.sendername = seatInfo.getNickName();
                            grabMsg.content.receiverid = receiverid;
                            grabMsg.content.senderid = (int)senderid;
                            grabMsg.content.senderrichlevel = seatInfo.getSenderrichlevel();
                            grabMsg.content.senderviplevel=seatInfo.getVipLevel();
                            showChatMsg(grabMsg);
                            // Refreshes the stored user info when the current user grabbed the
                            // seat.
                            if (seatInfo.getKugouId() == GlobalUser.getKugouId()) {
                                GlobalUser.updateUserInfo(activity.getApplicationContext());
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

    /**
     * Scans the list in order and returns the first entry with a matching id, or null when none
     * matches.
     */
    private GiftEntity findGift(long giftId) {
        for (GiftEntity entity : giftList) {
            if (entity.getGiftId() == giftId) {
                return entity;
            }
        }

        return null;
    }

    public void setLiveRoom(LiveRoomEntity result) {
        // Hands the room entity to the controller, which offers the stream quality choices.
        videoController.setVideoQualities(result);
    }

    public void setTitle2(String title) {
        videoController.setTitle(title);
    }

    public void startStream() {
        LiveRoomEntity entity = host.getRoomEntity();
        if (entity != null) {
            String streamAddress=null;
            // Both parts must be non-empty, otherwise nothing is played.
            if (!TextUtils.isEmpty(entity.getLiveClient()) && !TextUtils.isEmpty(entity.getLiveName())){

                String liveClient = entity.getLiveClient();
                String liveName = entity.getLiveName();

                // The two parts are joined with exactly one slash: "a/b" and "c" give "a/b/c", and
                // "a/b/" and "c" give the same.
                boolean endsWith = liveClient.endsWith("/");
                if (endsWith){
                    streamAddress= liveClient + liveName;
                } else {
                    streamAddress=liveClient + "/"+ liveName;
                }
            }

            if (!TextUtils.isEmpty(streamAddress)){
                Logger.log("kugoulive chatroom stream address:" + streamAddress);
                playStream(streamAddress);
            }
        }
    }

    @Override
    public void onShowMenu() {
        videoController.showMenu();
    }

    @Override
    public void onExitClicked() {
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
    public void onDanmuToggled(boolean isOn) {
        if (danmuEnabled) {
            danmuEnabled = false;
            refreshDanmuState();
        } else {
            danmuEnabled = true;
            refreshDanmuState();
        }
    }

    @Override
    public void onQualitySelected(StreamQualityItem item) {
        LiveRoomEntity entity = host.getRoomEntity();
        if (entity != null) {
            Logger.log("CRVideoDelegate", "playVideo->LiveClient:" + entity.getLiveClient() + ";LiveName:" + entity.getLiveName());
            if (TextUtils.isEmpty(entity.getLiveClient())) {
                return;
            }

            String streamName = null;
            String liveClient = entity.getLiveClient();
            // Adds a trailing slash when missing, so the stream name can be appended directly.
            if (!liveClient.endsWith("/")) {
                liveClient = liveClient + "/";
            }
            // Quality 1 uses the normal name, 2 the HD name and 3 the super name. Any other value
            // leaves streamName null, and nothing is played.
            if (item.getQuality() == 1) {
                streamName = liveClient + entity.getLiveName();
            } else if (item.getQuality() == 2){
                streamName = liveClient + entity.getHdLiveName();
            } else if (item.getQuality() == 3){
                streamName = liveClient + entity.getSuperLiveName();
            }

            if (!TextUtils.isEmpty(streamName)){
                playStream(streamName);
            }
        }
    }

    public View getRootView(){
        // Returns the inherited adapterRefresher as a View, the same view that takes focus on a
        // screen switch.
        return (View) adapterRefresher;
    }


}
