/*
 * Builds the live hall classification menu from two requests run side by side and gathers the
 * results into a shared items list. One request returns the pick, star level and show style
 * groups; the other returns hot areas. The list goes to the Handler as message 258 only once both
 * have succeeded. Failures are reissued through a shared retry counter before an empty failure
 * message is sent. load() starts each round by clearing the list, the counter and the loaded
 * flags.
 */
package com.zaltatro.fanxing.livehall.loader;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Farea;
import com.zaltatro.proto.show.Froom;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播大厅分类列表请求
 */
public class HallClassifyLoader extends MessageDispatcher {
	private static final String TAG = HallClassifyLoader.class.getSimpleName();
	/**
	 * retryCount is shared by both requests and is reset by load(), so at most 3 retries in
	 * total per load.
	 */
	private int retryCount = 0;
	/**
	 * Set only by the success callbacks and cleared by resetState; notifyIfReady sends nothing
	 * until both loaded flags are true. The loading flags are not reset there.
	 */
	private boolean classifyLoaded = false;
	private boolean areaLoaded = false;
	private boolean classifyLoading = false;
	private boolean areaLoading = false;
	/**
	 * Filled in arrival order either way. Classify groups go in at indexes 0, 1 and 2 and the area
	 * group is appended, so an area result that lands first ends up fourth.
	 */
	private List<LiveClassifyItem> items = new ArrayList<LiveClassifyItem>();
	private Handler handler;
	private Context context;

	public HallClassifyLoader(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	private DataCallback<Froom.SGetClassify> classifyCallback = new DataCallback<Froom.SGetClassify>() {

		@Override
		public void onSuccess(Froom.SGetClassify t) {
			final List<Froom.Classify> classifyList = t.getHandpickList();
			final List<Froom.Classify> levelList = t.getStarlevelList();
			final List<Froom.Classify> showStyle = t.getShowStyleList();
			// An anonymous ArrayList subclass whose initializer copies id, name and url from each
			// Classify entry; an empty server list gives an empty group.
			LiveClassifyItem choiceItem = new LiveClassifyItem("精选",
					new ArrayList<LiveClassifyItem.ItemName>() {
						{
							for (Froom.Classify c : classifyList) {
								add(new LiveClassifyItem.ItemName(c.getId(),
										c.getName(), c.getUrl()));
							}
						}
					});
			LiveClassifyItem levelItem = new LiveClassifyItem("星级",
					new ArrayList<LiveClassifyItem.ItemName>() {
						{
							for (Froom.Classify c : levelList) {
								add(new LiveClassifyItem.ItemName(c.getId(),
										c.getName(), c.getUrl()));
							}
						}
					});
			LiveClassifyItem showItem = new LiveClassifyItem("表演风格",
					new ArrayList<LiveClassifyItem.ItemName>() {
						{
							for (Froom.Classify c : showStyle) {
								add(new LiveClassifyItem.ItemName(c.getId(),
										c.getName(), c.getUrl()));
							}
						}
					});

			if (!items.contains(choiceItem)) {
				items.add(0, choiceItem);
			}
			if (!items.contains(levelItem)) {
				items.add(1, levelItem);
			}
			if (!items.contains(showItem)) {
				items.add(2, showItem);
			}

			classifyLoaded = true;
			classifyLoading = false;

			notifyIfReady();
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			// Reissues the classify request while retries remain. After that the loading flag
			// drops and empty message 259 is sent whatever the status.
			if (!retry(false)) {
				classifyLoading = false;
				handler.sendEmptyMessage(259);
			}
		}
	};

	private DataCallback<Farea.SHotArea> hotAreaCallback = new DataCallback<Farea.SHotArea>() {

		@Override
		public void onSuccess(Farea.SHotArea t) {
			final List<Farea.Province> listArea = t.getProvinceList();
			LiveClassifyItem item = new LiveClassifyItem("地区",
					new ArrayList<LiveClassifyItem.ItemName>() {
						{
							for (int i = 0; i < listArea.size(); i++) {
								Farea.Province province = listArea.get(i);
								String posImgFlag = null;
								// The first province gets a position image flag in the url slot
								// and the rest get null; each entry keeps its Province as a tag.
								if (i == 0) {
									posImgFlag = "TYPE_AREA_POSITION_IMG";
								}
								LiveClassifyItem.ItemName item = new LiveClassifyItem.ItemName(
										province.getAreaId(),
										province.getAreaName(), posImgFlag);
								item.setTag(province);
								add(item);
							}
						}
					});

			if (!items.contains(item)) {
				items.add(item);
			}

			areaLoaded = true;
			areaLoading = false;
			notifyIfReady();
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			if (!retry(true)) {
				areaLoading = false;
				if (statusCode != 14) {
					handler.sendEmptyMessage(259);
				} else {
					handler.sendEmptyMessage(26);
				}
			}
		}
	};

	public void load() {
		resetState();
		loadClassify();
		loadHotArea();
	}

	private void resetState() {
		items.clear();
		retryCount = 0;
		classifyLoaded = false;
		areaLoaded = false;
	}

	private void loadClassify() {
		com.zaltatro.fanxing.pro.imp.room.ClassifyLoader protocal = new com.zaltatro.fanxing.pro.imp.room.ClassifyLoader(
				context);
		protocal.loadClassify(classifyCallback);
		classifyLoading = true;
	}

	private void loadHotArea() {
		com.zaltatro.fanxing.pro.imp.room.HotAreaLoader protocol = new com.zaltatro.fanxing.pro.imp.room.HotAreaLoader(
				context);
		protocol.loadHotArea(hotAreaCallback);
		areaLoading = true;
	}

	/**
	 * 重试
	 * 
	 * @param isLoadArea
	 *            是否加载地区
	 */
	private boolean retry(boolean isLoadArea) {
		FxLog.debug(TAG, "HallClassifyDataHelper:retry: " + isLoadArea);
		// After load() resets the count to 0, failures from either request raise it to 1, 2 and 3
		// and are reissued. The fourth raises it to 4 and returns false.
		retryCount++;
		boolean result = false;
		if (retryCount <= 3) {
			if (isLoadArea) {
				loadHotArea();
			} else {
				loadClassify();
			}
			result = true;
		}
		return result;
	}

	public boolean isLoading() {
		return areaLoading || classifyLoading;
	}

	/**
	 * Called from both success paths, so whichever request finishes second sends the list. The
	 * same list object is posted, and the next load() clears it.
	 */
	private void notifyIfReady() {
		if (areaLoaded && classifyLoaded) {
			sendResult(handler, items, 258);
		}
	}

}
