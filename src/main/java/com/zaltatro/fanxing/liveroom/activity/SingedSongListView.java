/*
 * Shows one paged list of requested songs, selected by listType, in a pull-to-refresh list, and
 * fills it from SingingSongListProtocol with a page size of 10. createView inflates the layout,
 * looks up the views, attaches the adapter and listeners, then starts the first load. The initial
 * load, pull-down refresh, pull-up paging and a tap on the notice view all go through loadData.
 * songs is handed to the adapter once, and each change to it is followed by notifyDataSetChanged.
 * pageIndex, needReload, hasMore and loadingMore carry the paging state from a request to its
 * callback.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.adapter.SingingSongAdapter;
import com.zaltatro.fanxing.pro.imp.song.SSingingSongList;
import com.zaltatro.fanxing.pro.imp.song.SingingSong;
import com.zaltatro.fanxing.pro.imp.song.SingingSongListProtocol;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *@ClassName: com.zaltatro.fanxing.liveroom.activity.SingedSongListView.java
 * @Description: 已点歌曲tab
 * 
 */
public class SingedSongListView {
	public static final String TAG = SingedSongListView.class.getSimpleName();
	private BaseActivity activity;
	private PullToRefreshListView listView;
	private SingingSongAdapter adapter;
	private View noticeView;
	private TextView noticeText;
	private ImageViewCompat noticeImage;
	private View loadingView;
	/**
	 * Next page to request, starting at 1; it advances only after a successful response that
	 * carries a list.
	 */
	private int pageIndex = 1;
	private boolean hasMore = true;//是否还有下一页
	/**
	 * Set when a refresh starts, so the next successful response clears songs before appending;
	 * the old rows stay visible until new data arrives.
	 */
	private boolean needReload = true;//是否需要重新加载数据(下拉刷新)
	private List<SingingSong> songs = new ArrayList<SingingSong>();
	private int listType = -1;//列表的类型
	private Dialog dialog;

	public SingedSongListView(BaseActivity activity,int listType) {
		this.activity = activity;
		this.listType = listType;
	}
	/**
	 * 创建view
	 * @return
	 */
	public View createView(){
		View layout = LayoutInflater.from(activity).inflate(R.layout.fx_song_singed_fragment,null);
		hideInputMethodDelayed();//延迟隐藏输入法
		// This order is required because initAdapter, bindListeners and loadData all use views
		// that initViews looks up, so loadData must not run before createView.
		initViews(layout);
		initAdapter();
		bindListeners();
		loadData(true);//加载数据
		return layout;
	}
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			listView.footerRefreshView();//显示加载更多
		}
	};
	/**
	 * Lets only one pull-up page request run at a time; it is cleared on success, on failure and
	 * when no network is found.
	 */
	private boolean loadingMore = false;//是否正在加载数据
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		//下拉
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			listView.setRefreshing(true);
			loadData(true);
		}

		//上拉
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			listView.setRefreshing(true);
			if (!loadingMore) {
				loadingMore = true;
				loadData(false);
			}
		}
	};
	/**
	 * 加载数据
	 * @param clearData 是否清除数据(下拉刷新时为true)
	 */
	public void loadData(boolean clearData){
		Logger.debug(TAG, "loadData: "+clearData);
		// Without a network no request is sent: the notice is shown and loadingMore is reset so a
		// later pull-up can try again, while loadingView is left as it is.
		if (!NetworkUtils.isNetworkAvailable(activity)) {//没有网络
			listView.onRefreshComplete();
			noticeText.setText(R.string.no_network);
			noticeImage.setImageResource(R.drawable.icon_network_error);
			noticeView.setVisibility(View.VISIBLE);
			loadingMore = false;
			return ;
		}
		// A refresh restarts from page 1, but songs is cleared only when the response arrives (see
		// needReload).
		if (clearData) {//下拉刷新
			pageIndex = 1;
			needReload = true;
		}
		SingingSongListProtocol protocol = new SingingSongListProtocol(activity);
		protocol.requestSingingSongList(listType, pageIndex, 10, new ResultCallback<SSingingSongList>() {
			@Override
			public void onSuccess(SSingingSongList obj) {
				Logger.debug(TAG, "loadData: onSuccess");
				dismissDialog();

				loadingMore = false;
				listView.onRefreshComplete();
				// A null response or a null list leaves songs and pageIndex unchanged, but the
				// empty check below still runs.
				if(obj!=null && obj.getSingingSongList()!=null){
					if (needReload) {
						needReload = false;
						songs.clear();
					}
					pageIndex++;
					songs.addAll(obj.getSingingSongList());
					// A reported count below the page size means there is no further page. A count
					// of 10 keeps both pull directions and moves on to pageIndex 2. A count of 4
					// leaves only pull-down, so the user must refresh to load again.
					hasMore = obj.getSingingSongCount() >= 10;
					if (!hasMore) {
						//滑动到底部后,不可继续滑动,需要下拉才行
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.notifyDataSetChanged();
				}
				// The notice depends on the whole songs list, not on this response, so an empty
				// later page keeps the earlier rows visible.
				if(songs.size() == 0){
					noticeText.setText("艺人还没有已点歌曲哦~");
					noticeImage.setImageResource(R.drawable.fx_no_data);
					noticeView.setVisibility(View.VISIBLE);
				}else{
					noticeView.setVisibility(View.GONE);
				}
				loadingView.setVisibility(View.GONE);
			}
			@Override
			public void onFail(int code, String errorInfo) {
				// Every failure shows the same no-songs notice whatever the code, and rows already
				// in songs stay in the adapter.
				Logger.debug(TAG, "loadData: onFail");
				dismissDialog();

				loadingMore = false;
				listView.onRefreshComplete();
				noticeText.setText("艺人还没有已点歌曲哦~");
				noticeImage.setImageResource(R.drawable.fx_no_data);
				noticeView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	private void initViews(View layout){
		listView = (PullToRefreshListView) layout.findViewById(R.id.fx_song_singed_listview);
		noticeView = layout.findViewById(R.id.fx_liveroom_listview_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_liveroom_listview_notice_text);
		noticeImage = (ImageViewCompat) noticeView.findViewById(R.id.fx_liveroom_listview_notice_img);
		loadingView = layout.findViewById(R.id.loading_layout);
		// A tap on the notice retries as a full refresh, with the loading view shown until one of
		// the callbacks hides it.
		noticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadData(true);
			}
		});
	}
	
	private void initAdapter(){
		adapter = new SingingSongAdapter(songs,activity);
		listView.setAdapter(adapter);
	}
	
	private void bindListeners() {
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLastItemVisibleListener(lastItemListener);
	}
	/**
	 * 延迟隐藏输入框
	 */
	private void hideInputMethodDelayed() {
		// new Handler() binds to the calling thread's Looper, so createView must run on a thread
		// that has one; NetworkUtils.hideSoftInput runs 100 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				NetworkUtils.hideSoftInput(activity);
			}
		}, 100);
	}
	/**
	 * 关闭对话框
	 */
	private void dismissDialog() {
		// After the first dismiss, a dialog that still reports showing gets a second dismiss 300
		// ms later on the main thread; any exception is printed and swallowed.
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (dialog.isShowing()) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 300);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
