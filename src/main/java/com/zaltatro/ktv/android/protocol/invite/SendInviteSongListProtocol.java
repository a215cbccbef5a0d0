/*
 * Loads a page of sent invite songs. querySendInviteSongList registers playerId, type, subType, a
 * lastId cursor and pageSize, then resolves the SEND_INVITE_SONG_LIST URL. It calls the inherited
 * request with a listener that parses SendInviteSongList. The parsed page, or the failure, is
 * forwarded to the callback when it is present.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SendInviteSongList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 约唱列表 
 * 
 *
 */
public class SendInviteSongListProtocol extends KtvBaseProtocol {

	public SendInviteSongListProtocol(Context context) {
		super(context);
	}

    /**
     * 查询约唱列表
     *
     * @param playerId
     * @param type
     * @param subType
     * @param lastId
     * @param pageSize
     * @param callback
     */
    public void querySendInviteSongList(int playerId,int type,int subType, long lastId,
                                        int pageSize, SendInviteSongListCallback callback) {
		addParam("playerId", playerId);
        addParam("type", type);
        addParam("subType",subType);
		// lastId carries the paging position as a long. pageSize comes from the caller here,
		// unlike the fixed 20 used by InviteOpusListProtocol.
		addParam("lastId", lastId);
		addParam("pageSize",pageSize);

		ConfigKey key = ConfigKeys.SEND_INVITE_SONG_LIST;
		String url = ConfigUrls.getUrl(key);

		super.request(key, url, new JsonProtocolListener<SendInviteSongList>(
				SendInviteSongList.class) {

			@Override
			public void onSuccess(SendInviteSongList data, boolean isFromCache) {
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			public void onFail(int errorCode, String errorMessage,
					ErrorType errorType) {
				if (callback != null) {
					callback.onFail(errorCode, errorMessage,
							errorType);
				}
			}
		});

	}

    /**
     * Typed callback for SendInviteSongList results.
     */
    public interface SendInviteSongListCallback extends
            ResultCallback<SendInviteSongList> {
    }
}
