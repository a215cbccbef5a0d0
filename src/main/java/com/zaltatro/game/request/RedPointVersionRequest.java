/*
 * Fetches a red point version id from the server with a single command 5 that takes no parameters.
 * requestRedPointVersion records the command and sends it through a RedPointVersionPackage to the
 * service URL. RedPointVersionParser then stores the integer reply into a RedPointVersionResponse.
 * The parser is an inner class, and it reads the outer commandIds to bound how many reply entries
 * it looks at.
 */
package com.zaltatro.game.request;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPointVersionRequest extends BaseRequest {

        public ArrayList<Integer> commandIds = new ArrayList<Integer>();

	public RedPointVersionRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public RedPointVersionResponse requestRedPointVersion() throws Exception {
		ArrayList<Hashtable<String, Object>> cmdTables = new ArrayList<Hashtable<String, Object>>();

        /*
         * 命令结构体
         */
        Hashtable<String, Object> htCmd1 = new Hashtable<String, Object>();
        // The table carries only the command id under "i".
        htCmd1.put("i", 5);
        cmdTables.add(htCmd1);
        commandIds.add(5);

		RedPointVersionPackage packet = new RedPointVersionPackage();

		RedPointVersionParser responseParser = new RedPointVersionParser();

		RedPointVersionResponse response = new RedPointVersionResponse();
		// 设置各命令的参数信息
		packet.setCmdList(cmdTables);

		// 发送请求
		sendRequest(packet, responseParser);
		// 获取服务器数据
		responseParser.getResponseData(response);
		return response;
	}

	private class RedPointVersionPackage extends BatchRequest {

		RedPointVersionPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getServiceUrl();
		}
	}

	private class RedPointVersionParser extends BaseResponseHandler<RedPointVersionResponse> {

		RedPointVersionParser() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(RedPointVersionResponse outResponseObj, String responeJsonStr) {
			try {
				JSONArray jArray = new JSONArray(responeJsonStr);
				JSONObject jOb = null;
				int size = jArray.length();
				// Reply entries beyond the number of recorded commands are ignored.
				for (int i = 0; i < size && i < commandIds.size(); i++) {
					jOb = jArray.getJSONObject(i);
                    JSONObject resultObj = jOb.getJSONObject("res");
					int cmd = jOb.getInt("i");

					// A code other than 1 or a different command id leaves redPointVersionId at
					// its default of 0.
					if (resultObj.getInt("code") == 1
							&& cmd == 5) {
                        // The data field itself is the version id, read as an int, and a value
                        // that is not a number throws JSONException and stops parsing before
                        // setOk(true).
                        int vId = resultObj.getInt("data");
                        outResponseObj.setRedPointVersionId(vId);

					}
				}

                // Reached whenever the whole reply parses without a JSONException, whether or not
                // any entry matched.
                outResponseObj.setOk(true);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    public static class RedPointVersionResponse extends ResultInfo {
		private int redPointVersionId;

        public RedPointVersionResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getRedPointVersionId() {
		    return redPointVersionId;
        }

        public void setRedPointVersionId(int vId) {
            this.redPointVersionId = vId;
	    }

    }


}
