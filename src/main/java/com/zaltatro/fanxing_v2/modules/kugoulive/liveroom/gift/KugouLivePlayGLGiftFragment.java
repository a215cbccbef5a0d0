/*
 * Turns gift socket messages into a GL gift animation. onEventBackgroundThread takes a
 * SocketMessageEvent; while giftEnabled is set, handleGiftMessage parses the JSON content, looks
 * the gift up by id in GiftNumResourceHelper, resolves a full image URL and passes it with the
 * gift count to showGiftBitmap. That method loads the bitmap and hands it to the GLGiftView with
 * the count rounded to a display tier by resolveGiftTier. The view is bound in onViewCreated, so
 * messages can only be drawn after that.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.core.glgift.GLGiftView;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

import org.json.JSONException;
import org.json.JSONObject;

public class KugouLivePlayGLGiftFragment extends BaseFragment {
	private GLGiftView giftView;
	/**
	 * Starts true in the constructor; when false, incoming socket messages are dropped before any
	 * parsing.
	 */
	private boolean giftEnabled;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_gift_glview_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	private void bindViews(View view) {
		giftView = (GLGiftView) view.findViewById(R.id.gift_glgiftview);
	}

	public KugouLivePlayGLGiftFragment()
	{
		giftEnabled = true;
	}

	public void setGiftEnabled(boolean flag) {
		giftEnabled = flag;
	}

	/**
	 * Null events are ignored; otherwise the command and raw message are passed on only while
	 * gifts are enabled.
	 */
	public void onEventBackgroundThread(SocketMessageEvent event) {
		if (event == null) {
			return;
		}
		if (giftEnabled) {
			handleGiftMessage(event.cmd, event.msg);
		}
	}

	private void handleGiftMessage(int cmd, String msg) {
		// Empty messages, other commands, messages without a content object, unknown gift ids and
		// empty image URLs all end here without drawing anything.
		if (!TextUtils.isEmpty(msg)) {
			// 1501 --> 直播间礼物消息
			if (cmd == 1501) {
				try {
					JSONObject json = new JSONObject(msg);
					JSONObject content = json.optJSONObject("content");
					if (null != content) {
						Logger.debug("KugouLivePlayGLGiftFragment", "handleSocketMsg,jsMsg:" + msg);
						final KugouLiveGift gift = GiftNumResourceHelper.getInstance().findGift(content.optInt("giftId"));
						if (gift != null) {
							String imageUrl = GiftDataManager.getInstance(getActivity()).getImageUrlOrDefault((int) gift.getId(), gift.getImage());
							if (!TextUtils.isEmpty(imageUrl)) {
								// Relative image paths are made absolute by ImageUrlUtil; values
								// that already start with http are used as they are.
								if (!imageUrl.startsWith("http")) {
									imageUrl =ImageUrlUtil.completeUrl(imageUrl);
								}
								Logger.debug("KugouLivePlayGLGiftFragment", "handleSocketMsg:" + content.optInt("giftNum") + ",imageUrl:" + imageUrl);
								showGiftBitmap(imageUrl, content.optInt("giftNum"));
							}
						}
					}
				} catch (JSONException e) {
					Logger.error(e.getMessage());
					Logger.debug("LiveRoomPlayGLGiftFragment", "exception:" + e.getMessage());
				}
			}
		}
	}

	private void showGiftBitmap(String imageUrl, final int giftNums) {
		// The listener skips immediate responses. A bitmap that is already there when loadImage
		// returns is drawn by the container check after the call instead, so a cached image is not
		// drawn twice.
		final ImageLoader.ImageContainer container = ImageLoadController.getInstance().loadImage(imageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (!isImmediate) {
					Bitmap bitmap = response.getBitmap();
					Logger.debug("KugouLivePlayGLGiftFragment", "getGiftBitmap onResponse:isImmediate," + isImmediate);
					if (null != bitmap) {
                        int giftLevel = resolveGiftTier(giftNums);
						giftView.showFrame(bitmap, giftLevel);
					} else {
						Logger.debug("KugouLivePlayGLGiftFragment", "getGiftBitmap onResponse:礼物图片为空");
					}
				}

			}

			// Load errors are ignored, so no frame is shown for that gift.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		if (null != container.getBitmap()) {
			Logger.debug("KugouLivePlayGLGiftFragment", "getBitmap-container");
            int giftLevel = resolveGiftTier(giftNums);
			giftView.showFrame(container.getBitmap(), giftLevel);
		}

	}

    // Rounds the gift count down to the nearest tier, capped at the highest one
    private int resolveGiftTier(final int giftNums) {
        int giftNum = giftNums;
        int[] giftLevels = new int[]{50, 99, 100, 300, 520, 1314, 3344, 6666, 9999};
        // For example 120 lies between 100 and 300 and becomes 100, 49 is below the first tier and
        // is returned unchanged, and both 9999 and 10000 fall to the second branch and become
        // 9999.
        if (giftNum >= giftLevels[0] && giftNum < giftLevels[giftLevels.length - 1]) {
            for (int i = 0; i < giftLevels.length - 1; i++) {
                if (giftNum >= giftLevels[i] && giftNum < giftLevels[i + 1]) {
                    giftNum = giftLevels[i];
                    break;
                }
            }
        } else if (giftNum >= giftLevels[giftLevels.length - 1]) {
            giftNum = giftLevels[giftLevels.length - 1];
        }
        return giftNum;
    }
}
