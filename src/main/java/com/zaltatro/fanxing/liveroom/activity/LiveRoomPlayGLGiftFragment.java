/*
 * Plays gift animations on a GLGiftView when gift messages arrive over the socket. A
 * SocketMessageEvent with cmd 601 whose content has type 0 yields a gift id, an image path and a
 * count. The image URL is resolved by GiftDataManager and made absolute, and the bitmap is fetched
 * through the shared request queue. The count is then rounded down to a listed tier before
 * GLGiftView.showGift is called with both.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.widget.glgift.GLGiftView;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomPlayGLGiftFragment extends BaseFragment {

    private GLGiftView giftView;

    public LiveRoomPlayGLGiftFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_gift_glview_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        giftView = (GLGiftView) view.findViewById(R.id.gift_glgiftview);
    }

    /**
     * EventBus delivers handlers named onEventMainThread on the main thread. Null events are
     * ignored.
     */
    public void onEventMainThread(SocketMessageEvent event) {
        if (event != null) {
            handleSocketMessage(event.cmd, event.msg);
        }
    }

    /**
     * Empty messages and commands other than 601 are ignored. A missing "type" defaults to -1 and
     * is skipped, while a missing giftid or num reads as 0. Malformed JSON is logged and the
     * message dropped.
     */
    private void handleSocketMessage(int cmd, String jsMsg) {
        if (TextUtils.isEmpty(jsMsg))
            return;
        switch (cmd) {
            case 601:
                try {
                    JSONObject object = new JSONObject(jsMsg);
                    object = object.optJSONObject("content");
                    if (object != null) {
                        Logger.info("LiveRoomPlayGLGiftFragment", "handleSocketMsg,jsMsg:" + jsMsg);
                        int type = object.optInt("type", -1);
                        if (type == 0) {
                            int giftId = object.optInt("giftid");
                            String imageUrl = object.optString("image");
                            // The URL used is whatever GiftDataManager returns for the id and the
                            // message image. A result that does not start with "http" is completed
                            // by ImageUrlUtil.toFullUrl.
                            imageUrl = GiftDataManager.getInstance(getActivity()).getImageUrlOrDefault(giftId, imageUrl);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                if (!imageUrl.startsWith("http")) {
                                    imageUrl = ImageUrlUtil.toFullUrl(imageUrl);
                                }
                                Logger.info("LiveRoomPlayGLGiftFragment", "handleSocketMsg:" + object.optInt("num") + ",imageUrl:" + imageUrl);
                                loadGiftBitmap(imageUrl, object.optInt("num"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(e.getMessage());
                    Logger.info("LiveRoomPlayGLGiftFragment", "exception:" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The listener acts only on non-immediate responses, meaning a load that finishes later. An
     * immediate result is instead read from the returned container below, so the cached case is
     * handled once, outside the listener.
     */
    private void loadGiftBitmap(String imageUrl, final int giftNum) {
        ImageLoader.ImageContainer container = RequestQueueHolder.getQueue().get(imageUrl, new ImageLoader.ImageListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // A failed load shows no gift.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    Logger.info("LiveRoomPlayGLGiftFragment", "getGiftBitmap onResponse:isImmediate," + isImmediate);
                    if (bitmap != null) {
                        int number = adjustGiftNumber(giftNum);
                        giftView.showGift(bitmap, number);
                    } else
                        Logger.info("LiveRoomPlayGLGiftFragment", "getGiftBitmap onResponse:礼物图片为空");
                }
            }
        });
        // A bitmap already present when get returns is shown right away with the adjusted count.
        if (container.getBitmap() != null) {
            Logger.info("LiveRoomPlayGLGiftFragment", "getBitmap-container");
            int number = adjustGiftNumber(giftNum);
            giftView.showGift(container.getBitmap(), number);
        }
    }

    /**
     * Counts from 50 up to below 9999 round down to the nearest listed value, and 9999 or more
     * becomes 9999. Counts under 50 pass through unchanged. For example, 120 gives 100, 1000 gives
     * 520, 10000 gives 9999 and 30 stays 30.
     */
    private int adjustGiftNumber(int num) {
        int[] numbers = new int[]{50, 99, 100, 300, 520, 1314, 3344, 6666, 9999};
        if (num >= numbers[0] && num < numbers[numbers.length - 1]) {
            for (int i = 0; i < numbers.length - 1; i++) {
                if (num >= numbers[i] && num < numbers[i + 1]) {
                    return numbers[i];
                }
            }
        } else if (num >= numbers[numbers.length - 1]) {
            return numbers[numbers.length - 1];
        }
        return num;
    }
}
