/*
 * Fetches a message count from the server with a single command 68 that takes no parameters.
 * requestMessageCount records the command and sends it through a MessageCountPackage aimed at the
 * service URL. MessageCountParser then reads the "type3" integer of the reply data into a
 * MessageCountResponse. The parser is an inner class, and the outer commandIds list bounds how
 * many reply entries it reads.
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

public class MessageCountRequest extends BaseRequest {

        public ArrayList<Integer> commandIds = new ArrayList<Integer>();

	public MessageCountRequest() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public MessageCountResponse requestMessageCount() throws Exception {
		ArrayList<Hashtable<String, Object>> cmdTables = new ArrayList<Hashtable<String, Object>>();

        /*
         * 命令结构体
         */
        Hashtable<String, Object> htCmd1 = new Hashtable<String, Object>();
        // The table carries only the command id under "i" and no further parameters.
        htCmd1.put("i", 68);
        cmdTables.add(htCmd1);
        commandIds.add(68);

		MessageCountPackage packet = new MessageCountPackage();

		MessageCountParser responseParser = new MessageCountParser();

		MessageCountResponse response = new MessageCountResponse();
		// 设置各命令的参数信息
		packet.setCmdList(cmdTables);

		// 发送请求
		sendRequest(packet, responseParser);
		// 获取服务器数据
		responseParser.getResponseData(response);
		return response;
	}

	private class MessageCountPackage extends BatchRequest {

		MessageCountPackage() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public String getUrl() {
			return ApiUrls.getServiceUrl();
		}
	}

	private class MessageCountParser extends BaseResponseHandler<MessageCountResponse> {

		MessageCountParser() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		protected void parseResponse(MessageCountResponse outResponseObj, String responeJsonStr) {
			try {
				JSONArray jArray = new JSONArray(responeJsonStr);
				JSONObject jOb = null;
				int size = jArray.length();
				// Only as many reply entries as recorded commands are read.
				for (int i = 0; i < size && i < commandIds.size(); i++) {
					jOb = jArray.getJSONObject(i);
                    JSONObject resultObj = jOb.getJSONObject("res");
					int cmd = jOb.getInt("i");

					if (resultObj.getInt("code") == 1
							&& cmd == 68) {
                        // getJSONObject throws JSONException for missing or non-object data, which
                        // ends parsing before setOk(true).
                        JSONObject respObj = resultObj.getJSONObject("data");
                        if (respObj != null) {
                            // The count is taken from the "type3" field of data alone, and no
                            // other field of data is read.
                            int messageNum = respObj.getInt("type3");
                            outResponseObj.setMessageNum(messageNum);
                        }

					}
				}

                // Set whenever parsing finishes without a JSONException, even if no entry matched,
                // in which case messageNum stays at its default of 0.
                outResponseObj.setOk(true);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    public static class MessageCountResponse extends ResultInfo {
		private int messageNum;

        public MessageCountResponse() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        public int getMessageNum() {
		    return messageNum;
        }

        public void setMessageNum(int messageNum) {
            this.messageNum = messageNum;
	    }

    }


}
