/*
 * Plays gift animations for a live room in response to socket gift messages. Only command 601 is
 * handled: its JSON "content" is parsed into a caption, a gift id, a count and an image URL, then
 * passed to showGiftAnimation, which hands the gift to the StorageDirHelper either as a queued
 * gift (type 0) or as an effect gift with the resource's effect URL (type 1). The helper is
 * obtained in onActivityCreated and bound to the layout that initViews found in onViewCreated, so
 * both callbacks must have run before any gift is shown. The helper is stopped on detach and
 * released on destroy.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.StorageDirHelper;
import com.zaltatro.fanxing.liveroom.widget.StrokeTextView;
import com.zaltatro.fanxing.pro.imp.interview.MGiftRes;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间播放礼物动画的Fragment
 */
public class LiveRoomPlayGiftAnimationFragment extends BaseFragment {

    private StorageDirHelper giftHelper;
    private View playGiftLayout;
    private View playGiftTopLayout;
    private int giftType = 0;

    public LiveRoomPlayGiftAnimationFragment() {
        // 引用 Hack 类（热修复）
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the root that need a parent are not
        // resolved.
        return inflater.inflate(R.layout.fx_liveroom_play_gift_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated runs before this callback, so playGiftLayout is already set when it is
        // attached here.
        giftHelper = StorageDirHelper.getInstance(mActivity);
        giftHelper.attachView(playGiftLayout);
    }

    @Override
    public void onDetach() {
        // Guards against a detach that happens before onActivityCreated created the helper.
        if (giftHelper != null) {
            giftHelper.stop2();
        }
        super.onDetach();
    }

    private void initViews(View view) {
        playGiftLayout = view.findViewById(R.id.play_gift_layout);
        playGiftTopLayout = view.findViewById(R.id.play_gift_top_layout);
        // Starts with the main gift layout shown and the top layout hidden.
        playGiftLayout.setVisibility(View.VISIBLE);
        playGiftTopLayout.setVisibility(View.GONE);
        ((StrokeTextView) view.findViewById(R.id.liveroom_gift_amount)).setStrokeColor("#249ef6");
    }

    public void setGiftType(int type) {
        giftType = type;
    }

    public void showGiftAnimation(int type, int giftId, int mDataNum, String desc, String sendNickName,
            String sendHeadPic) {
        // Type 0 queues a plain gift animation with its price. Type 1 plays the gift's effect
        // resource in helper mode 3, and is silently dropped when the gift id has no resource. Any
        // other type shows nothing.
        if (type == 0) {
            giftHelper.enqueueGift(mDataNum, desc, getGiftPrice(giftId), sendNickName, sendHeadPic);
        } else if (type == 1) {
            MGiftRes res = GiftDataManager.getInstance(mActivity).getGiftRes(giftId);
            if (res != null) {
                String url = ImageUrlUtil.toFullUrl(res.getAdtEffect());
                giftHelper.addGift(3, url, mDataNum, desc, getGiftPrice(giftId), sendNickName, sendHeadPic);
            }
        }
    }

    private int getGiftPrice(int giftId) {
        return GiftDataManager.getInstance(mActivity).getGiftPrice(giftId);
    }

    public void onEventMainThread(SocketMessageEvent event) {
        if (event != null) {
            this.handleGiftMessage(event.cmd, event.msg);
        }
    }

    private void handleGiftMessage(int cmd, String message) {
        // An empty or null payload is ignored before the command is checked.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        switch (cmd) {
            case 601: {
                try {
                    JSONObject json = new JSONObject(message);
                    JSONObject param = json.optJSONObject("content");
                    if (param != null) {
                        int type = param.optInt("type");
                        // This is the message's own gift type, not the giftType field; content
                        // with type 0 produces no animation.
                        if (type != 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(param.optString("sendername")).append("送给");

                            long receiveId = param.optLong("receiverid");
                            String receiverName = param.optString("receivername");
                            // When the receiver id equals the current user id, the receiver's name
                            // is replaced with the fixed label "艺人".
                            if (receiveId == LiveRoomHelper.getCurrentUserId()) {
                                receiverName = "艺人";
                            }
                            // Example: sendername "A", receivername "B", num 5 and giftname "Rose"
                            // give the caption "A送给B:5个Rose".
                            sb.append(receiverName).append(":").append(param.optInt("num"))
                                    .append("个").append(param.optString("giftname"));
                            int giftID = param.optInt("giftid");
                            // The image comes from the gift data manager, with the message's
                            // "image" field as the fallback; if both are empty, no animation is
                            // shown.
                            String headPic = GiftDataManager.getInstance(getActivity())
                                    .getImageUrlOrDefault(giftID, param.optString("image"));
                            if (!TextUtils.isEmpty(headPic)) {
                                // Relative paths are expanded to full URLs; anything that already
                                // starts with "http", including "https", is kept as is.
                                if (!headPic.startsWith("http")) {
                                    headPic = ImageUrlUtil.toFullUrl(headPic);
                                }
                                // The animation mode comes from the giftType field set through
                                // setGiftType, and the resolved image URL is passed in as
                                // sendHeadPic.
                                showGiftAnimation(giftType, param.optInt("giftid"),
                                        param.optInt("num"), sb.toString(),
                                        param.optString("sendername"), headPic);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so that message shows nothing.
                    Logger.d(e.getMessage());
                }
            }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onActivityCreated ran.
        if (giftHelper != null) {
            giftHelper.release();
        }
    }

}
