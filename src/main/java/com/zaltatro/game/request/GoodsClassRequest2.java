/*
 * Fetches one exchange goods class by its item type id with command 1903 and returns it in a
 * GoodsClassResponse. requestGoodsClass queues the command in cmdList and sends it through
 * BaseRequest.sendRequest with a package pointing at the base API URL. The inner handler parses
 * the JSON reply into the response, which is then read out with getResponseData. The handler's
 * loop is capped by cmdList, which this instance only appends to.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.ExchangeGoodsClassInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassRequest2 extends BaseRequest {

	private ArrayList<Integer> cmdList;

	public GoodsClassRequest2() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		cmdList = new ArrayList<Integer>();
	}

	public GoodsClassResponse requestGoodsClass(int goodClassId)
			throws Exception {
		ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// Unlike the signed requests, this command carries only the number and the class id, with
		// no sign.
		param.put("i", 1903);
		param.put("itemtypeid", goodClassId);
		list.add(param);
		cmdList.add(1903);
		GoodsClassRequestPackage requestPackage = new GoodsClassRequestPackage();
		GoodsClassResponseHandler responsePackage = new GoodsClassResponseHandler();
		GoodsClassResponse responseObj = new GoodsClassResponse();
		requestPackage.setCmdList(list);
		sendRequest(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	private class GoodsClassResponseHandler extends
			BaseResponseHandler<GoodsClassResponse> {

		private GoodsClassResponseHandler() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * A reply entry is used only when its "res" code is 1, its "data" is non-null and its
		 * command is 1903. Then the data object is parsed by ExchangeGoodsClassInfo.parseJson, and
		 * a null result leaves goodsClassInfo unset. ok is set after the loop whatever the codes,
		 * but not when a JSONException ends parsing.
		 */
		@Override
		protected void parseResponse(GoodsClassResponse responseObj,
				String responseString) {
			try {
				JSONArray array = new JSONArray(responseString);
				int length = array.length();
				// Reads no more entries than commands queued here; for example, a 3-entry reply
				// after one call reads only the first.
				for (int idx = 0; idx < length && idx < cmdList.size(); idx++) {
					JSONObject object = array.getJSONObject(idx);
					JSONObject content = object.getJSONObject("res");
					int commandType = object.getInt("i");

					int code = content.getInt("code");

					switch (code) {
					case 1:
						if (!content.isNull("data")) {
							switch (commandType) {
							case 1903: {
								JSONObject data = content.getJSONObject("data");
								ExchangeGoodsClassInfo info = ExchangeGoodsClassInfo.parseJson(data);
								if (info != null) {
									responseObj.setGoodsClassInfo(info);
								}
								break;
							}
							default:
								break;
							}
						}
						break;
					default:
						break;
					}
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class GoodsClassRequestPackage extends BatchRequest {

		private GoodsClassRequestPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getBaseUrl();
		}
	}

	/**
	 * Result holder. goodsClassInfo stays null unless a successful 1903 entry parsed into a class,
	 * so callers must expect null.
	 */
	public static class GoodsClassResponse extends ResultInfo {
		private ExchangeGoodsClassInfo goodsClassInfo;

		public GoodsClassResponse() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public ExchangeGoodsClassInfo getGoodsClassInfo() {
			return goodsClassInfo;
		}

		public void setGoodsClassInfo(ExchangeGoodsClassInfo goodInfo) {
			this.goodsClassInfo = goodInfo;
		}
	}

}
