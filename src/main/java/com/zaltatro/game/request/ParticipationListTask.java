/*
 * Fetches one page of participation records for an activity through a batch call holding a single
 * command, REQ_INVITE_FRIENDS (2006). fetchParticipations records the command id in requestedCmds
 * and sends the command list to the batch URL. ParticipationListParser turns the matching reply
 * entry into a list of ParticipationInfo. Sending failures reach the caller; only JSON errors in
 * the reply are caught.
 */
package com.zaltatro.game.request;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.game.base.BaseRequest;
import com.zaltatro.game.base.BaseResponseHandler;
import com.zaltatro.game.base.BatchRequest;
import com.zaltatro.game.base.ResultInfo;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.entity.ParticipationInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipationListTask extends BaseRequest {
    private class ParticipationListRequest extends BatchRequest {

        @Override
        public String getUrl() {
            return ApiUrls.getBatchUrl();
        }
    }

    private class ParticipationListParser extends BaseResponseHandler<ParticipationListResponse> {

        @Override
        protected void parseResponse(ParticipationListResponse responseObj, String jsonStr) {
            try {
                JSONArray json = new JSONArray(jsonStr);
                int length = json.length();
                for (int i = 0; i < length; i++) {
                    // 没有读取到请求，跳出
                    if (i >= requestedCmds.size()) {
                        break;
                    }

                    JSONObject jsonterm = json.getJSONObject(i);

                    JSONObject res = jsonterm.getJSONObject("res");
                    int cmd = jsonterm.getInt("i");

                    int code = res.getInt("code");
                    // 如果请求成功的话
                    if (code == 1) {
                        if (cmd == 2006) {// 解析参与列表
                            // optJSONArray returns null when "data" is missing or not an array,
                            // and participations then stays null.
                            JSONArray jsonArray = res.optJSONArray("data");
                            if (jsonArray != null) {
                                ArrayList<ParticipationInfo> participations = new ArrayList<ParticipationInfo>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // Only non-null results from ParticipationInfo.fromJson are
                                    // kept, so the list may be shorter than the array.
                                    ParticipationInfo info = ParticipationInfo.fromJson(jsonArray.optJSONObject(j));
                                    if (info != null) {
                                        participations.add(info);
                                    }
                                }
                                responseObj.setParticipations(participations);
                            }
                        }
                    }

                }

                // Set once the whole array has been walked, whatever the codes were. An entry
                // whose code is not 1 still gives ok true with no participations.
                responseObj.setOk(true);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public static class ParticipationListResponse extends ResultInfo {
        private ArrayList<ParticipationInfo> participations;

        public ArrayList<ParticipationInfo> getParticipations() {
            return participations;
        }

        public void setParticipations(ArrayList<ParticipationInfo> list) {
            this.participations = list;
        }

    }

    // 记录请求命令，在结果解析时赋值
    private ArrayList<Integer> requestedCmds = new ArrayList<Integer>();

    public ParticipationListResponse fetchParticipations(long actId, int page, int pageSize) throws Exception {
        ArrayList<Hashtable<String, Object>> cmdList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        final int REQ_INVITE_FRIENDS = 2006;

        params.put("i", REQ_INVITE_FRIENDS);
        // All three values are sent as strings, so actId 1024 becomes "1024".
        params.put("actid", actId + "");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");

        cmdList.add(params);
        requestedCmds.add(REQ_INVITE_FRIENDS);

        ParticipationListRequest request = new ParticipationListRequest();
        ResponsePackage response = new ParticipationListParser();

        ParticipationListResponse responseObj = new ParticipationListResponse();
        request.setCmdList(cmdList);

        // Not wrapped in try, so a sending failure reaches the caller as the declared Exception
        // instead of a null result.
        sendRequest(request, response);

        response.getResponseData(responseObj);
        return responseObj;
    }
}
