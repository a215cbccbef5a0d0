/*
 * Shows a paged list of selected topics, keeping every fetched topic in one list and refilling the
 * adapter from that list after each successful page. refreshIfNeeded posts a load message to the
 * pagination handler while the loaded count differs from the server total. onActivityCreated,
 * scrolling to the bottom and the retry button all call it. loadPage fetches a page and appends it
 * to the list. onLoadSuccess shows the list and onLoadFailed the error layout, and both swap the
 * footer. Tapping a row switches on the topic type to open a playlist, an album detail, a web
 * fragment or an external viewer.
 */
package com.zaltatro.android.netmusic.bills.selectedtopics;

import android.content.Context;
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

import com.zaltatro.android.R;
import com.zaltatro.android.app.flexowebview.KugouWebUtils;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetPaginationRequestFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;

public class SelectedTopicsFragment extends AbstractNetPaginationRequestFragment{
	
    private ListView listView = null;
    private String title = null;
    private LinearLayout emptyLayout = null;
    private LinearLayout errorLayout = null;
    private Button retryButton = null;
    private boolean isLoadingMore = false;
    /**
     * -1 never equals a row count, so the first refreshIfNeeded always requests a page; after that
     * it holds the server total from the latest successful page.
     */
    private int totalCount = -1;
    private View idleFooter = null;
    private View loadingFooter = null;
    private TopicsAdapter adapter = null;
    private AbstractNetPaginationRequestFragment.PageLoadHandler	refreshHandler = null;
    /**
     * Every topic fetched so far across all pages, in load order; the adapter is refilled from it
     * and row positions index into it.
     */
    private ArrayList<SelectedTopicEntity> topics = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kg_topics_fragment, container,
			false);
		return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	createLoadingFooter();
	createIdleFooter();
	listView = (ListView) view.findViewById(R.id.topics_templight_list);
	listView.setOnScrollListener(scrollListener);
	listView.setOnItemClickListener(itemClickListener);
	emptyLayout = (LinearLayout) view
		.findViewById(R.id.list_empty_layout);
	errorLayout = (LinearLayout) view.findViewById(R.id.list_error_layout);
	retryButton = (Button) errorLayout.findViewById(R.id.kg_common_error_btn_retry);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// The page size, adapter, list and handler must all be set before refreshIfNeeded, which reads
	// adapter.getCount() and posts to refreshHandler; the empty layout stays up until the first
	// result arrives.
	setPageSize(10);
	setupTitleBar();
	adapter = new TopicsAdapter(getContext());
	topics = new ArrayList<SelectedTopicEntity>();
	retryButton.setOnClickListener(retryClickListener);
	refreshHandler = getPageLoadHandler();
	showEmptyView();
	refreshIfNeeded();
    }
    
    private void setupTitleBar() {
        enableTitleDelegate();
        enableSongSourceDelegate();
        initDelegates();
        title = getContext().getString(R.string.kg_topics);
        getTitleDelegate().setTitle(title);
        // Tapping the title scrolls back to the first row, but only when the list has rows.
        getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
			@Override
			public void onTitleClick(View view) {
				if (listView != null && listView.getCount() > 0) {
					listView.setSelection(0);
				}
			}});
    }
    
    private void createLoadingFooter() {
	// Inflated without a parent so the view can be added to and removed from the list as a footer.
	loadingFooter = ((LayoutInflater) getContext().getSystemService(
			Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.play_list_footer, null);
    }

    private void createIdleFooter() {
    	idleFooter = ((LayoutInflater) getContext().getSystemService(
		    Context.LAYOUT_INFLATER_SERVICE)).inflate(
		    R.layout.kg_ring_idle_footer, null);
    }
    
    private void showEmptyView() {
		emptyLayout.setVisibility(View.VISIBLE);
	    errorLayout.setVisibility(View.GONE);
	    listView.setVisibility(View.GONE);
    }
    
    private void showErrorView() {
    	emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    
    private void showListView() {
    	emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    
    /**
     * removeFooterView returns false rather than failing when the view is not attached, so this
     * swap works whichever footer is present; any exception from the swap is ignored.
     */
    private void showIdleFooter() {
	try {
	    listView.removeFooterView(loadingFooter);
	    listView.addFooterView(idleFooter);
	} catch (Exception e) {
	}
    }

    private void showLoadingFooter() {
	try {
	    isLoadingMore = false;
	    listView.removeFooterView(idleFooter);
	    listView.addFooterView(loadingFooter);
	} catch (Exception e) {
	}
    }
    
    @Override
    protected boolean loadPage(int pageNo, int pageSize) {
		// Posts to footerHandler so the footer change runs on that handler's thread, then blocks
		// on fetchTopics for the page.
		footerHandler.sendEmptyMessage(0);
		TopicsProtocol protocl = new TopicsProtocol();
		TopicsResponse resp = protocl.fetchTopics(pageNo, pageSize);
		// A null response (the request threw) or a failed parse returns false; an empty page still
		// counts as success and only updates totalCount.
		if (resp != null && resp.isSuccess()) {
			totalCount = resp.getTotal();
			ArrayList<SelectedTopicEntity> selectedTopicEntitys = resp.getTopics();
			if (null != selectedTopicEntitys && selectedTopicEntitys.size() > 0) {
	            topics.addAll(selectedTopicEntitys);
			}
			return true;
		}
		return false;
    }
    
    /**
     * Bound to the looper of the thread that creates the fragment; every message, whatever its
     * what value, shows the idle footer.
     */
    private Handler footerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    showIdleFooter();
		}
    };

    @Override
    protected void onLoadSuccess() {
    	if (adapter != null) {
    		// The adapter is cleared and refilled with the whole accumulated list, so after each
    		// success it mirrors topics rather than growing by one page.
    		adapter.clearData();
    		adapter.addData(topics);
    	}
    	// The adapter is attached to the list only on the first success.
    	if (listView.getAdapter() == null) {
    		listView.setAdapter(adapter);
    	} 
		// 刷新ListView
    	adapter.notifyDataSetInvalidated();
    	showListView();
    	showLoadingFooter();
    }


    @Override
    protected void onLoadFailed() {
    	showErrorView();
    	// After a failure, as after a success, the loading-footer layout replaces the idle one.
    	showLoadingFooter();
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

    	@Override
    	public void onItemClick(AdapterView<?> arg0, View view, int position,
    			long id) {
    		// The network and online checks come first; after them a tap acts only when its
    		// position indexes an existing topic.
    		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.kg_setting_network_unavailable);
			} else if (!EnvManager.isOnline()) {
				NetworkUtils.showOfflineDialog(getContext());
			} else if (topics != null && topics.size() > position) {
	    		SelectedTopicEntity selectedTopic = topics.get(position);
	    		if (selectedTopic != null && topics != null && topics.size() > position) {
	    			EasyTraceTasks.traceClick(selectedTopic.getName(), getSourcePath());
	    			// Types 1 to 4 open a playlist, an album detail, a web fragment and an
	    			// ACTION_VIEW intent on the url; any other type does nothing once the click is
	    			// traced.
	    			switch (selectedTopic.getType()) {
					case 1:
						Bundle bundle = new Bundle();
						bundle.putInt("activity_index_key", 19);
						bundle.putString("title_key", selectedTopic.getTitle());
						bundle.putInt("list_id", selectedTopic.getSlid());
			    		bundle.putInt("specialid", selectedTopic.getId());
			    		bundle.putString("playlist_name", selectedTopic.getName());
			    		bundle.putInt("source_type", 3);
			    		bundle.putInt("list_user_id", selectedTopic.getSuid());
			    		bundle.putInt("list_type", 2);
			    		bundle.putBoolean("from_discovery", true);
			    		// This writes into this fragment's own arguments, tagging it before the
			    		// next fragment starts.
			    		getArguments().putString("key_custom_identifier", "歌单");
			    		LogUtil.debug("DevTrace", getSourcePath()+"/歌单/"+selectedTopic.getName());
						 startFragment(MyCloudMusicListFragment.class,
							 bundle);
						break;
					case 2:
						Bundle arg = new Bundle();
						arg.putInt("albumid", selectedTopic.getId());
						arg.putString("time", selectedTopic.getPublishTime());
						arg.putString("singer", selectedTopic.getSingerName());
						arg.putString("description", selectedTopic.getIntro());//专辑推荐语
						arg.putString("imageurl",
								NetworkUtils.formatImageUrl(getContext(), selectedTopic.getImgUrl(), 1, true));
						arg.putString("mTitle", selectedTopic.getName());
						arg.putString("mTitleClass", selectedTopic.getName());
						arg.putInt("singerid",selectedTopic.getSingerId());
						getArguments().putString("key_custom_identifier", "专辑");
						LogUtil.debug("DevTrace", getSourcePath()+"/专辑/"+selectedTopic.getName());
						startFragment(AlbumDetailFragment.class,
						arg);
						break;
					case 3:
						KugouWebUtils.openWebFragment(selectedTopic.getTitle(), selectedTopic.getUrl());
						break;
					case 4:
						Uri uri = Uri.parse(selectedTopic.getUrl());
						Intent i = new Intent(Intent.ACTION_VIEW,uri);
						startActivity(i);
						break;
	    	
					}
	    		}
	    	}
    	}
    };
    
    
    private SpecialScrollListener scrollListener = new SpecialScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		    super.onScrollStateChanged(view, scrollState);
		    // The bottom counts as reached when the last visible position is the final list
		    // position, footers included; FLING also qualifies, so loading can start before the
		    // list settles.
		    if ((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)
			    && view.getLastVisiblePosition() >= view.getCount() - 1
			    && !isLoadingMore) {
		    	// With no footer attached, no load has yet posted its footer, so scrolling does
		    	// nothing.
		    	if (listView.getFooterViewsCount() == 0) {
			    	return;
			    }
			    // Only when offline mode is on and the network is up does it show the offline
			    // dialog instead of loading; every other case goes to refreshIfNeeded, which loads
			    // only if topics remain.
			    if (!(NetworkUtils.isOfflineModeEnabled(getContext()) && NetworkUtils
				    .isNetworkAvailable(getContext()))) {
					refreshIfNeeded();
			    } else {
			    	showLoadingFooter();
			    	NetworkUtils.showOfflineDialog(getContext());
			    }
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onSpeedStateChanged(int speedState) {
		    if (adapter != null) {
		    	// Speed states 2 and 1 drive the image loader; the meaning of resume() and pause() lives in
		    	// that loader.
		    	if (speedState == 2) {
		    		adapter.getImageLoader().resume();
				} else if (speedState == 1) {
				    adapter.getImageLoader().pause();
				}
		    }
		}
    };
    
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Once the network and online checks pass, only the retry button's id reloads: it
			// shows the empty layout and calls refreshIfNeeded, which requests again because a
			// failed page leaves the count short of totalCount.
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			    showToast(R.string.kg_setting_network_unavailable);
			} else if (!EnvManager.isOnline()) {
			    com.zaltatro.common.utils.NetworkUtils
				    .showOfflineDialog(getContext());
			} else if (view.getId() == R.id.kg_common_error_btn_retry) {
				if (NetworkUtils.isNetworkAvailable(getContext())) {
					if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getContext());
					} else {
						showEmptyView();
		    	    	refreshIfNeeded();
					}
				} else {
	    		    showToast(R.string.kg_setting_network_unavailable);
		    	}
	    	}
    	}
    };
    

    @Override
    public void onFragmentStop() {

		if (adapter != null) {
		    // Image memory is released on stop; onFragmentRestart rebinds the rows, which asks the
		    // loader for each cover again.
		    adapter.releaseImages();
		}
		super.onFragmentStop();
    }
    @Override
    public void onFragmentRestart() {
	if (adapter != null) {
	    adapter.notifyDataSetChanged();
	}
	super.onFragmentRestart();
    }
    
    private void refreshIfNeeded() {
	// Loads only while the loaded count differs from the server total: with a total of 23, an
	// adapter count of 20 triggers a request and 23 does not. Dropping any queued message 1 first
	// keeps at most one load pending.
	if (totalCount != adapter.getCount()) {
	    refreshHandler.removeMessages(1);
	    refreshHandler.sendEmptyMessage(1);
	}
    }
    
    @Override
    public void onFragmentResume() {
	super.onFragmentResume();
	// invalidateViews makes the rows already on screen be rebuilt and redrawn.
	if (listView != null && listView.getChildCount() > 0) {
	    listView.invalidateViews();
	}
    }
}
