/*
 * Shows a paged list of songs already sung, for the user id carried in the hosting activity's
 * intent, with a notice view for no network, request failure or no data. After setup,
 * onViewCreated starts the first load. Later loads come from a pull-down (reload from page 1), a
 * pull-up (next page, guarded by isLoadingMore) or the fragment being shown again while still
 * empty. Every load goes through loadData. Its callback fills songList, which was handed to the
 * adapter, and then calls notifyDataSetChanged. pageIndex, needClearList and hasMore carry the
 * paging state from one request to the next.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.liveroom.adapter.SingingSongAdapter;
import com.zaltatro.fanxing.mall.dialogs.LoadingDialogUtil;
import com.zaltatro.fanxing.pro.imp.song.SingingSongListProtocol;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Fsong;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌.已演唱listview页面
 */
public class SongSingedFragment extends DelegateFragment {
	
	public static final String LOG_TAG = SongSingedFragment.class.getSimpleName();
	private PullToRefreshListView listView;
	private SingingSongAdapter adapter;
	private Dialog loadingDialog;
	
	/**
	 * Stays -1 until initAdapter reads the long intent extra and narrows it to int; -1 is also the
	 * default when the extra is missing.
	 */
	private int userId = -1;
	/**
	 * One-based page to request next. A reload resets it to 1, and each non-null response adds
	 * one, so after two successful pages it is 3.
	 */
	private int pageIndex = 1;
	private boolean hasMore = true;
	/**
	 * A reload only marks the list for clearing; the first successful response clears it, so old
	 * rows stay on screen until new ones arrive.
	 */
	private boolean needClearList = true;
	private View noticeView;
	private TextView noticeText;
	private ImageView noticeImage;
	private List<Fsong.SingingSong> songList = new ArrayList<Fsong.SingingSong>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_song_singed_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		hideSoftInput();
		
		initViews(view);
		initAdapter();
		
		bindListeners();
		
		// The first load is posted through the list view with a 100 ms delay rather than run
		// directly.
		listView.postDelayed(new Runnable() {			
			@Override
			public void run() {
				loadData(true);
			}
		}, 100);
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Reloads only when the fragment becomes visible with nothing loaded, so pages already
		// fetched are kept when switching back.
		if( !hidden && songList.size() == 0 ){
			loadData(true);			
		}
	}

	/**加载数据，true清除原来的数据，刷新
	 * @param isReload
	 */
	private void loadData(boolean isReload) {
		FxLog.debug(LOG_TAG, "loadData: " + isReload);
		// Without a network no request is made. The refresh indicator is ended and isLoadingMore
		// is cleared here as well, so a later pull-up can try again.
		if( !NetworkUtils.isNetworkAvailable(getActivity()) ){
			listView.onRefreshComplete();
			noticeText.setText(R.string.no_network);
			noticeImage.setImageResource(R.drawable.fx_live_no_network);			
			noticeView.setVisibility(View.VISIBLE);
			isLoadingMore = false;
			return ;
		}
		showLoading();
		if( isReload ){
			pageIndex = 1;
			needClearList = true;
		}
		SingingSongListProtocol protocol = new SingingSongListProtocol(getActivity());		
		// Requests pages of 10 songs for userId.
		protocol.fetchSingingSongs(userId, pageIndex, 10, new DataCallback<Fsong.SSingingSongList>() {

			@Override
			public void onSuccess(Fsong.SSingingSongList t) {
				FxLog.debug(LOG_TAG, "loadData: onSuccess");
				dismissLoading();
				isLoadingMore = false;
				listView.onRefreshComplete();
				// A null response leaves the list and pageIndex unchanged; only the empty-notice
				// check below runs.
				if( t != null ){
					if( needClearList ){
						needClearList = false;
						songList.clear();
					}
					pageIndex++;
					songList.addAll(t.getSingingSongList());
					// A full page suggests more may follow. For example, 10 songs keeps BOTH
					// modes, while 7 songs limits pulling to the start, which ends pull-up paging.
					hasMore = t.getSingingSongCount() >= 10 ;
					if(!hasMore){
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.notifyDataSetChanged();
				}
				if( songList.size() == 0 ){
					noticeText.setText(R.string.demandsong_singed_no_data);
					noticeImage.setImageResource(R.drawable.fx_no_data_request_song);
					noticeView.setVisibility(View.VISIBLE);					
				} else {
					noticeView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				FxLog.debug(LOG_TAG, "loadData: onFail");
				dismissLoading();
				isLoadingMore = false;
				listView.onRefreshComplete();
				noticeText.setText(R.string.network_error_tips);
				noticeImage.setImageResource(R.drawable.fx_live_no_network);			
				noticeView.setVisibility(View.VISIBLE);				
			}
		});
	}
	
	private void initViews(View view){
		listView =  (PullToRefreshListView) view.findViewById(R.id.fx_song_singed_listview);
		noticeView = view.findViewById(R.id.fx_liveroom_listview_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_liveroom_listview_notice_text);
		noticeImage = (ImageView) noticeView.findViewById(R.id.fx_liveroom_listview_notice_img);
	}
	
	private void initAdapter(){
		userId = (int) getActivity().getIntent().getLongExtra("EXTRA_USER_ID", -1);
		FxLog.debug(LOG_TAG, "userid:" + userId);
		adapter = new SingingSongAdapter(songList);
		listView.setAdapter(adapter);
	}
	
	
	private void bindListeners(){
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLastItemVisibleListener(lastItemListener);
	}
	
	/**
	 * Set just before a pull-up load and cleared on every exit of loadData: no network, success
	 * and failure. This stops overlapping page requests.
	 */
	private boolean isLoadingMore = false;
	/**
	 * 加载更多的监听
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener(){

		@Override
		public void onLastItemVisible() {
			//当将滑动到最后一个Item的时候回调
			listView.a();
		}
		
	};
	private PullToRefreshBase.OnRefreshListener2<ListView>  refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){
	
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新操作
			listView.setRefreshing(true);
			loadData(true);
		} 
	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载操作
			listView.setRefreshing(true);	
			// Only pull-up is guarded; a pull-down always reloads.
			if (!isLoadingMore) {
				isLoadingMore = true;
				loadData(false);
			}
	
		}
	};
	/**
	 * 隐藏输入法
	 */
	private void hideSoftInput(){
		// The Handler is bound to the calling thread's looper, and the keyboard is hidden 100 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				NetworkUtils.hideSoftInput(getActivity());
			}
		}, 100);
	}

	/**
	 * 显示加载框
	 */
	private void showLoading() {
		// The blocking dialog appears only while the list is empty, so refreshes and later pages
		// rely on the pull indicator alone.
		if( songList.size() <= 0 ){
			if (loadingDialog == null) {
				loadingDialog = LoadingDialogUtil.showWaitingDialog(getActivity());
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**隐藏加载框
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			try {
				// isAlive is checked before each dismiss, and any exception from dismissing is
				// printed and swallowed.
				if (loadingDialog.isShowing() && isAlive()) {
					loadingDialog.dismiss();
				}
				// If the dialog is still showing after the first dismiss, another dismiss is
				// posted to the main looper 300 ms later.
				if (loadingDialog.isShowing() && isAlive()) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
						}
					}, 300);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
