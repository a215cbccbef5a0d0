/*
 * Lists the other opuses by the same player, leaving out the opus currently set through setOpusId.
 * The host must call setPlayerId and setSex after the view exists, because they forward to the
 * adapter that initViews creates. Loading happens only in onHiddenChanged, when the fragment
 * becomes visible, the adapter has not loaded or last failed, and playerId is positive.
 * loadOpusList keeps the raw result in opusList, and filterCurrentOpus removes the current opus
 * before rows reach the adapter.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.playopus.adapter.OtherOpusAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.GetOpusList;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayOpusOtherOpusFragment extends KtvBaseCanScrollFragment {

	private KtvPullToRefreshListView listView;
	private ImageLoader imageLoader;
	private Handler handler;
	private OtherOpusAdapter adapter;
	private List<PBOpusInfo> opusList;
	/**
	 * In loadOpusList, 1 or 2 makes a result replace the rows and any other value appends them;
	 * with loading it also picks the footer spinner in onHiddenChanged. The shown code only ever
	 * sets it to 1.
	 */
	private int listState = 1;
	private boolean loading = false;
	private int pageIndex = 1;
	/**
	 * One item beyond this is requested to detect whether more exist.
	 */
	private final int pageSize = 10;
	private int playerId = 0;
	private long opusId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_play_opus_other_opus_layout, container,
				false);
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before initViews because the adapter is built with this loader.
		imageLoader = new ImageLoader(context, "ktv_image");
		imageLoader.setDefaultImage(R.drawable.ktv_circular_head_size_148);
		initViews(view);
		setListeners();
		ListViewUtil
				.configure(listView.getRefreshableView());
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean canSlide() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// listView is null before onViewCreated, so registration is skipped then.
		if (listView != null)
			registerListView(listView.getRefreshableView());
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	protected void onUserStateChanged(int type) {
		super.onUserStateChanged(type);
		if (type == 2 || type == 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNewBundle(Bundle args) {
		super.onNewBundle(args);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader is released with the view; the next onViewCreated makes a new one.
		releaseImageLoader();
	}

	private void releaseImageLoader() {
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader.release();
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void initViews(View view) {
		listView = (KtvPullToRefreshListView) view
				.findViewById(R.id.ktv_play_opus_other_opus_listView);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(false);

		adapter = new OtherOpusAdapter(context, imageLoader);
		adapter.initState();
		listView.setAdapter(adapter);

		ListViewUtil.configure(listView.getRefreshableView());
	}

	private void setListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListViewCompat> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListViewCompat> refreshView) {
				LogUtil.e("PlayOpusOtherOpusFragment", "onPullUpToRefresh");
			}
		});
	}

	/**
	 * Must be called after onViewCreated, since adapter is null until initViews runs. The id also
	 * gates loading in onHiddenChanged, where 0 blocks any request.
	 */
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
		adapter.setPlayerId(playerId);
	}

	public void setSex(int sex) {
		adapter.setSex(sex);
	}

	/**
	 * Only stored here; it takes effect at the next filterCurrentOpus, for example when the
	 * fragment is next shown.
	 */
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	private void loadOpusList() {
		LogUtil.e("PlayOpusOtherOpusFragment", "getOpusList");
		// Overlapping calls are dropped while a request is pending; both callbacks clear the flag.
		if (!loading) {
			loading = true;

			GetOpusList pro = new GetOpusList(context);
			// Asks for pageSize + 1 = 11 items. If 11 come back, hasMore is set and only the first
			// 10 are kept, so the eleventh only signals that more exist.
			pro.getOpusList(playerId, 0, pageIndex, pageSize + 1,
					new GetOpusList.GetOpusListCallback() {
						@Override
						public void success(SGetOpusList obj) {
							// With a null response the list is left as it is, but loading still resets.
							if (obj != null) {
								adapter.setLoaded(true);
								adapter.setLoadFailed(false);
								opusList = obj.getOpusInfo();

								if (opusList != null
										&& opusList.size() > 10) {
									adapter.setHasMore(true);
									opusList = new ArrayList<PBOpusInfo>(opusList.subList(0, pageSize));
								} else {
									adapter.setHasMore(false);
								}

								// Filtering can leave fewer rows than pageSize, for example 10
								// kept minus the current opus gives 9. If nothing survives, the
								// adapter keeps its earlier rows.
								List<PBOpusInfo> lst = filterCurrentOpus(opusList);
								if (ListUtils.isNotEmpty(lst)) {
									LogUtil.debug("getOpusList success:"
											+ obj.getOpusInfo().size());

									listView.setLoadMoreEnable(false);
									if (listState == 1
											|| listState == 2) {
										adapter.setList(lst);
									} else {
										adapter.addList(lst);
									}
								} else {
									listView.setLoadMoreEnable(false);
								}
							}
							listView.onRefreshComplete();
							loading = false;
						}

						@Override
						public void fail(int what, String message,
								ErrorType errorType) {
							LogUtil.debug("getOpusList fail:" + message);
							loading = false;
							listView.onRefreshComplete();
							adapter.setLoaded(true);
							// Marking the load as failed makes the next onHiddenChanged with
							// hidden false retry the request.
							adapter.setLoadFailed(true);
							adapter.notifyDataSetChanged();
							// The toast appears only when earlier rows are still on screen.
							if (adapter.getCount() > 0) {
								ToastUtils.show(context,
										message);
							}

						}
					});
		}
	}

	/**
	 * Builds a new list that drops null entries, entries without base info and entries whose id
	 * equals opusId; a null or empty input gives an empty list.
	 */
	private List<PBOpusInfo> filterCurrentOpus(List<PBOpusInfo> lst) {
		List<PBOpusInfo> retLst = new ArrayList<PBOpusInfo>();
		if (!ListUtils.isEmpty(lst)) {
			for (PBOpusInfo e : lst) {
				if (e != null && e.getBaseInfo() != null
						&& e.getBaseInfo().getOpusId() != opusId) {
					retLst.add(e);
				}

			}

		}
		return retLst;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Filters the cached result again, so an opusId changed through setOpusId is applied
			// without a new request.
			if (ListUtils.isNotEmpty(opusList)) {
				adapter.setList(filterCurrentOpus(opusList));
			}
			adapter.notifyDataSetChanged();
			if ((!adapter.isLoaded() || adapter.isLoadFailed())
					&& playerId > 0) {
				loadOpusList();
			}
			if (listState == 3 && loading) {
				listView.showFootLoading();
			} else {
				listView.hiddenFootLoading();
			}
		}
	}

	@Override
	public boolean canScrollInDirection(int i) {
		return listView != null
				&& ViewCompat.canScrollVertically(listView.getRefreshableView(), i);
	}
}
