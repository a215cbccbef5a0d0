/*
 * Changes follow state in two ways. setNoticeForUsers applies one action to a list of ids for a
 * room type. setNoticeIds sends separate follow and unfollow id lists in one call. Both queue
 * parameters and then call super.request with a config key and the URL looked up from it. Both
 * report through NoticeSetCallback, passing the server's Boolean on success, or the code, message
 * and ProtocolError on failure.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.RoomType;

import java.util.List;

public class NoticeSetProtocol extends BaseProtocol {

    public NoticeSetProtocol(Context context) {
        super(context);
    }

    /**
     * 设置主播为关注或取关
     *
     * @param starIds
     * @param action
     * @param type
     */
    public void setNoticeForUsers(List<Integer> starIds, int action, RoomType type, final NoticeSetCallback<Boolean> callback) {
        // type must not be null, because getCode is called on it before any request is made.
        addParam("type", type.getCode());
        // The id list is sent under the name userIds, not starIds.
        addParam("userIds", starIds);
        addParam("action", action);

        super.request(ConfigKeys.NOTICE_SET_USERS,
                ConfigManager.getInstance().getString(ConfigKeys.NOTICE_SET_USERS),
                new JsonCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean aBoolean, long time) {
                        if (callback != null) {
                            callback.onNoticeSetSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onNoticeSetFailed(code, message, error);
                        }
                    }
                });
    }

    /**
     * 批量设置关注或取消关注
     *
     * @param attentIds    需要关注的主播id
     * @param cancelIds    需要取关的主播id
     * @param callback
     */
    public void setNoticeIds(List<Integer> attentIds, List<Integer> cancelIds, final NoticeSetCallback<Boolean> callback) {
        // A null or empty list adds no parameter. If both lists are empty, the request still goes
        // out with neither noticeIds nor unNoticeIds.
        if (attentIds != null && attentIds.size() > 0) {
            addParam("noticeIds", attentIds);
        }
        if (cancelIds != null && cancelIds.size() > 0) {
            addParam("unNoticeIds", cancelIds);
        }

        // This uses its own config key, NOTICE_SET_IDS, which is separate from the key used by
        // setNoticeForUsers.
        super.request(ConfigKeys.NOTICE_SET_IDS,
                ConfigManager.getInstance().getString(ConfigKeys.NOTICE_SET_IDS),
                new JsonCallback<Boolean>(Boolean.class) {

                    @Override
                    public void onSuccess(Boolean aBoolean, long time) {
                        if (callback != null) {
                            callback.onNoticeSetSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onNoticeSetFailed(code, message, error);
                        }
                    }
                });
    }

    /**
     * Unlike ResultCallback, the failure method also receives the ProtocolError.
     */
    public interface NoticeSetCallback<T> {
        void onNoticeSetSuccess(T result);

        void onNoticeSetFailed(int code, String message, ProtocolError error);
    }
}
