/*
 * Deletes one comment reply by sending a single batch command, 1302, to the shared API URL and
 * reporting whether the server accepted it. deleteReply builds the command's parameters, which
 * include a signature over the reply id, the current user id and the secret key from GameUtils. It
 * sends them in a CommentDeleteRequest with a CommentDeleteParser as handler and returns the
 * ResultInfo that the parser fills. The parser sets that result's code and ok flag from the JSON
 * array the server returns.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDeleteApi extends BaseRequest {
    /**
     * Each call appends a command id here; the parser reads no more response entries than this
     * list holds.
     */
    private ArrayList<Integer> cmdIds;
    private final String logTag = "CommentReplayDeleteTask";

    public CommentDeleteApi() {
        cmdIds = new ArrayList<Integer>();
    }

    public ResultInfo deleteReply(int replayID) throws Exception {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 1302);
        params.put("replyid", replayID);// 回复id
        // The signed text is the reply id, the user id and the key joined in that order with no
        // separator; for example, reply 42 and user 7 give "427" followed by the key.
        params.put("sign", CodecUtil.sign("" + replayID + UserEnvironment.getUserId() + GameUtils.getSecretKey()));// 删除评论加密校验串
        requestList.add(params);
        cmdIds.add(1302);

        CommentDeleteRequest request = new CommentDeleteRequest();
        ResponsePackage handler = new CommentDeleteParser();
        ResultInfo result = new ResultInfo();

        request.setCmdList(requestList);
        LogUtil.debug(logTag, request.getUrl()+request.getGetRequestParams());
        sendRequest(request, handler);
        handler.getResponseData(result);

        return result;
    }

    private class CommentDeleteRequest extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * Non-static, so it can read the enclosing instance's cmdIds.
     */
    private class CommentDeleteParser extends BaseResponseHandler<ResultInfo> {

        @Override
        protected void parseResponse(ResultInfo responseObj, String responseJson) {

            try {
                JSONArray jsonArray = new JSONArray(responseJson);
                int cmd;
                for (int i = 0, count = jsonArray.length(); i < count && i < cmdIds.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObject.getJSONObject("res");
                    cmd = jsonObject.getInt("i");

                    // A failed entry leaves the result's code as it was.
                    if (jsonRes.getInt("code") != 1) {
                        continue;
                    }

                    if (cmd == 1302) {
                        String delete = jsonRes.optString("data");
                        if (delete != null) {
                            // data carries a number as text: "1" sets code 1, and any other
                            // number, such as "0", sets code 0.
                            int deleteResult = Integer.parseInt(delete);
                            if (deleteResult == 1) {
                                responseObj.setCode(1);
                            }else {
                                responseObj.setCode(0);
                            }
                        }

                    }
                }
                // Reached whenever the JSON parses, even if no entry had code 1; a JSONException
                // skips this and is only printed.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
