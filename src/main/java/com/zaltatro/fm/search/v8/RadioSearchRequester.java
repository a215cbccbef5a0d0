/*
 * Runs a radio search and turns the JSON reply into RadioEntry objects. searchRadios encodes the
 * search text as a single parameter and sends a GET through NetworkClient. It pairs the request
 * with a parser that keeps the body as UTF-8 text and then fills a new RadioSearchResult. An
 * exception that escapes the request or the parser makes it return null. A reply whose status is
 * not 1 still returns a result, with status 0 and no entries.
 */
package com.zaltatro.fm.search.v8;


import com.zaltatro.common.network.response.ResponseType;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.app.AppConfigKeys;
import com.zaltatro.fm.common.BaseParamsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取频道列表的Requester
 *
 */
public class RadioSearchRequester {

    /**
     * status stays 0 unless the reply's status is 1, which the fragment treats as failure;
     * radioEntries starts as an empty list.
     */
    public class RadioSearchResult {

		public int errorCode;
		public ArrayList<RadioEntry> radioEntries;
		public int status;

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(cn.jiajixin.nuwa.Hack.class);
			}

		}

		public RadioSearchResult() {
			radioEntries = new ArrayList<RadioEntry>();
		}

    }

    /**
     * A GET with no body whose address comes from the RADIO_SEARCH config key; searchRadios sets
     * its parameters.
     */
    class RadioSearchRequestPackage extends BaseParamsRequest {

        {
            if (SupportConfig.hackEnabled) {
                System.out.println(cn.jiajixin.nuwa.Hack.class);
            }

        }

        RadioSearchRequestPackage() {
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.RADIO_SEARCH;
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "RadioSearchFMProtocol";
        }
    }

    /**
     * setContext must run before getResponseData, because parseResult reads responseText. The
     * header and content error callbacks do nothing, so after an error responseText stays null.
     */
    class RadioSearchResponseParser implements ResponsePackage<RadioSearchResult> {

		private String responseText;

		{
			if (SupportConfig.hackEnabled) {
				System.out.println(cn.jiajixin.nuwa.Hack.class);
			}

		}

		RadioSearchResponseParser() {
		}

		@Override
		public void getResponseData(Object result) {
			parseResult((RadioSearchResult) result);
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		@Override
		public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
		}

		@Override
		public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
		}

		@Override
		public void setContext(byte[] content) {
			// An empty or missing body leaves responseText null.
			if (content != null && content.length > 0) {
				try {
					responseText = new String(content, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	/**
	 * Only replies with status 1 are read. An element of data.program_list is kept only if it has
	 * all five channel and program fields. hz is optional and only the text before the first space
	 * is kept, so "97.4 MHz" becomes "97.4", while an empty or literal "null" value is skipped.
	 * channel_key is read as an int and widened to long. A JSONException stops parsing but keeps
	 * entries already added.
	 */
	public void parseResult(RadioSearchResult result) {
	    LogUtil.debug("jdoe log 接收到的电台搜索结果-FM:" + responseText);
	    try {
		int errorCode, status;
		RadioEntry radioEntry;
		JSONObject radioInfo;
		JSONObject object = new JSONObject(responseText);
		status = object.optInt("status");
		if (status == 1) {
		    errorCode = object.optInt("error_code");
		    result.errorCode = errorCode;
		    result.status = status;
		    JSONArray jSONArray = object.getJSONObject("data").getJSONArray("program_list");
		    int count = jSONArray.length();
		    for (int i = 0; i < count; i++) {
			radioInfo = jSONArray.getJSONObject(i);
			if (radioInfo.has("channel_key") && radioInfo.has("channel_name")
				&& radioInfo.has("channel_image_url") && radioInfo.has("program_key")
				&& radioInfo.has("program_name")) {
			    radioEntry = new RadioEntry();
			    radioEntry.setRadioKey((long) radioInfo.optInt("channel_key"));
			    radioEntry.setRadioName(radioInfo.optString("channel_name"));
			    if (!radioInfo.isNull("hz")) {
				String hzTmp = radioInfo.getString("hz");
				if (!(TextUtils.isEmpty(hzTmp)) && !(hzTmp.equals("null"))) {
				    radioEntry.setRadioHz(hzTmp.split(" ")[0]);
				}
			    }
			    radioEntry.setImageUrl(radioInfo.optString("channel_image_url"));
			    radioEntry.setProgramKey(radioInfo.optLong("program_key"));
			    radioEntry.setProgramName(radioInfo.optString("program_name"));
			    radioEntry.setListenerCount(radioInfo.optInt("listener_count"));
			    result.radioEntries.add(radioEntry);
			}
		    }

		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
    }

    private Context context;

    /**
     * A fresh result object is created for each call to searchRadios, so a second search does not
     * reuse entries or status from an earlier one.
     */
    private RadioSearchResult result;

    public RadioSearchRequester(Context context) {
	this.context = context;

	this.result = new RadioSearchResult();
    }

    @SuppressWarnings("unchecked")
    public RadioSearchResult searchRadios(String searchResult) {
	result = new RadioSearchResult();
	RadioSearchRequestPackage requestPackage = new RadioSearchRequestPackage();
	ArrayList<String> params = new ArrayList<String>(1);

	try {
	    // The text passes through StringUtils.encode, then '=' is appended and the whole is
	    // URL-encoded as UTF-8, so the '=' is sent as %3D. If encoding fails, the request goes out
	    // with no parameter.
	    String param = URLEncoder.encode(StringUtils.encode(searchResult) + "=", "utf-8");
	    params.add(param);
	} catch (UnsupportedEncodingException e1) {
	    e1.printStackTrace();
	}

	requestPackage.setParams(params);
	ResponsePackage response = new RadioSearchResponseParser();
	try {
	    NetworkClient httpClient = NetworkClient.getInstance();
	    // Parsing happens after request returns, on the caller's thread; the fragment calls this
	    // from its worker handler.
	    httpClient.request(requestPackage, response);
	    response.getResponseData(result);
	    return result;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return null;
    }

}
