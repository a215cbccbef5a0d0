/*
 * Loads the concert playbill as a map from key to a list of entries. loadPlaybill starts a
 * PlaybillFirstPageLoader for page 0. If page 0 holds fewer than pageSize entries, or fails, a
 * PlaybillMergeLoader is created holding page 0's map and requests page 1. The merge loader
 * appends page 1's lists after page 0's lists per key and calls onCacheHit before passing the
 * merged map to onSuccess. A new loader object is built for each page request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLivePlaybillEntity;

import java.util.List;
import java.util.Map;

/**
 * 先请求第0页，条数不足一页时再请求第1页，
 * 并把第0页的数据合并进去返回
 */
public class KugouLivePlaybillLoader {
	
	/**
	 * Kept so that the inner loaders for page 0 and page 1 are built with the same Context.
	 */
	private Context context;


	public KugouLivePlaybillLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Adds onCacheHit, which the merge loader calls just before onSuccess when page 1 parses into
	 * a non-null map.
	 */
	public interface PlaybillCallback<T> extends ProtocolCallback<T> {
		public void onCacheHit();
	}
	
	public void loadPlaybill(PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>> callback
			, int concertType, int pageSize) {
		new PlaybillFirstPageLoader(context).loadFirstPage(callback, concertType, pageSize);
	}
	
	/**
	 * Sums the sizes of all lists, counting a null map or a null list as 0. Example: {a:[x,y],
	 * b:null, c:[z]} gives 3.
	 */
	private int countPlaybills(Map<String, List<KugouLivePlaybillEntity>> map) {
		int length = 0;
		if (map != null) {
			for (Map.Entry<String, List<KugouLivePlaybillEntity>> listEntry : map.entrySet()) {
				List<KugouLivePlaybillEntity> list = listEntry.getValue();
				if (list != null) {
					length += list.size();
				}
			}
		}
		return length;
	}
	
	private class PlaybillFirstPageLoader extends BaseProtocol {

		public PlaybillFirstPageLoader(Context context) {
			super(context);
		}

		public void loadFirstPage(final PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>> callback
				, final int concertType, final int pageSize) {
			
			ConfigKey key = ConfigKeys.KUGOU_LIVE_PLAYBILL;
			String longUrl = ConfigManager.getInstance().getConfig(key);
			setSecure(true);

			putParam("concertType", concertType);
			putParam("page", 0);
			putParam("pageSize", pageSize);
			super.request(key, longUrl, new JsonCallback<String>(String.class) {

				@Override
				public void handleSuccess(String response, long time) {
					Logger.debug("KugouLivePlaybillProtocal", "success -> " + response);
					// Stays null on an empty body, a null callback or a Gson exception, and
					// countPlaybills then returns 0.
					Map<String, List<KugouLivePlaybillEntity>> livePlaybill = null;
					try {
						if (callback != null && !TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							livePlaybill = gson.fromJson(response,
									new TypeToken<Map<String, List<KugouLivePlaybillEntity>>>(){}.getType());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					int firstPageCount = countPlaybills(livePlaybill);
					
					// Example: with pageSize 10, a page of 10 entries goes straight to onSuccess.
					// A page of 7 entries, or a null map, leads to the page-1 request.
					if (firstPageCount >= pageSize) {
						callback.onSuccess(livePlaybill);
					} else {
						// 加载第二页数据
						new PlaybillMergeLoader(KugouLivePlaybillLoader.this.context, livePlaybill).loadMergedPage(callback, concertType, pageSize);
					}
				}

				@Override
				public void handleFail(int code, String message, ProtocolError error) {
					// A failed page 0 still tries page 1, with nothing to merge into.
					new PlaybillMergeLoader(KugouLivePlaybillLoader.this.context, null).loadMergedPage(callback, concertType, pageSize);
				}
			});
		}
	}
	
	
	private class PlaybillMergeLoader extends BaseProtocol {
		
		/**
		 * Page 0's map, or null. Its lists are changed in place when page 1 is merged in.
		 */
		private Map<String, List<KugouLivePlaybillEntity>> cachedPlaybill;

		public PlaybillMergeLoader(Context context
				, Map<String, List<KugouLivePlaybillEntity>> cachedPlaybill) {
			super(context);
			this.cachedPlaybill = cachedPlaybill;
		}

		public void loadMergedPage(final PlaybillCallback<Map<String, List<KugouLivePlaybillEntity>>> callback
				, final int concertType, final int pageSize) {
			
			ConfigKey key = ConfigKeys.KUGOU_LIVE_PLAYBILL;
			String longUrl = ConfigManager.getInstance().getConfig(key);
			setSecure(true);

			putParam("concertType", concertType);
			putParam("page", 1);
			putParam("pageSize", pageSize);
			// times is always 0 for this page-1 request, whereas PlaybillMoreRequest takes it from
			// its caller.
			putParam("times", 0);
			super.request(key, longUrl, new JsonCallback<String>(String.class) {

				@Override
				public void handleSuccess(String response, long time) {
					Logger.debug("KugouLivePlaybillProtocal", "success -> " + response);
					Map<String, List<KugouLivePlaybillEntity>> livePlaybill = null;
					try {
						if (callback != null && !TextUtils.isEmpty(response)) {
							Gson gson = new Gson();
							livePlaybill = gson.fromJson(response,
									new TypeToken<Map<String, List<KugouLivePlaybillEntity>>>(){}.getType());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (livePlaybill != null) {
						if (callback != null) {
							callback.onCacheHit();
						}
						// Keys only in page 1 keep their lists, and keys only in page 0 are copied
						// in. Shared keys get page 0's list with page 1's entries appended.
						// Example: page 0 {a:[1,2]} and page 1 {a:[3], b:[4]} give {a:[1,2,3],
						// b:[4]}.
						if (cachedPlaybill != null) {
							for (Map.Entry<String, List<KugouLivePlaybillEntity>> pageEntry : cachedPlaybill.entrySet()) {
								if (livePlaybill.get(pageEntry.getKey()) != null) {
									// Page 1 items are appended after page 0 items under the same
									// key. For example, page 0 [a,b] plus page 1 [x] gives
									// [a,b,x].
									pageEntry.getValue().addAll(livePlaybill.get(pageEntry.getKey()));
									livePlaybill.put(pageEntry.getKey(), pageEntry.getValue());
								} else {
									// A key missing from page 1 keeps page 0's list unchanged.
									livePlaybill.put(pageEntry.getKey(), pageEntry.getValue());
								}
							}
						}
					}
					// If page 1 is null, the page 0 data is passed on as it is.
					if (livePlaybill == null) {
						livePlaybill = cachedPlaybill;
					}
					if (callback != null) {
						callback.onSuccess(livePlaybill);
					}
				}

				@Override
				public void handleFail(int code, String message, ProtocolError error) {
					// A failed page 1 still passes on the page 0 items, if there are any.
					if (callback != null && countPlaybills(cachedPlaybill) > 0) {
						callback.onSuccess(cachedPlaybill);
					} else if (callback != null) {
						callback.onFail(code, message, error);
					}
				}
			});
		}
		
	}
	
}
