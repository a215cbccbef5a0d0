/*
 * Shows a paged grid of online skins and lets the user download or apply them. Pages are fetched
 * on a worker-looper handler (PageLoadHandler) and handed to the main-thread uiHandler as message
 * 3, which merges them into skinEntity, decides whether paging is finished, refreshes the adapter
 * and informs the StateListener. Scrolling near the end asks for the next page, but isLoading,
 * reachedEnd and dataExhausted stop repeat or useless requests. pageLock guards skinEntity, which
 * the UI thread merges or replaces while the worker reads it in onImageDownloaded. Tapping an item
 * either downloads its HD and preview images or applies the skin already on disk.
 */
package com.zaltatro.android.skin;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.userfeedback.history.cache.HistoryCache;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.android.skin.background.SkinDataHolder;
import com.zaltatro.android.skin.background.SkinDownloader;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceReporter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SkinOnlineFragment extends DelegateFragment implements SkinDownloader.DownloadCallback {

	/**
	 * loadingShown records whether the last signal was onLoadStarted, so refreshState can replay
	 * the right one to a new listener.
	 */
	interface StateListener {
		void onLoadStarted();
		void onLoadFailed();
		void onDataChanged();
		void onSkinApplied();
	}

	private KGGridListView gridListView;

	private View footerView;
	/**
	 * Shared with the adapter and downloader; onDestroyView sets it to null and onViewCreated
	 * builds a new one.
	 */
	public SkinDataHolder skinConfig = new SkinDataHolder();
	private StateListener listener;
	private SkinDownloader downloader;
	private HistoryCache historyCache;
	private boolean loadingShown = false;

	/**
	 * Set once the last page is merged; it stops the scroll listener from asking for more.
	 */
	protected boolean reachedEnd;
	/**
	 * True from the moment a page message is sent until uiHandler finishes message 3, so only one
	 * page fetch is in flight from scrolling.
	 */
	protected boolean isLoading;
	private com.zaltatro.common.volley.toolbox.ImageLoader requestQueue;
	private SkinAdapter adapter;
	/**
	 * Once true, loadNextPage and checkSkinUpdate report failure instead of fetching; only
	 * resetState clears it.
	 */
	private boolean dataExhausted;
	private SkinPage skinEntity;
	/**
	 * Number of the last page requested. The worker raises it before fetching and lowers it again
	 * after a failed fetch once totalPages is known.
	 */
	private int pageIndex;
	/**
	 * Never cleared, so the first page load and the update check start at most once per fragment
	 * instance.
	 */
	private boolean checkStarted;
	private PageLoadHandler workHandler;
	private final Object pageLock = new Object();

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader must exist before onViewCreated passes it to the adapter.
		initRequestQueue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(2130904726, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridListView = (KGGridListView) findViewById(2131369232);
		if (skinConfig == null) {
			skinConfig = new SkinDataHolder();
		}
		adapter = new SkinAdapter(getContext(), null, requestQueue, skinConfig);
		gridListView
				.setOnScrollListener(new ScrollSpeedListener() {
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						super.onScroll(view, firstVisibleItem, visibleItemCount,
								totalItemCount);
						/** totalItemCount为listView所有item的数量 **/
						if ((firstVisibleItem + visibleItemCount > totalItemCount - 1) &&!reachedEnd) {
							
							LogUtil.info("SkinList", "first:" +
							firstVisibleItem + ",visib:" +
							visibleItemCount + ",total:" + totalItemCount);
								
								if (!isLoading) loadNextPage();
							
						}
					}

					@Override
					public void onSpeedStateChanged(int speedState) {
						// State 2 calls b() and state 1 calls c() on the loader; other states
						// change nothing.
						if (speedState == 2) {
							LogUtil.info("SkinList", "speed state ok");
							requestQueue.b();
						} else if (speedState == 1) {
							requestQueue.c();
							LogUtil.info("SkinList", "speed state too fast");
						}
					}

				});

		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = layoutInflater.inflate(2130904417, null);
		gridListView.addFooterView(footerView);

		gridListView.setAdapter(adapter, KGGridListView.AdapterMode.GRID);
		gridListView.setOnGridItemClickListener(itemClickListener);
		// The downloader shares skinConfig and calls this fragment back for completion, image and
		// error events.
		downloader = new SkinDownloader(skinConfig);
		downloader.setCallback(this);

		// The handler must exist before checkSkinUpdate, because loadFirstPage posts its first
		// message to it.
		workHandler = new PageLoadHandler(getWorkLooper());
		historyCache = HistoryCache.getInstance(getContext());

		checkSkinUpdate();

	}

	private void initRequestQueue() {
		if (requestQueue == null) {
			String savePath = CommonConstants.SKIN_SAVE_PATH;
			requestQueue = new com.zaltatro.common.volley.toolbox.ImageLoader(getContext(), savePath);
		}
	}

	/**
	 * Reports failure when data is exhausted, there is no network or the app is offline. Otherwise
	 * the first call loads page one and starts the update check, and later calls do nothing.
	 */
	private void checkSkinUpdate() {
		if (dataExhausted || !NetworkUtils.isNetworkAvailable(getContext()) || !EnvManager.isOnline()) {
			if (listener != null) {
				loadingShown = false;
				listener.onLoadFailed();
			}
			return;
		}
		if (!checkStarted) {
			checkStarted = true;
			loadFirstPage();
			// The check runs on its own thread because checkUpdate blocks on the network. Only a
			// positive server time is stored and raises the update flag; the 0 from a failure is
			// ignored.
			Thread checkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					SkinCheckProtocol protocol = new SkinCheckProtocol();
					SkinCheckResult result = protocol.checkUpdate();
					if (result != null) {
						long newTime = result.serverTime;
						if (newTime > 0) {
							CommonSettings.getInstance().setSkinCheckTime(
									newTime);
							CommonSettings.getInstance().setSkinUpdateFlag(true);
						}
					}
				}
			});
			checkThread.start();
		}
	}

	/**
	 * Reports an applied skin id and timestamp to the server; it is started on a new thread
	 * because the call blocks.
	 */
	class SkinReportTask implements Runnable {
		private int skinId;
		private long timestamp;

		public SkinReportTask(int id, long timestamp) {
			this.skinId = id;
			this.timestamp = timestamp;
		}

		@Override
		public void run() {
			SkinApplyProtocol protocol = new SkinApplyProtocol();
			SkinApplyResult result = protocol.applySkin(skinId, timestamp);
			if (result != null) {
				if (result.time > 0) {
				}
			}
		}
	}

	/**
	 * Uses the same silent checks as checkSkinUpdate but keeps the pages already loaded.
	 */
	private void loadNextPage() {
		if (dataExhausted || !NetworkUtils.isNetworkAvailable(getContext()) || !EnvManager.isOnline()) {
			if (listener != null) {
				loadingShown = false;
				listener.onLoadFailed();
			}
			return;
		}
		isLoading = true;
		workHandler.sendEmptyMessage(0);
	}

	/**
	 * Unlike loadNextPage, this path shows a toast or offline dialog via isNetworkReady. It also
	 * clears all paging state before signalling onLoadStarted.
	 */
	private void loadFirstPage() {
		if (!isNetworkReady()) {
			if (listener != null) {
				loadingShown = false;
				listener.onLoadFailed();
			}
			return;
		}
		resetState();
		if (listener != null) {
			loadingShown = true;
			listener.onLoadStarted();
		}
		isLoading = true;
		workHandler.sendEmptyMessage(0);
	}

	/**
	 * Runs on the worker looper so the blocking page fetch stays off the main thread; message 0
	 * means fetch the next page.
	 */
	class PageLoadHandler extends Handler {

		public PageLoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SkinPage newEntity = null;
				// A totalPages of 0 means the count is not known yet, so a fetch is always tried.
				// With totalPages 3 and pageIndex 3, no fetch happens and null is sent on.
				if (SkinPage.totalPages == 0
						|| pageIndex < SkinPage.totalPages) {
					SkinListProtocol protocol = new SkinListProtocol();
					newEntity = protocol.fetchPage(++pageIndex);
					// If totalPages is still 0 after a failed first fetch, pageIndex stays 1, and
					// the UI check 1 > 0 then marks the data exhausted.
					if (newEntity == null && SkinPage.totalPages != 0) {
						pageIndex--;
					}
				}
				Message message = new Message();
				message.what = 3;
				message.obj = newEntity;
				// Message 3 is sent even when the page is null, so the UI thread always clears
				// isLoading.
				uiHandler.sendMessage(message);
				break;
			}
		}
	};

	/**
	 * Starts paging over: a new empty page under pageLock, page counters at 0 and every flag
	 * cleared. Pending messages and posted runnables on both handlers are dropped, so a stale page
	 * result cannot merge into the new list.
	 */
	private void resetState() {
		synchronized (pageLock) {
			skinEntity = new SkinPage();
		}
		pageIndex = 0;
		SkinPage.totalPages = 0;
		reachedEnd = false;
		loadingShown = false;
		dataExhausted = false;
		if (workHandler == null) {
			workHandler = new PageLoadHandler(getWorkLooper());
		}
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Built without a looper, so it binds to the looper of the thread that constructs the
	 * fragment. Message 1 redraws, message 2 shows the string resource in obj and then redraws,
	 * and message 3 handles a fetched page.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				showToast(getString(((Integer) msg.obj)));
				adapter.notifyDataSetChanged();
				break;
			case 3:
				if (msg.obj != null && msg.obj instanceof SkinPage) {
					SkinPage newEntity = (SkinPage) msg.obj;
					synchronized (pageLock) {
						skinEntity.merge(newEntity);
					}
				}
				// Paging ends when the merged page says it is exhausted, when the index passed the
				// page count, or when more previews arrived than totalCount, as with 41 against
				// 40.
				if (skinEntity.exhausted
						|| pageIndex > SkinPage.totalPages
						|| skinEntity.previewUrls.size() > skinEntity.totalCount) {
					dataExhausted = true;
					if (listener != null) {
						loadingShown = false;
						listener.onLoadFailed();
					}
				} else {
					// On the final page, such as 3 of 3, the footer is removed and reachedEnd
					// stops further scroll loads; otherwise the footer stays visible.
					if (pageIndex != 0 && pageIndex == SkinPage.totalPages) {
						reachedEnd = true;
						gridListView.removeFooterView(footerView);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}

					// A failed page is not redrawn, so the relayout does not ask for it again at
					// once; the next scroll retries it.
					if (adapter != null && msg.obj != null) {
						adapter.setData(skinEntity);
						adapter.notifyDataSetChanged();
					}

					if (listener != null) {
						loadingShown = false;
						listener.onDataChanged();
					}
				}
				// Cleared on every path of message 3 so the next scroll can request again.
				isLoading = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// resetState runs first so queued page results are dropped before the downloader is
		// cancelled and detached.
		resetState();
		LogUtil.info("SkinList-stopDownload", "onDestroyView");
		if (downloader !=null) {
			downloader.cancelAll();
			downloader.removeCallback(this);
			
			skinConfig = null;
			downloader = null;
		}
	}

	/**
	 * Calls c() and then f() on the image loader when the fragment is destroyed.
	 */
	private void releaseRequests() {
		if (requestQueue != null) {
			requestQueue.c();
			requestQueue.f();
		}
	}

	/**
	 * If the skin file is missing, it downloads the HD image to that path and the preview to the
	 * preview folder, but only in online mode and with both urls present. If the file exists, it
	 * applies the skin and color, stores the selected id, reports the choice on a thread and
	 * closes the screen.
	 */
	private KGGridListView.OnGridItemClickListener itemClickListener = new KGGridListView.OnGridItemClickListener() {
		Bitmap bitmap = null;
		@Override
		public void onGridItemClick(int position) {
			String path = (String) adapter.getItem(position);
			
			// The redraw happens before the download starts, so the tapped item's state shows at
			// once.
			if (!FileUtils.fileExists(path)) {
				adapter.notifyDataSetChanged();
				if (!TextUtils.isEmpty(path)) {
					String url = getSkinUrl(position);
					String preUrl = getPreviewUrl(position);
					// Offline mode shows the dialog instead of starting any download.
					if (!UserEnvironment.isOnlineMode()) {
						NetworkUtils.showOfflineModeDialog(getActivity());
					} else if (!TextUtils.isEmpty(url)
							&& !TextUtils.isEmpty(preUrl)) {
						BackgroundServiceUtil
								.trace(new EasyTraceTasks(getActivity(),
										EasyTraceIds.SKIN_PREVIEW_ID));
						// The HD download passes true and the preview download passes false.
						downloader.download(url, path, true);
						downloader.download(preUrl, getPreviewPath(position),
								false);
					}
				}
			} else {
				// Broadcast 1 follows the background change; applySkinColor later sends 2 for the
				// color.
				SkinResources.applySkin(getApplicationContext(), path);
				adapter.notifyDataSetChanged();
				sendSkinChangedBroadcast(1);
				LogUtil.error("SkinApply", "点击使用非默认皮肤");
				
				BackgroundServiceUtil.trace(new EasyTraceTasks(
						getApplicationContext(), EasyTraceIds.SKIN_APPLY_ID));
				CommonSettings.getInstance().setSelectedSkin(
						String.valueOf(skinEntity.skinIds.get(position)));
				applySkinColor(adapter.getColorString(position));
				int skinId = adapter.getSkinId(position);
				long timestamp = CommonSettings.getInstance().getSkinTimestamp();
				new Thread(new SkinReportTask(skinId, timestamp)).start();
				getContext().finish();
			}

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
		}
	};

	/**
	 * Returns null when bgIndex is negative or not below previewUrls' size; otherwise it returns
	 * the hdUrls entry at that index.
	 */
	private String getSkinUrl(int bgIndex) {
		String url = bgIndex >= 0 && bgIndex < skinEntity.previewUrls.size() ?
				skinEntity.hdUrls.get(bgIndex) : null;
		return url;
	}

	private String getPreviewUrl(int position) {
		return position >= 0 && position < skinEntity.previewUrls.size() ? 
				skinEntity.previewUrls.get(position) : null;
	}

	/**
	 * Uses the HD url's file name under the preview folder, so ".../x.jpg" becomes SKIN_ROOT_PATH
	 * + ".preview/x.jpg". It returns an empty string when the position is out of range.
	 */
	private String getPreviewPath(int position) {
		String path = "";
		if (position >= 0 && position < skinEntity.hdUrls.size()) {
			String url = skinEntity.hdUrls.get(position);
			int startIndex = url.lastIndexOf('/') + 1;
			String fileName = url.substring(startIndex, url.length());
			path = CommonConstants.SKIN_ROOT_PATH + ".preview/" + fileName;
		}
		return path;
	}

	private boolean pendingReload;

	/**
	 * An empty or null color name changes nothing and sends no broadcast.
	 */
	private void applySkinColor(String colorName) {
		if (!TextUtils.isEmpty(colorName)) {
			SkinUtil.setSkinColor(colorName);
			sendSkinChangedBroadcast(2);
		}
	}

	/**
	 * Quitting the worker looper ends PageLoadHandler's thread, so no page fetch can run after
	 * this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseRequests();

		if (workHandler != null) {
			Looper looper = workHandler.getLooper();
			if (looper != null) {
				looper.quit();
			}
		}
		System.gc();
	}

	@Override
	protected void onSkinBgChanged() {
		super.onSkinBgChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Removing a pending redraw first collapses a burst of completions into one adapter refresh.
	 */
	@Override
	public void onDownloadComplete() {
		uiHandler.removeMessages(1);
		uiHandler.sendEmptyMessage(1);
	}

	/**
	 * On the worker thread, it adds the downloaded file and its "name-color" entry to the stored
	 * lists if missing, records and reports the skin id, and sorts both lists into page order
	 * before saving. It then tells the listener on the UI thread. An exception before the saves
	 * leaves the stored lists unchanged and is swallowed.
	 */
	@Override
	public void onImageDownloaded(final String url) {
		workHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<String> nameArray = SkinResources.getSkinNames(getContext());
					ArrayList<String> colorArray = SkinResources.getSkinColors(getContext());
					int startIndex = url.lastIndexOf('/') + 1;
					String fileName = url.substring(startIndex, url.length());
					if (nameArray.indexOf(fileName) == -1) {
						nameArray.add(fileName);
					}
					final ArrayList<String> hdNameArray = new ArrayList<String>();
					String colorName;
					int skinID;
					// The lock keeps the UI thread from merging into or replacing skinEntity while
					// index, color, id and the name list are read from it together.
					synchronized (pageLock) {
						SkinPage entity = skinEntity;
						int index = entity.hdUrls.indexOf(url);
						colorName = fileName + "-"
								+ entity.colorNames.get(index);
						skinID = entity.skinIds.get(index);
						for (int i = 0; i < entity.hdUrls.size(); i++) {
							String hdUrl = entity.hdUrls.get(i);
							int start = hdUrl.lastIndexOf('/') + 1;
							String name = hdUrl.substring(start, hdUrl.length());
							hdNameArray.add(name);
						}
					}
					if (colorArray.indexOf(colorName) == -1) {
						colorArray.add(colorName);
					}
					
					historyCache.saveRecord(fileName, String.valueOf(skinID));
					EasyTraceReporter.reportSkinId(String.valueOf(skinID), null);

					// Page names come first, in hdUrls order, and unknown names go last in their
					// old order. With [a.jpg, b.jpg], the list [x.jpg, b.jpg, a.jpg] becomes
					// [a.jpg, b.jpg, x.jpg].
					Collections.sort(nameArray, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							int result = -1;
							Integer lIndex = hdNameArray.indexOf(lhs);
							Integer rIndex = hdNameArray.indexOf(rhs);
							if (lIndex == -1 && rIndex == -1) {
								result = 0;
							} else if (lIndex == -1) {
								result = 1;
							} else if (rIndex == -1) {
								result = -1;
							} else {
								result = lIndex.compareTo(rIndex);
							}

							return result;
						}
					});
					
					Collections.sort(colorArray, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							int result = -1;
							// The key is the text before the first '-', so "b.jpg-red" is looked
							// up as "b.jpg".
							String left = lhs.substring(0, lhs.indexOf('-'));
							Integer lIndex = hdNameArray.indexOf(left);
							String right = rhs.substring(0, rhs.indexOf('-'));
							Integer rIndex = hdNameArray.indexOf(right);
							if (lIndex == -1 && rIndex == -1) {
								result = 0;
							} else if (lIndex == -1) {
								result = 1;
							} else if (rIndex == -1) {
								result = -1;
							} else {
								result = lIndex.compareTo(rIndex);
							}

							return result;
						}
					});
					
					String[] fileNameArray = new String[nameArray.size()];
					nameArray.toArray(fileNameArray);
					SkinResources.saveSkinNames(getContext(), fileNameArray);
					String[] colors = new String[colorArray.size()];
					SkinResources.saveSkinColors(getContext(), colorArray.toArray(colors));
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onSkinApplied();
							}
						}
						
					});
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * With no network it shows a toast, and in offline mode it shows the dialog; in both cases it
	 * returns false.
	 */
	private boolean isNetworkReady() {
		boolean result = false;
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			showToast(2131427525);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineModeDialog(getContext());
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Maps error type 1, 2 or anything else to a message resource and drops any pending error
	 * message, so only the latest one shows.
	 */
	@Override
	public void onDownloadError(int errorType) {
		uiHandler.removeMessages(2);
		Message msg = uiHandler.obtainMessage(2);
		if (errorType == 1) {
			msg.obj = 2131427525;
		} else if (errorType == 2) {
			msg.obj = 2131429533;
		} else {
			msg.obj = 2131429721;
		}
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Clears the adapter on the UI thread because download callbacks may arrive on other threads.
	 */
	public void refreshAdapter() {
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (adapter != null) {
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		
	}
	
	/**
	 * Goes through loadFirstPage, so pages already loaded are discarded.
	 */
	public void retryLoad() {
		loadFirstPage();
	}
	
	/**
	 * Replays the current state to the listener: exhausted data wins over a pending load, and
	 * otherwise data is shown. The call to checkSkinUpdate only starts work on its first run or
	 * reports failure.
	 */
	public void refreshState() {
		if (dataExhausted) {
			if (listener != null) {
				listener.onLoadFailed();
			 }
		} else if (loadingShown){
			if (listener != null) {
				listener.onLoadStarted();
			}
		} else {
			if (listener != null) {
				listener.onDataChanged();
			}
		}
		checkSkinUpdate();
	}

}
