/*
 * Turns live-room socket messages into floating danmu and feeds them to the DanmuView found under
 * R.id.danmuView. Presenter messages 1016 to 1019 toggle two flags, and the view plays and the
 * one-second danmuTask runs only while danmuVisible and danmuEnabled are both true. Chat commands
 * 501 and 1503 and gift command 1501 are parsed from JSON and filtered by the barrage config that
 * arrives over EventBus. They are then built into DanmuItem objects and staged in pendingDanmus,
 * chats at the tail and gifts at the head, and danmuTask moves the whole staging queue into the
 * view each second. setRootView must run before the other lifecycle methods, because it creates
 * the Gson instance, registers for events and looks up the view they all use.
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
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.DelayedMessenger;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.BarrageConfigEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftNumResourceHelper;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;
import com.zaltatro.ktv.android.common.user.UserSession;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class DanmuDelegate extends BasePresenter {
    /**弹幕绘制view*/
    private DanmuView danmuView = null;
    /**弹幕初始化集合*/
    private final LinkedList<DanmuItem> pendingDanmus = new LinkedList<DanmuItem>();
    /**按钮状态*/
    private boolean danmuVisible = true;
    /**按钮状态*/
    private boolean danmuEnabled;
    private volatile boolean active = true;
    /**
     * Created in setRootView; handleSocketMessage needs it, so no socket message can be parsed
     * before the root view is set.
     */
    private Gson gson;
    /**
     * Runs danmuTask on a delay; setPollingEnabled and danmuTask both remove earlier posts first,
     * so only one copy of the task stays scheduled.
     */
    private DelayedMessenger scheduler = new DelayedMessenger();
    /**
     * Last config received in a cmd 1 KugouLiveEvent; while it is null, no chat switch is checked
     * and any chat with text passes the filter.
     */
    private KgLiveBarrageEntity barrageInfo;

    public DanmuDelegate(FxBaseActivity activity) {
        super(activity);
    }

    /**
     * Registration and view lookup happen here rather than in the constructor, because findView
     * needs the root view that super.setRootView stores.
     */
    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        gson = new Gson();
        EventBus.getDefault().register(this);
        findDanmuView();
    }

    /**
     * danmuEnabled starts false, so resuming shows nothing until a 1018 message has turned danmu
     * on.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVisibility();
    }

    /**
     * Only freezes drawing; polling keeps running with the flags unchanged, so staged items still
     * move into the view's queue and wait there until start is called.
     */
    @Override
    public void onPause() {
        super.onPause();
        danmuView.pause();
    }

    /**
     * Stops the view, drops staged items and cancels the polling task before unregistering, so no
     * task run or event reaches a torn-down view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        danmuView.stop();
        if (pendingDanmus != null) {
            pendingDanmus.clear();
        }
        scheduler.removeCallbacks(danmuTask);
       EventBus.getDefault().unregister(this);
    }

    private void findDanmuView() {
        this.danmuView = (DanmuView)this.findView(R.id.danmuView);
    }

    /**
     * The three calls all use the same combined value; for example, a 1016 message while danmu is
     * still disabled sets danmuVisible, but the result stays false, so the view stays paused,
     * cleared, gone and unpolled.
     */
    private void refreshVisibility() {
        this.setPlaying(this.danmuVisible && this.danmuEnabled);
        this.setDanmuVisibility(this.danmuVisible && this.danmuEnabled);
        this.setPollingEnabled(this.danmuVisible && this.danmuEnabled);
    }

    /**
     * Removing first keeps a repeated enable from posting danmuTask twice; post runs it right
     * away, and each run then reschedules itself one second later.
     */
    private void setPollingEnabled(boolean enabled) {
        this.scheduler.removeCallbacks(this.danmuTask);
        if(enabled) {
            this.scheduler.post(this.danmuTask);
        }

    }

    private void setDanmuVisibility(boolean visible) {
        this.danmuView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Turning off also empties the view's queue and rows, so danmu on screen are discarded rather
     * than resumed later.
     */
    private void setPlaying(boolean checked) {
        if(checked) {
            this.danmuView.start();
        } else {
            this.danmuView.pause();
            this.danmuView.clearDanmu();
        }

    }

    /**
     * 1008 carries a SocketMessageEvent in message.obj; 1016 and 1017 set danmuVisible, and 1018
     * and 1019 set danmuEnabled, each followed by a refresh.
     */
    @Override
    public void onMessage(BasePresenter sender, Message message) {
        super.onMessage(sender, message);
        if(null != message) {
            switch (message.what) {
                case 1008:
                    //接收socket信息（浮空）
                    this.handleSocketMessage(message);
                    break;
                case 1016:
                    //显示聊天框
                    danmuVisible = true;
                    refreshVisibility();
                    break;
                case 1017:
                    //隐藏聊天框；
                    danmuVisible = false;
                    refreshVisibility();
                    break;
                case 1018:
                    //启动弹幕
                    danmuEnabled = true;
                    refreshVisibility();
                    break;
                case 1019:
                    //关闭弹幕
                    danmuEnabled = false;
                    refreshVisibility();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any exception, such as a message.obj of another type or malformed JSON, is printed and the
     * message is skipped.
     */
    private void handleSocketMessage(Message message) {
        try {
            SocketMessageEvent messageEvent = (SocketMessageEvent) message.obj;
            if(messageEvent !=null){
                switch (messageEvent.cmd) {
                    case 501:
                        // && binds tighter than ||, so a chat is dropped when chatSwitch is 0,
                        // when bSwitch is 1, or when the text is empty; with no config, only the
                        // empty check applies.
                        if (barrageInfo != null && barrageInfo.getChatSwitch() == 0
                                || (barrageInfo != null && barrageInfo.getbSwitch() == 1)
                                ||TextUtils.isEmpty(messageEvent.msg)) {
                            return;
                        }
                        if (!danmuVisible) {
                            return;
                        }
                        // A JSON null yields a null ChatMsg, which sendChatDanmu rejects.
                        sendChatDanmu(gson.fromJson(messageEvent.msg, ChatMsg.class));
                        break;

                    case 1501:
                        if (!TextUtils.isEmpty(messageEvent.msg)) {
                            if (!danmuVisible) {
                                return;
                            }
                            KugouLiveGiftMsg msg = gson.fromJson(messageEvent.msg, KugouLiveGiftMsg.class);
                            // Gifts whose id is unknown to GiftNumResourceHelper get no danmu.
                            KugouLiveGift kugouLiveGift = GiftNumResourceHelper
                                    .getInstance().findGift(
                                            msg.content.giftId);
                            if (kugouLiveGift != null) {
                                sendGiftDanmu(msg, kugouLiveGift);
                            }
                        }
                        break;

                    case 1503:
                        // Unlike 501, this command ignores bSwitch and checks only chatSwitch and
                        // empty text.
                        if (barrageInfo != null && barrageInfo.getChatSwitch() == 0
                                ||TextUtils.isEmpty(messageEvent.msg)) {
                            return;
                        }
                        if (!danmuVisible) {
                            return;
                        }
                        sendChatDanmu(gson.fromJson(messageEvent.msg, ChatMsg.class));
                        break;

                    default:
                        break;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发送聊天弹幕
     *
     * @param chatMsg chat msg
     */
    private void sendChatDanmu(ChatMsg chatMsg) {
        // Builds a single-line "sendername:chatmsg" item and stages it at the tail of the queue.
        Logger.verbose("DanmuDelegate", "sendChatDanmu --> chatMsg : " + chatMsg);
        if (chatMsg == null || chatMsg.content == null) {
            return;
        }
        // Together with the next check, this drops every message whose issecrect is 1, whichever
        // user sent it.
        if (chatMsg.content.issecrect == 1 && chatMsg.content.senderid != UserSession.getUserId()) {
            return;
        }

        if (chatMsg.content.issecrect == 1 && chatMsg.content.senderid == UserSession.getUserId()) {
            return;
        }
        if (chatMsg.content.sendername == null) {
            return;
        }
        // The report fires only when the sender id matches the current user's id, before the text
        // checks below.
        if (chatMsg.content.senderid == GlobalUser.getFanxingId()) {
            UmsReporter.onEvent(activity, "fx_kglive_liveroom_success_sendbarrage");
        }
        StringBuffer sb = new StringBuffer(chatMsg.content.sendername);
        sb.append(":");
        sb.append(chatMsg.content.chatmsg);

        if(TextUtils.isEmpty(sb.toString()))
        {
            return;
        }

        // A String selects the CharSequence constructor, so newlines are flattened and emoticons
        // parsed; the view's speed value (8 to 19) is used as the percent chance of the 1.5 speed
        // multiplier.
        DanmuItem danmu = new DanmuItem(danmuView.getContext(),sb.toString(),danmuView.getSpeedPercent(),1.5f);

        // Type 256 is the ordinary chat type that appendDanmu adds at the tail.
        appendDanmu(danmu,256);
    }

    /**
     * 发送礼物弹幕
     *
     * @param giftMsg the gift msg
     * @param gift    the gift
     */
    private void sendGiftDanmu(final KugouLiveGiftMsg giftMsg,
                               final KugouLiveGift gift) {
        // The gift image is fetched first, and the item is built only inside the load callback, so
        // a gift danmu appears after its bitmap arrives or not at all.
        Logger.verbose("DanmuDelegate", "sendGiftDanmu --> giftMsg : " + giftMsg);
        if (giftMsg == null || gift == null) {
            return;
        }

        String giftUrl = ImageUrlUtil.buildUrl(gift.image);
        Logger.verbose("DanmuDelegate", "danmu socket gift msg: url" + giftUrl);

        ImageLoadController.getInstance().load(giftUrl, new ImageLoader.ImageListener() {
            // Load failures are ignored, so that gift gets no danmu.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                try {
                    // Responses that carry no bitmap yet are skipped; the item is built only from
                    // a response with a real bitmap.
                    if (response != null && response.getBitmap() != null) {

                        BitmapDrawable bitmapDrawable = new BitmapDrawable(response.getBitmap());
                        // Nickname, singer and gift count are joined with no separator, and the
                        // gift image is added at 60 by 60.
                        SpannableString spanStr = DanmuSpanUtils.buildImageText(giftMsg.content.nickName + "" + giftMsg.content.singer + "" + giftMsg.content.giftNum + "", bitmapDrawable, 60, 60);
                        if (spanStr != null) {
                            // 带图片的文本需保留样式，使用SpannableStringBuilder的构造
                            DanmuItem danmu = new DanmuItem(danmuView.getContext(),new SpannableStringBuilder(spanStr),danmuView.getSpeedPercent(),1.5f);
                            // Any type other than 256 is put at the head, so gifts are drawn
                            // before queued chats.
                            appendDanmu(danmu,512);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 增加弹幕内容
     */
    private void appendDanmu(DanmuItem danmu,int layoutType) {
        // Items built after danmu is hidden or disabled, including late image callbacks, are
        // dropped here.
        if ((getActivity3() == null) ||!danmuVisible || !danmuEnabled)  {
            return;
        }
        // 加入到队列
        synchronized (pendingDanmus) {
            Logger.debug("DanmuDelegate", "appendDanmuMessage --> in synchronized code !");
            if(layoutType == 256){
                pendingDanmus.offer(danmu);
            }else{
                //高优先级的消息放到队首
                if(pendingDanmus.size()>=1){
                    pendingDanmus.addFirst(danmu);
                }else{
                    pendingDanmus.offer(danmu);
                }
            }

        }
    }

    /**
     * 定时把待发弹幕转入DanmuView
     */
    private Runnable danmuTask = new Runnable() {

        // Drains the whole staging queue into the view, or discards it if danmu was turned off
        // meanwhile, then schedules itself again one second later.
        @Override
        public void run() {
            Logger.debug("DanmuDelegate", "getDanmuMessageRunnable --> run start !");
            // 移除已排队的任务
            scheduler.removeCallbacks(this);
            // The emptiness check runs outside the lock, and the flags are checked again inside it
            // before anything is moved.
            if ((!pendingDanmus.isEmpty()) && (null != danmuView)) {
                synchronized (pendingDanmus) {
                    if (danmuVisible && danmuEnabled) {
                    // 转入弹幕队列
                        for (DanmuItem item : pendingDanmus) {
                            danmuView.enqueueDanmu(item);
                        }
                    }
                    // Clearing happens even when the flags are off, so nothing staged carries over
                    // to the next time danmu is enabled.
                    pendingDanmus.clear();
                }
            }
            scheduler.postDelayed(this, 1000L);
        }
    };

    /**
     * greenrobot EventBus delivers posted KugouLiveEvent objects to this onEvent method while the
     * presenter is registered.
     */
    public void onEvent(KugouLiveEvent event){
        if(event!=null){
            int cmd = event.getCmd();
            switch (cmd)
            {
                case 1:
                    // cmd 1 is taken to mean the event is a BarrageConfigEvent; another subclass
                    // carrying cmd 1 would throw here.
                    BarrageConfigEvent configEvent = (BarrageConfigEvent)event;
                    this.barrageInfo = configEvent.getBarrageInfo();
                    if(danmuView!=null && configEvent.getBarrageInfo() !=null)
                    {
                        // The config speed is a level that DanmuView maps to the percent chance
                        // used by newly built items.
                        danmuView.setSpeedPercent(configEvent.getBarrageInfo().getSpeed());
                    }
                    break;
                default:
                    break;
            }

            LogUtil.log("DanmuDelegate onEvent cmd= "+cmd);
        }
    }

}
