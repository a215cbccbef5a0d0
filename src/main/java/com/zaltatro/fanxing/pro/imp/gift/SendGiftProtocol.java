/*
 * Sends gifts, song gifts and stars through BaseProtocol; each method adds its parameters, then
 * requests under its own config key. Each wraps the caller's SendGiftCallback in a
 * JsonCallback<String> that logs the outcome. Success is reported as onSuccess(true, null), and
 * failures pass on the code, message and error unchanged. sendGift and sendSongGift take the
 * sender id from GlobalUser, while sendStar takes it from the caller.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;

public class SendGiftProtocol extends BaseProtocol {

	/**
	 * 赠送礼物
	 * @param toId
	 * @param giftId
	 * @param num
	 * @param roomId
	 * @param isCustom
	 * @param callback
	 */
	public void sendGift(long toId, int giftId, int num, int roomId, int isCustom, final SendGiftCallback callback) {
		// The sender is the current global user, so the caller cannot choose fromId for a normal
		// gift.
		this.putParam("fromId", GlobalUser.getFanxingId());
		this.putParam("toId", toId);
		this.putParam("giftId", giftId);
		this.putParam("num", num);
		this.putParam("roomId", roomId);
		this.putParam("isCustom", isCustom);
		super.request(ConfigKeys.SEND_GIFT, ConfigManager.getInstance().getConfig(ConfigKeys.SEND_GIFT), new JsonCallback<String>(String.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(String t, long l) {
				Logger.debug("SendGiftProtocol", "success: /json/v2/gift/sendGift");
				if (callback != null) {
					// The response string t is neither parsed nor passed on; any successful
					// response becomes onSuccess(true, null).
					callback.onSuccess(true, null);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError pe) {
				Logger.debug("SendGiftProtocol", "failed: /json/v2/gift/sendGift msg:" + msg + " errType:" + pe);
				if (callback != null) {
					callback.onFailure(code, msg, pe);
				}
			}
		});
	}

	/**
	 * 赠送歌曲礼物
	 * @param toId
	 * @param giftId
	 * @param num
	 * @param roomId
	 * @param songId
	 * @param callback
	 */
	public void sendSongGift(long toId, int giftId, int num, int roomId, int songId,
			final SendGiftCallback callback) {
		// Same parameters as sendGift, except that songId takes the place of isCustom.
		this.putParam("fromId", GlobalUser.getFanxingId());
		this.putParam("toId", toId);
		this.putParam("giftId", giftId);
		this.putParam("num", num);
		this.putParam("roomId", roomId);
		this.putParam("songId", songId);
		super.request(ConfigKeys.SEND_SONG_GIFT, ConfigManager.getInstance().getConfig(ConfigKeys.SEND_SONG_GIFT), new JsonCallback<String>(String.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(String t, long l) {
				Logger.debug("SendGiftProtocol", "success:  /json/v2/gift/sendSongGift");
				if (callback != null) {
					callback.onSuccess(true, null);
				}
				// Reported only on success, after the callback and even when callback is null. It
				// uses the enclosing protocol's mContext field, which this class does not declare
				// and so inherits from BaseProtocol.
				UmsReporter.onEvent(SendGiftProtocol.this.mContext, "fx_liveroom_songsheet_support_success");
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError pe) {
				Logger.debug("SendGiftProtocol", "failed: /json/v2/gift/sendSongGift msg:" + msg + " errType:" + pe);
				if (callback != null) {
					callback.onFailure(code, msg, pe);
				}
			}
		});
	}
	
	/**
	 * 送星星
	 * @param fromId
	 * @param toId
	 * @param roomId
	 * @param count
	 * @param callback
	 */
	public void sendStar(long fromId, long toId, int roomId, long count, final SendGiftCallback callback) {
		this.putParam("fromId", fromId);
		this.putParam("toId", toId);
		this.putParam("roomId", roomId);
		// The long count goes in under the num key, the same key the gift methods use for their
		// int count.
		this.putParam("num", count);
		// Only sendStar sets this flag, and it sets it before calling request.
		this.setUseCache(false);
		super.request(ConfigKeys.SEND_STAR, ConfigManager.getInstance().getConfig(ConfigKeys.SEND_STAR), new JsonCallback<String>(String.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(String t, long l) {
				// Unlike the other two methods, this success log includes the response text t.
				Logger.debug("sendStarWithNewProtocol", "success: /json/v2/gift/sendStar res" + t);
				if (callback != null) {
					callback.onSuccess(true, null);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError pe) {
				// Failures here are logged at error level, while the gift methods use debug.
				Logger.error("sendStarWithNewProtocol", "failed: /json/v2/gift/sendStar msg:" + msg + " errType:" + pe);
				if (callback != null) {
					callback.onFailure(code, msg, pe);
				}
			}
		});
	}
	
	public SendGiftProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Callback used by all three send methods. On success the wrappers above pass true and null,
	 * so the boolean and string carry no response data.
	 */
	public interface SendGiftCallback {
		void onSuccess(boolean bool, String str);
		void onFailure(int code, String msg, ProtocolError pe);
	}
	
}
