package com.zaltatro.ktv.android.findfriend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.useraccount.utils.SinaAccessToken;
import com.zaltatro.dto.sing.friend.AssociatedInfo;
import com.zaltatro.dto.sing.friend.SChangeAssociated;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.friend.ChangeAssociatedInfo;
import com.zaltatro.ktv.android.protocol.friend.GetAssociatedInfo;

/**
 * The find-friend page's link to the user's Weibo account: the linked account (uid and token),
 * linking it, and handing its friends to the server to match (the upload). Results go to the
 * page's handler as its message codes: 102 link failed, 104 link result (2 matching, 3 ready,
 * 4 bound to another player, 1 failed).
 */
public class FindFriendManager {

	/** The open platform of a Weibo account. */
	private static final int OPEN_PLATFORM_SINA = 1;

	private static FindFriendManager instance;

	private final Context context;
	private Handler handler;
	private long uid;
	private SinaAccessToken accessToken;
	private int associateType = 3;
	private boolean accountChanged;
	private boolean uploading;
	private boolean uploadDone;

	private FindFriendManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FindFriendManager getInstance(Context context) {
		if (instance == null) {
			instance = new FindFriendManager(context);
		}
		return instance;
	}

	/** Weibo's answers for a token that is expired, revoked or not valid: the user links again. */
	public static boolean isTokenInvalid(int code) {
		return (code >= 21314 && code <= 21317) || code == 21319 || code == 21327 || code == 21332;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void loadAssociatedInfo(Context context, GetAssociatedInfo.Callback callback) {
		new GetAssociatedInfo(context).fetchAssociatedInfo(UserSession.getUserId(), OPEN_PLATFORM_SINA, callback);
	}

	public void setAssociatedInfo(AssociatedInfo info) {
		try {
			uid = Long.parseLong(info.getOpenId());
		} catch (NumberFormatException e) {
			uid = 0;
		}
		accessToken = new SinaAccessToken(info.getAccessToken(), info.getExpiresIn());
	}

	public void clearAssociation() {
		uid = 0;
		accessToken = null;
		uploadDone = false;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public SinaAccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(SinaAccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** 1: the friends of a newly linked account; 3: the friends of the account linked before. */
	public void setAssociateType(int associateType) {
		this.associateType = associateType;
	}

	public void setAccountChanged(boolean accountChanged) {
		this.accountChanged = accountChanged;
	}

	public boolean isUploading() {
		return uploading;
	}

	public boolean isUploadDone() {
		return uploadDone;
	}

	/** Links the authorised account (uid and token set before) to the player, then uploads its friends. */
	public void associate(Context context, final boolean showMatching) {
		new ChangeAssociatedInfo(context).changeAssociatedInfo(UserSession.getUserId(), 1, OPEN_PLATFORM_SINA,
				buildInfo(), new ChangeAssociatedInfo.Callback() {
					@Override
					public void onSuccess(SChangeAssociated object) {
						int result = object == null ? 1 : object.getResult();
						if (result == 2) {
							if (showMatching) {
								send(104, 2);
							}
							associateType = 1;
							accountChanged = true;
							upload();
						} else {
							send(104, result == 4 ? 4 : 1);
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						send(102, null);
					}
				});
	}

	/** Asks the server to read the linked account's friends and match them with players. */
	public void upload() {
		uploading = true;
		uploadDone = false;
		KtvBaseProtocol request = new KtvBaseProtocol(context);
		request.addParam("playerId", UserSession.getUserId());
		request.addParam("openPlatform", OPEN_PLATFORM_SINA);
		request.addParam("associateType", associateType);
		request.addParam("accountChanged", accountChanged ? 1 : 0);
		AssociatedInfo info = buildInfo();
		if (info != null) {
			request.addParam("openId", info.getOpenId());
			request.addParam("accessToken", info.getAccessToken());
		}
		ConfigKey cfg = ConfigKeys.UPLOAD_OPEN_FRIENDS;
		request.request(cfg, ConfigUrls.getOpenUrl(cfg), new JsonProtocolListener<SChangeAssociated>(SChangeAssociated.class) {
			@Override
			public void onSuccess(SChangeAssociated object, boolean cachedData) {
				uploading = false;
				uploadDone = true;
				PreferenceUtils.putLong("findFriendLastUploadTime", System.currentTimeMillis());
				send(104, 3);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				uploading = false;
				if (accountChanged) {
					send(106, null);
				}
			}
		});
	}

	private AssociatedInfo buildInfo() {
		if (accessToken == null) {
			return null;
		}
		AssociatedInfo info = new AssociatedInfo();
		info.setOpenId(String.valueOf(uid));
		info.setAccessToken(accessToken.getToken());
		info.setExpiresIn(accessToken.getExpiresIn());
		return info;
	}

	private void send(int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}
}
