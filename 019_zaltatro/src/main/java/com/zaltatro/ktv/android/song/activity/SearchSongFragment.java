/*
 * Runs a song search screen that sends two searches for one keyword at the same time. The keyword
 * search fills a list inside the pull-to-refresh list's header, and a second search, paged 20 at a
 * time, fills the body of that list. Enter or the search button resets both page counters and both
 * done flags, then calls registerReceivers, which starts both requests. Each callback sets its own
 * done flag and shows the hot-song list only when the other search has finished and the other
 * adapter is empty. The more button pages the keyword search and pull-up pages the other search;
 * each lowers its page number again when a page fails.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.song2.SongTopListProtocol;
import com.zaltatro.ktv.android.song3.SongKeywordApi;
import com.zaltatro.ktv.android.upload.KeywordSearch;
import com.zaltatro.ktv.android.upload.model.SearchItem;
import com.zaltatro.ktv.android.song.adapter.SelectSongAdapter;
import com.zaltatro.ktv.android.song.adapter.SongItemAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.proto.sing.song.Newsongs;
import com.zaltatro.proto.sing.song.Songs;

import java.util.List;

/**
 * 单曲搜索
 * 
 */
public class SearchSongFragment extends KtvBaseTitleFragment {

	private KtvClearEditText searchInput;
	private EditText keywordEdit;
	private ImageView searchButton;
	private KtvPullToRefreshListView songListView;
	private ListView headerListView;
	private ListViewCompat resultListView;

	private SongItemAdapter songListAdapter;
	private SelectSongAdapter searchResultAdapter;
	private SongItemAdapter hotSongAdapter;

	private List<Songs.Song> topSongs;
	private View loadingView,moreButton,loadingLayout,tipView;
	/**
	 * Trimmed text captured by registerReceivers; paging reuses it, so text edited in the box
	 * after a search does not change what the more button or pull-up loads.
	 */
	private String keyword;
	/**
	 * Page of the keyword search being requested; starts at 1, is raised by the more button, is
	 * lowered again when that page fails, and is set back to 1 by each new search.
	 */
	private int keywordPageNo = 1;
	/**
	 * Page of the second search; raised by pull-up, lowered on failure, and reset to 1 with each
	 * new search.
	 */
	private int songPageNo = 1;
	/**
	 * Set when the keyword search answers, by success or by failure; the other search's callbacks
	 * read it to decide whether both searches came back empty.
	 */
	private boolean keywordSearchDone = false;
	/**
	 * Set when the second search answers; the keyword callback reads it for the same both-empty
	 * check.
	 */
	private boolean songSearchDone = false;
	private Handler handler5 = new Handler();

	private boolean hasSungSong = false;
	
	@Override
	public void finish() {
		// 隐藏键盘
		NetworkUtils.hideKeyboard(hostActivity);
		super.finish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_search_song_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		setListeners(view);
		loadTopSongs();
		//进入搜索页埋点
		Analytics.onEvent(hostActivity, "ktv_enter_search_page");
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		keywordEdit.requestFocus();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The keyboard is shown from a post 100 ms after resume instead of at once.
		handler5.postDelayed(new Runnable() {
			public void run() {
				// 弹出键盘
				NetworkUtils.showKeyboard(getActivity(), keywordEdit);
			}
		}, 100);
		// Each adapter that already holds rows is refreshed on every resume; empty adapters are
		// skipped.
		if(hotSongAdapter!=null && hotSongAdapter.getCount()>0)
			hotSongAdapter.refresh();
		if(songListAdapter!=null && songListAdapter.getCount()>0)
			songListAdapter.refresh();
		if(searchResultAdapter!=null && searchResultAdapter.getCount()>0)
			searchResultAdapter.refresh();
	}

	@Override
	protected void onSkinChanged(int lastSkinType)
	{
		super.onSkinChanged(lastSkinType);
		if (lastSkinType == 2 || lastSkinType == 0)
		{
			songListAdapter.notifyDataSetChanged();
			searchResultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListeners(View view) {

		// 搜索按钮
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh search sets both paging counters back to 1 and clears both done flags,
				// so registerReceivers treats it as page 1 and clears the old results before it
				// requests.
				keywordPageNo = 1;
				songPageNo = 1;
				keywordSearchDone = false;
				songSearchDone = false;
				registerReceivers();
			}
		});

		// 单曲搜索
		songListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				// The page number is raised before the request, and it is rolled back if the
				// request fails.
				songPageNo++;
				searchSongs(keyword);
			}
		});
		
		// 关键字搜索结果
		headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The header list is backed by songListAdapter, so the position maps straight to
				// the keyword results; a null item opens nothing.
				Songs.Song song = (Songs.Song) songListAdapter.getItem(position);
				if (song != null) {
					startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(song));
				}
			}
		});
		
		// P2P搜索结果没有单曲排行
		songListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Rows in the body of the pull-to-refresh list only show a toast; they do not open a
			// detail page.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToastUtils.show(hostActivity, "网络来源的伴奏，暂无单曲排行");
			}
		});
		
		// 热曲
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (paused) {
					return;
				}
				// Position 0 is the no-result header added in initViews, so the hot song is read
				// at position - 1; for example a click at position 3 opens the item at index 2.
				if (position >= 1) {
					
					startFragment(SongDetailFragment.class, SongDetailFragment.newArguments((Songs.Song) hotSongAdapter.getItemAt(position - 1)));
				}

			}
		});

		notifyReady().getMenuView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NetworkUtils.hideKeyboard(hostActivity);
				showMenu(true);
			}
		});
		
		// 回车键触发搜索
		keywordEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Enter is consumed and starts a fresh search with the same resets as the search
				// button; other keys pass through to the edit text.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					keywordPageNo = 1;
					songPageNo = 1;
					keywordSearchDone = false;
					songSearchDone = false;
					registerReceivers();
					return true;
				}
				return false;
			}
		});
		
		// 关键字搜索加载更多
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				// Only the keyword search is paged here; the loading layout replaces the button
				// until the callback hides it and decides whether the button comes back.
				keywordPageNo ++;
				searchSongsByKeyword(keyword);
				loadingLayout.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
			}
		});
		
	}

	private void initViews(View view) {
		unregisterReceivers();
		notifyReady().setTitle("搜索");
		searchButton = (ImageView) view.findViewById(R.id.ktv_btn_search);
		searchInput = (KtvClearEditText) view.findViewById(R.id.ktv_search_song_edit_text);
		keywordEdit = searchInput.getEditText();
		songListView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		// Pull gestures are off and load-more is on; the second search's callbacks later turn
		// load-more off when a page comes back empty or short.
		songListView.setMode(PullToRefreshBase.Mode.DISABLED);
		songListView.setLoadMoreEnable(true);
		
		View herderView1 = LayoutInflater.from(hostActivity)
				.inflate(R.layout.ktv_search_song_herder_list, null);
		View herderView2 = LayoutInflater.from(hostActivity)
				.inflate(R.layout.ktv_search_song_herder_btn, null);
		// Both headers sit above the second search's rows, so the keyword results are shown first.
		songListView.addHeaderView(herderView1);
		songListView.addHeaderView(herderView2);
		headerListView = (ListView) view.findViewById(R.id.ktv_header_list_view);
		
		songListAdapter = new SongItemAdapter(this);
		searchResultAdapter = new SelectSongAdapter(this);
		// The list body shows searchResultAdapter (the second search) and the header list shows
		// songListAdapter (the keyword search).
		songListView.setAdapter(searchResultAdapter);
		headerListView.setAdapter(songListAdapter);
		songListView.setVisibility(View.GONE);
		ListViewUtil.setup(songListView.getRefreshableView());
		
		resultListView = (ListViewCompat) view.findViewById(R.id.ktv_list_view);
		// This header takes position 0, which the hot-song click handler offsets by one.
		resultListView.addHeaderView(LayoutInflater.from(hostActivity).inflate(R.layout.ktv_search_no_result_view, null));
		resultListView.setVisibility(View.GONE);

		hotSongAdapter = new SongItemAdapter(this);
		resultListView.setAdapter(hotSongAdapter);
		
		loadingView = view.findViewById(R.id.ktv_loading_view);
		loadingView.setVisibility(View.GONE);
		
		keywordEdit.requestFocus();
		
		moreButton = view.findViewById(R.id.ktv_search_song_more_btn);
		moreButton.setVisibility(View.GONE);
		
		tipView = view.findViewById(R.id.ktv_p2p_search_tip);
		tipView.setVisibility(View.GONE);
		
		loadingLayout = view.findViewById(R.id.ktv_search_song_loading_layout);
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDownloadUpdate(KtvDownloadInfo info) {
		super.onDownloadUpdate(info);
		// Each download update is passed to all three adapters, each with a list view to update.
		songListAdapter.updateDownloadView(songListView.getRefreshableView(), info);
		hotSongAdapter.updateDownloadView(resultListView, info);
		searchResultAdapter.updateDownloadView(songListView.getRefreshableView(), info);
	}

	@Override
	protected void onBackClicked() {
		super.onBackClicked();
		NetworkUtils.hideSoftInput(getActivity(), keywordEdit);
		if(!hasSungSong){
			//返回页面未唱歌统计
			Analytics.onEvent(hostActivity, "ktv_enter_search_notsing");
		}
	}
	
	@Override
	public void onScreenStateChanged(int state) {
		super.onScreenStateChanged(state);
		NetworkUtils.hideSoftInput(getActivity(), keywordEdit);
	}

	public void registerReceivers() {
		// An empty keyword only shows a toast and leaves the flags, counters and lists as they
		// are.
		keyword = keywordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show(hostActivity, "请输入搜索关键字");			
		} else {
			// On the first page the old results are cleared and a spinner replaces all lists until
			// a callback decides which list to show.
			if(keywordPageNo == 1){
				loadingView.setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.GONE);
				songListView.setVisibility(View.GONE);
				songListAdapter.clear();
				searchResultAdapter.clear();
			}
			NetworkUtils.hideSoftInput(getActivity(), keywordEdit);
			// Both requests go out together and their callbacks can arrive in either order, so
			// each callback checks the other's done flag.
			searchSongsByKeyword(keyword);
			searchSongs(keyword);
		}
	}

	/**
	 * 根据关键字进行P2P搜索
	 * 
	 */
	private void searchSongs(String keyword) {
		KeywordSearch searchSongProtocol = new KeywordSearch(hostActivity);
		searchSongProtocol.search(keyword, songPageNo, 20,
				new KeywordSearch.SearchCallback() {
					@Override

					public void onSuccess(List<SearchItem> songInfos) {
						songSearchDone = true;
						// An empty page turns load-more off. On page 1 the hot-song list appears
						// only if the keyword search has already finished with no rows; otherwise
						// the keyword callback makes that choice when it arrives.
						if (ListUtils.isEmpty(songInfos)) {
							songListView.setLoadMoreEnable(false);
							if(songPageNo == 1){
								if(keywordSearchDone && songListAdapter.isEmpty()){
									resultListView.setVisibility(View.VISIBLE);
									songListView.setVisibility(View.GONE);
									loadingView.setVisibility(View.GONE);
								}
								tipView.setVisibility(View.GONE);
							}
						} else {
							loadingView.setVisibility(View.GONE);
							tipView.setVisibility(View.VISIBLE);
							songListView.setVisibility(View.VISIBLE);
							// 返回满一页时才允许继续加载
							songListView.setLoadMoreEnable(songInfos.size()==20);
							// Page 1 replaces the rows and scrolls to the top; later pages append.
							if(songPageNo == 1){
								searchResultAdapter.setItems(songInfos);
								songListView.setSelection(0);
							}else{
								searchResultAdapter.addItems(songInfos);
							}
							refreshSearchTip();
						}
					}

					@Override
					public void onFailure(String errMsg, ErrorType errType) {
						songSearchDone = true;
						// A failed later page undoes the pull-up increment so the next pull asks
						// for the same page; for example, if page 3 fails, songPageNo drops back
						// to 2 and the next pull requests page 3 again.
						if (songPageNo > 1) {
							songPageNo--;
						} else if (keywordSearchDone && songListAdapter.isEmpty()) {
							resultListView.setVisibility(View.VISIBLE);
							songListView.setVisibility(View.GONE);
							loadingView.setVisibility(View.GONE);
						}
						LogUtil.log("p2p search error :" + errMsg);
					}
				});

	}
	
	/**
	 * 刷新P2P搜索提示
	 * 
	 */
	private void refreshSearchTip() {
		// The second search's adapter is rebuilt against the keyword result items, and the tip is
		// hidden when that adapter then holds no rows.
		searchResultAdapter.buildSongMap(songListAdapter.items);
		if (searchResultAdapter.isEmpty()) {
			tipView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据关键字搜索歌曲
	 * 
	 */
	private void searchSongsByKeyword(String keyword) {
		SongKeywordApi protocol = new SongKeywordApi(hostActivity);
		protocol.searchSongs(keyword, keywordPageNo, new SongKeywordApi.SongKeywordCallback() {
			@Override
			public void onSuccess(Songs.RespSongKeyword object) {
				keywordSearchDone = true;
				// Only a missing or empty reply on page 1 counts as no keyword result; in that
				// case the hot-song list is shown if the other search already returned nothing,
				// and the value 0 is logged.
				if ((object == null || object.getSongPager() == null || ListUtils.isEmpty(object.getSongPager().getSongList()))
					&& keywordPageNo == 1) {
					
					if(songSearchDone && searchResultAdapter.isEmpty()){
						resultListView.setVisibility(View.VISIBLE);
						songListView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
					}
					moreButton.setVisibility(View.GONE);
					Analytics.onEventValue(hostActivity, "ktv_keyword_search", "0");
				} else {
					loadingView.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					// The else branch is also reached for a later page (keywordPageNo > 1) with a
					// null or empty reply. A null reply or missing pager returns here so the page
					// can be retried; an empty song list passes through.
					if (object == null || object.getSongPager() == null) {
						keywordPageNo--;
						moreButton.setVisibility(View.VISIBLE);
						return;
					}
					// The more button stays visible while pageNo is below page; for example pageNo
					// 2 with page 5 shows it, and 5 with 5 hides it.
					int pageNo = object.getSongPager().getSongPageNo();
					int page = object.getSongPager().getSongPage();
					//控制加载更多按钮
					moreButton.setVisibility(pageNo < page?View.VISIBLE:View.GONE);
					Analytics.onEventValue(hostActivity, "ktv_keyword_search", "1");
					songListView.setVisibility(View.VISIBLE);
					// Later pages append to the keyword rows; page 1 replaces them and scrolls to
					// the top.
					if(keywordPageNo > 1){
						songListAdapter.addItems(object.getSongPager().getSongList());
					}else{
						songListAdapter.setItems(object.getSongPager().getSongList());
						songListView.setSelection(0);
					}
					refreshSearchTip();
				}
			}

			@Override
			public void onFail(String errMsg, ErrorType errType) {
				keywordSearchDone = true;
				// The network toast appears only when the device has no connection; a server error
				// also shows its own message further down.
				if (!DeviceUtils.isNetworkAvailable(hostActivity))
					ToastUtils.show(hostActivity, "网络状况不佳, 请联网重试");

				loadingView.setVisibility(View.GONE);
				// Undoes the more-button increment so the same page can be retried; on page 1 only
				// the spinner is hidden and no list is made visible here.
				if (keywordPageNo > 1) {
					keywordPageNo--;
					loadingLayout.setVisibility(View.GONE);
					moreButton.setVisibility(View.VISIBLE);
				}
				//统计搜索结果
				Analytics.onEventValue(hostActivity, "ktv_keyword_search", "0");

				if (errType == ErrorType.SERVER) {
					ToastUtils.show(hostActivity, errMsg);
				}
			}
		});
	}
	
	/**
	 * 请求热歌
	 * 
	 */
	private void loadTopSongs( ) {
		
		// 已经请求过,直接显示
		if (ListUtils.isNotEmpty(topSongs)) {
			resultListView.setSelection(0);
		} else {
			// 请求数据
			SongTopListProtocol songHotProtocol = new SongTopListProtocol(getActivity());
			songHotProtocol.requestSongTopList(new SongTopListProtocol.SongTopListCallback() {
	
				@Override
				public void onSuccess(Newsongs.RespSongTopList object) {
					// A null or empty reply leaves topSongs unset, so a later call would request
					// the list again.
					if (object != null && object.getSongListCount() > 0) {
						topSongs = object.getSongListList();
						hotSongAdapter.setItems(topSongs);
					}
				}
	
				@Override
				public void onFail(String errMsg, ErrorType errType) {
					ToastUtils.show(hostActivity, errMsg);
				}
			});
		}
	}

}
