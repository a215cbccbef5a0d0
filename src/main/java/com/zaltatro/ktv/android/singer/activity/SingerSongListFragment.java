/*
 * Shows the songs of one singer, passed in the arguments under "SINGER_KEY", and loads them from
 * the server page by page into a list that fetches more when pulled up. onViewCreated reads the
 * singer and builds the views. onFragmentFirstStart starts the first loadSongs, and each later
 * pull-up loads the next page, with isLoading blocking overlapping requests. The three show
 * methods switch between the loading, data and error views. Tapping the error view retries from
 * page one, and a first result with no songs opens a dialog that closes the fragment.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.SingerSongsRequest;
import com.zaltatro.ktv.android.singer.list.SingerSongAdapter;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

public class SingerSongListFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	
	// views & adapter
	private KtvPullToRefreshListView listView;
    private SingerSongAdapter adapter;
    private View loadingView;
    private View dataView;
    private View errorView;
    
    // data & utilities
    private SingerLocal singer;
    /**
     * One-based number of the page the next loadSongs call asks for; it only advances after a page
     * with songs arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 100;
    /**
     * Set only from the first page's response and stays 0 until then.
     */
    private int totalPages = 0;
    private ImageLoader cache;
    /**
     * True while a request is in flight, so pull-up events during a load don't start a second
     * request for the same page.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_singersonglist_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // SingerTypeFragment puts its singer under this same key when it opens this fragment.
        singer = (SingerLocal) getArguments().getParcelable("SINGER_KEY");
        // Without a singer the fragment closes here and skips the view setup below.
        if (null == singer) {
            finish();
            return;
        }
        
        // Created before the adapter because the adapter takes it; releaseCache cancels and clears
        // it in onDestroyView.
        cache = new ImageLoader(getActivity(), "ktv_singer_song");
        initViews(view);
        
        // The adapter is created and attached here, after initViews has configured the list.
        adapter = new SingerSongAdapter(this, cache);
        adapter.setPortal("ktv_sing_star_song");
        listView.setAdapter(adapter);
    }
    
    /**释放im图片缓存*/
	private void releaseCache() {
		// cache stays null when onViewCreated returned early for a missing singer.
		if (null == cache) {
			return;
		}
		cache.cancelRequests();
		cache.clearCache();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseCache();
	}
    
	public AbsListView getAbsListView() {
		return listView.getRefreshableView();
	}
    
    @Override
    public void onFragmentFirstStart() {
    	super.onFragmentFirstStart();
    	// Songs are fetched only on the first start; a later resume just redraws the rows already
    	// loaded.
    	loadSongs();
    }
    
    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
    	if (null != adapter) {
    		adapter.notifyDataSetChanged();
    	}
    }
    
    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
    	super.onDownloadUpdate(downloadInfo);
    	refreshDownloadInfo(downloadInfo);
    }
    
    @Override
    protected void onSkinAllChanged() {
    	super.onSkinAllChanged();
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    }
    
    public boolean hasMenu() {
        return false;
    }
    private void refreshDownloadInfo(KtvDownloadInfo info) {
    	// Hands the inner ListView and the download info to the adapter, which refreshes the
    	// matching row instead of the whole list.
    	adapter.refreshDownloadItem(listView.getRefreshableView(), info);
    }
    
    private void initViews(View view) {
    	initTitleBar();
        getTitleBar().setTitle(singer.singerName);
    	getTitleBar().enableBack();
    	getTitleBar().showSearch();
    	
    	dataView = view.findViewById(R.id.data_view);
    	loadingView = view.findViewById(R.id.ktv_loading_view);
    	errorView = view.findViewById(R.id.error_view);
    	errorView.setOnClickListener(this);
    	// Start in the loading state; the first request only goes out in onFragmentFirstStart.
    	showLoading();
    	
    	// The list is the same view as dataView (both use data_view), so the show methods also
    	// show or hide the list.
    	listView = (KtvPullToRefreshListView)view.findViewById(R.id.data_view);
        listView.setLoadMoreEnable(true);
        // Pull-down does nothing here; new pages come only through onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    loadSongs();
                }
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
            	// Taps while the fragment is paused are ignored, and positions with no song open
            	// nothing.
            	if (!paused) {
            		Song songInfo = (Song) adapter.getItem(position);
            		if (null != songInfo) {
                    	startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(songInfo, "3"));
            		}
            	}
            }
        });
        
        ListViewUtil.configure(listView.getRefreshableView());
    }
    
    @Override
    protected void onSearchClick() {
    	super.onSearchClick();
    	startFragment(SearchSongFragment.class, null);
    }
    
	/**
	 * Exactly one of the three views is visible after each show method; dataView is made INVISIBLE
	 * rather than GONE, so it keeps its place in the layout.
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.GONE);
	}
	
	private void showError() {
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		dataView.setVisibility(View.INVISIBLE);
	}
	
	private void showData() {
		dataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}
    
    private void loadSongs() {
    	// Guards calls made after onViewCreated returned early without a singer.
    	if (null == singer) {
    		return;
    	}
    	isLoading = true;
    	SingerSongsRequest protocol = new SingerSongsRequest(activity);
    	protocol.requestSingerSongs(singer.singerId, pageIndex, pageSize, new SingerSongsRequest.SingerSongsCallback() {
			@Override
			public void onSuccess(RespSongSinger response) {
				isLoading = false;
				// A page counts only when the response, its pager and its song list are all
				// present and the list is non-empty; anything else is handled as the end of the
				// data.
				if (null != response && null != response.getSongPager() && !ListUtils.isEmpty(response.getSongPager().getSong())) {
					
					// the total page count is taken from the first page
					if (pageIndex == 1) {
						totalPages = response.getSongPager().getSongPage();
					}

					List<Song> songList = response.getSongPager().getSong();
					// With totalPages 3, pages 1 and 2 pass false so pull-up stays active, and
					// page 3 passes true. If the first page reports 0 pages, even page 1 passes
					// true.
					listView.loadFinish(pageIndex < totalPages ? false : true);
					
					adapter.addItems(songList);
					showData();
					// Advanced only after a successful page, so a failed page is asked for again
					// on the next pull-up.
					pageIndex++;
				} else {
					// If no rows were ever loaded, show the error view and the dialog; if rows
					// exist, only stop further loading.
					if (adapter.isEmpty()) {
						showError();
						showSingerNotFoundDialog();
					}
					listView.loadFinish(true);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				isLoading = false;
				ToastUtils.show(activity, msg);
				// A failure on a later page keeps the loaded rows on screen and only shows the
				// toast.
				if (pageIndex == 1) {
					showError();
				}
			}
    	});
    }
    
    private void showSingerNotFoundDialog() {
    	// The dialog appears only while the fragment is alive, not paused and online; confirming
    	// it closes the fragment.
    	if (isAlive() && !paused && NetworkUtils.isNetworkAvailable(activity)) {
    		String message = "这个歌手不存在哦";
    		DialogUtils.showConfirmDialogNoTitle(activity, message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
    	}
    }
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_common_title_back) {
			finish();
		} else if (id == R.id.error_view) {
			// A retry shows the loading view again and requests page one.
			showLoading();
			pageIndex = 1;
			loadSongs();
		}
	}
	
}
