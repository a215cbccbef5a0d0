/*
 * Shows the songs of the singer passed in the arguments as a paged list, loaded from the network
 * 100 songs at a time. The first start calls loadSongs, and each later page is requested when the
 * list's load-more pull fires. The callback appends the rows, advances pageIndex, and turns
 * load-more off once the page count from the first reply is reached. Three sibling views (loading,
 * data and error) are switched so that only one is visible, and tapping the error view starts
 * again from page 1. The adapter is also refreshed on resume, on download progress and on
 * content-type changes.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.song.songs.RespSongSinger;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song2.SingerSongsProtocol;
import com.zaltatro.ktv.android.singer.adapter.SingerSongAdapter;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

/**
 * 歌手歌曲列表界面
 */
public class SingerSongListFragment extends KtvBaseTitleFragment implements View.OnClickListener{
	
	private View dataView;
	private View loadingView;
	private View errorView;
	private KtvPullToRefreshListView listView;
	
	/**
	 * Next page to request, starting at 1. It only advances after a page that contains songs
	 * arrives, so a failed page is requested again on the next pull.
	 */
	private int pageIndex = 1;
	private int pageSize = 100;
	/**
	 * Set from the first page's reply only. Later pages compare pageIndex against it to decide
	 * whether load-more stays on.
	 */
	private int songPageCount = 0;//歌曲总页数
	
	private SingerSongAdapter adapter;
	private SingerLocal singer;

	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singersonglist_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without a singer there is no id to query, so the fragment closes before any view is set
		// up.
		singer = getArguments().getParcelable("SINGER_KEY");//获取歌手
		if(singer == null){
			finish();
			return;
		}
		initViews(view);
		adapter = new SingerSongAdapter(this);
		adapter.setPortal("ktv_sing_star_song");
		listView.setAdapter(adapter);
	}
	
	public AbsListView getListView() {
		return listView.getRefreshableView();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadSongs();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if(adapter!=null){
			adapter.refresh();
		}
	}
	
	@Override
	protected void onDownloadUpdate(KtvDownloadInfo downloadInfo) {
		super.onDownloadUpdate(downloadInfo);
		refreshDownloadState(downloadInfo);
	}
	
	@Override
	protected void onContentTypeChanged(int contentType) {
		super.onContentTypeChanged(contentType);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Lets the adapter repaint the progress of the matching row among the list's visible items.
	 */
	private void refreshDownloadState(KtvDownloadInfo info) {
		adapter.updateDownloadProgress(listView.getRefreshableView(), info);
	}

	private void initViews(View view){
		initTitleBar();
		getTitleBar().setTitle(singer.singerName);
		getTitleBar().setRightIcon(R.drawable.ktv_btn_search_selector);
		getTitleBar().showRightButton();
		// The three state views must be found before showLoading runs, because it sets their
		// visibility.
		dataView = view.findViewById(R.id.data_view);
		loadingView = view.findViewById(R.id.ktv_loading_view);
		errorView = view.findViewById(R.id.error_view);
		errorView.setOnClickListener(this);
		showLoading();
		listView = (KtvPullToRefreshListView)view.findViewById(R.id.list_view);
		// Pull-down is off, so only the load-more path of the refresh listener is used; loadSongs
		// switches it on and off through setLoadMoreEnable.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				loadSongs();	
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Taps are ignored while interaction is disabled, and rows without song info do
				// nothing.
				if(interactionDisabled)return;
				SongInfo info = adapter.getSongInfo(position);
				if(info!=null){
					KtvBaseFragment.handleSongClick(SingerSongListFragment.this, info);
				}
			}
		});
		ListViewUtil.initListView(listView.getRefreshableView());
	}
	
	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		startFragment(SearchSongFragment.class,null);
	}
	
	private void showLoading(){
		loadingView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.GONE);
	}
	
	private void showError(){
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		dataView.setVisibility(View.INVISIBLE);
	}
	
	private void showData(){
		dataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	private void loadSongs(){
		SingerSongsProtocol protocol = new SingerSongsProtocol(context);
		protocol.requestSingerSongs(singer.singerId, pageIndex, pageSize,
				new SingerSongsProtocol.Callback() {
					@Override
					public void onSuccess(RespSongSinger data) {
						if (data == null || data.getSongPager() == null || ListUtils.isEmpty(data.getSongPager().getSong())) {
							//如果已经有列表在了，就不显示了
							if(adapter.isEmpty()) {
								showError();
								//提示错误
								showSingerNotExistDialog();
							}
							// An empty or missing reply ends paging. The error view and dialog
							// appear only if no earlier page filled the list, so rows already
							// shown are kept.
							listView.setLoadMoreEnable(false);
						} else {
							if(pageIndex==1) {
								songPageCount = data.getSongPager().getSongPage();
							}
							List<Song> songs = data.getSongPager().getSong();
							// Example with a page count of 3: pages 1 and 2 leave load-more on
							// (1<3, 2<3), and page 3 turns it off (3<3 is false). pageIndex then
							// ends at 4.
							listView.setLoadMoreEnable(pageIndex<songPageCount);
							adapter.addItems(songs);
							showData();
							pageIndex ++;
						}
					}

					@Override
					public void onFail(int code, String msg, ErrorType errorType) {
						ToastUtils.show(context, msg);
						// Only a failed first page swaps to the error view. A failed later page
						// keeps the rows and leaves pageIndex unchanged; the toast shows either
						// way.
						if(pageIndex==1){
							showError();
						}
					}
				});
	}
	
	private void showSingerNotExistDialog() {
		// The dialog is skipped if the fragment is no longer alive, interaction is disabled or the
		// network is down. Its button closes both the dialog and this fragment.
		if(!isAlive() || interactionDisabled || !NetworkUtils.isNetworkAvailable(context)) //无网络情况下不能提示信息
			return;
		String message = "这个歌手不存在哦";
		DialogFactory.showMessageDialog(context, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.ktv_common_title_back){
			finish();
		}else if(id==R.id.error_view){
			showLoading();
			// Restarting at page 1 makes the next reply set songPageCount again.
			pageIndex = 1;
			loadSongs();
		}
	}
	
	
	
}
