/*
 * Fetches one page of comments using a last-seen id cursor and a page size. fetchComments queues
 * command 1304 with "lastid" and "pagesize", sends the batch through the inherited sendRequest and
 * returns a CommentListResponse. The handler reads "replyinfo" into CommentInfo objects,
 * "replylist" into CommentGroup objects and "coterieinfo" into a CircleInfo, and stores all three
 * on the response. Unlike the app and lottery handlers, it marks the response ok only when a
 * successful entry carries data.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListApi extends BaseRequest {
    /**
     * Each fetchComments call appends 1304, and the size of this list caps how many reply entries
     * the handler reads.
     */
    private ArrayList<Integer> commandIds = new ArrayList<Integer>();

    /**
     * Exceptions from sending or reading the reply propagate to the caller; JSON errors inside the
     * handler are only printed.
     */
    public CommentListResponse fetchComments(long lastId, int pageSize) throws Exception {
        ArrayList<Hashtable<String, Object>> l = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("i", 1304);
        params.put("lastid", lastId);
        params.put("pagesize", pageSize);

        l.add(params);
        commandIds.add(1304);

        CommentListRequest request = new CommentListRequest();
        ResponsePackage responsePackage = new CommentListResponseHandler();
        CommentListResponse response = new CommentListResponse();
        request.setCmdList(l);
        sendRequest(request, responsePackage);

        responsePackage.getResponseData(response);
        return response;
    }


    private class CommentListRequest extends BatchRequest {
        @Override
        public String getUrl() {
            return ApiUrls.getApiUrl();
        }
    }

    public static class CommentListResponse extends ResultInfo {

        private CircleInfo circleInfo;
        private ArrayList<CommentGroup> commentGroups;
        private ArrayList<CommentInfo> comments;

        public ArrayList<CommentGroup> getCommentGroups() {
            return commentGroups;
        }

        public void setCommentGroups(ArrayList<CommentGroup> commentGroupInfos) {
            this.commentGroups = commentGroupInfos;
        }

        public ArrayList<CommentInfo> getComments() {
            return comments;
        }

        public void setComments(ArrayList<CommentInfo> commentInfos) {
            this.comments = commentInfos;
        }

        public void setCircleInfo(CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
        }

    }

    private class CommentListResponseHandler extends BaseResponseHandler<CommentListResponse> {

        @Override
        protected void parseResponse(CommentListResponse outResponseObj, String result) {

            try {
                JSONArray jsonArray = new JSONArray(result);
                int count = jsonArray.length();
                // Reads at most min(reply length, queued ids) entries.
                for (int i = 0; i < count && i < commandIds.size(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject res = object.getJSONObject("res");
                    int command = object.getInt("i");

                    // The first entry with a code other than 1 ends parsing outright. Entries
                    // after it are ignored, and isOk stays unset unless an earlier entry already
                    // set it.
                    if (res.getInt("code") != 1) {
                        return;
                    }

                    // A code-1 entry with null "data" leaves the lists and isOk unset, because
                    // setOk sits inside this branch.
                    if (!res.isNull("data")) {

                        JSONObject data = res.getJSONObject("data");
                        if (data != null) {


                            // optJSONArray gives null for a missing or non-array value, so either
                            // key may be absent; the matching list then stays empty but is still
                            // stored.
                            JSONArray commentsArray = data.optJSONArray("replyinfo");
                            JSONArray commentGroupArray = data.optJSONArray("replylist");

                            ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
                            if (commentsArray != null) {
                                int length = commentsArray.length();
                                for (int j = 0; j < length; j++) {
                                    CommentInfo commentInfo = CommentInfo.parseJson(commentsArray.getJSONObject(j));
                                    commentInfos.add(commentInfo);
                                }
                            }

                            ArrayList<CommentGroup> commentGroupInfos = new ArrayList<CommentGroup>();
                            if (commentGroupArray != null) {
                                int length = commentGroupArray.length();
                                for (int j = 0; j < length; j++) {
                                    CommentGroup commentGroup = CommentGroup.fromJson(commentGroupArray.getJSONObject(j));
                                    commentGroupInfos.add(commentGroup);
                                }
                            }

                            // optJSONObject gives null when "coterieinfo" is absent, and that null
                            // is passed as is to CircleInfo.parseJson.
                            JSONObject coterieInfo = data.optJSONObject("coterieinfo");

                            outResponseObj.setComments(commentInfos);
                            outResponseObj.setCommentGroups(commentGroupInfos);
                            outResponseObj.setCircleInfo(CircleInfo.parseJson(coterieInfo));
                        }

                        // Reached for every code-1 entry with data, so a later entry overwrites
                        // the lists set by an earlier one.
                        outResponseObj.setOk(true);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
