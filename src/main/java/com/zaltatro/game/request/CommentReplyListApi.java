/*
 * Fetches one page of replies addressed to the current user with a single command, 63, carrying
 * the user id, the page number and the page size. Unlike the other request methods here,
 * fetchReplies declares no exception. A failure inside sendRequest is printed and the handler is
 * still asked for its data, so callers learn of a failure only through the returned page, not
 * through an exception.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.CommentReplyInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyListApi extends BaseRequest {
    private ArrayList<Integer> cmdIds;

    /**
     * Holds the parsed replies; replies stays null unless an entry with command 63 and non-null
     * data was parsed.
     */
    public static class CommentReplyPage extends ResultInfo {
        private ArrayList<CommentReplyInfo> replies;

        public ArrayList<CommentReplyInfo> getReplies() {
            return replies;
        }

        public void setReplies(ArrayList<CommentReplyInfo> commentReplyData) {
            replies = commentReplyData;
        }

    }

    public CommentReplyListApi() {
        cmdIds = new ArrayList<Integer>();
    }

    public CommentReplyPage fetchReplies(int page, int pageSize) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 63);
        params.put("userid", UserEnvironment.getUserId());// 用户id
        params.put("page", page);// 第几页
        params.put("pagesize", pageSize);// 页面尺寸
        requestList.add(params);
        cmdIds.add(63);

        CommentReplyRequest request = new CommentReplyRequest();
        ResponsePackage handler = new CommentReplyParser();
        CommentReplyPage result = new CommentReplyPage();

        request.setCmdList(requestList);
        // Send failures are caught here, so a failed send still returns a CommentReplyPage.
        try {
            sendRequest(request, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.getResponseData(result);

        return result;
    }

    private class CommentReplyRequest extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * Non-static, so it can read the enclosing instance's cmdIds.
     */
    private class CommentReplyParser extends BaseResponseHandler<CommentReplyPage> {

        @Override
        protected void parseResponse(CommentReplyPage responseObj, String responseJson) {

            try {
                JSONArray jsonArray = new JSONArray(responseJson);
                int cmd;
                for (int i = 0, count = jsonArray.length(); i < count && i < cmdIds.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObject.getJSONObject("res");
                    cmd = jsonObject.getInt("i");

                    if (jsonRes.getInt("code") != 1) {
                        continue;
                    }

                    // Checked before the command id, so a null data field skips the entry
                    // entirely, including the ok mark below.
                    if (jsonRes.isNull("data")) {
                        continue;
                    }

                    // An entry with code 1 and data but a different command id is not parsed, yet
                    // it still reaches setOk below.
                    if (cmd == 63) {

                        // data must be an array here; any other JSON type throws JSONException,
                        // which ends the loop and is only printed.
                        JSONArray replies = jsonRes.getJSONArray("data");
                        if (replies != null) {
                            ArrayList<CommentReplyInfo> commentLists = new ArrayList<CommentReplyInfo>();
                            int iSize = replies.length();
                            for (int j = 0; j < iSize; j++) {
                                JSONObject jsonArrayListid = replies.getJSONObject(j);
                                // fillFromJson writes into the instance it is passed, so each
                                // reply gets its own object.
                                CommentReplyInfo commentInfo = new CommentReplyInfo();
                                CommentReplyInfo.fillFromJson(commentInfo, jsonArrayListid);

                                commentLists.add(commentInfo);
                            }
                            // Replaces any replies set by an earlier entry.
                            responseObj.setReplies(commentLists);
                        }
                    }
                    // only a successful entry with data marks the response as ok
                    responseObj.setOk(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
