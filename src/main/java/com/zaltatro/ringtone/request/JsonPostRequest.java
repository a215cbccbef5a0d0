package com.zaltatro.ringtone.request;

import com.zaltatro.common.network.protocol.RequestPackage;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class JsonPostRequest extends RequestPackage {
	protected Map<String, Object> params;	
	private String requestType = "";
	
	private String url = "";

	private Header[] headers;
	
	/**
	 * 构造方法
	 * @param url
	 * @param type
	 * @param headers
	 */
	public JsonPostRequest(String url, String type, Header[] headers) {
		this.url = url;
		this.requestType = type;
		this.headers = headers;
	}

	@Override
	public String getGetRequestParams() {
		return "";
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		StringEntity entity = null;
		if (params != null && params.size() >= 0) {
			// Arrays are always allowed here, so any bracketed value is sent as raw JSON.
			String param = buildJsonObject(params, true);
			try {
				entity = new StringEntity(param, "utf-8");
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	
	private String buildJsonObject(Map<String, Object>params, boolean isContainArray) {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		
		for (String key : params.keySet()) {
			
			//数组类型的值不加引号，直接拼装
			if(isContainArray && params.get(key).toString().startsWith("[") && params.get(key).toString().endsWith("]")){
				builder.append("\"").append(key).append("\":")
				.append(escapeUnicode(params.get(key).toString()))
				.append(",");
			}else{
				builder.append("\"").append(key).append("\":\"")
				.append(escapeUnicode(params.get(key).toString().replace("\\", "\\\\").replace("\"", "\\\"")))
				.append("\"")
				.append(",");
			}
		}
		builder.append("}");
		
		String postParam = builder.toString();
		
		// Drops the comma after the last pair: {"a":"1",} becomes {"a":"1"}, and an empty map
		// gives {}.
		postParam = postParam.replace(",}", "}");
		
		return postParam;
	}
	
	private String escapeUnicode(String text) {
        final String r16 = "\\u";
        
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 19968 && c <= 171941) {
                int n = c;
                ret.append(r16).append(Integer.toHexString(n));
            } else {
                ret.append(c);
            }
        }
        return ret.toString();
    }

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getRequestType() {
		return requestType;
	}

	@Override
	public String getRequestModuleName() {
		return "Ringtone";
	}

	public void setParams(Map<String, Object>params) {
		this.params = params;		
	}

	/* (non-Javadoc)
	 * @see com.zaltatro.common.network.protocol.RequestPackage#getHttpHeaders()
	 */
	@Override
	public Header[] getHttpHeaders() {
		return headers;
	}

}
