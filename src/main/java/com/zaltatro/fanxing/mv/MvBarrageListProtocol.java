/*
 * Fetches one page of timed MV comments for a play-time window and hands a parsed
 * MvBarrageListModel to a BarrageListCallback. The request goes through BaseProtocol with the
 * endpoint looked up from config. The response is taken as a plain string so that the anonymous
 * callback can parse it by hand in parseBarrageList. Transport errors are forwarded unchanged,
 * while a response that fails to parse is reported through the same onError with
 * ProtocolError.PARSE_ERROR.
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
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvBarrageListProtocol extends BaseProtocol {
	private static final ConfigKey configKey = ConfigKeys.MV_COMMENT_LIST_BY_PLAY_TIME;

	/**
	 * Read once when the class is initialized, so a config change after that point does not reach
	 * this protocol.
	 */
	private static final String configUrl = ConfigManager.getInstance().getString(configKey);

	public MvBarrageListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestBarrageList(long mvId, int pageNum, int playTimeFrom,
			int playTimeTo, BarrageListCallback callback) {
		addParam("mvId", mvId);
		addParam("pageNum", pageNum);
		// Page size is fixed at 50 entries; callers choose only the page number and the
		// playTimeFrom to playTimeTo window.
		addParam("pageSize", 50);
		addParam("playTimeFrom", playTimeFrom);
		addParam("playTimeTo", playTimeTo);

		// Asking JsonCallback for String.class leaves the body unparsed, so onSuccess receives the
		// raw JSON text.
		super.request(configKey, configUrl, new JsonCallback<String>(String.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(String rawResult, long requestId) {
				String rawString = rawResult;
				parseBarrageList(rawString, requestId);
			}

			@Override
			public void onError(int errorCode, String errorMessage,
								ProtocolError error) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage, error);
				}
			}

			public void parseBarrageList(String rawResult, long requestId) {
				try {
					Logger.debug("FxMvCommentListByPlayTimeProtocol",
							"success：" + rawResult);
					JSONObject result = new JSONObject(rawResult);
					MvBarrageListModel mvBarrageList = new MvBarrageListModel();
					// "total" and "commentList" are required: if either is absent a JSONException
					// is thrown and the callback gets an error.
					mvBarrageList.total = result.getInt("total");
					Logger.debug("FxMvCommentListByPlayTimeProtocol", "success："
							+ mvBarrageList.total);
					JSONArray listArray = result.getJSONArray("commentList");
					// The list is only created when the array has entries; for an empty
					// commentList, barrageList keeps whatever default the model gives it, so a
					// page with no comments is not guaranteed to carry an empty list.
					if (listArray != null && listArray.length() > 0) {
						mvBarrageList.barrageList = new ArrayList<MvBarrageModel>();
						Logger.debug("FxMvCommentListByPlayTimeProtocol",
								"array length:" + listArray.length());
						for (int i = 0; i < listArray.length(); i++) {

							MvBarrageModel barrage = new MvBarrageModel();

							JSONObject barrageJSON = listArray.getJSONObject(i);
							// Every field is required; one malformed entry discards the whole page
							// through the same error path.
							barrage.content = barrageJSON.getString("content");
							barrage.playTime = barrageJSON.getLong("playTime");
							barrage.userLogo = barrageJSON.getString("userLogo");
							barrage.nickName = barrageJSON.getString("nickName");
							barrage.commentId = barrageJSON.getLong("commentId");
							barrage.userId = barrageJSON.getLong("userId");
							mvBarrageList.barrageList.add(barrage);
						}
					}
					if (callback != null) {
						callback.onResult(mvBarrageList);
					}
				} catch (JSONException e) {
					Logger.debug("FxMvCommentListByPlayTimeProtocol", "JSONException："
							+ e.getMessage());
					e.printStackTrace();
					if (callback != null) {
						// Parse failures report error code 0 with PARSE_ERROR and the exception's
						// message.
						callback.onError(0, e.getMessage(), ProtocolError.PARSE_ERROR);
					}
				}
			}
		});
	}

	/**
	 * Adds nothing to ProtocolCallback; it fixes the result type to MvBarrageListModel so onResult
	 * and onError match the two delivery paths above.
	 */
	public interface BarrageListCallback extends
			ProtocolCallback<MvBarrageListModel> {

	}
}
