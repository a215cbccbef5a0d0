/*
 * Activates a lucky box for a user in a room. openLuckyBox builds a COpenLuckyBox from the
 * nickname and room id, posts it to the ShowUrls.openLuck URL, and forwards the SOpenLuckyBox
 * reply or the error to LuckyBoxCallback unchanged.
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
 * 激活幸运星
 * 
 * 
 */
public class LuckyBoxOpener extends ProtocolClient {

	public interface LuckyBoxCallback extends
			ResponseListener<Fgift.SOpenLuckyBox> {
	}

	public LuckyBoxOpener(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param nickName
	 *            用户昵称
	 * @param roomId
	 *            房间ID
	 * @param callback
	 *            返回的激活结果
	 */
	public void openLuckyBox(String nickName, String roomId,
			final LuckyBoxCallback callback) {
		Fgift.COpenLuckyBox.Builder bd = Fgift.COpenLuckyBox.newBuilder();
		bd.setNickName(nickName);
		// roomId arrives as a string, and "1024" becomes 1024. A null or non-numeric roomId
		// throws, the exception is caught, and the room id stays unset, so the request is still
		// sent with only the nickname.
		try {
			bd.setRoomId(Integer.parseInt(roomId));
		} catch (Exception e) {
		}

		super.request(ShowUrls.openLuck,
				ConfigManager.getInstance().getUrl(ShowUrls.openLuck),
				bd.build(),
				new ResponseHandler<Fgift.SOpenLuckyBox>(Fgift.SOpenLuckyBox.class) {
					@Override
					public void onError(int code, String errMsg,
							ErrorType errType) {
						// With a null callback the request is sent but the outcome is ignored on
						// both paths.
						if (callback != null) {
							callback.onError(code, errMsg, errType);
						}
					}

					@Override
					public void onSuccess(Fgift.SOpenLuckyBox object) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}
				});
	}

}
