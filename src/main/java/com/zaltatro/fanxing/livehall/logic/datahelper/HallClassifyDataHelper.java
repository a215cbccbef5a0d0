/*
 * Builds the hall's classify menu as a list of LiveClassifyItem groups and publishes the whole
 * list to the handler with code 258 whenever it changes. Three groups come from the classify lists
 * and one region group comes from the province list. load() works only from cache: it fills the
 * classify groups from the cached SGetClassify, then the region group from the cached SHotArea.
 * refresh() uses the cached classify when present and requests it otherwise, and it always
 * requests hot areas from the network. Network results are saved to cache as JSON encrypted by
 * CacheManager, and failures are retried against one shared counter.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.Classify;
import com.zaltatro.fanxing.pro.imp.classify.ClassifyRequest;
import com.zaltatro.fanxing.pro.imp.classify.HotAreaRequest;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.pro.imp.classify.SGetClassify;
import com.zaltatro.fanxing.pro.imp.classify.SHotArea;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HallClassifyDataHelper extends BaseDataHelper {
	private static final String TAG = HallClassifyDataHelper.class
			.getSimpleName();

	private Context context;

	/**
	 * Shared by classify and area retries and reset by load() and refresh(), so at most 3 retries
	 * per load, counting both kinds together.
	 */
	private int retryCount = 0;

	/**
	 * The Loaded flags are set when data is applied and cleared by clearItems. The Loading flags
	 * are set when a request starts and cleared when data is applied or retries run out. isLoading
	 * reads only the Loading pair.
	 */
	private boolean classifyLoaded = false;
	private boolean areaLoaded = false;
	private boolean classifyLoading = false;
	private boolean areaLoading = false;

	/**
	 * After both kinds of data are applied, the handpick, star and style groups sit at indexes 0
	 * to 2 and the region group follows. This holds even if the region group arrives first:
	 * inserting at 0, 1 and 2 pushes it to index 3.
	 */
	private List<LiveClassifyItem> classifyItems = new ArrayList<LiveClassifyItem>();

	private Handler handler;

	private ResultCallback<SGetClassify> classifyCallback = new ResultCallback<SGetClassify>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SGetClassify result) {
			// The result is applied, then published, then cached, and the cache key is looked up
			// from ConfigManager on each save.
			applyClassify(result);
			notifyClassifyChanged();
			saveCache(ConfigManager.getInstance().getString(
					ConfigKeys.CLASSIFY_CACHE), result);
		}

		@Override
		public void onFail(int error, String msg) {
			// Error 1111016 is forwarded at once with no retry. Other errors retry, and only when
			// the budget is used up do they clear classifyLoading and send 259.
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			} else {
				if (!retry(false)) {
					classifyLoading = false;
					handler.sendEmptyMessage(259);
				}
			}
		}
	};

	private ResultCallback<SHotArea> hotAreaCallback = new ResultCallback<SHotArea>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SHotArea result) {
			// applyHotArea publishes the list itself, so no separate notify is needed here.
			applyHotArea(result);
			saveCache(ConfigManager.getInstance().getString(ConfigKeys.HOT_AREA_CACHE),result);
		}

		@Override
		public void onFail(int error, String msg) {
			// Hot-area failures always try a retry first, whatever the error. Only after the
			// shared budget is spent is 1100008 mapped to 26 and any other error to 306.
			if (!retry(true)) {
				areaLoading = false;
				if (error == 1100008) {
					handler.sendEmptyMessage(26);
				} else {
					handler.sendEmptyMessage(306);
				}
			}
		}
	};

	public HallClassifyDataHelper(Context context, Handler handler) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.handler = handler;
		this.context = context;
	}

	/**
	 * On a classify cache miss this sends 259 and stops, with no network request and no region
	 * group. On a hit, the region group is read from cache only after the classify groups are in
	 * place.
	 */
	public void load() {
		clearItems();
		SGetClassify classify = readCachedClassify();
		Logger.debug(TAG,"获取本地缓存数据SGetClassify:" + classify);
		if (classify != null && !classify.isEmpty()) {
			applyClassify(classify);
			classifyLoaded = true;
			classifyLoading = false;
			notifyClassifyChanged();
			loadHotArea(true);
		} else {
			handler.sendEmptyMessage(259);
		}
	}

	/**
	 * The network classify request runs only when the cache is null or empty. The hot-area request
	 * is made on every refresh.
	 */
	public void refresh() {
		clearItems();
		SGetClassify classify = readCachedClassify();
		Logger.debug(TAG,"获取本地缓存数据SGetClassify:" + classify);
		if (classify != null && !classify.isEmpty()) {
			applyClassify(classify);
			notifyClassifyChanged();
		} else {
			requestClassify();
		}
		loadHotArea(false);
	}

	/**
	 * Resets the retry budget along with the items, so each load or refresh starts with 3 retries.
	 */
	private void clearItems() {
		classifyItems.clear();
		retryCount = 0;
		classifyLoaded = false;
		areaLoaded = false;
	}

	private void requestClassify() {
		ClassifyRequest mRequest = new ClassifyRequest(context);
		mRequest.loadClassify(classifyCallback);
		classifyLoading = true;
	}

	/**
	 * With fromCache true, no request is made and a missing cache sends 306. With false, it sets
	 * areaLoading and starts a request whose result arrives through hotAreaCallback.
	 */
	private void loadHotArea(Boolean fromCache) {
		if (fromCache) {
			SHotArea hotArea = readCachedHotArea();
			if (hotArea != null) {
				applyHotArea(hotArea);
			} else {
				handler.sendEmptyMessage(306);
			}
		} else {
			HotAreaRequest mRequest = new HotAreaRequest(context);
			areaLoading = true;
			mRequest.loadHotArea(hotAreaCallback);
		}
	}

	/**
	 * The counter is incremented before the check, so counts 1 to 3 retry and the fourth failure
	 * returns false. For example, if classify fails twice and the area then fails twice, the first
	 * area failure still retries at count 3, and the second returns false and reports.
	 */
	private boolean retry(boolean isArea) {
		boolean isReried = false;
		Logger.debug(TAG, "HallClassifyDataHelper:retry: " + isArea);
		retryCount++;
		if (retryCount <= 3) {
			if (isArea) {
				loadHotArea(false);
			} else {
				requestClassify();
			}
			isReried = true;
		}
		return isReried;
	}

	public boolean isLoading() {
		return areaLoading || classifyLoading;
	}

	private void notifyClassifyChanged() {
		sendResult(handler, classifyItems, 258);
	}

	/**
	 * Builds the region group with one ItemName per province, from its area id and name, and the
	 * Province itself is attached with setTag. Only the first entry gets the marker string. A null
	 * province list gives an empty group, not a missing one. The group is appended unless already
	 * present, then the area is marked loaded and the list is published.
	 */
	private void applyHotArea(SHotArea area) {
		final List<Province> provinces = area.getProvinceList();
		LiveClassifyItem provinceItem = new LiveClassifyItem("地区",
				new ArrayList<LiveClassifyItem.ItemName>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
						if (provinces != null) {
							for (int i = 0; i < provinces.size(); i++) {
								Province entry = provinces.get(i);
								String tag = null;
								if (i == 0) {
									tag = "TYPE_AREA_POSITION_IMG";
								}
								LiveClassifyItem.ItemName item = new LiveClassifyItem.ItemName(
										entry.getAreaId(),
										entry.getAreaName(), tag);
								item.setTag(entry);
								add(item);
							}
						}
					}
				});
		if (!classifyItems.contains(provinceItem)) {
			classifyItems.add(provinceItem);
		}
		areaLoaded = true;
		areaLoading = false;
		notifyClassifyChanged();
	}

	/**
	 * 将对象转为 JSON 并加密后写入缓存
	 *
	 * @param cacheKey
	 *            String类型，缓存key
	 * @param object
	 *            要缓存的对象，为 null 时不保存
	 */
	public void saveCache(String cacheKey, Object object) {
		// A null object writes nothing, so any value already cached under that key stays. put
		// receives the encrypted JSON first and the key second.
		String jsonCache = null;
		if (object != null) {
			Gson gson = new Gson();
			jsonCache = gson.toJson(object);
			Logger.debug(TAG,"保存  缓存key=" + cacheKey + "；缓存数据=" + jsonCache);
			CacheManager.getInstance(context).put(
					CacheManager.getInstance(context).encrypt(jsonCache),
					cacheKey);
		}
	}

	/**
	 * 读取缓存并解析为指定类型，出错时返回 null
	 *
	 * @param cacheKey
	 *            String类型，缓存key
	 * @param cls
	 *            缓存数据的类型
	 */
	public <T> T readCache(String cacheKey, Class<T> cls) {
		T t = null;
		try {
			// Any exception while reading or parsing is printed and swallowed, leaving null. Gson
			// also returns null for a null string, so callers treat null as a cache miss.
			String jsonCache = CacheManager.getInstance(context).get(cacheKey);
			Logger.debug(TAG,"获取  缓存key=" + cacheKey + "；缓存数据=" + jsonCache);
			Gson gson = new Gson();
			t = gson.fromJson(jsonCache, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 读取缓存
	 */
	private SGetClassify readCachedClassify() {
		return readCache(ConfigManager.getInstance().getString(ConfigKeys.CLASSIFY_CACHE),
				SGetClassify.class);
	}

	private SHotArea readCachedHotArea() {
		return readCache(ConfigManager.getInstance().getString(ConfigKeys.HOT_AREA_CACHE)
				, SHotArea.class);
	}

	/**
	 * Builds three groups from the handpick, star-level and show-style lists, making each ItemName
	 * from an entry's id, name and url; a null list gives an empty group. The groups are inserted
	 * at indexes 0, 1 and 2, and a group already in the list is skipped by LiveClassifyItem
	 * equality. Classify is marked loaded and not loading, but nothing is published here; callers
	 * follow up with notifyClassifyChanged.
	 */
	private void applyClassify(SGetClassify classify) {
		final List<Classify> handpickList = classify.getHandpickList();
		final List<Classify> starlevelList = classify.getStarlevelList();
		final List<Classify> showStyleList = classify.getShowStyleList();

		LiveClassifyItem handpickItem = new LiveClassifyItem("精选",
				new ArrayList<LiveClassifyItem.ItemName>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
						if (handpickList != null) {
							for (Classify entry : handpickList) {
								add(new LiveClassifyItem.ItemName(entry.getId(),
										entry.getName(), entry.getUrl()));
							}
						}
					}
				});

		LiveClassifyItem starItem = new LiveClassifyItem("星级",
				new ArrayList<LiveClassifyItem.ItemName>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
						if (starlevelList != null) {
							for (Classify entry : starlevelList) {
								add(new LiveClassifyItem.ItemName(entry.getId(),
										entry.getName(), entry.getUrl()));
							}
						}
					}
				});

		LiveClassifyItem styleItem = new LiveClassifyItem("表演风格",
				new ArrayList<LiveClassifyItem.ItemName>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
						if (showStyleList != null) {
							for (Classify entry : showStyleList) {
								add(new LiveClassifyItem.ItemName(entry.getId(),
										entry.getName(), entry.getUrl()));
							}
						}
					}
				});

		if (!classifyItems.contains(handpickItem)) {
			classifyItems.add(0, handpickItem);
		}

		if (!classifyItems.contains(starItem)) {
			classifyItems.add(1, starItem);
		}

		if (!classifyItems.contains(styleItem)) {

			classifyItems.add(2, styleItem);
		}
		classifyLoaded = true;
		classifyLoading = false;
	}

}
