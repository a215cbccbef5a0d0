/*
 * Calls the same endpoint as FollowListProtocol, ConfigKeys.FOLLOW_LIST, but receives the body as
 * a raw String and parses it by hand. requestGuestFollowListAlt puts kugouId, page and pageSize
 * and sends the request. On success, the anonymous JsonCallback turns each array element into a
 * GuestFollowInfo and wraps the list in SGetGuestFollowListModel for GuestFollowListAltCallback.
 * On failure, it maps the error message by error type.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取关注列表
 */
public class GuestFollowListAltProtocol extends BaseProtocol {

    public interface GuestFollowListAltCallback extends ProtocolCallback<SGetGuestFollowListModel> {
    }

    public GuestFollowListAltProtocol(Context context) {
        super(context);
    }

    /**
     * 请求关注列表
     *
     * @param pageSize 分页size
     */
    public void requestGuestFollowListAlt(long kugouId, int page, int pageSize, final GuestFollowListAltCallback callback) {
        put("kugouId", kugouId);
        put("page", page);
        put("pageSize", pageSize);
        FxLog.info("GetGuestFollowListProtocol", "put:" + kugouId + "," + page + "," + pageSize);
        FxLog.info("GetGuestFollowListProtocol", "url:" + ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_LIST));
        // JsonCallback is typed to String, so the reply reaches onSuccess unparsed and is read
        // below as a top-level JSON array.
        super.request(ConfigKeys.FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_LIST), new JsonCallback<String>(String.class) {

            @Override
            public void onSuccess(String result, long times) {
                FxLog.info("GetGuestFollowListProtocol", "result:" + result);
                // The list is created before parsing, so a model is still built when the array is
                // empty or parsing throws.
                List<GuestFollowInfo> guestFollowsList = new ArrayList<GuestFollowInfo>();
                try {
                    JSONArray array = new JSONArray(result);
                    // An empty array logs a message and leaves the list empty, so the caller gets
                    // a model with no entries.
                    if (array != null && array.length() > 0) {
                        FxLog.info("GetGuestFollowListProtocol", "array length:" + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            GuestFollowInfo guestFollowInfo = new GuestFollowInfo();
                            JSONObject jsObj = array.getJSONObject(i);

                            // Each field is read with a strict getter, so a missing key or a wrong
                            // type throws and stops the loop, while entries already added stay in
                            // the list. For example, if the third object lacks userLogo, the model
                            // carries two entries.
                            guestFollowInfo.kugouId = jsObj.getLong("kugouId");
                            guestFollowInfo.nickName = jsObj.getString("nickName");
                            guestFollowInfo.richLevel = jsObj.getInt("richLevel");
                            guestFollowInfo.sex = jsObj.getInt("sex");
                            guestFollowInfo.starLevel = jsObj.getInt("starLevel");
                            guestFollowInfo.userId = jsObj.getLong("userId");
                            guestFollowInfo.userLogo = jsObj.getString("userLogo");
                            guestFollowsList.add(guestFollowInfo);
                        }
                    }
                    else {
                        FxLog.info("GetGuestFollowListProtocol", "array is null");
                    }
                } catch (Exception e) {
                    FxLog.info("GetGuestFollowListProtocol", "Exception:" + e.getMessage());
                    e.printStackTrace();
                }
                SGetGuestFollowListModel model = new SGetGuestFollowListModel();
                model.guestFollowsList = guestFollowsList;
                if (callback != null) {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError errType) {
                FxLog.error("failed " + message);
                if (callback != null) {
                    // Server errors keep the server's message. Any other error type gets the
                    // generic network-error text, and only that branch logs the code and the
                    // original message.
                    if (errType == ProtocolError.SERVER) {
                        callback.onFail(code, message, errType);
                        FxLog.info("GetGuestFollowListProtocol", "协议里的错误描述");
                    } else {
                        callback.onFail(code, "网络请求错误", errType);
                        FxLog.info("GetGuestFollowListProtocol", "网络请求错误," + code + "," + message);
                    }
                }
            }
        });
    }
}
