/*
 * Loads the gifts held in a user's storage. loadStorageGifts puts the user id into a CStorageGift
 * message, posts it to the ShowUrls.personalStorage URL, and forwards the SStorageGift reply or
 * the error to StorageGiftCallback unchanged.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fgift;

/**
 * 仓库里的礼物信息
 * 
 * 
 */
public class StorageGiftLoader extends ProtocolClient {

	public interface StorageGiftCallback extends
			ResponseListener<Fgift.SStorageGift> {
	}

	public StorageGiftLoader(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param userId
	 *            用户ID
	 * @param callback
	 *            返回的仓库礼物信息
	 */
	public void loadStorageGifts(long userId, final StorageGiftCallback callback) {
		Fgift.CStorageGift.Builder bd = Fgift.CStorageGift.newBuilder();
		// The user id comes from the caller rather than from GlobalUser, so the caller decides
		// whose storage is queried.
		bd.setUserId(userId);

		super.request(ShowUrls.personalStorage,
				ConfigManager.getInstance().getUrl(ShowUrls.personalStorage),
				bd.build(),
				new ResponseHandler<Fgift.SStorageGift>(Fgift.SStorageGift.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// With a null callback the request is still sent, but its outcome is
						// ignored.
						if (callback != null) {
							callback.onError(code, errMsg, errType);
						}
					}

					@Override
					public void onSuccess(Fgift.SStorageGift object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
