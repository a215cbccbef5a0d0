/*
 * Fetches one page of selected topics with a GET request and turns the JSON reply into a
 * TopicsResponse. fetchTopics puts page, pagesize, version and platform into the request and hands
 * the request and the parser to the shared NetworkClient. It then asks the parser to fill a fresh
 * response from whatever bytes setContext stored. A request that throws yields null. Otherwise the
 * response is returned even when parsing failed, and its success flag, total and topics carry the
 * outcome.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicsProtocol {
    
    public TopicsResponse fetchTopics(int page, int pagesize) {
    	Hashtable<String, Object> params = new Hashtable<String, Object>();
    	TopicsRequest req = new TopicsRequest();
    	TopicsResponseParser resp = new TopicsResponseParser();
    	params.put("page", page);
    	params.put("pagesize", pagesize);
    	params.put("version", NetworkUtils.getVersion(
    		KGCommonApplication.getContext()));
    	params.put("plat", NetworkUtils.getPlatform(
    		KGCommonApplication.getContext()));
    	
    	req.setParams(params);
    	TopicsResponse respObj = new TopicsResponse();
    	
    	// Only exceptions thrown by the request return null; errors reported through
    	// onContentException or onHeaderException are ignored, so parsing then runs on whatever
    	// bytes were stored, possibly none.
    	try {
	    	NetworkClient kgHttpClient = NetworkClient.getInstance();
	    	kgHttpClient.request(req, resp);
    	} catch (Exception e) {
    		return null;
    	}
    	resp.getResponseData(respObj);
    	return respObj;
    }
    
    /**
     * Describes a GET with no body for the SelectedTopics module, and supplies its config key
     * through ConfigKeyProvider.
     */
    public class TopicsRequest extends RequestPackage implements ConfigKeyProvider {
    	@Override
    	public String getRequestType() {
    		return "GET";
    	}
    
    	@Override
    	public String getRequestModuleName() {
    		return "SelectedTopics";
    	}
    
    	@Override
    	public HttpEntity getPostRequestEntity() {
    		return null;
    	}
    
    	@Override
    	public ConfigKey getConfigKey() {
    		return AppConfigKeys.SELECTED_TOPICS;
    	}
    }

    
    public class TopicsResponseParser implements ResponsePackage<TopicsResponse> {

    	/**
    	 * Raw reply bytes, held from setContext until getResponseData parses them.
    	 */
    	private byte[] responseData;
    	@Override
    	public void getResponseData(Object obj) {
    		// The argument is cast, so it must be a TopicsResponse.
    		deliverResponse((TopicsResponse) obj);
    	}
    
    	@Override
    	public void setContext(byte[] bytes) {
    		this.responseData = bytes;
    	}
    
    	@Override
    	public ResponseType getResponseType() {
    		return ResponseType.JSON;
    	}
    	
    	public void deliverResponse(TopicsResponse response) {
    		// The parse result is dropped here; callers learn the outcome only from the response's
    		// fields.
    		parseTopics(response, this.responseData);
    	}
    
    	/**
    	 * 解析Json数据
    	 */
    	private boolean parseTopics(TopicsResponse resp, byte[] inData) {
	
		    boolean result = false;
		    // Missing or empty bytes, a failed UTF-8 decode or a null response all return early
		    // without touching the response, so its success flag keeps its starting value.
		    if (null == inData || inData.length == 0) {
		    	return result;
		    }
	
		    String data = null;
		    try {
		    	data = new String(inData, "UTF-8");
		    } catch (UnsupportedEncodingException e1) {
		    	e1.printStackTrace();
		    	return result;
		    }
	
		    if (resp == null || TextUtils.isEmpty(data)) {
		    	return result;
		    }
	
		    ArrayList<SelectedTopicEntity> selectedTopicEntitys = new ArrayList<SelectedTopicEntity>();
		    try {
				JSONObject object = new JSONObject(data);
				// org.json's getString throws for a missing status, which lands in the catch and
				// marks failure; a status other than "1" marks failure without reading data.
				if (object.getString("status") == null) {
				    return result;
				}
				if (!("1".equalsIgnoreCase(object.getString("status")))) {
				    resp.setSuccess(false);
				} else {
				    resp.setSuccess(true);
	
					// data.info and data.total are required; total is stored before any item is
					// read, so an error in a later item still leaves it set while success flips to
					// false.
					JSONObject obj = object.getJSONObject("data");
					JSONArray array = obj.getJSONArray("info");
					int recordCount = obj.getInt("total");
					resp.setTotal(recordCount);
	
					if (array != null) {
					    int arrayLength = array.length();
					    for (int i = 0; i < arrayLength; i++) {
							SelectedTopicEntity selectedTopicEntity = new SelectedTopicEntity();
							JSONObject tagObject = array.getJSONObject(i);
							// Each item must have type, id, url, imgurl and title; one missing or
							// mistyped field throws and abandons the whole page, leaving topics
							// unset.
							int type = tagObject.getInt("type");
							int id = tagObject.getInt("id");
							String url = tagObject.getString("url");
							String imgurl = tagObject.getString("imgurl");
							String title = tagObject.getString("title");
							selectedTopicEntity.setId(id);
							selectedTopicEntity.setType(type);
							selectedTopicEntity.setUrl(url);
							selectedTopicEntity.setImgUrl(imgurl);
							selectedTopicEntity.setTitle(title);
				
							// extra is optional, but when it is present and not null all seven of
							// its fields are required.
							if (!tagObject.isNull("extra")) {
							    JSONObject extra = tagObject.getJSONObject("extra");
							    String name = extra.getString("name");
							    String singername = extra.getString("singername");
							    int singerid = extra.getInt("singerid");
							    String intro = extra.getString("intro");
							    String publishtime = extra.getString("publishtime");
							    int suid = extra.getInt("suid");
							    int slid = extra.getInt("slid");
							    
							    selectedTopicEntity.setName(name);
							    selectedTopicEntity.setSingerName(singername);
							    selectedTopicEntity.setSingerId(singerid);
							    selectedTopicEntity.setIntro(intro);
							    selectedTopicEntity.setPublishTime(publishtime);
							    selectedTopicEntity.setSuid(suid);
							    selectedTopicEntity.setSlid(slid);
							}
				
							selectedTopicEntitys.add(selectedTopicEntity);
					    }
					    // could pass a empty list
					    resp.setTopics(selectedTopicEntitys);
					    result = true;
					}
				}
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	// Any parse error leaves success false, even after it was set true above.
		    	resp.setSuccess(false);
		    }
	
		    return result;
    	}
    
    	@Override
    	public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
    		
    	}
    
    	@Override
    	public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
    		
    	}
    }

}
