/*
 * Requests like counts for a list of comment ids and hands them back as a map from comment id
 * string to count. fetchLikeCounts adds the user's kugouId and the ids as parameters, then issues
 * the request under the MV_COMMENT_COUNT config key and URL, receiving the body as a raw string.
 * parseCounts turns each top-level JSON key into a map entry and passes the map to the
 * CountCallback. Failures go to the callback unchanged.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * mv评论点赞
 *
 */
public class MvCommentCountProtocol extends BaseProtocol {

    public interface CountCallback extends ProtocolCallback<HashMap<String, Integer>> { }

    private static final ConfigKey COMMENT_COUNT_KEY = ConfigKeys.MV_COMMENT_COUNT;
    /**
     * Read once, when the class loads, from the config entry for COMMENT_COUNT_KEY.
     */
    private static final String commentCountUrl = ConfigManager.getInstance().getConfig(COMMENT_COUNT_KEY);

    public MvCommentCountProtocol(Context context) {
        super(context);
    }

    public void fetchLikeCounts(List<Long> commentIds, final CountCallback callBack) {
        addParam("kugouId", GlobalUser.getKugouId());
        addParam("commentIds", commentIds);
        super.request(COMMENT_COUNT_KEY, commentCountUrl, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String object, long time) {
                // The body is parsed here rather than by JsonCallback, since the keys are comment
                // ids, not fixed fields.
                parseCounts(object, time);
            }

            @Override
            public void onFail(int arg0, String arg1, ProtocolError arg2) {
                if(callBack != null){
                    callBack.onFail(arg0, arg1, arg2);
                }
            }

            // Reads every key of the top-level object. optInt yields 0 for a value that is neither
            // a number nor a numeric string, so {"12":3,"15":"7","9":"x"} becomes 12→3, 15→7 and
            // 9→0.
            public void parseCounts(String content, long confirmTime) {
                HashMap<String, Integer> records = new HashMap<String, Integer>();
                try {
                    JSONObject object = new JSONObject(content);
                    Iterator<String> itr = object.keys();
                    String key = null;
                    Integer check = null;
                    while (itr.hasNext()) {
                        key = itr.next();
                        check = object.optInt(key);
                        records.put(key, check);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A body that fails to parse still reaches onSuccess, carrying the entries read
                // before the error, or an empty map.
                if(callBack != null){
                    callBack.onSuccess(records);
                }
            }
        });
    }
}
