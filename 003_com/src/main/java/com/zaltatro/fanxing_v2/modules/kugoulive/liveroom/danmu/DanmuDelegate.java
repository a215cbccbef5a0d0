/*
 * Presenter that drives a danmaku overlay in a live room. After the view is created it binds the
 * DanmuView, then turns scrolling on and off in response to handler messages and lifecycle
 * callbacks. The danmuEnabled flag is the shared state: the start, stop and pause commands set it,
 * onStart and onStop read it, and socket chat and gift messages become entries only while it is
 * true. Chat text is parsed from JSON and added directly. Gift entries first look up the gift's
 * image and are added once the image loader responds.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.danmu;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.utils.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.socket.entity.KugouLiveGiftMsg;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift.GiftDataManager;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

import org.json.JSONObject;

/**
 * 类描述：弹幕显示
 */
public class DanmuDelegate extends BasePresenter {
    private DanmuView danmuView = null;
    /**
     * True only after startDanmu and until stopDanmu or pauseDanmu. It decides whether lifecycle
     * callbacks resume or suspend the view and whether socket messages produce entries.
     */
    private boolean danmuEnabled = false;


    public DanmuDelegate(FxBaseActivity activity) {
        super(activity);
    }

    @Override
    public void onViewCreated(View content) {
        super.onViewCreated(content);
        bindDanmuView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on bindDanmuView having run in onViewCreated, and restarts only if scrolling was
        // enabled before the activity stopped.
        if (danmuEnabled)
            danmuView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (danmuEnabled) {
            // Suspends without clearing danmuEnabled, so the next onStart resumes scrolling.
            danmuView.suspend();
        }
    }


    private void bindDanmuView() {
        // Must run before any start, stop, pause or add call, since each of them dereferences
        // danmuView.
        danmuView = (DanmuView)findView(R.id.danmuView);
    }


    /**
     * 开始弹幕
     */
    public void startDanmu(){
        // Starts without checking the flag, so a repeated start message calls danmuView.start
        // again.
        danmuView.start();
        danmuEnabled = true;
    }

    /**
     * 停止弹幕
     */
    public void stopDanmu(){
        if(danmuEnabled){
            danmuView.stop();
            danmuEnabled = false;
        }
    }


    /**
     * 滞留弹幕
     */
    public void pauseDanmu(){
        if(danmuEnabled){
            danmuView.pause();
            // Clearing the flag here means a later onStart does not resume; only an explicit start
            // message does.
            danmuEnabled = false;
        }

    }


    @Override
    public void handleMessage(BasePresenter delegate, Message msg) {
        super.handleMessage(delegate, msg);
        if (msg == null)
            return;

        // Codes 1016 and 1018 both start scrolling, and codes not listed here are ignored.
        switch (msg.what) {
            // socket 消息
            case 1008:
                handleSocketMessage(msg);
                break;
            case 1016:
                startDanmu();
                break;
            case 1017:
                stopDanmu();
                break;
            case 1018:
                startDanmu();
                break;
            case 1019:
                pauseDanmu();
                break;
        }
    }

    private void handleSocketMessage(Message msg) {
        try {
            // If obj is not a SocketMessageEvent, the cast throws ClassCastException, and the
            // catch below prints and swallows it.
            SocketMessageEvent messageEvent = (SocketMessageEvent) msg.obj;
            if (messageEvent == null) {
                return;
            }
            switch (messageEvent.cmd) {
                // 聊天消息
                case 501:
                    if (!TextUtils.isEmpty(messageEvent.msg) && danmuEnabled) {
                        showChatMessage(messageEvent.msg);
                    }
                    break;
                // 礼物消息
                case 1501:
                    if (!TextUtils.isEmpty(messageEvent.msg) && danmuEnabled) {
                        showGiftMessage(messageEvent.msg);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChatMessage(String jsonMsg) {
        // 显示聊天弹幕
        try {
            Logger.debug("DanmuDelegate", "danmu socket chat msg:" + jsonMsg);
            JSONObject jsonObject = new JSONObject(jsonMsg);
            JSONObject contentObject = jsonObject.optJSONObject("content");
            int issecrect = contentObject.optInt("issecrect");
            int sendUser = contentObject.optInt("senderid");
            // The two clauses together reduce to issecrect != 1, so a secret chat is skipped
            // whoever sent it. A missing flag reads as 0, so that chat is shown.
            if ((issecrect != 1 || sendUser == GlobalUser.getFanxingId()) && (issecrect != 1 || sendUser != GlobalUser.getFanxingId())) {
                String sendName = contentObject.optString("sendername");
                String content = contentObject.optString("chatmsg");
                // Sender name and message are joined with no separator between them.
                danmuView.addDanmu(sendName + "" + content);
            }
        } catch (Exception e) {

        }
    }

    private void showGiftMessage(String jsonMsg) {
        // 显示礼物弹幕
        try {
            Logger.debug("DanmuDelegate", "danmu socket gift msg:" + jsonMsg);
            Gson gson = new Gson();
            final KugouLiveGiftMsg giftMsg = gson.fromJson(jsonMsg, KugouLiveGiftMsg.class);
            // The id is narrowed to int before the lookup, and a gift that GiftDataManager does
            // not know produces no entry.
            final KugouLiveGift gift = GiftDataManager.getInstance(activity).findGiftById((int) giftMsg.content.giftId);
            if (giftMsg != null && gift != null) {
                Logger.debug("DanmuDelegate", "danmu socket gift msg: url" + ImageUrlUtil.getFullUrl(gift.image));
                // 请求网络加载图片
                ImageLoadController.getInstance().loadImage(ImageUrlUtil.getFullUrl(gift.image), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                        try {
                            if (imageContainer != null && imageContainer.b() != null) {
                                danmuView.addGiftDanmu(giftMsg.content.nickName + "" + giftMsg.content.singer + "" + giftMsg.content.giftNum + "", imageContainer.b());
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
