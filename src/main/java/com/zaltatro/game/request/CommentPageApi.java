/*
 * Fetches the comments inside one comment group by sending a single command, 61, with the item id,
 * the group id and the id of the last comment already viewed. fetchCommentPage stamps the caller's
 * position on a new CommentPage before sending. A CommentPageParser then fills in the group and
 * its comment list from the response. The parser never reads or changes the position, so it comes
 * back exactly as passed and lets the caller place the result.
 */
package com.zaltatro.game.request;

import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPageApi extends BaseRequest {
    private ArrayList<Integer> cmdIds;

    /**
     * The result of one group fetch; position is supplied by the caller and has no relation to the
     * response.
     */
    public static class CommentPage extends ResultInfo {
        private CommentGroup commentGroup;
        private ArrayList<CommentInfo> comments;
        private int position;

        public CommentGroup getCommentGroup() {
            return commentGroup;
        }

        public void setCommentGroup(CommentGroup commentGroupInfo) {
            commentGroup = commentGroupInfo;
        }

        public ArrayList<CommentInfo> getComments() {
            return comments;
        }

        public void setComments(ArrayList<CommentInfo> commentInfos) {
            comments = commentInfos;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public CommentPageApi() {
        cmdIds = new ArrayList<Integer>();
    }

    /**
     * currentGroupId is sent as replyid and lastViewedCommentId as lastid.
     */
    public CommentPage fetchCommentPage(int position, long id, long currentGroupId, long lastViewedCommentId)
            throws Exception {

        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 61);
        params.put("id", id);
        params.put("replyid", currentGroupId);
        params.put("lastid", lastViewedCommentId);
        requestList.add(params);
        cmdIds.add(61);

        CommentPageRequest request = new CommentPageRequest();
        ResponsePackage handler = new CommentPageParser();
        CommentPage result = new CommentPage();
        // Set before sending, so it is present even when parsing fails.
        result.setPosition(position);

        request.setCmdList(requestList);
        sendRequest(request, handler);
        handler.getResponseData(result);

        return result;
    }

    private class CommentPageRequest extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    /**
     * Non-static, so it can read the enclosing instance's cmdIds.
     */
    private class CommentPageParser extends BaseResponseHandler<CommentPage> {

        @Override
        protected void parseResponse(CommentPage responseObj, String responseJson) {

            try {
                JSONArray jsonArray = new JSONArray(responseJson);
                int cmd;
                boolean anySucceeded = false;
                for (int i = 0, count = jsonArray.length(); i < count && i < cmdIds.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsonRes = jsonObject.getJSONObject("res");
                    cmd = jsonObject.getInt("i");

                    // A failed entry is skipped; it neither fills the page nor counts toward
                    // anySucceeded.
                    if (jsonRes.getInt("code") != 1) {
                        continue;
                    }
                    anySucceeded = true;

                    if (cmd == 61) {
                        if (!jsonRes.isNull("data")) {
                            JSONObject jsonData = jsonRes.getJSONObject("data");
                            if (jsonData != null) {
                                JSONArray commentArray = jsonData.getJSONArray("replyinfo");
                                // Here replylist is a single object describing the group, unlike
                                // the array under the same key in CommentGroupApi.
                                JSONObject groupJson = jsonData.getJSONObject("replylist");

                                // Each entry gets a fresh list, so a later successful entry
                                // replaces the comments rather than extending them.
                                ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();

                                if (commentArray != null) {
                                    int iSize = commentArray.length();
                                    for (int j = 0; j < iSize; j++) {
                                        JSONObject jsonArrayListid = commentArray.getJSONObject(j);
                                        commentList.add(CommentInfo.parseJson(jsonArrayListid));
                                    }
                                }
                                responseObj.setComments(commentList);
                                // The group is set after the comments; a JSONException from either
                                // getter above leaves both unset and skips setOk.
                                CommentGroup commentGroupInfo = CommentGroup.fromJson(groupJson);
                                responseObj.setCommentGroup(commentGroupInfo);
                            }
                        }
                    }
                }
                // Marked ok only when at least one command succeeded and the JSON parsed.
                responseObj.setOk(anySucceeded);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
