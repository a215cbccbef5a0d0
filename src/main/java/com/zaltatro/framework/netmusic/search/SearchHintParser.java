/*
 * Parses a keyword-suggestion reply into a SearchHintResult. The network client hands the raw
 * bytes to setContext, which keeps them as trimmed UTF-8 text. getResponseData then runs
 * parseHints on the result object passed in.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.framework.netmusic.searchresult.SearchHintResult;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHintParser implements ResponsePackage<SearchHintResult> {

	private String responseText;

	@Override
	public void getResponseData(Object responsedata) {
		parseHints((SearchHintResult) responsedata);
	}

	/**
	 * 解析联想词
	 */
	public void parseHints(SearchHintResult respObj) {
		// With no text, the result's hints are left untouched.
		if (responseText == null || responseText.length()==0) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseText);
			// Any status other than "0" is read as success; a status of "0" leaves the hints
			// unset.
			if(!"0".equals(jsonObject.getString("status"))){
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				int size = jsonArray.length();
				if(size > 0){
					// At most 10 hints are kept, so 14 entries give the first 10, in reply order.
					if(size > 10)size = 10;
					String hints[] = new String[size];
					for (int i = 0; i < size; i++) {
						JSONObject jsobj = jsonArray.getJSONObject(i);
						String word = jsobj.getString("keyword");
						hints[i] = word;
					}
					respObj.setHints(hints);
				}
			}
		} catch (Exception e) {
			// Malformed JSON, or a missing data array or keyword, yields an empty hint array
			// rather than null.
			respObj.setHints(new String[0]);
		}

		return;
	}

	@Override
	public void setContext(byte[] buffer) {
		try {
			responseText = new String(buffer, "utf-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	public ResponseType getResponseType() {
		return ResponseType.BYTES;
	}

	@Override
	public void onHeaderException(int netException, String url, int statusCode,
			Header[] headers) {

	}

	@Override
	public void onContentException(int netException, String url, int statusCode,
			byte[] content) {

	}

}
