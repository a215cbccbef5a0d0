/*
 * Fetches nearby players who can be invited, page by page, from LBS_INVITE_PLAYER_LIST and passes
 * the list to a callback. A fetch adds player id, page, page size and both coordinates, resolves
 * the URL from the key, and decodes SGetLBSInvitePlayerList through a JSON listener.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.rank.SGetLBSInvitePlayerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.List;

/**
 * 附近可邀请用户查询接口
 * 
 */
public class InvitePlayerProtocol extends KtvBaseProtocol {

	public interface InvitePlayerCallback extends
			KtvResultCallback<List<LBSInvitePlayer>> {
	}

	public InvitePlayerProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取可邀请用户列表
	 * 
	 * @param playerId
	 * @param pageNum
	 * @param pageSize
	 * @param longitude
	 * @param latitude
	 * @param callback
	 */
	public void fetchInvitePlayers(int playerId, int pageNum, int pageSize,
			float longitude, float latitude, final InvitePlayerCallback callback) {
		addParam("playerId", playerId);
		addParam("page", pageNum);
		addParam("pageSize", pageSize);
		// Unlike the opus lookups in this package, coordinates are sent without any range check.
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		ConfigKey cons = ConfigKeys.LBS_INVITE_PLAYER_LIST;
		String url = ConfigUrls.getUrl(cons);

		super.request(cons, url,
				new JsonProtocolListener<SGetLBSInvitePlayerList>(
						SGetLBSInvitePlayerList.class) {
					@Override
					public void onSuccess(SGetLBSInvitePlayerList object,
							boolean isFromCache) {

						// When the response object is null, the callback gets neither onSuccess
						// nor onFail, so the caller hears nothing.
						if (callback != null && object != null) {
							callback.onSuccess(object.getInviteList());
						}
					}

					// Failures pass straight through with their code, description and type.
					public void onFail(int errorCode, String desc, ErrorType type) {
						if (callback != null) {
							callback.onFail(errorCode, desc, type);
						}
					}
				});
	}

}
