/*
 * Shows a paged list of selected topics and opens the matching screen when one is tapped. It hooks
 * the base class's paging through loadPage, onLoadSuccess and onLoadFailed: loadPage fetches one
 * page through SelectedTopicsProtocol and appends it to topics, and onLoadSuccess refills the
 * adapter with the whole accumulated list. The first page is requested in onActivityCreated.
 * Scrolling to the end or tapping retry requests the next page until the adapter holds the
 * server's total count. Loading, error and list panes are switched as a group, and a loading or
 * retry footer sits under the list.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetPaginationRequestFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.trace.event.ListClickEvent;

import java.util.ArrayList;

public class SelectedTopicsFragment extends AbstractNetPaginationRequestFragment {
	private ListView listView;
	private String titleText;
	private LinearLayout loadingView;
	private LinearLayout errorView;
	private Button retryButton;
	private boolean isLoading;
	/**
	 * Server's total topic count from the last page. It is -1 until a page arrives, so the first
	 * requestNextPageIfNeeded call always differs from the adapter's count and queues a request.
	 */
	private int totalCount;
	private View loadingFooter;
	private View retryFooter;
	private SelectedTopicsAdapter adapter;
	private PageLoadHandler pageLoadHandler;
	/**
	 * Every topic loaded so far, across all pages; item clicks index into it and onLoadSuccess
	 * copies it into the adapter.
	 */
	private ArrayList<SelectedTopicEntity> topics;
	private android.view.View.OnClickListener retryClickListener;
	private Handler footerHandler;
	private AbsListView.OnScrollListener scrollListener;
	private AdapterView.OnItemClickListener itemClickListener;

	public SelectedTopicsFragment() {
		listView = null;
		titleText = null;
		loadingView = null;
		errorView = null;
		retryButton = null;
		isLoading = false;
		totalCount = -1;
		loadingFooter = null;
		retryFooter = null;
		adapter = null;
		pageLoadHandler = null;
		topics = null;
		retryClickListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network and online-mode checks run first; only a click on the retry button,
				// whose id is checked below, then shows the loading pane and queues the next page.
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
					showToast(0x7f0b018b);
				else if (!EnvManager.isOnlineMode())
					NetworkUtils.showNetworkModeDialog(getContext());
				else if (v.getId() == 0x7f09018e) {
					if (!NetworkUtils.isNetworkAvailable(getContext()))
						showToast(0x7f0b018b);
					else if (!EnvManager.isOnlineMode())
						NetworkUtils.showNetworkModeDialog(getContext());
					else {
						showLoadingState();
						requestNextPageIfNeeded();
					}
				}
			}
		};
		// Built with no Looper argument, so it is bound to the thread that constructs the
		// fragment; loadPage posts here so the footer swap runs on that thread.
		footerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				showLoadingFooter();
			}

		};
		scrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// States 0, 1 and 2 are AbsListView's idle, touch-scroll and fling, so images load
				// only while the list is at rest.
				if (adapter != null)
					switch (scrollState) {
					case 0:
						adapter.getImageLoader().resume();
						break;

					case 1:
						adapter.getImageLoader().pause();
						break;

					case 2:
						adapter.getImageLoader().pause();
						break;
					}
				// Asks for more when the list stops or flings with the last row in view. getCount
				// includes the footer: with 10 topics and one footer the count is 11, and reaching
				// position 10 qualifies. With no footer there is nothing to page past.
				if ((scrollState == 2 || scrollState == 0) && view.getLastVisiblePosition() >= view.getCount() - 1
						&& !isLoading && listView.getFooterViewsCount() != 0)
					if (NetworkUtils.isOfflineMode(getContext()) && NetworkUtils.isNetworkAvailable(getContext())) {
						showRetryFooter();
						NetworkUtils.showNetworkModeDialog(getContext());
					} else {
						requestNextPageIfNeeded();
					}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
		itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
					showToast(0x7f0b018b);
				else if (!EnvManager.isOnlineMode())
					NetworkUtils.showNetworkModeDialog(getContext());
				// the list footer reports a position past the last topic
				else if (topics != null && position < topics.size()) {
					SelectedTopicEntity st = (SelectedTopicEntity) topics.get(position);
					if (st == null)
						return;
					ListClickEvent.trace(st.getName(), getSourcePath());
					Bundle argsNew = null;
					// The type picks the destination: 1 a playlist screen, 2 an album detail
					// screen, 3 an in-app web page, 4 an outside viewer via a VIEW intent; any
					// other type does nothing.
					switch (st.getType()) {
					case 1:
						argsNew = new Bundle();
						argsNew.putInt("activity_index_key", 19);
						argsNew.putString("title_key", st.getTitle());
						argsNew.putInt("list_id", st.getSlid());
						argsNew.putInt("specialid", st.getSpecialId());
						argsNew.putString("playlist_name", st.getName());
						argsNew.putInt("source_type", 3);
						argsNew.putInt("list_user_id", st.getSuid());
						argsNew.putInt("list_type", 2);
						// Writes a fixed identifier into this fragment's own arguments before the
						// next screen starts; the playlist and album cases write different values.
						getArguments().putString("key_custom_identifier", "\u6B4C\u5355");
						LogUtil.log("PanBC", (new StringBuilder()).append(getSourcePath()).append("/\u6B4C\u5355")
								.append("/").append(st.getName()).toString());

						startFragment(MyCloudMusicListFragment.class, argsNew);
						break;

					case 2:
						argsNew = new Bundle();
						argsNew.putInt("albumid", st.getSpecialId());
						argsNew.putString("time", st.getPublishTime());
						argsNew.putString("singer", st.getSingerName());
						argsNew.putString("description", st.getIntro());
						argsNew.putString(
								"imageurl",
								NetworkUtils.getSizedImageUrl(getContext(), st.getImageUrl(), 1, true));
						argsNew.putString("mTitle", st.getName());
						argsNew.putString("mTitleClass", st.getName());
						argsNew.putInt("singerid", st.getSingerId());
						getArguments().putString("key_custom_identifier", "\u4E13\u8F91");
						LogUtil.log("PanBC",
								(new StringBuilder()).append(getSourcePath()).append("/\u4E13\u8F91").append("/")
								.append(st.getName()).toString());

						startFragment(AlbumDetailFragment.class, argsNew);
						break;

					case 3:
						argsNew = new Bundle();
						argsNew.putString("web_url", st.getUrl());
						argsNew.putString("web_title", st.getTitle());
						startFragment(KGFelxoWebFragment.class, argsNew);
						break;

					case 4:
						Uri uri = Uri.parse(st.getUrl());
						startActivity(new Intent("android.intent.action.VIEW", uri));
						break;
					}
				}
			}
		};
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(0x7f030382, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Both footers are inflated before the list is set up, because each footer swap removes
		// and adds these exact views.
		super.onViewCreated(view, savedInstanceState);
		inflateFooterRetry();
		inflateFooterLoading();
		listView = (ListView) view.findViewById(0x7f090e34);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		loadingView = (LinearLayout) view.findViewById(0x7f090111);
		errorView = (LinearLayout) view.findViewById(0x7f090114);
		retryButton = (Button) errorView.findViewById(0x7f09018e);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The page size, adapter and topics must be set before the first requestNextPageIfNeeded,
		// which reads the adapter's count; loadPage appends to topics.
		setPageSize(10);
		initTitleBar();
		adapter = new SelectedTopicsAdapter(getContext());
		topics = new ArrayList<SelectedTopicEntity>();
		retryButton.setOnClickListener(retryClickListener);
		pageLoadHandler = getPageLoadHandler();
		showLoadingState();
		requestNextPageIfNeeded();
	}

	private void initTitleBar() {
		enableTitleDelegate();
		enableSongSourceDelegate();
		initDelegates();
		titleText = getContext().getString(0x7f0b0a63);
		getTitleDelegate().setTitle(titleText);
	}

	private void inflateFooterRetry() {
		retryFooter = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(0x7f0302ff, null);
	}

	private void inflateFooterLoading() {
		loadingFooter = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(0x7f0302a0, null);
	}

	private void showLoadingState() {
		// Visibility 0 is View.VISIBLE and 8 is View.GONE, so exactly one of the three panes
		// shows.
		loadingView.setVisibility(0);
		errorView.setVisibility(8);
		listView.setVisibility(8);
	}

	private void showErrorState() {
		loadingView.setVisibility(8);
		errorView.setVisibility(0);
		listView.setVisibility(8);
	}

	private void showListState() {
		loadingView.setVisibility(8);
		errorView.setVisibility(8);
		listView.setVisibility(0);
	}

	private void showLoadingFooter() {
		// Errors from removing or adding a footer are swallowed, so a failed swap is ignored.
		try {
			listView.removeFooterView(retryFooter);
			listView.addFooterView(loadingFooter);
		} catch (Exception e) {
		}
	}

	private void showRetryFooter() {
		try {
			// Clears isLoading so the scroll listener may request again once the user reaches this
			// footer.
			isLoading = false;
			listView.removeFooterView(loadingFooter);
			listView.addFooterView(retryFooter);
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean loadPage(int page, int pageSize) {
		// Swaps in the loading footer before the request, which returns only once the response is
		// in.
		footerHandler.sendEmptyMessage(0);
		SelectedTopicsProtocol protocol = new SelectedTopicsProtocol();
		SelectedTopicsResponse resp = protocol.requestTopics(page, pageSize);
		boolean success = true;
		// Only a null response, from an exception in the request, counts as failure. A response
		// whose parse failed still counts as success, with totalCount 0 if the total was never
		// read and no topics added.
		if (resp != null) {
			totalCount = resp.getTotalCount();
			ArrayList<SelectedTopicEntity> selectedTopicEntitys = resp.getTopics();
			if (selectedTopicEntitys != null && selectedTopicEntitys.size() > 0)
				topics.addAll(selectedTopicEntitys);

		} else {
			success = false;
		}
		return success;

	}

	@Override
	protected void onLoadSuccess() {
		if (adapter != null) {
			// Cleared and refilled with the whole accumulated list, not just the new page.
			adapter.clearData();
			adapter.addData(topics);
		}
		if (listView.getAdapter() == null)
			listView.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
		showListState();
		// Leaves the retry footer under the list after every page, which also gives the scroll
		// listener the footer it requires.
		showRetryFooter();
	}

	@Override
	protected void onLoadFailed() {
		showErrorState();
		showRetryFooter();
	}

	@Override
	public void onFragmentStop() {
		// Frees the loader's images while stopped; onFragmentRestart then rebinds the rows so
		// getView loads them again.
		if (adapter != null)
			adapter.releaseImages();
		super.onFragmentStop();
	}

	@Override
	public void onFragmentRestart() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onFragmentRestart();
	}

	private void requestNextPageIfNeeded() {
		// Stops once the adapter holds the server's total. With a total of 25 and pages of 10, the
		// counts match after three pages and no more requests go out.
		if (totalCount != adapter.getCount()) {
			// Dropping any queued message with what 1 first keeps at most one page request
			// pending, however many scroll or retry events arrive.
			pageLoadHandler.removeMessages(1);
			pageLoadHandler.sendEmptyMessage(1);

		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (listView != null && listView.getChildCount() > 0)
			listView.invalidateViews();
	}
}
