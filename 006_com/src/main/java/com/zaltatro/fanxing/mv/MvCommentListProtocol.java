/*
 * Fetches one page of an MV's comments. The base request deserializes the JSON body into an
 * MvCommentListModel, and both outcomes go unchanged to the caller's CommentListCallback, if there
 * is one.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvCommentListProtocol extends BaseProtocol {
    private static final ConfigKey configKey = ConfigKeys.MV_COMMENT_LIST;
    private static final String url = ConfigManager.getInstance().getUrl(configKey);

    public MvCommentListProtocol(Context context) {
        super(context);
    }

    /**
     * isDanmu is a boxed Boolean that is unboxed in the test below, so it must not be null.
     */
    public void fetchComments(Boolean isDanmu, long mvId, int pageNum, final CommentListCallback callBack) {
        addParam("mvId", mvId);
        addParam("pageNum", pageNum);
        // Barrage mode fetches 100 per page and the plain comment list 20, with pageNum chosen by
        // the caller.
        if (isDanmu) {
            addParam("pageSize", 100);
        } else {
            addParam("pageSize", 20);
        }

        super.request(configKey, url, new JsonCallback<MvCommentListModel>(MvCommentListModel.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                if (callBack != null) {
                    callBack.onFailure(code, msg, errType);
                }
            }

            @Override
            public void onSuccess(MvCommentListModel response, long times) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }
        });
    }

    public interface CommentListCallback extends ProtocolCallback<MvCommentListModel> {
    }
}
