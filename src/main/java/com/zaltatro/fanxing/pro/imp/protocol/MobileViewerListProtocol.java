/*
 * Loads the viewer list of a mobile live room. The response JSON is parsed into a
 * MobileViewerModel holding viewerNum as count and one MobileViewerEntity per element of list. The
 * request is marked as needing login and as cache-enabled. Failures that come from the server pass
 * their message through, and any other failure is reported with a fixed network-error message.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileViewerModel;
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
 * 观众列表
 */
public class MobileViewerListProtocol extends BaseProtocol {

	public MobileViewerListProtocol(Context context) {
		super(context);
        // Login is required in the constructor, so it applies to every request made with this
        // instance.
        setNeedLogin(true);
	}

	public void requestViewerList(int roomId, final ViewerListCallback callback) {
		addParam("roomId", roomId);
		// Caching is switched on per call, after roomId is queued and before the request.
		setUseCache(true);
		super
				.request(
						ConfigKeys.VIEWER_LIST,
						ConfigManager.getInstance()
								.getString(ConfigKeys.VIEWER_LIST),
						new JsonCallback<String>(String.class) {

							@Override
							public void onSuccess(String res, long time) {
								parseResponse(res, time);
							}

							@Override
							public void onFailed(int code, String message,
									ProtocolError error) {
								if (callback != null) {
									// 服务端返回的错误直接透传，其余统一提示网络错误
									if (error == ProtocolError.SERVER_ERROR) {
										callback.onFail(code, message, error);
									} else {										
										// The original message is replaced, but the code and error
										// type are still passed on.
										callback.onFail(code, "网络请求错误", error);
									}
								}
							}

							public void parseResponse(String res, long time) {
								// The model and list are created before the try block, so a result
								// exists even when parsing fails part way.
								MobileViewerModel entity = new MobileViewerModel();
                                List<MobileViewerEntity> entityList = new ArrayList<MobileViewerEntity>();
								try {								
									JSONObject obj = new JSONObject(res);
									// getInt throws if viewerNum is missing. The catch then leaves
									// count at its default and the list empty.
									entity.count = obj.getInt("viewerNum");
									JSONArray jsonArray = obj.getJSONArray("list");
									// An empty array skips the loop and gives an empty list.
									if (jsonArray!=null && jsonArray.length() > 0){
										for (int i = 0; i < jsonArray.length(); i++) {
											MobileViewerEntity mobileEntity = new MobileViewerEntity();
											JSONObject obj_i = jsonArray.getJSONObject(i);
											// Each field uses getInt or getString, so one missing
											// key throws and ends the loop. For example, if the
											// third element lacks isStar, only the first two
											// entries are kept.
											mobileEntity.kugouId = obj_i.getInt("kugouId");
											mobileEntity.userId = obj_i.getInt("userId");
											mobileEntity.nickName = obj_i.getString("nickName");
											mobileEntity.userLogo = obj_i.getString("userLogo");
											mobileEntity.richLevel = obj_i.getInt("richLevel");
											mobileEntity.isAdmin = obj_i.getInt("isAdmin");
                                            mobileEntity.isStar = obj_i.getInt("isStar");
                                            mobileEntity.starLevel = obj_i.getInt("starLevel");
											entityList.add(mobileEntity);
										}
									}
								} catch (Exception e) {
                                    // The exception is only logged, and control continues to build
                                    // and deliver the partial result.
                                    Logger.error("ViewerListProtocol", "----解析接口mobile_live_viewer_list失败");
								}
                                // The list is attached whether or not parsing completed.
                                entity.viewerEntityList = entityList;
								// onSuccess is called even after a parse failure, so callers
								// receive whatever was parsed before it.
								if (callback != null) {										
									callback.onSuccess(entity);
								}
							}
						});
	}

	/**
	 * This fixes ProtocolCallback's type parameter to MobileViewerModel for callers of
	 * requestViewerList.
	 */
	public interface ViewerListCallback extends ProtocolCallback<MobileViewerModel> {
	}
}
