/*
 * Loads two tag lists on a background looper, records each outcome as bits in loadState, and posts
 * a main-thread redraw after each load. Loading starts only after both onPageShown and
 * onActivityCreated have run, because the handlers are created in onActivityCreated. updateDisplay
 * shows a loading or empty view until both loads succeed. It then appends the second list's parent
 * tags to the first list and hands the result to the adapter. Tapping a child tag opens either a
 * tag detail page or a special-tag page, depending on its hasChild value.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.netmusic.bills.TagDetailFragment;
import com.zaltatro.android.netmusic.bills.tag.SpecialTagFragment;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryClassAdapter;
import com.zaltatro.android.netmusic.discovery.TagDetailEntity;
import com.zaltatro.android.netmusic.discovery.recbanner.DiscoveryTagLoader;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;

public class DiscoveryTagFragment extends DiscoverySubFragmentBase {
   private ListView listView;

	/**
	 * These two values serve both as LoadHandler message codes and as bits in loadState. The error
	 * bits use 4 and 8, so all four states fit in one byte without overlapping.
	 */
	private static final byte LOAD_TAG_DETAIL 	= 1;
	private static final byte LOAD_CHILD_TAG 	= 2;

	private DiscoveryClassAdapter tagAdapter;
	private TagDetailEntity tagData;
	private TagDetailEntity childTagData;
	private LoadHandler loadHandler;
	private RefreshHandler refreshHandler;

	private String tagTitle;
	private String bannerUrl;
	private int songTag;
	private int specialTag;
	private int albumTag;
	private int tagId;

	private ImageLoader imageLoader;
	private String cacheUrl;

	/**
	 * Both flags must be true before loadIfReady queues any load. Either the page being shown or
	 * the activity being created can come first.
	 */
	private boolean pendingStart = false;
	private boolean created = false;

	/**
	 * Bit set of load outcomes. For example, if the main load succeeds and the child load fails,
	 * the value is 1 | 8 = 9, and updateDisplay takes the child-error branch.
	 */
	private byte loadState = 	(byte)0x00;

	public int getThisPage() {
		return 8;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ApmManager.getInstance().startTiming(ApmDataEnum.DISCOVERY_TAG, -2L);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getPageType() {
		return 4;
	}
	
	@Override
	public void onPageShown() {
		pendingStart = true;
		loadIfReady();
	}

	/**
	 * pendingStart is cleared after queuing, so a later call from onActivityCreated does nothing
	 * until onPageShown sets it again. Removing before sending keeps at most one queued message of
	 * each type.
	 */
	private void loadIfReady() {
		if (pendingStart && created) {
			updateDisplay();
			ApmManager.getInstance().markLoadStart(ApmDataEnum.DISCOVERY_TAG, -2L);
			if (!isTagLoaded()) {
				loadHandler.removeMessages(LOAD_TAG_DETAIL);
				loadHandler.sendEmptyMessage(LOAD_TAG_DETAIL);
			}

			if (!isChildLoaded()) {
				loadHandler.removeMessages(LOAD_CHILD_TAG);
				loadHandler.sendEmptyMessage(LOAD_CHILD_TAG);
			}

			pendingStart = false;
		}
	}

	/**
	 * Does nothing before onActivityCreated, while loadHandler is still null. Clearing all four
	 * bits makes updateDisplay show the loading view. Without a network, the empty view is shown
	 * and no load is queued.
	 */
	@Override
	public void refreshData() {
		if (loadHandler != null) {
			setTagError(false);
			setChildError(false);
			setTagLoaded(false);
			setChildLoaded(false);
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				showEmptyView();
			} else {

				updateDisplay();
				loadHandler.removeMessages(LOAD_TAG_DETAIL);
				loadHandler.removeMessages(LOAD_CHILD_TAG);
				loadHandler.sendEmptyMessage(LOAD_TAG_DETAIL);
				loadHandler.sendEmptyMessage(LOAD_CHILD_TAG);
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_discover_class, container, false);
	}

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        cacheUrl = CommonConstants.IMAGE_CACHE_DIR;

        imageLoader = new ImageLoader(getActivity(), cacheUrl);

        listView = (ListView) v.findViewById(R.id.discovery_class_list);

        // A blank header of discovery_header_height and a blank footer of playbar_panel_height pad
        // the list at the top and bottom.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.discovery_header_height);
		View header = new View(getContext());
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

		listView.addHeaderView(header);

		int bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.playbar_panel_height);
		View footer = new View(getContext());
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, bottomPadding));
		listView.addFooterView(footer);

		tagAdapter = new DiscoveryClassAdapter(getActivity(), imageLoader);
		tagAdapter.setTagClickListener(new DiscoveryClassAdapter.TagClickListener() {
			@Override
			public void onTagClick(TagDetailEntity.TagBase tag, int classId, String className) {
				// isNetworkReady shows its own toast or online prompt before returning false.
				if (tag == null || !isNetworkReady())
					return;

				tagTitle = tag.getName();
				tagId = tag.getId();
				TagDetailEntity.ParentTag.ChildTag childTag = (TagDetailEntity.ParentTag.ChildTag) tag;
				bannerUrl = childTag.bannerUrl;
				songTag = childTag.songTagId;
				specialTag = childTag.specialTagId;
				albumTag = childTag.albumTagId;

				// When hasChild is not 1, the tag's fields go to TagDetailFragment. Otherwise,
				// only its id and name go to SpecialTagFragment.
				if (childTag.hasChild != 1) {
					Bundle bundle = new Bundle();
					bundle.putString("title_key", tagTitle);
					bundle.putInt("current_tag_id", tagId);
					bundle.putString("current_banner_url", bannerUrl);
					bundle.putInt("current_song_tag", songTag);
					bundle.putInt("current_special_tag", specialTag);
					bundle.putInt("current_album_tag", albumTag);
					DiscoveryTagFragment.this.parentCallback.getDelegateFragment().getArguments().putString("key_custom_identifier", "\u5206\u7c7b");
					startFragment(TagDetailFragment.class, bundle);

					// A classId of 0 is traced as a top-level tag click. Any other value is traced
					// together with its class name.
					if(classId == 0){
						EasyTraceTasks.traceTagClick(tagTitle);
					}else{
						EasyTraceTasks.traceChildTagClick(tagTitle, className);
					}
				} else {
					BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SPECIAL_TAG_CLICK.withLabel(childTag.name)));

					Bundle bundle = new Bundle();
					bundle.putInt("pid", childTag.id);
					bundle.putString("name", childTag.name);
					startFragment(SpecialTagFragment.class, bundle);
				}
			}
		});
		listView.setAdapter(tagAdapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// LoadHandler runs on getWorkLooper, so the network loads stay off the main thread.
		// RefreshHandler takes no looper and binds to the thread creating it, here the main
		// thread.
		refreshHandler = new RefreshHandler(this);
        loadHandler = new LoadHandler(getWorkLooper(), this);
    
		created = true;
		loadIfReady();
	}

	@Override
	public void onDestroyView() {
		// Pending image requests are cancelled before the loader is released.
		imageLoader.cancelAll();
		imageLoader.release();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		created = false;
	}

	/**
	 * The main list's state is checked first, so a main-list error shows the empty view regardless
	 * of the child load. The performance timing is ended as failed only when the child load fails.
	 */
	private void updateDisplay() {
		if (!isTagLoaded()) {
			if (!hasTagError()) {
				showLoadingView();
			} else {
				showEmptyView();
			}
		} else if (!isChildLoaded()) {
			if (!hasChildError()) {
				showLoadingView();
			} else {
				ApmManager.getInstance().putExtra(ApmDataEnum.DISCOVERY_TAG, "fs", String.valueOf(2));
				ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_TAG, false);
				ApmManager.getInstance().endTiming(ApmDataEnum.DISCOVERY_TAG, -2L);
				showEmptyView();
			}
		} else {
			// 将获取的子标签集合合在主标签集合的后面
			if (childTagData != null) {
				if (childTagData.parentTags != null && childTagData.parentTags.size() > 0) {
					for (int i = 0; i < childTagData.parentTags.size(); i++) {
						tagData.parentTags.add(childTagData.parentTags.get(i));
					}
					childTagData.parentTags.clear();
				}
			}
			
			ApmManager.getInstance().setSuccess(ApmDataEnum.DISCOVERY_TAG, true);
			ApmManager.getInstance().endTiming(ApmDataEnum.DISCOVERY_TAG, -2L);
			tagAdapter.setEntity(tagData);
			tagAdapter.notifyDataSetChanged();
			showListView();
			ListViewUtil.refresh(listView);
		}
	}

	private boolean isTagLoaded() {
		return hasFlag(LOAD_TAG_DETAIL);
	}

	private boolean isChildLoaded() {
		return hasFlag(LOAD_CHILD_TAG);
	}

	private boolean hasTagError() {
		return hasFlag((byte) 4);
	}

	private boolean hasChildError() {
		return hasFlag((byte) 8);
	}

	private void setTagLoaded(boolean isLoaded) {
		setFlag(LOAD_TAG_DETAIL, isLoaded);
	}

	private void setChildLoaded(boolean isLoaded) {
		setFlag(LOAD_CHILD_TAG, isLoaded);
	}

	private void setTagError(boolean hasError) {
		setFlag((byte) 4, hasError);
	}

	private void setChildError(boolean hasError) {
		setFlag((byte) 8, hasError);
	}

	/**
	 * Tests one bit. For example, with loadState 9, hasFlag(8) is true and hasFlag(2) is false.
	 */
	private boolean hasFlag(byte flag) {
		return (loadState & flag) != 0;
	}

	/**
	 * Setting ORs the bit in, and clearing ANDs with its complement, so other bits are untouched.
	 */
	private void setFlag(byte flag, boolean on) {
		if (on) {
			loadState |= flag;
		} else {
			loadState &= ~flag;
		}
	}

	/**
	 * Returns true only when a network is available and EnvManager reports online mode. Otherwise
	 * it shows a toast or an online prompt.
	 */
	private boolean isNetworkReady() {
		boolean ready = false;
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			showToast(R.string.no_network);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.promptGoOnline(getContext());
		} else
			ready = true;
		return ready;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Clears any highlighted tag when the page pauses, and redraws only if one was selected.
		if (null != tagAdapter && tagAdapter.getSelectedTagId() != 0) {
			tagAdapter.setSelectedTagId(0);
			tagAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ApmManager.getInstance().markResume(ApmDataEnum.DISCOVERY_TAG, -2L);
		if (tagAdapter != null) {
			tagAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the fragment weakly so queued work does not keep a destroyed fragment in memory.
	 * Messages are dropped once the fragment is gone or no longer alive.
	 */
	private static class LoadHandler extends Handler {
		private final WeakReference<DiscoveryTagFragment> fragmentRef;

		public LoadHandler(Looper looper, DiscoveryTagFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<DiscoveryTagFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DiscoveryTagFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				LogUtil.d("BLUE", "fragment == null? " + (fragment == null) + ", fragment.isAlive? " + (fragment != null && fragment.isAlive()));
				return;
			}
			fragment.waitForFragmentFirstStart();
			switch (msg.what) {
				case LOAD_TAG_DETAIL:

					boolean tagLoaded = false;
					DiscoveryTagLoader tagDetailProtocol = new DiscoveryTagLoader(fragment.getActivity());
					TagDetailEntity tagDetailResult = tagDetailProtocol.getRecTagDetail();
					// A result counts as loaded only if it is non-null and has at least one parent
					// tag. Otherwise the error bit is set and state 0 is reported.
					if (tagDetailResult != null && tagDetailResult.parentTags != null && tagDetailResult.parentTags.size() > 0) {
						fragment.tagData = tagDetailResult;

						tagLoaded = true;
						fragment.reportLoadState(1);
					} else {
						fragment.reportLoadState(0);
					}

					// The loaded and error bits are always set as opposites. Any pending redraw is
					// then replaced by a single new one.
					fragment.setTagLoaded(tagLoaded);
					fragment.setTagError(!tagLoaded);
					fragment.refreshHandler.removeMessages(1);
					fragment.refreshHandler.sendEmptyMessage(1);
					break;
				case LOAD_CHILD_TAG:

					boolean childLoaded = false;
					tagDetailProtocol = new DiscoveryTagLoader(fragment.getActivity());
					// Same acceptance rule as the main load, but the result fills childTagData,
					// which updateDisplay appends after the main tags.
					tagDetailResult = tagDetailProtocol.getAllTagDetail();
					if (tagDetailResult != null && tagDetailResult.parentTags != null && tagDetailResult.parentTags.size() > 0) {
						fragment.childTagData = tagDetailResult;
						childLoaded = true;
						fragment.reportLoadState(1);
					} else {
						fragment.reportLoadState(0);
					}

					fragment.setChildLoaded(childLoaded);
					fragment.setChildError(!childLoaded);

					// The main tag message is sent first on the same looper, so its result is
					// normally set by the time this redraw runs.
					fragment.refreshHandler.removeMessages(1);
					fragment.refreshHandler.sendEmptyMessage(1);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Posts a realtime statistics event with fixed type, module, function and source values.
	 * LoadHandler passes 1 on success and 0 on failure.
	 */
	private void reportLoadState(int state) {
		StatisticsData data = new StatisticsData();
		data.setType(1);
		data.setState(state);
		data.setModule(22);
		data.setFunction(2);
		data.setSource(5);
		StatisticsManager.post(new RealtimeStatisticsEvent(getApplicationContext(), data));
	}

	/**
	 * Runs updateDisplay on the main thread for message 1, and only while the fragment is still
	 * alive.
	 */
	private static class RefreshHandler extends Handler {
		private final WeakReference<DiscoveryTagFragment> fragmentRef;

		public RefreshHandler(DiscoveryTagFragment fragment) {
			fragmentRef = new WeakReference<DiscoveryTagFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			DiscoveryTagFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
					case 1:
						fragment.updateDisplay();
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public ListView getListView() {
		return listView;
	}
}
