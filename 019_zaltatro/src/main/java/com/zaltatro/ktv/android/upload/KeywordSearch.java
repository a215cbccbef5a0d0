/*
 * Runs a paged song keyword search against the configured search URL and returns parsed results
 * through a SearchCallback. search first checks for a non-empty keyword, positive page and
 * pageSize, network, login when on the main thread, and a configured URL. It fails with
 * ErrorType.CLIENT at the first check that does not pass; otherwise it issues an asynchronous GET
 * with fixed extra query flags. The text response is unwrapped with JSONTokener, and on status 1
 * each entry of data.info is mapped field by field into a SearchItem list. Other statuses, parse
 * errors and transport failures are reported as ErrorType.SERVER.
 */
package com.zaltatro.ktv.android.upload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.upload.model.SearchItem;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 歌曲关键字搜索请求
 */
public class KeywordSearch extends BaseRequest {

	public KeywordSearch(Context context) {
		super(context);
	}

	/**
	 * Zero or negative page and pageSize are rejected before any network or login check.
	 */
	public void search(String keyword, int page, int pageSize,
			SearchCallback callback) {
		if (TextUtils.isEmpty(keyword) || page <= 0 || pageSize <= 0) {
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		//没有网络,
		if (!DeviceUtils.isNetworkAvailable(context)) {
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		
		//需要判断是否已登录,
		if (!AccountManager.isLoggedIn() &&Looper.getMainLooper() == Looper.myLooper()) {
			NetworkUtils.promptLogin(context);
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		
		//获取请求地址,
		RequestTag cfgKey = ApiUrls.songSearchUrl;
		String url = UrlHelper.getRawUrl(cfgKey);
		if (TextUtils.isEmpty(url)) {
			notifyFailure(callback, "", ErrorType.CLIENT);
			return;
		}
		
		if (!keyword.endsWith("")) {
			keyword += ""; // 末尾强制添加
		}
		
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("keyword", keyword);
		// All query values, including the numeric ones, are sent as strings.
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("showtype", String.valueOf(1));
		params.put("plat", String.valueOf(0));
		params.put("sver", String.valueOf(1));
		params.put("iscorrect", String.valueOf(1));
		requestManager.getTextAsync(cfgKey, url, params, new HttpRequester.TextCallback() {
			
			@Override
			public void onSuccess(int http_status, String content) {
				// If the body cannot be read as a JSON value, the raw content is kept and the
				// JSONObject parse below decides whether it is usable.
				String tempContent;
				try {
			        tempContent = new JSONTokener(content).nextValue().toString();
			    } catch (Exception e) {
			    	tempContent = content;
			    }
				try {
					JSONObject jsobj = new JSONObject(tempContent);
					int status = jsobj.optInt("status");
					if (status == 1) {
						List<SearchItem> list = new ArrayList<SearchItem>();
						// A missing data object or info array makes this line throw, and the catch
						// turns that into a SERVER failure with an empty message; an empty info
						// array gives an empty list to onSuccess.
						JSONArray info = jsobj.optJSONObject("data").optJSONArray("info");
						for (int i = 0, size = info.length(); i < size; i++) {
							// A non-object entry gives null here and aborts the whole result
							// through the catch; missing keys fall back to an empty string or 0,
							// so an item with gaps is still added.
							JSONObject tmpObj = info.optJSONObject(i);
							SearchItem tmpEntity = new SearchItem();
							tmpEntity.filename = tmpObj.optString("filename");
							tmpEntity.singerName = tmpObj.optString("singername");
							tmpEntity.fileSize = tmpObj.optInt("filesize");
							tmpEntity.hash = tmpObj.optString("hash");
							tmpEntity.bitrate = tmpObj.optInt("bitrate");
							tmpEntity.extName = tmpObj.optString("extname");
							tmpEntity.duration = tmpObj.optInt("duration");
							tmpEntity.extraText1 = tmpObj.optString("");
							tmpEntity.extraInt1 = tmpObj.optInt("");
							tmpEntity.extraText2 = tmpObj.optString("");
							tmpEntity.extraInt2 = tmpObj.optInt("");
							tmpEntity.sqHash = tmpObj.optString("sqhash");
							tmpEntity.sqFileSize = tmpObj.optInt("sqfilesize");
							tmpEntity.isNew = tmpObj.optInt("isnew");
							tmpEntity.feeType = tmpObj.optInt("feetype");
							tmpEntity.ownerCount = tmpObj.optInt("ownercount");
							tmpEntity.srcType = tmpObj.optInt("srctype");
							if (tmpEntity.filename.contains("")) {
								tmpEntity.filename = tmpEntity.filename.replaceAll("", "");
								tmpEntity.filename = tmpEntity.filename.replaceAll("", "");
								tmpEntity.filename = tmpEntity.filename.replaceAll("", "");
								tmpEntity.filename = tmpEntity.filename.replaceAll("", "").trim();
							}
							list.add(tmpEntity);
						}
						if (callback != null) {
							callback.onSuccess(list);
						}
					} else {
						// The message joins the error text and code with no separator; for
						// example, error "bad" and errcode 5 give "bad5".
						int errcode = jsobj.optInt("errcode");
						String error = jsobj.optString("error");
						notifyFailure(callback, error+errcode, ErrorType.SERVER);
					}
				} catch (Exception e) {
					notifyFailure(callback, "", ErrorType.SERVER);
				}
			}
			
			@Override
			public void onFailure(int http_status, String errMsg) {
				//请求失败，
				notifyFailure(callback, errMsg, ErrorType.SERVER);
			}
		});
	}

	/**
	 * A null callback is ignored, so search can run without a listener.
	 */
	private void notifyFailure(SearchCallback callback, String msg,
			ErrorType type) {
		if (callback != null) {
			callback.onFailure(msg, type);
		}
	}

	public interface SearchCallback {
		public void onSuccess(List<SearchItem> list);

		public void onFailure(String message, ErrorType type);
	}
}
