/*
 * Fetches the app gift catalogue, turns its raw map groups into tabs and per-tab pages on a worker
 * thread, and keeps a per-user list of recently sent gifts. loadGifts issues the request, and a
 * non-empty reply goes to GiftListParseThread, which builds a GiftStoreInfo. Results and errors
 * both reach the caller through the Handler. The recent list lives in recentGifts: addRecentGift
 * updates it and persists it through CacheManager under cacheKey, while loadRecentGifts uses the
 * in-memory list first and falls back to the cache.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GetAppGiftListProtocol;
import com.zaltatro.fanxing.pro.imp.gift.GiftTab;
import com.zaltatro.fanxing.pro.imp.gift.SAppGiftListModel;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GiftStoreLoader {

	private Context context;
	/**
	 * Every callback is posted here, so onLoaded and onFailure run on this handler's thread, not
	 * on the network or parse thread.
	 */
	private Handler handler;

	/**
	 * Built once in the static block and shared as the tab of every recent-gifts page, whether
	 * saved or loaded.
	 */
	public static final GiftTab defaultGiftType;

	/**
	 * 存储最近发送礼物的List
	 */
	public List<AppGiftModel> recentGifts;
	/**
	 * Includes the current user's id read at construction, so each account caches its own recent
	 * gifts; a later account switch does not change it for this instance.
	 */
	public final String cacheKey;

	static {
		defaultGiftType = GiftTab.createRecentTab();
	}

	public GiftStoreLoader(Context context, Handler handler) {
		cacheKey = "rdecenta_sent_gifts" + GlobalUser.getFanxingId();
		this.context = context;
		this.handler = handler;
	}

	public void loadGifts(final GiftStoreLoadCallback callback) {
		new GetAppGiftListProtocol(context)
				.requestAppGiftList(new GetAppGiftListProtocol.AppGiftListCallback() {
					@Override
					public void onSuccess(SAppGiftListModel appGiftListModel) {
						// A null model, a null list or an empty list all give onLoaded(null), so
						// callers must handle a null GiftStoreInfo.
						if (appGiftListModel == null
								|| appGiftListModel.getAppGiftList() == null
								|| appGiftListModel.getAppGiftList().size() == 0) {
							deliverResult(null, callback);
							return;
						}
						// Parsing runs off the callback thread; the thread hands its result back
						// through deliverResult.
						new GiftListParseThread(appGiftListModel
								.getAppGiftList(), callback).start();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg,
							ProtocolError info) {
						deliverError(errorCode, errorMsg, info, callback);
					}
				});
	}

	private void deliverResult(final GiftStoreInfo info,
			final GiftStoreLoadCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null callback is tolerated, and the result is then dropped without notice.
				if (callback != null) {
					callback.onLoaded(info);
				}
			}
		});
	}

	private void deliverError(final int errorCode, final String errorMsg,
			final ProtocolError info, final GiftStoreLoadCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(errorCode, errorMsg, info);
				}
			}
		});
	}
	
	
	/**
	 * 添加最近使用的礼物<br/>
	 * 最多保留8个
	 */
	public void addRecentGift(AppGiftModel model) {
		if (model == null) {
			return;
		}
		if (recentGifts == null) {
			recentGifts = new LinkedList<AppGiftModel>();
		}
		// When the list already holds 8, the tail entry is dropped first, so the head insert below
		// keeps it at 8.
		if (recentGifts.size() == 8) {
			recentGifts.remove(8 - 1);
		}
		// A clone is stored, so relabelling it with the fixed recent-tab type fields leaves the
		// caller's model unchanged.
		AppGiftModel cName = (AppGiftModel) model.clone();
		cName.typeName = "\u6700\u8fd1";
		cName.typeId = -1.00000001E8D;
		// An earlier entry equal to the passed model is removed, so the gift moves to the front
		// instead of appearing twice.
		for (int i = 0; i < recentGifts.size(); i++) {
			if (recentGifts.get(i).equals(model)) {
				recentGifts.remove(i);
				break;
			}
		}
		recentGifts.add(0, cName);
		GiftStoreType pageType = new GiftStoreType(defaultGiftType, recentGifts);

		// Each addition rewrites the whole list to the cache.
		saveRecentGifts(context, pageType);
	}
	
	
	public void saveRecentGifts(Context context, GiftStoreType pageType) {
		// The page, tab and gift list together, is stored as one JSON string.
		String json = JsonParser.toJson(pageType);
		CacheManager.getInstance(context).put(CacheManager.getInstance(context).toCacheData(json), cacheKey);
	}
	

	/**
	 * 读取最近使用的礼物
	 */
	public GiftStoreType loadRecentGifts(Context context) {
		GiftStoreType pageType;
		// The in-memory list wins; the cache is read only while that list is null or empty.
		if (ListUtils.size(recentGifts) > 0) {
			pageType = new GiftStoreType(defaultGiftType, recentGifts);
		} else {
			try {
				pageType = JsonParser.fromJson(CacheManager.getInstance(context).get(cacheKey), GiftStoreType.class);
				if (pageType != null) {
					// Adopting the cached list means later addRecentGift calls extend what was
					// loaded.
					recentGifts = pageType.giftList;
					return pageType;
				} else {
					recentGifts = new LinkedList<AppGiftModel>();
				}
			} catch (Exception e) {
				// On a read or parse error recentGifts is left as it was, so the returned page may
				// carry a null list.
				e.printStackTrace();
			}
			pageType = new GiftStoreType(defaultGiftType, recentGifts);
		}

		return pageType;
	}

	// 解析礼物的线程
	public class GiftListParseThread extends Thread {

		private List<Map<Object, Object>> rawGiftGroups;
		private GiftStoreLoadCallback callback;

		public GiftListParseThread(List<Map<Object, Object>> rawGiftGroups,
				GiftStoreLoadCallback callback) {
			this.rawGiftGroups = rawGiftGroups;
			this.callback = callback;
		}

		@Override
		public void run() {
			// gifts collects every parsed gift across tabs in order, while typeList and pages stay
			// index-aligned with one entry per kept tab.
			List<AppGiftModel> gifts = new ArrayList<AppGiftModel>();

			List<GiftTab> typeList = new ArrayList<GiftTab>();
			List<GiftStoreType> pages = new ArrayList<GiftStoreType>();

			// i counts only kept tabs and becomes each GiftTab's type, so skipped groups leave no
			// gaps.
			int i = 0;
			for (int k = 0; k < rawGiftGroups.size(); ++k) {
				List<AppGiftModel> tabGifts = new ArrayList<AppGiftModel>();

				Map<Object, Object> tab = rawGiftGroups.get(k);
				if (tab == null) {
					continue;
				}

				List<Map<Object, Object>> appGifts = (List<Map<Object, Object>>) tab
						.get("giftList");

				double typeId = ((Double) tab.get("classId")).doubleValue();
				String typeName = (String) tab.get("className");

				// Groups with exactly this class name are dropped entirely.
				if (typeName != null && typeName.equals("特权")) {
					continue;
				}

				// An empty group is dropped unless its classId is 0; that group is kept and starts
				// with a star gift below, so it is never empty.
				if ((appGifts == null || appGifts.size() == 0)
						&& ((int) typeId != 0)) {
					continue;
				}
				int tabCount = appGifts == null ? 0 : appGifts.size();
				if (typeId == 0.0D) {
					tabGifts.add(AppGiftModel.newStarGiftModel());
				}

				GiftTab giftTab = new GiftTab();
				giftTab.id = (int) typeId;
				giftTab.name = typeName;
				// index records the server gift count, not the size of tabGifts: for classId 0
				// with 2 gifts, tabGifts holds 3 entries and index is 2.
				giftTab.index = tabCount;
				giftTab.type = i;

				typeList.add(giftTab);
				for (int j = 0; j < tabCount; ++j) {
					Logger.debug("GiftStoreService", "appGifts.size() = "
							+ tabCount + " ** j = " + j);

					Map<Object, Object> temp = appGifts
							.get(j);
					if (temp == null) {
						continue;
					}
					AppGiftModel gift = new AppGiftModel();
					// Every value is read before any field is assigned. A missing key or a
					// non-Double value throws, the stack trace is printed, and the gift keeps its
					// default fields but is still added.
					try {
						String gifPic = (String) temp.get("gifPic");
						double guardLevelLimit = ((Double) temp
								.get("guardLevelLimit")).doubleValue();
						double id = ((Double) temp.get("id")).doubleValue();
						String img = (String) temp.get("image");
						String imgGrade = (String) temp.get("imageGrade");
						String imgTran = (String) temp.get("imageTrans");
						String name = (String) temp.get("name");
						double price = ((Double) temp.get("price"))
								.doubleValue();
						double richLevelLimit = ((Double) temp
								.get("richLevelLimit")).doubleValue();
						double vipLimit = ((Double) temp.get("vipLimit"))
								.doubleValue();
						double specialType = ((Double) temp.get("specialType"))
								.doubleValue();
						double isActive = 0l;
						if (temp.containsKey("isActive")) {
							isActive = ((Double) temp.get("isActive"))
									.doubleValue();
						}
						double week = ((Double) temp.get("week")).doubleValue();
						double supe = ((Double) temp.get("supe")).doubleValue();
						double userIdLimit = ((Double) temp.get("userIdLimit"))
								.doubleValue();

						gift.gifPic = gifPic;
						gift.guardLevelLimit = guardLevelLimit;
						gift.id = (int) id;
						gift.img = img;
						gift.imgGrade = imgGrade;
						gift.imgTran = imgTran;
						gift.name = name;
						gift.price = price;
						gift.richLevelLimit = richLevelLimit;
						gift.vipLimit = vipLimit;
						gift.specialType = specialType;
						gift.week = (int) week;
						gift.supe = (int) supe;
						gift.userIdLimit = (int) userIdLimit;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Set outside the try, so every gift, even one that failed to parse, carries
					// its tab's type id, name and count.
					gift.typeId = typeId;
					gift.typeName = typeName;
					gift.typeSize = tabCount;

					tabGifts.add(gift);
					// The star gift goes only into tabGifts, so the flat gifts list holds server
					// gifts only.
					gifts.add(gift);
				}

				pages.add(new GiftStoreType(giftTab, tabGifts));

				++i;
			}
			GiftStoreInfo info = new GiftStoreInfo();
			info.typeList = typeList;
			info.pages = pages;
			info.gifts = gifts;
			deliverResult(info, callback);
		}
	}

	/**
	 * Callback for loadGifts; both of its methods run on the loader's handler thread.
	 */
	public interface GiftStoreLoadCallback extends
			ProtocolCallback<GiftStoreInfo> {
		void onLoaded(GiftStoreInfo giftStoreInfo);

		@Override
		void onFailure(int errorCode, String errorMsg, ProtocolError info);
	}
}
