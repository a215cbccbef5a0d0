/*
 * Fetches keyword suggestions for a search term. getSearchHint sends cmd 302 with the encoded
 * keyword through a SearchHintRequest. SearchHintParser then fills a SearchHintResult that already
 * holds the keyword as typed, and that result is returned.
 */
package com.zaltatro.framework.netmusic.search;

import android.text.TextUtils;

import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.framework.netmusic.searchresult.SearchHintResult;

import java.util.Hashtable;

public class SearchHintProtocol {

	private final String protocolName = "SearchHintProtocol";
	
	/**
	 * 获取联想词
	 * @param keyWord 搜索关键字
	 * @return 联想词结果
	 */
	public SearchHintResult getSearchHint(String keyWord) {
		SearchHintResult response = null;
		// An empty or null keyword returns null without any request being made; a request that
		// throws also returns null.
		if(TextUtils.isEmpty(keyWord)){
			return response;
		}
		
		Hashtable<String, Object> params = new Hashtable<String, Object>(2);
		params.put("cmd", 302);
		params.put("keyword", UrlEncoder.encode(keyWord,"UTF-8"));
		SearchHintRequest request = new SearchHintRequest(params);
		ResponsePackage responseParser = new SearchHintParser();
		response = new SearchHintResult();
		// The result keeps the keyword as typed, not the URL-encoded form that is sent.
		response.setKeyWord(keyWord);
		
		NetworkClient kc = NetworkClient.getInstance();
		
		try {
			kc.request(request, responseParser);
		} catch (Exception e) {
			return null;
		}
		
		responseParser.getResponseData(response);
		
		return response;
	}
	
}
