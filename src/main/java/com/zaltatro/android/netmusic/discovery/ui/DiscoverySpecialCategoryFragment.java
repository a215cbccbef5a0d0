/*
 * Shows a category picker that fills its list either from a cache file or from the network on a
 * worker looper, then switches between the loading, empty and list views. The cache file is read
 * only when the static hasCache flag is set and the file is non-empty; otherwise a network load is
 * queued. refreshState derives showEmpty and hasData from categoryList and posts to UiHandler, so
 * refreshViews runs on the main thread even after a worker load. Choosing a category broadcasts
 * the chosen and parent ids and names plus the caller's source locally, then finishes the
 * fragment.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.mv.SpecialCategoryList;
import com.zaltatro.android.netmusic.discovery.adapter.BaseCategoryAdapter;
import com.zaltatro.android.netmusic.discovery.adapter.CategoryAdapter;
import com.zaltatro.android.netmusic.discovery.recbanner.SpecialRequester;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.lang.ref.WeakReference;

public class DiscoverySpecialCategoryFragment extends DelegateFragment {

	private SpecialCategoryList categoryList;
	private ListView categoryListView;
	private CategoryAdapter categoryAdapter;
	private View loadingView;
	private View emptyView;
	private Button retryButton;

	private boolean showEmpty = false;
	private boolean hasData = false;
	/**
	 * Static, so it is shared by all instances and outlives them. It becomes true after any
	 * network load returns, whatever the result, and afterwards only decides whether the cache
	 * file is tried.
	 */
	public static boolean hasCache = false;

	private UiHandler uiHandler;
	private WorkHandler workHandler;

	private int selectedCategoryId = 0;
	private String categorySource;
	/**
	 * Set only by a network load. It stays null on the cache path, so those statistics carry no
	 * timings.
	 */
	private RequestTiming timingInfo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discovery_specialcategory_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		emptyView = view.findViewById(R.id.discovery_empty_view);
		loadingView = view.findViewById(R.id.discovery_loading_view);
		retryButton = (Button) emptyView.findViewById(R.id.retry_btn);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both flags makes refreshViews show the loading view at once, before the
				// network load is queued.
				hasData = false;
				showEmpty = false;
				refreshViews();
				workHandler.sendEmptyMessage(1);
			}
		});

		categoryListView = (ListView) view.findViewById(R.id.discovery_category_list_view);
		// The footer's height comes from the play-bar height dimension; it pads the end of the
		// list.
		int playBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.ap_common_playbar_height);
		View emptyFooter = new View(getContext());
		emptyFooter.setLayoutParams(new AbsListView.LayoutParams(-1, playBarHeight));
		categoryListView.addFooterView(emptyFooter);

		categoryAdapter = new CategoryAdapter(getActivity());
		categoryAdapter.setCategoryListener(new BaseCategoryAdapter.OnCategoryClickListener() {
			@Override
			public void onCategoryClick(SpecialCategoryList.Category category, int parentCategoryId, String parentCategoryName) {
				// The chosen id is kept and sent as key_categoryid, together with the parent's id
				// and name and the source received in the arguments.
				selectedCategoryId = category.getId();
				EasyTraceTasks.reportCategoryClick(category.getName(), parentCategoryName, "");

				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
				Intent intent = new Intent("action_discovery_special_update_category");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("key_categoryid", selectedCategoryId);
				intent.putExtra("key_category_name", category.getName());
				intent.putExtra("key_parent_category_id", parentCategoryId);
				intent.putExtra("key_parent_category_name", parentCategoryName);
				intent.putExtra("category_source", categorySource);
				localBroadcastManager.sendBroadcast(intent);
				finish();
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt yields 0 when category_key is absent, which matches the field's
			// default; categorySource may stay null.
			selectedCategoryId = bundle.getInt("category_key");
			categorySource = bundle.getString("category_source");
			LogUtil.info("BLUE", "initial category id is " + selectedCategoryId);
		}
		// The adapter gets the initial selection before any data arrives.
		categoryAdapter.setSelectedCategoryId(selectedCategoryId);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle(getContext().getString(R.string.discovery_search_category));
		getTitleDelegate().setBackVisible(false);
		uiHandler = new UiHandler(this);
		Looper looper = getWorkLooper();
		workHandler = new WorkHandler(looper, this);

		String categoryContent;
		// The assignment inside the condition reads the file only when hasCache is set. A missing
		// or empty file falls through to the network load; otherwise the text is parsed into the
		// existing or a new list and no request is made.
		if (hasCache && !TextUtils.isEmpty(categoryContent = readCachedCategory())) {
			if (categoryList == null) {
				categoryList = new SpecialCategoryList();
			}
			SpecialRequester.CategoryParser.parse(categoryContent, categoryList);
			LogUtil.info("morlantest", "Load cagetory from cache");
			refreshState();
		} else {
			refreshViews();
			workHandler.sendEmptyMessage(1);
		}

		getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {
			@Override
			public void onBackClick(View view) {
				// The title's back click scrolls the list to its first row instead of leaving, and
				// does nothing while the list has no rows.
				if (categoryListView != null && categoryListView.getCount() > 0)
					categoryListView.setSelection(0);
			}
		});
	}

	private void refreshState() {
		// A null list, null categories or zero categories all count as empty. Because this is
		// called from both threads, views are touched only through the posted message.
		if (categoryList == null || categoryList.categories == null || categoryList.categories.size() == 0) {
			showEmpty = true;
			hasData = false;
		} else {
			showEmpty = false;
			hasData = true;
		}
		uiHandler.sendEmptyMessage(1);
	}

	private void refreshViews() {
		// hasData takes precedence over showEmpty, and both false means loading. Statistics are
		// reported each time the list or the empty view is shown; the loading branch reports
		// nothing.
		if (hasData) {
			categoryAdapter.setCategoryEntity(categoryList);
			categoryListView.setAdapter(categoryAdapter);
			categoryAdapter.notifyDataSetChanged();
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			categoryListView.setVisibility(View.VISIBLE);
			reportStatistics(1);
		} else if (showEmpty) {
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			categoryListView.setVisibility(View.GONE);
			reportStatistics(0);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			categoryListView.setVisibility(View.GONE);
		}
	}

	private String readCachedCategory() {
		if (FileUtils.exists(CommonConstants.SPECIAL_CATEGORY_CACHE_FILE)) {
			// Returns null when the file is missing, which the caller treats like empty text.
			return FileUtils.readString(CommonConstants.SPECIAL_CATEGORY_CACHE_FILE, "UTF-8");
		}
		return null;
	}

	private static class WorkHandler extends Handler {
		private final WeakReference<DiscoverySpecialCategoryFragment> fragmentRef;

		public WorkHandler(Looper looper, DiscoverySpecialCategoryFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<DiscoverySpecialCategoryFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DiscoverySpecialCategoryFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				// The fragment's first-start wait runs on the worker thread before any message is
				// handled, so the network load begins only after it returns.
				fragment.waitForFragmentFirstStart();
				switch (msg.what) {
				case 1:
					SpecialRequester protocol = new SpecialRequester(fragment.getActivity());
					fragment.categoryList = protocol.loadCategories();
					fragment.timingInfo = protocol.getCategoryResponse();
					hasCache = true;
					LogUtil.info("morlantest", "Load cagetory from net");
					fragment.refreshState();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Built without a looper, so it runs on the thread that creates it in onActivityCreated; code
	 * 1 is the only one acted on.
	 */
	private static class UiHandler extends Handler {
		private final WeakReference<DiscoverySpecialCategoryFragment> fragmentRef;

		public UiHandler(DiscoverySpecialCategoryFragment fragment) {
			fragmentRef = new WeakReference<DiscoverySpecialCategoryFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DiscoverySpecialCategoryFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
				case 1:
					fragment.refreshViews();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * State 1 means the list was shown and 0 means the empty view was; the source type, page,
	 * platform and result code are constants.
	 */
	private void reportStatistics(int state) {
		StatisticsData data = new StatisticsData();
		data.setSourceType(0);
		data.setState(state);
		data.setPageId(22);
		data.setPlatform(4);
		if (timingInfo != null) {
			data.setDnsTime(timingInfo.getDnsTime());
			data.setConnectTime(timingInfo.getConnectTime());
			data.setFirstByteTime(timingInfo.getResponseTime());
			data.setTotalTime(timingInfo.getCostTime());
		}
		data.setResultCode(2);
		StatisticsManager.track(new RealtimeStatisticsEvent(this.getApplicationContext(), data));
	}

}
