/*
 * Fetches the list of gift zip packages. loadMGiftZip sends an empty CMGiftZip message to the
 * ShowUrls.giftZip URL, and relays the SMGiftZipList reply or the error to MGiftZipCallback.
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
 * 总礼包
 * 
 * 
 */
public class MGiftZipLoader extends ProtocolClient {

	/**
	 * This reuses ResponseListener, so callers get the decoded list on success, and the code,
	 * message and ErrorType on failure.
	 */
	public interface MGiftZipCallback extends
			ResponseListener<Fgift.SMGiftZipList> {
	}

	public MGiftZipLoader(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param callback
	 *            返回的礼物压缩包列表
	 */
	public void loadMGiftZip(final MGiftZipCallback callback) {
		Fgift.CMGiftZip.Builder bd = Fgift.CMGiftZip.newBuilder();

		super.request(ShowUrls.giftZip,
				ConfigManager.getInstance().getUrl(ShowUrls.giftZip),
				bd.build(),
				new ResponseHandler<Fgift.SMGiftZipList>(Fgift.SMGiftZipList.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// Both branches check for a null callback, so passing null still sends the
						// request but ignores the outcome.
						if (callback != null) {
							callback.onError(code, errMsg, errType);
						}
					}

					@Override
					public void onSuccess(Fgift.SMGiftZipList object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
