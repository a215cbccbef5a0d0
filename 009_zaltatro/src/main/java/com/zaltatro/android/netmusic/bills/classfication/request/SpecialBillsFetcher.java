/*
 * Fetches one page of special lists for a category through the shared network client and turns the
 * JSON reply into a SpecialBillsResult. fetchSpecialBills builds a SpecialListRequest from the
 * category, page and page size, sends it with a SpecialBillsParser, then asks that parser to fill
 * the result and check the status. The parser keeps the raw reply bytes and caches their UTF-8
 * text, so fillResult, isStatusOk and getResponseText all read the same reply. Failures are
 * reported through StatSender, either as a request exception or as a response failure.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialBillsFetcher {
    /**
     * Used only to build the StatSender for each fetch.
     */
    private Context context;


    public SpecialBillsFetcher(Context context){
        this.context=context;
    }

    /**
     * Returns null only when the request throws. When a reply arrives but its status is not "1",
     * the failure is reported and the result is still returned, with its list and count left at
     * their defaults.
     */
    public SpecialBillsResult fetchSpecialBills(String categoryid,int page,int pagesize){
        Hashtable<String,Object> params=new Hashtable<String,Object> ();
        SpecialListRequest req=new SpecialListRequest();
        SpecialBillsParser resp=new SpecialBillsParser();
        // Hashtable rejects null values, so a null categoryid throws here, before any request is
        // sent or any stat is reported; page and pagesize are stored as Integer objects.
        params.put("categoryid",categoryid);
        params.put("page",page);
        params.put("pagesize",pagesize);
        req.setParams(params);
        SpecialBillsResult songResp=new SpecialBillsResult();

        StatSender sender=new StatSender(context);
        try{
            NetworkClient httpClient=NetworkClient.getInstance();
            // NetworkClient is one shared instance, so setStatInfo and request run as a pair; the
            // stat info set here is the one in place for this call.
            httpClient.setStatInfo(sender.getStatInfo());
            httpClient.request(req, resp);
        } catch (Exception e) {
            sender.setStatus(StatStatus.REQUEST_EXCEPTION);
            // The report content is a small JSON object holding the error code that
            // NetworkExceptionUtil derives from the exception, plus the exception's text.
            JSONObject json = new JSONObject();
            try {
                json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                json.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setContent(json.toString());
            sender.setStatInfo(sender.getStatInfo().update(null));
            sender.send();
            return null;
        }
        // Parsing runs before the status check, so even a failed reply goes through parseBills,
        // which leaves songResp untouched unless the status is "1" and the info array is present.
        resp.fillResult(songResp);
        if (!resp.isStatusOk()) {
            sender.setStatus(StatStatus.RESPONSE_FAILURE);
            // The full decoded reply body becomes the report content.
            sender.setContent(resp.getResponseText());
            sender.setStatInfo(sender.getStatInfo().update(null));
            sender.send();
        }
        return songResp;
    }

    /**
     * A GET request with no body, identified by its module name and the
     * CLASSIFICATION_SPECIAL_LIST config key; its query values come from the Hashtable set in
     * fetchSpecialBills.
     */
    public class SpecialListRequest extends RequestPackage implements NetworkClient.HttpRequestCallback{

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "GET";
        }

        public String getRequestModuleName() {
            return "ClassficationSpecialList";
        }

        public RequestTag getConfigKey() {
            return CommonConstants.CLASSIFICATION_SPECIAL_LIST;
        }
    }
    /**
     * Holds one reply: setResponseBytes stores the raw bytes, and responseText caches their UTF-8
     * decoding the first time getResponseText or isStatusOk needs it. A new parser is made for
     * each fetch.
     */
    public class SpecialBillsParser implements ResponsePackage<SpecialBillsResult>{
        private byte[] responseBytes;
        private String responseText;

        /**
         * Returns an empty string when UTF-8 decoding throws, otherwise the cached text.
         */
        public String getResponseText() {
            String result;
            result="";
            try {
                if (responseText == null)
                    responseText = new String(responseBytes, "UTF-8");
                result= responseText;
            } catch (UnsupportedEncodingException e) {
            }
            return result;
        }

        /**
         * True only when the top-level status field reads exactly "1"; unparseable text, a missing
         * status or any other exception gives false.
         */
        public boolean isStatusOk() {
            boolean result=false;
            try {
                if (responseText == null)
                    responseText = new String(responseBytes, "UTF-8");
                JSONObject json=new JSONObject(responseText);
                if("1".equals(json.getString("status")))
                    result=true;
            } catch (Exception e) {
                result=false;
            }
            return result;
        }
        public void setResponseBytes(byte[] data) {
            this.responseBytes = data;
        }
        public ProtocolResult.ResponseModeValue getResultType() {
            return ProtocolResult.ResponseModeValue.JSON;
        }
        @Override
        public void fillResult(SpecialBillsResult respObj) {
            parseBills(respObj,responseBytes);
        }
        /**
         * Returns true only after filling respObj. On null or empty data, a null respObj, a status
         * other than "1", a missing data or info, or any field that fails to parse, it returns
         * false and leaves respObj as it was, because the count and list are set only after the
         * whole loop succeeds. fillResult ignores the boolean.
         */
        private boolean parseBills(SpecialBillsResult respObj,byte[] data){
            if (data == null || data.length == 0) {
                return false;
            }
            String respStr = null;
            try {
                respStr = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            if (respObj == null || TextUtils.isEmpty(respStr)) {
                return false;
            }
            ArrayList<SpecialItem> billArray=new ArrayList<SpecialItem>();
            try {
                JSONObject jsonObj = new JSONObject(respStr);
                if (jsonObj.getString("status") != null) {
                    if ("1".equalsIgnoreCase(jsonObj
                            .getString("status"))) {
                        JSONObject jsonObjData = jsonObj
                                .getJSONObject("data");
                        // total is the count given in the reply, not the size of this page; for
                        // example, a reply with total 57 and three entries in info yields
                        // recordCount 57 and a list of three.
                        int total=jsonObjData.getInt("total");
                        JSONArray tagArray = jsonObjData
                                .getJSONArray("info");
                        if (tagArray != null) {
                            int tagArrayLength = tagArray.length();
                            for (int i = 0; i < tagArrayLength; i++) {
                                SpecialItem specialBills=new SpecialItem();
                                JSONObject tagObject = tagArray
                                        .getJSONObject(i);
                                // Every field is required: getInt and getString throw when a key
                                // is missing, which drops the whole page rather than one item.
                                int specialid=tagObject.getInt("specialid");
                                int suid=tagObject.getInt("suid");
                                int slid=tagObject.getInt("slid");
                                String specialname=tagObject.getString("specialname");
                                String singername=tagObject.getString("singername");
                                String intro=tagObject.getString("intro");
                                String publishtime=tagObject.getString("publishtime");
                                String squreImgUrl=tagObject.getString("imgurl");
                                specialBills.setSpecialId(specialid);
                                specialBills.setUserId(suid);
                                specialBills.setPlaylistId(slid);
                                specialBills.setSpecialName(specialname);
                                specialBills.setSingerName(singername);
                                specialBills.setIntro(intro);
                                specialBills.setPublishTime(publishtime);
                                specialBills.setSquareImgUrl(squreImgUrl);
                                // The reply carries one image URL, so it is stored as both the
                                // square and the rectangle image.
                                specialBills.setRectangleImgUrl(squreImgUrl);
                                billArray.add(specialBills);
                            }
                            respObj.setRecordCount(total);
                            respObj.setSpecialBills(billArray);
                            return true;
                        }
                    }
                }

            } catch (Exception e) {
                return false;
            }
            return false;
        }

        /**
         * Both failure callbacks do nothing, so failures are reported only from fetchSpecialBills.
         */
        public void onHeadersFailure(int netException, String url, int statusCode, Header[] headers) {

        }

        public void onContentFailure(int netException, String url, int statusCode, byte[] content) {

        }
    }

}
