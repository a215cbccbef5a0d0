/*
 * Fetches comment counts for a list of comment ids in one request, sending the current user's
 * kugouId and the id list as parameters. The JSON reply is turned into a key-to-int map. That map
 * always goes to the caller's onSuccess, even when parsing fails partway. Transport or protocol
 * failures go to onError instead.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CommentCountRequest extends BaseRequest {

	public interface CommentCountCallback extends
			RequestCallback<HashMap<String, Integer>> {
	}

	private static final ConfigKey commentCountConfigKey = ConfigKeys.MV_COMMENT_COUNT;
	/**
	 * Read once when the class loads. The same key and URL are passed together to
	 * BaseRequest.request.
	 */
	private static final String commentCountUrl = ConfigManager.getInstance().getConfig(
			commentCountConfigKey);

	public CommentCountRequest(Context context) {
		super(context);
	}

	public void requestCommentCounts(List<Long> commentIds,
			final CommentCountCallback callBack) {
		addParam("kugouId", GlobalUser.getKugouId());
		addParam("commentIds", commentIds);
		super.request(commentCountConfigKey, commentCountUrl,
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String json, long times) {
						HashMap<String, Integer> map = new HashMap<String, Integer>();
						try {
							// Each key of the top-level object becomes a map key. optInt yields 0
							// for a value that is not numeric, so {"12":3,"15":"x"} becomes {12=3,
							// 15=0}.
							JSONObject obj = new JSONObject(json);
							for (Iterator<String> it = obj.keys(); it.hasNext();) {
								String key = it.next();
								Integer value = obj.optInt(key);
								map.put(key, value);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Also reached after a parse error, so the caller gets an empty or partial
						// map rather than onError. With a null callback the result is dropped.
						if (callBack != null) {
							callBack.onSuccess(map);
						}
					}

					@Override
					public void onFailure(int status, String msg, ProtocolError errType) {
						if (callBack != null) {
							callBack.onError(status, msg, errType);
						}
					}
				});
	}
}
