/*
 * Plays gift animations in the live room by turning gift socket messages into queued playback
 * requests. Each message with command 601 is parsed into a sender, receiver, count and gift name.
 * These are built into a display line and looked up in GiftCache for a cached animation package,
 * which is handed to the shared GiftAnimPlayer with the gift price. The player is started on the
 * gift layout once the activity exists and stopped on detach, so requests arriving outside that
 * window reach no running player.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.liveroom.gift.GiftAnimPlayer;
import com.zaltatro.fanxing.liveroom.gift.GiftCache;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.proto.show.Fgift;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物动画显示
 */
public class LiveRoomPlayGiftAnimationFragment extends BaseFragment {
    /**
     * Container the player draws into; initViews makes it visible, while the top layout stays gone
     * and is not used further here.
     */
    private View playGiftLayout;
    private View playGiftTopLayout;

    /**
     * Set only in onActivityCreated, so it stays null if the fragment detaches earlier; onDetach
     * checks for that.
     */
    private GiftAnimPlayer giftAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // onViewCreated has already run initViews by this point, so playGiftLayout is non-null
        // when handed to the player.
        giftAnimator = GiftAnimPlayer.getInstance(activity);
        giftAnimator.start(playGiftLayout);
    }

    @Override
    public void onDetach() {
        if (giftAnimator != null) {
            giftAnimator.stop();
        }
        super.onDetach();
    }

    private void initViews(View view) {
        playGiftLayout = view.findViewById(R.id.play_gift_layout);
        playGiftTopLayout = view.findViewById(R.id.play_gift_top_layout);
        playGiftLayout.setVisibility(View.VISIBLE);
        playGiftTopLayout.setVisibility(View.GONE);
    }

    /**
     * 显示礼物动画
     *
     * @param giftid    礼物id
     * @param giftNum    礼物数量
     * @param sendGiftMsg 送礼信息
     */
    public void showGiftAnimation(int giftid, int giftNum, String sendGiftMsg, String sender) {
        // 数量小于50时使用数量为1的动画
        Fgift.MGiftZip info = GiftCache.getInstance(activity).getGiftZip(String.format("%d_%d", Integer.valueOf(giftid), giftNum < 50 ? 1 : giftNum));
        // The cache key is the gift id and a count, with every count under 50 sharing the count-1
        // package: gift 12 sent 30 times looks up "12_1", sent 99 times "12_99". A null result
        // means no cached package, and nothing is queued.
        if (info != null) {
            giftAnimator.enqueueGift(3,

                    UrlUtil.fullImageUrl(info.getZipUrl()),

                    giftNum, sendGiftMsg, getGiftPrice(giftid), sender);
        }
    }

    private int getGiftPrice(int giftid) {
        return GiftCache.getInstance(activity).getGiftPrice(giftid);
    }

    /**
     * A null event is ignored; every other event is passed on by command and raw JSON text.
     */
    public void onEventBackgroundThread(SocketMessageEvent event) {
        if (event != null) {
            handleGiftEvent(event.cmd, event.msg);
        }
    }

    private void handleGiftEvent(int cmd, String jsMsg) {
        // Only non-empty messages with command 601 are handled; everything else is dropped
        // silently.
        if (!TextUtils.isEmpty(jsMsg) && cmd == 601) {
            try {
                JSONObject jsonObject = new JSONObject(jsMsg);

                JSONObject content = jsonObject.optJSONObject("content");

                // 直播间送礼消息
                if (null != content) {
                    StringBuilder sb = new StringBuilder();
                    // 送礼人
                    sb.append(content.optString("sendername")).append("送给");
                    // 被送礼人名字
                    String receiveName = content.optString("receivername");
                    // optLong gives 0 when the field is absent, so the receiver is only renamed
                    // when the ids really match.
                    long receiveId = content.optLong("receiverid");
                    long currentStar = LiveRoomActions.getStarId();
                    // 如果是主播自己，被送礼者为 "主播"
                    if (receiveId == currentStar) {
                        receiveName = "主播";
                    }
                    // Builds text such as "A送给主播:5个rose", with the gift count read again from the
                    // same field used below.
                    sb.append(receiveName)
                            .append(":")
                            .append(content.optInt("num"))
                            .append("个")
                            .append(content.optString("giftname"));

                    // optInt yields 0 for missing fields, giving gift id 0 and count 0, which
                    // looks up key "0_1".
                    showGiftAnimation(content.optInt("giftid"), content.optInt("num"), sb.toString(),
                            content.optString("sendername"));
                }

            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so malformed text is logged and
                // no animation is queued.
                FxLog.error(e.getMessage());
            }
        }
    }
}
