/*
 * Requests one page of comments for an MV and relays the MvCommentListModel that JsonCallback
 * builds from the response to an MvCommentListCallback. Success and error both pass straight
 * through, and each is dropped when no callback is given.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvCommentListProtocol extends BaseProtocol {
	private static final ConfigKey configKey = ConfigKeys.MV_COMMENT_LIST;
	/**
	 * Static final, so it is read from ConfigManager once, when the class is initialized.
	 */
	private static final String configUrl = ConfigManager.getInstance().getString(configKey);

	public MvCommentListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestMvComments(Boolean largePage, long mvId, int pageNum,
			MvCommentListCallback callback) {
		addParam("mvId", mvId);
		addParam("pageNum", pageNum);
		// largePage is unboxed here, so a null Boolean throws; true asks for 100 comments per page
		// and false for 20.
		if (largePage) {
			addParam("pageSize", 100);
		} else {
			addParam("pageSize", 20);
		}
		super.request(configKey, configUrl,
				new JsonCallback<MvCommentListModel>(MvCommentListModel.class) {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(MvCommentListModel result, long requestId) {
						if (callback != null) {
							callback.onResult(result);
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage,
							ProtocolError error) {
						if (callback != null) {
							callback.onError(errorCode, errorMessage, error);
						}
					}

				});
	}

	/**
	 * Fixes ProtocolCallback's result type to MvCommentListModel.
	 */
	public interface MvCommentListCallback extends
			ProtocolCallback<MvCommentListModel> {

	}
}
