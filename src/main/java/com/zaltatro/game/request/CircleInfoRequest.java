/*
 * Fetches the details of one circle by zone id through a single batched command with id 21.
 * requestCircleInfo builds the command table, hands it to a CircleInfoPackage that targets the
 * service URL, and lets a CircleInfoParser turn the reply into a CircleInfoResponse. The parser is
 * an inner class, so it reads the outer commandIds list to know how many reply entries to look at.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.CircleInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleInfoRequest extends BaseRequest {

	private ArrayList<Integer> commandIds = new ArrayList<Integer>();

	public CircleInfoRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Exceptions thrown by sendRequest or getResponseData are not caught here and reach the
	 * caller.
	 */
	public CircleInfoResponse requestCircleInfo(long zoneId) throws Exception {
		ArrayList<Hashtable<String, Object>> cmdTables = new ArrayList<Hashtable<String, Object>>();

		/*
		 * 命令结构体
		 */
		Hashtable<String, Object> htCmd1 = new Hashtable<String, Object>();
		// Key "i" carries the command id, and the parser expects the same id under "i" in the
		// matching reply entry.
		htCmd1.put("i", 21);
		htCmd1.put("id", zoneId);
		cmdTables.add(htCmd1);
		// Recording the id here bounds the parser loop, which reads no more reply entries than
		// there are recorded commands.
		commandIds.add(21);

		CircleInfoPackage packet = new CircleInfoPackage();

		CircleInfoParser responseParser = new CircleInfoParser();

		CircleInfoResponse response = new CircleInfoResponse();
		// 设置各命令的参数信息
		packet.setCmdList(cmdTables);

		// 发送请求
		sendRequest(packet, responseParser);
		// 获取服务器数据
		responseParser.getResponseData(response);
		return response;
	}

	private class CircleInfoPackage extends BatchRequest {

		CircleInfoPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getServiceUrl();
		}
	}

	private class CircleInfoParser extends BaseResponseHandler<CircleInfoResponse> {

		CircleInfoParser() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(CircleInfoResponse response, String result) {
			try {
				JSONArray jsonArr = new JSONArray(result);
				JSONObject jsonObj = null;
				int size = jsonArr.length();
				// Reply entries are read in order and capped at the number of recorded commands;
				// entries beyond that are ignored.
				for (int i = 0; i < size && i < commandIds.size(); i++) {
					jsonObj = jsonArr.getJSONObject(i);

                    JSONObject resultObj = jsonObj.getJSONObject("res");
					int cmd = jsonObj.getInt("i");
					// Only a code of 1 with non-null data for command 21 fills circleInfo; any
					// other entry leaves it null, and setOk(true) is still reached below.
					if (resultObj.getInt("code") == 1
                            && !resultObj.isNull("data")
                            && cmd == 21) {

                        JSONObject jsonData = resultObj.getJSONObject("data");
                        if (jsonData != null) {
                            CircleInfo info = CircleInfo.parseJson(jsonData);
                            response.setCircleInfo(info);
                        }
					}
                }
                // Skipped when a JSONException is thrown, for example on a reply that is not a
                // JSON array or lacks "res", "i" or "code".
                response.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class CircleInfoResponse extends ResultInfo {
        private CircleInfo circleInfo;

        public CircleInfoResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public CircleInfo getCircleInfo() {
            return circleInfo;
        }

        public void setCircleInfo(CircleInfo info) {
            this.circleInfo = info;
        }

    }
}
