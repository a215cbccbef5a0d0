/*
 * Fetches the full list of style tags and reports network or data failures through a StatSender.
 * loadClassfications sends a GET through NetworkClient with the sender's net stat as state
 * listener, hands the stored reply bytes to TagListParser, then checks the reply status. A thrown
 * request sends a NET_ERROR record carrying the exception code and text and returns null; a reply
 * whose status is not "1" sends DATA_ERROR with the raw JSON but still returns the parsed list.
 */
package com.zaltatro.android.netmusic.bills.classfication.request;

import android.content.Context;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.netmusic.bills.classfication.TagListParser;
import com.zaltatro.android.netmusic.bills.classfication.entity.BillTag;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkExceptionUtil;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.http.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.statistics.sender.StatSender;
import com.zaltatro.framework.statistics.sender.StatStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 获取所有曲风
* 
*/
public class ClassficationRequest {
    private Context context;
    public ClassficationRequest(Context context){
        this.context = context;
    }
    
    /**
     * Returns null only when the request itself throws; otherwise it returns the list, which may
     * be empty.
     */
    public ArrayList<BillTag> loadClassfications() {
        
        ArrayList<BillTag> classficationdata = new ArrayList<BillTag>();
        ClassficationHttpRequest req = new ClassficationHttpRequest();
        ClassficationResponse resp = new ClassficationResponse();
        StatSender sender = new StatSender(context);
        try {
            NetworkClient httpClient = NetworkClient.getInstance();
            httpClient.setRequestStateListener(sender.getNetStat());
            httpClient.request(req,resp);
        } catch (Exception e) {
            sender.setStatus(StatStatus.NET_ERROR);
            JSONObject json = new JSONObject();
            try {
                json.put("ExpCode", NetworkExceptionUtil.getErrorCode(e));
                json.put("ExpContent", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            sender.setExtraInfo(json.toString());
            sender.setNetStat(sender.getNetStat().withExtra(null));
            sender.send();
            return null;
        }
        // Parsing runs before isSuccess and both read the same stored bytes; isSuccess alone
        // decides whether a DATA_ERROR record is sent.
        resp.parseResponse(classficationdata);
        
        if(!resp.isSuccess()){
            sender.setStatus(StatStatus.DATA_ERROR);
            sender.setExtraInfo(resp.getJsonString());
            sender.setNetStat(sender.getNetStat().withExtra(null));
            sender.send();
            
        }
        return classficationdata;
    }
    
    private class ClassficationHttpRequest extends RequestPackage implements NetworkClient.HttpRequestCallback {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public RequestTag getConfigKey() {
            return CommonConstants.BILLS_CLASSIFICATION;
        }

        @Override
        public String getRequestModuleName() {
            return "BillsClassfication";
        }
    }
    
    public class ClassficationResponse implements ResponsePackage<ArrayList<BillTag>> {
        private byte[] data;
        /**
         * Lazily decoded UTF-8 text of data, cached and shared by getJsonString and isSuccess so
         * the bytes are decoded once.
         */
        private String json;
        
        /**
         * Returns "" when no bytes were stored, so the DATA_ERROR extra info is never null.
         */
        public String getJsonString() {
            String s;
			try {
				if (data==null) {
					s ="";
				}else {
					if (json==null) {
						json = new String(data,"UTF-8");
					}
					s= json;
				}
			} catch (UnsupportedEncodingException e) {
				s= "";
			}
            return s;
        }
        
        /**
         * True only when status equals "1" exactly; null data, non-JSON text or a missing status
         * all throw inside and give false.
         */
        public boolean isSuccess() {
            boolean result = false;
            try {
                if(json==null){
                    json = new String(data,"UTF-8");
                }
                JSONObject jsonObj= new JSONObject(json);
                if("1".equals(jsonObj.getString("status"))){
                    result = true;
                }
            } catch (Exception e) {
               result = false;
            }
            return result;
        }
        
        public void storeResponse(byte[] data) {
            this.data = data;
        }
        @Override
        public ProtocolResult.ResponseModeValue getResponseMode() {
            return ProtocolResult.ResponseModeValue.BYTES;
        }

        @Override
        public void parseResponse(ArrayList<BillTag> respObj) {
            TagListParser.parseTags(respObj, data,true);
        }

        @Override
        public void onContentError(int netException, String url, int statusCode,
                byte[] content) {

        }

        @Override
        public void onHeaderError(int netException, String url, int statusCode,
                Header[] headers) {

        }
        
    }
}
