/*
 * Loads one page of an about-me room list and turns the asynchronous result into Handler messages.
 * The constructor builds a single callback bound to the given handler and successWhat, and every
 * loadAboutMe call picks a protocol by type and hands it that same callback, so all requests
 * report to one handler.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ErrorCodeUtil;
import com.zaltatro.fanxing.pro.imp.FollowAboutMeProtocol;
import com.zaltatro.fanxing.pro.imp.RoomAboutMeProtocol;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 与我相关列表数据获取类
 */
public class AboutMeDataHelper extends BaseDataHelper {
    private final static String TAG = AboutMeDataHelper.class.getSimpleName();
    private Context context;
    private Handler handler;
    private ResultCallback<SRoomAboutMeList> aboutMeCallback = null;

    public AboutMeDataHelper(Context context, Handler handler, final int successWhat) {
        this.context = context;
        this.handler = handler;
        // successWhat is captured here, so the caller chooses the message code for a successful
        // load while the failure codes stay fixed.
        aboutMeCallback = new ResultCallback<SRoomAboutMeList>() {
            @Override
            public void onSuccess(SRoomAboutMeList t) {
                sendData(AboutMeDataHelper.this.handler, t, successWhat);
            }
            @Override
            public void onFail(int code, String msg) {
                // Code 1100008 sends an empty message 26; any other failure sends 65538. Exactly
                // one of the two always goes out, before the optional forward below.
                if (code != 1100008) {
                    AboutMeDataHelper.this.handler.sendEmptyMessage(65538);
                } else {
                    AboutMeDataHelper.this.handler.sendEmptyMessage(26);
                }
                // When shouldDispatch approves the code, a second message follows with the raw
                // code as what and the error text as obj, so the handler receives both the generic
                // failure and the specific code.
                if (ErrorCodeUtil.shouldDispatch(code)) {
                    // 把错误码本身转发给 handler
                    Message m = AboutMeDataHelper.this.handler.obtainMessage();
                    m.what = code;
                    m.obj = msg;
                    AboutMeDataHelper.this.handler.sendMessage(m);
                }
            }
        };
    }

    /**
     * 加载与我关联的列表类型
     *
     * @param type 列表类型，follow 为关注列表
     * @param page 页码
     */
    public void loadAboutMe(String type, int page) {
        FxLog.debug(TAG, "type: " + type + "   page: " + page);
        // Page size is 80 in both branches; any type other than "follow", including null, goes to
        // the room protocol together with the current user's id.
        if ("follow".equals(type)) {
            FollowAboutMeProtocol protocol = new FollowAboutMeProtocol(context);
            protocol.getFollowList(page, 80, aboutMeCallback);
        } else {
            RoomAboutMeProtocol protocol = new RoomAboutMeProtocol(context);
            protocol.getRoomAboutMe(GlobalUser.getFanxingId(), type, page, 80, aboutMeCallback);
        }

    }


}
