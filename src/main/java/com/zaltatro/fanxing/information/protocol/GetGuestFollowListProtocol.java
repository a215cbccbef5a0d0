/*
 * Fetches one page of another user's follow list, identified by kugouId, and builds the result by
 * hand instead of through a model class. The reply is requested as a raw String, parsed as a JSON
 * array into GuestFollowInfo entries, wrapped in an SGetGuestFollowListModel and passed to the
 * GetGuestFollowListCallback. Parse problems are logged but never turned into a failure. Only
 * errors delivered to onFailure reach the callback as failures, with the server's message or a
 * fixed network-error text.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户关注列表 Protocol
 */
public class GetGuestFollowListProtocol extends BaseProtocol {

    public GetGuestFollowListProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The parameters and the URL stored under ConfigKeys.GUEST_FOLLOW_LIST are logged before the
     * request. A null callback is accepted and discards both outcomes.
     */
    public void fetchGuestFollowList(long kugouId, int page, int pageSize, final GetGuestFollowListCallback callback) {
        putParam("kugouId", kugouId);
        putParam("page", page);
        putParam("pageSize", pageSize);
        Logger.log("GetGuestFollowListProtocol", "put:" + kugouId + "," + page + "," + pageSize);
        Logger.log("GetGuestFollowListProtocol", "url:" + ConfigManager.getInstance().getString(ConfigKeys.GUEST_FOLLOW_LIST));
        super.request(ConfigKeys.GUEST_FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.GUEST_FOLLOW_LIST),
                new JsonCallback<String>(String.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(String response, long s) {
                        handleSuccess(response, s);
                    }
                    public void handleSuccess(String string, long requestTime) {
                        Logger.log("GetGuestFollowListProtocol", "result:" + string);
                        // The list is created before parsing, so every path, including an
                        // exception, ends with a non-null list for the model.
                        List<GuestFollowInfo> guestFollowInfo = new ArrayList<GuestFollowInfo>();
                        try {
                            // 解析json
                            JSONArray array = new JSONArray(string);
                            // An empty array skips the loop and gives an empty list. A body that
                            // is not a JSON array makes the JSONArray constructor throw, which the
                            // catch below turns into an empty list.
                            if (array != null && array.length() > 0) {
                                Logger.log("GetGuestFollowListProtocol", "array length:" + array.length());
                                for (int i = 0; i < array.length(); i++) {
                                    GuestFollowInfo gFollowInfo = new GuestFollowInfo();
                                    JSONObject ja = array.getJSONObject(i);
                                    // kugouId and userId are read as long, so values beyond
                                    // int range come through intact. A
                                    // missing key throws and stops the loop at that entry.
                                    gFollowInfo.kugouId = ja.getLong("kugouId");
                                    // An entry is added only after all seven fields were read.
                                    // getInt also throws when a value cannot be read as a number,
                                    // so no half-filled GuestFollowInfo ever enters the list.
                                    gFollowInfo.nickName = ja.getString("nickName");
                                    gFollowInfo.richLevel = ja.getInt("richLevel");
                                    gFollowInfo.sex = ja.getInt("sex");
                                    gFollowInfo.starLevel = ja.getInt("starLevel");
                                    gFollowInfo.userId = ja.getLong("userId");
                                    gFollowInfo.userLogo = ja.getString("userLogo");
                                    guestFollowInfo.add(gFollowInfo);
                                }
                            } else {
                                Logger.log("GetGuestFollowListProtocol", "array is null");
                            }
                        } catch (Exception e) {
                            Logger.log("GetGuestFollowListProtocol", "Exception:" + e.getMessage());
                            e.printStackTrace();
                        }
                        SGetGuestFollowListModel model = new SGetGuestFollowListModel();
                        model.guestFollowsList = guestFollowInfo;
                        // onSuccess is called even when parsing failed, so an empty list can mean
                        // either no follows or an unreadable body.
                        if (callback != null) {
                            callback.onSuccess(model);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError error) {
                        Logger.d("failed " + msg);
                        if (callback != null) {
                            if (error == ProtocolError.SERVER_ERROR) {
                                callback.onFailure(code, msg, error);
                                Logger.log("GetGuestFollowListProtocol", "协议里的错误描述");
                            } else {
                                callback.onFailure(code, "网络请求错误", error);
                                Logger.log("GetGuestFollowListProtocol", "网络请求错误," + code + "," + msg);
                            }
                        }
                    }
                });
    }

    public interface GetGuestFollowListCallback extends ProtocolCallback<SGetGuestFollowListModel> {
    }

}
