/*
 * Fetches the app gift list over the network, turns the raw JSON maps into gift models on a
 * background thread, and hands the finished catalog back through the supplied Handler so callbacks
 * run on that Handler's thread. loadGiftStore starts the request. A non-empty result goes to a
 * GiftListParseThread, which builds one group per type plus a flat list of all gifts and posts
 * them through notifyGiftStoreLoaded. Empty results and protocol errors are posted directly.
 * Separately, an in-memory list of recently sent gifts is updated and persisted through
 * CacheManager by addRecentGift, and loadRecentGifts returns it, reading the cache only when the
 * list is empty.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.core.GsonProvider;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftListProtocol;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftType;
import com.zaltatro.fanxing.pro.imp.gift.SAppGiftListModel;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ListUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GiftStoreManager {
	/**
	 * The key is built once per instance from the user id GlobalUser reports at construction, so
	 * recent gifts are stored per user under that id.
	 */
	public final String cacheKey = "rdecenta_sent_gifts" + GlobalUser.getFanxingId();

	private Context context;
	private Handler handler;
	/**
	 * Most-recent-first list of at most eight gifts. It is null until addRecentGift or
	 * loadRecentGifts fills it, and both methods share it.
	 */
	public List<AppGiftModel> recentGifts;

	public GiftStoreManager(Context pContext, Handler pHandler) {
		this.context = pContext;
		this.handler = pHandler;
	}

	/**
	 * Both outcomes reach the callback through the Handler. A missing or empty list is reported as
	 * onGiftStoreLoaded(null) rather than as an error, so callers must handle a null catalog.
	 */
	public void loadGiftStore(final GiftStoreCallback callback) {
		AppGiftListProtocol protocol = new AppGiftListProtocol(context);
		protocol.requestAppGiftList(new AppGiftListProtocol.Callback() {
			@Override
			public void onSuccess(SAppGiftListModel sGiftList) {
				if (sGiftList == null || sGiftList.getAppGiftList() == null || sGiftList.getAppGiftList().size() == 0) {
					notifyGiftStoreLoaded(null, callback);
					return;
				}
				// Parsing runs off the protocol callback's thread, and the thread posts its result
				// back through handler.
				GiftListParseThread parseThread = new GiftListParseThread(sGiftList.getAppGiftList(), callback);
				parseThread.start();

			}

			@Override
			public void onError(int code, String msg, ProtocolError type) {
				notifyLoadError(code, msg, type, callback);
			}
		});
	}

	// thread process the data from json to AppGiftModel
	public class GiftListParseThread extends Thread {

		/**
		 * Raw type entries from the response. Each map is read for "type", "name" and "giftList",
		 * and numbers arrive as Double, as Gson decodes JSON numbers into untyped maps.
		 */
		private List<Map<Object, Object>> giftList;

		private GiftStoreCallback callback;

		public GiftListParseThread(List<Map<Object, Object>> pGiftList, GiftStoreCallback pCallback) {
			this.giftList = pGiftList;
			this.callback = pCallback;
		}

		@Override
		public void run() {
			// Flat list of every parsed gift across all types; the star placeholder added for type
			// 1 goes only into that type's own list, not here.
			List<AppGiftModel> allGifts = new ArrayList<AppGiftModel>();
			List<GiftType> types = new ArrayList<GiftType>();
			List<GiftTypeGroup> result = new ArrayList<GiftTypeGroup>();
			// Counts only the types that survive the skips below, so it becomes each GiftType's
			// position in types and result; e.g. if the second entry has no gifts, the third entry
			// gets typeId 1.
			int typesPos = 0;
			for (int i = 0; i < giftList.size(); i++) {
				List<AppGiftModel> gifts = new ArrayList<AppGiftModel>();
				Map<Object, Object> giftType = giftList.get(i);
				if (giftType == null) {
					continue;
				}
				List<Map<Object, Object>> appGifts = (List<Map<Object, Object>>) giftType.get("giftList");
				if (appGifts == null || appGifts.size() == 0) {
					continue;
				}
				int giftSize = appGifts.size();
				// This unboxing sits outside the try block, so a missing or non-numeric "type"
				// throws here, ends the thread, and no callback is posted.
				double typeId = (Double) giftType.get("type");
				String typeName = (String) giftType.get("name");
				if (typeId == 1)// 礼物类型id为1时,第一个位置放入星星礼物
				{
					AppGiftModel _vitaulApp = AppGiftModel.newStarGiftModel();
					gifts.add(_vitaulApp);
				}

				GiftType gitfTypeModel = new GiftType();
				// sortOrder keeps the server's type value, kind holds the server's gift count
				// without the star placeholder, and typeId is the compacted position from
				// typesPos.
				gitfTypeModel.sortOrder = typeId;
				gitfTypeModel.name = typeName;
				gitfTypeModel.kind = giftSize;
				gitfTypeModel.typeId = typesPos;
				types.add(gitfTypeModel);

				for (int j = 0; j < giftSize; j++) {
					FxLog.info("GiftStoreService", "appGifts.size() = " + giftSize + "" + j);
					Map<Object, Object> giftMap = appGifts.get(j);
					// Null gift entries are skipped, but giftSize still counts them, so kind and
					// typeSize can exceed the number of models actually built.
					if (giftMap == null) {
						continue;
					}
					AppGiftModel gift = new AppGiftModel();
					// Every value is read before any field is assigned, so one missing or wrongly
					// typed value leaves the gift with all default fields. The gift is still added
					// below with its type info.
					try {
						String gifPic = (String) giftMap.get("");
						double guardLevelLimit = (Double) giftMap.get("guardLevelLimit");
						double hasDigitComb = (Double) giftMap.get("hasDigitComb");
						double iconId = (Double) giftMap.get("iconId");
						String iconImage = (String) giftMap.get("iconImg");
						double id = (Double) giftMap.get("");
						String img = (String) giftMap.get("img");
						String imgGrade = (String) giftMap.get("imgGrade");
						String imgTran = (String) giftMap.get("imgTran");
						String name = (String) giftMap.get("name");
						double price = (Double) giftMap.get("price");
						double richLevelLimit = (Double) giftMap.get("richLevelLimit");
						double vipLimit = (Double) giftMap.get("vipLimit");
						double specialType = (Double) giftMap.get("specialType");
						if (giftMap.containsKey("isActive")) {
							((Double) giftMap.get("isActive")).doubleValue();
						}
						gift.gifPic = gifPic;
						gift.guardLevelLimit = guardLevelLimit;
						gift.hasDigitComb = hasDigitComb;
						gift.iconId = iconId;
						gift.iconImage = iconImage;
						gift.id = (int) id;
						gift.img = img;
						gift.imgGrade = imgGrade;
						gift.imgTran = imgTran;
						gift.name = name;
						gift.price = price;
						gift.richLevelLimit = richLevelLimit;
						gift.vipLimit = vipLimit;
						gift.specialType = specialType;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Set outside the try, so the type info is present even when field parsing
					// failed.
					gift.typeId = typeId;
					gift.typeName = typeName;
					gift.typeSize = giftSize;
					gifts.add(gift);
					allGifts.add(gift);
				}
				GiftTypeGroup aGiftMap = new GiftTypeGroup(gitfTypeModel, gifts);
				result.add(aGiftMap);
				typesPos++;
			}

			GiftCatalog giftStore = new GiftCatalog();
			giftStore.typeInfos = types;
			giftStore.typeGroups = result;
			giftStore.gifts = allGifts;
			// If every entry was skipped, a catalog with empty lists is still posted, not null.
			notifyGiftStoreLoaded(giftStore, callback);
		}
	}

	/**
	 * The null check runs inside the posted Runnable on the Handler's thread; a null callback just
	 * drops the result.
	 */
	private void notifyGiftStoreLoaded(final GiftCatalog giftStore, final GiftStoreCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onGiftStoreLoaded(giftStore);
				}
			}
		});
	}

	/**
	 * Error counterpart of notifyGiftStoreLoaded, posted the same way.
	 */
	private void notifyLoadError(final int code, final String msg, final ProtocolError type, final GiftStoreCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onError(code, msg, type);
				}
			}
		});
	}

	/**
	 * 保存最近8个礼物信息
	 */
	public void addRecentGift(AppGiftModel gift) {
		// A null gift changes nothing and saves nothing.
		if (gift == null) {
			return;
		}
		if (recentGifts == null) {
			recentGifts = new LinkedList<AppGiftModel>();
		}

		// When eight entries are already held, the last (oldest) one is dropped before the new
		// gift goes in at the front.
		if (recentGifts.size() == 8) {
			recentGifts.remove(7);
		}
		// The retagging below is applied to the object returned by clone, and that object is what
		// gets stored.
		AppGiftModel appRecentGift = (AppGiftModel) gift.clone();
		appRecentGift.typeName = "";
		appRecentGift.typeId = -100000001;
		// Removes the first stored entry that AppGiftModel.equals matches to the incoming gift, so
		// a resent gift is moved to the front rather than listed twice.
		for (int i = 0; i < recentGifts.size(); i++) {
			if (recentGifts.get(i).equals(gift)) {
				recentGifts.remove(i);
				break;
			}
		}
		recentGifts.add(0, appRecentGift);
		// The whole list is persisted on every call, wrapped with the shared recent type.
		GiftTypeGroup recentTypeContainer = new GiftTypeGroup(defaultGiftType, recentGifts);
		saveRecentGifts(context, recentTypeContainer);
	}

	/**
	 * 通过CacheManager将最近礼物写入缓存
	 */
	public void saveRecentGifts(Context context, GiftTypeGroup model) {
		// Serializes the group to JSON, passes it through CacheManager's encode, and stores the
		// result under cacheKey.
		String data = GsonProvider.toJson(model);
		CacheManager.getInstance(context).put(CacheManager.getInstance(context).encode(data), cacheKey);
	}

	/**
	 * 从缓存中取出用户最近使用的礼物列表
	 */
	public GiftTypeGroup loadRecentGifts(Context context) {
		GiftTypeGroup recentTypeContainer = null;
		// A non-empty in-memory list always wins; the cache is read only when the list is null or
		// empty.
		if (ListUtils.size(recentGifts) > 0) {
			recentTypeContainer = new GiftTypeGroup(defaultGiftType, recentGifts);
		} else {
			try {
				String data = CacheManager.getInstance(context).get(cacheKey);
				 recentTypeContainer = GsonProvider.fromJson(data, GiftTypeGroup.class);
					if (recentTypeContainer != null) {
						// A cached group replaces recentGifts with its gifts list and is returned
						// as stored, keeping the giftType that was saved with it.
						recentGifts = recentTypeContainer.gifts;
						return recentTypeContainer;
					} else {
						// A missing entry, or one that parses to null, leaves an empty list for
						// later addRecentGift calls to build on.
						recentGifts = new LinkedList<AppGiftModel>();
					}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reached after a null parse or an exception. If the exception came before recentGifts
			// was set, the returned group's gifts is null.
			recentTypeContainer = new GiftTypeGroup(defaultGiftType, recentGifts);
		}
		return recentTypeContainer;
	}

	/**
	 * Shared type attached to every recent-gifts group built here.
	 */
	public static final GiftType defaultGiftType = GiftType.createRecent();

	/**
	 * onGiftStoreLoaded may receive null when the server returned no gift types.
	 */
	public interface GiftStoreCallback extends ProtocolCallback<GiftCatalog> {
		void onGiftStoreLoaded(GiftCatalog giftStore);

		@Override
		void onError(int code, String msg, ProtocolError type);
	}

}
