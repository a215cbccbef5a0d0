/*
 * Loads one page of on-screen barrage comments for an MV within a play-time window. fetchBarrages
 * sets the query parameters, and the base request then returns the body as a String. onSuccess
 * parses that String by hand into an MvBarrageListModel, with one MvBarrageModel per entry of
 * commentList. Transport failures go straight to the BarrageListCallback. Parse failures are
 * reported through the same onFailure with code 0, the exception message and a null error type.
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
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvBarrageListProtocol extends BaseProtocol {
    private static final ConfigKey configKey = ConfigKeys.MV_COMMENT_LIST_BY_PLAY_TIME;
    private static final String url = ConfigManager.getInstance().getUrl(configKey);

    public MvBarrageListProtocol(Context context) {
        super(context);
    }

    /**
     * @param pageNum
     *            页码
     * @param playTimeFrom
     *            播放起始时间点
     * @param playTimeTo
     *            播放结束时间点
     */
    public void fetchBarrages(long mvId, int pageNum, int playTimeFrom, int playTimeTo, final BarrageListCallback callBack) {
        addParam("mvId", mvId);
        addParam("pageNum", pageNum);
        // Page size is fixed at 50 here, so callers choose only the page number and the play-time
        // window.
        addParam("pageSize", 50);
        addParam("playTimeFrom", playTimeFrom);
        addParam("playTimeTo", playTimeTo);
        super.request(configKey, url, new JsonCallback<String>(String.class) {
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
            public void onSuccess(String result, long times) {
                try {
                    Logger.log("FxMvCommentListByPlayTimeProtocol", "success：" + result);
                    // No field is optional, so a body that is not a JSON object also ends in the
                    // catch block below.
                    JSONObject obj = new JSONObject(result);
                    MvBarrageListModel barrageListModel = new MvBarrageListModel();
                    // A missing total or commentList key throws JSONException, and then the
                    // failure callback fires.
                    barrageListModel.total = obj.getInt("total");
                    Logger.log("FxMvCommentListByPlayTimeProtocol", "success：" + barrageListModel.total);
                    JSONArray array = obj.getJSONArray("commentList");
                    // An empty commentList leaves barrageList null rather than an empty list, so
                    // success handlers must check for null before iterating.
                    if (array != null && array.length() > 0) {
                        barrageListModel.barrageList = new ArrayList<MvBarrageModel>();
                        Logger.log("FxMvCommentListByPlayTimeProtocol", "array length:" + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            MvBarrageModel info = new MvBarrageModel();
                            JSONObject jObject = array.getJSONObject(i);
                            // Each entry must carry all six keys with convertible values.
                            // getString and getLong throw on a missing key, which aborts the whole
                            // page instead of skipping the bad entry.
                            info.content = jObject.getString("content");
                            info.playTime = jObject.getLong("playTime");
                            info.userLogo = jObject.getString("userLogo");
                            info.nickName = jObject.getString("nickName");
                            info.commentId = jObject.getLong("commentId");
                            info.userId = jObject.getLong("userId");
                            barrageListModel.barrageList.add(info);
                        }
                    }
                    // The callback runs only after every entry has parsed, so the caller never
                    // sees a partly filled model.
                    if (callBack != null) {
                        callBack.onSuccess(barrageListModel);
                    }
                } catch (JSONException e) {
                    Logger.log("FxMvCommentListByPlayTimeProtocol", "JSONException：" + e.getMessage());
                    e.printStackTrace();
                    if (callBack != null) {
                        // Code 0 and a null ProtocolError mark a local parse failure, unlike the
                        // values forwarded from the network layer in onFailure.
                        callBack.onFailure(0, e.getMessage(), null);
                    }
                }
            }
        });
    }

    public interface BarrageListCallback extends ProtocolCallback<MvBarrageListModel> {
    }
}
