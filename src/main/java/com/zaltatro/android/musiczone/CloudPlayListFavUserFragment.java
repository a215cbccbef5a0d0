/*
 * Pages through the users who collected one playlist, chosen by the listUserId, listId and
 * listSource arguments. The first page is fetched on FavUserHandler, which runs on the work
 * looper, appends to favUsers and posts to uiHandler to switch among the loading, content, empty
 * and error views. Later pages come from PullDownListView through loadPage and onPageLoaded, the
 * OnPageDownListener methods it is given. totalCount from the first non-empty response stops
 * paging once favUsers reaches it. Tapping a user opens that user's MusicZoneFragment.
 */
package com.zaltatro.android.musiczone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.android.common.widget.PullDownListView;
import com.zaltatro.android.musiczone.adapter.FavUserAdapter;
import com.zaltatro.android.musiczone.protocol.FavUserListApi;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;

public class CloudPlayListFavUserFragment extends DelegateFragment implements PullDownListView.OnPageDownListener {

	private PullDownListView listView;
	private Button retryButton;
	/**
	 * Passed to the list view as its page size, and used as the full-page threshold in showContent
	 * and loadPage.
	 */
	private final int pageSize = 20;
	private View loadingView;
	private View contentView;
	private View emptyView;
	private View errorView;
	private int listUserId;//歌单所属用户ID
	private int listId;// 歌单id
	private ArrayList<FavUser> favUsers = new ArrayList<FavUser>();//收藏歌单的用户
	private FavUserAdapter favUserAdapter;
	private int requestSource = 1;//歌单来源
	/**
	 * loadPage sets -1 (reset or short page), 1 (offline or failed request) or 5 (full page), and
	 * onPageLoaded returns it.
	 */
	private int loadStatus = -1; // 保存返回状态码
	private final int loadSuccessCode = 0;
	private final int loadFailCode = 1;

	/**
	 * Built without a Looper, so it runs on the thread that creates the fragment; the success and
	 * fail constants are compile-time, so they work as case labels.
	 */
	private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadSuccessCode:
                	if (favUserAdapter != null) {
    					favUserAdapter.notifyDataSetChanged();
    				}
                    showContent();
                    break;
                case loadFailCode:
                    showErrorView();
                    break;
            }
        }
	};
	
	/**
	 * Used as the message code for a fetch, not as a page number; the request takes
	 * listView.getPage(), which starts at 1.
	 */
	private final int startPage = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favuser_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		enableTitleDelegate();
		enableListDelegate(null);
		initDelegates();
		getTitleDelegate().setTitle("收藏的人");

		initViews();

	}
	
	private void showEmptyView() {
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	private void showErrorView() {
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}
	
	private void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}
	
	private void showContent() {
		if (favUsers == null || favUsers.size() == 0) {
			showEmptyView();
		}
		else {
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			// Example: 7 users on the first load is under 20, so the footer is hidden and paging
			// down is turned off.
			if (favUsers != null && favUsers.size() < listView.getPagezie()) {
				listView.hideFooter();
				listView.setmDowm(false);
			}
		}
	}
	
	// 收藏用户总数
	private int totalCount;
	public void initViews() {
		Bundle arg = getArguments();
		listUserId = arg.getInt("listUserId");
		listId = arg.getInt("listId");
		requestSource = arg.getInt("listSource");

		loadingView = findViewById(R.id.loadingView);
		contentView = findViewById(R.id.contentView);
		emptyView = findViewById(R.id.emptyView);
		errorView = findViewById(R.id.errorView);
		retryButton = (Button) findViewById(R.id.retry_button);
		// Must exist before the fetch message is sent below and before retry can use it.
		workHandler = new FavUserHandler(getWorkLooper());
		listView = (PullDownListView) getListDelegate().getListView();
		listView.setLooper(getWorkLooper());
		listView.setPageDownListener(this);
		listView.setPagezie(pageSize);
		listView.setPage(1);

		favUserAdapter = new FavUserAdapter(CloudPlayListFavUserFragment.this, favUsers);
		getListDelegate().setAdapter(favUserAdapter);
		listView.setListViewScrollListener(new ImageScrollListener(favUserAdapter
				.getImageLoader()));
		// The fetch runs on the work looper while the loading view shows.
		workHandler.sendEmptyMessage(startPage);
		showLoadingView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Positions beyond the loaded users are ignored.
				if (position < favUsers.size()) {
					
					BackgroundServiceUtil.trace(
			                new TraceTask(getContext(), EasyTraceEvent.CLICK_FAV_USER.withSource(getSourcePath())));
					
					FavUser favUser = favUsers.get(position);
					Bundle args = new Bundle();
					args.putString("nickname", favUser.getNickname());
					args.putString("uid", String.valueOf(favUser.getUserId()));
					args.putString("usericonurl", favUser.getIconUrl(-1));
					args.putInt("sex", favUser.getSex());
					args.putBoolean("ismyzone", false);
					startFragment(MusicZoneFragment.class, args);
				}
			}
		
		});
		
		retryButton.setOnClickListener(retryClickListener);
	}

	public View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// favUsers is not cleared; a failed fetch added nothing to it.
			workHandler.sendEmptyMessage(startPage);
			showLoadingView();
		}
	};
	
	private FavUserHandler workHandler;

	private class FavUserHandler extends Handler {

		public FavUserHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				FavUserListApi protocol = new FavUserListApi();
				FavUserListApi.FavUserResult arr = protocol.requestFavUsers(
						listUserId, listId, listView.getPage(), listView.getPagezie(), requestSource);
				if (arr != null && arr.users != null) {
					if (arr.users.size() > 0) {
					    totalCount = arr.count;
						favUsers.addAll(arr.users);
					}
					uiHandler.sendEmptyMessage(loadSuccessCode);
				} else {
					uiHandler.sendEmptyMessage(loadFailCode);
				}
				break;
			}
		}
	}

	@Override
	public Object loadPage(int page, int pagesize) {
		// Offline returns an empty list with status 1. Once favUsers holds totalCount or more, it
		// returns empty with status -1; for example, with totalCount 45 and 40 loaded, it still
		// requests the page.
		loadStatus = -1;
		ArrayList<FavUser> postList = new ArrayList<FavUser>();
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			if(totalCount <= favUsers.size()){	
				return postList;
			}
			FavUserListApi FavUserListApi = new FavUserListApi();
			FavUserListApi.FavUserResult result = FavUserListApi.requestFavUsers(
					listUserId, listId, listView.getPage(), listView.getPagezie(), requestSource);
			if (result == null || result.users == null) {
				loadStatus = 1;
				return postList;
			}
			if (result.users.size() > 0) {
				postList = result.users;
			}
			// 20 or more users marks a full page (5); fewer marks the last page (-1).
			if (result.users.size() >= listView.getPagezie()) {
				loadStatus = 5;
			} else {
				loadStatus = -1;
			}
		} else {
			loadStatus = 1;
		}
		return postList;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int onPageLoaded(int page, int pagesize, Object list) {
		// Appends the page and returns loadStatus; the adapter is not notified here, and
		// refreshAdapter does that separately.
		if (list != null) {
			ArrayList<FavUser> tmplist = (ArrayList<FavUser>) list;
			favUsers.addAll(tmplist);
		}
		return loadStatus;
	}

	public void refreshAdapter(){
		if (favUserAdapter != null) {
			favUserAdapter.notifyDataSetChanged();
		}
	}

}
