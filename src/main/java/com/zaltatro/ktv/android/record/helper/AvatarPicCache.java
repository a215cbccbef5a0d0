package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarPicEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The singers' pictures that the record screen shows behind the lyric: asked of the server once
 * per singer (ktv.singer_avatar) and kept for the process.
 */
public class AvatarPicCache {
	private static AvatarPicCache instance;
	private final Context context;
	private final Map<Integer, AvatarPicEntity> pictures = new HashMap<Integer, AvatarPicEntity>();

	public interface AvatarLoadCallback {
		void onLoaded(AvatarPicEntity avatarPicEntity);

		void onError(int errorCode, String msg);
	}

	private AvatarPicCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AvatarPicCache getInstance(Context context) {
		if (instance == null) {
			instance = new AvatarPicCache(context);
		}
		return instance;
	}

	public void loadAvatar(final AvatarEntity singer, final AvatarLoadCallback callback) {
		AvatarPicEntity cached = pictures.get(singer.getAuthor_id());
		if (cached != null) {
			callback.onLoaded(cached);
			return;
		}
		KtvBaseProtocol protocol = new KtvBaseProtocol(context);
		protocol.addParam("author_id", singer.getAuthor_id());
		protocol.addParam("author_name", singer.getAuthor_name());
		ConfigKey key = ConfigKeys.SINGER_AVATAR;
		protocol.request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<AvatarPicEntity>(AvatarPicEntity.class) {
			@Override
			public void onSuccess(AvatarPicEntity picture, boolean fromCache) {
				if (picture == null) {
					callback.onError(-1, "");
					return;
				}
				pictures.put(singer.getAuthor_id(), picture);
				callback.onLoaded(picture);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				callback.onError(errorCode, msg);
			}
		});
	}
}
