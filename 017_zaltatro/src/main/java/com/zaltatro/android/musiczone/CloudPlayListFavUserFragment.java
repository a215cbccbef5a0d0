/*
 * Lists the users who have favorited a playlist, with paged loading. initList reads the list ids
 * from the arguments, wires up the views, and queues message 0 on FavUserLoadHandler, which runs
 * on the work looper. That handler fetches one page, records totalCount, appends to favUsers and
 * tells uiHandler to show content or error. Later pages come from PullDownListView's page-down
 * callbacks: loadFavUsers fetches and sets loadResultCode, then onFavUsersLoaded appends and
 * returns that code. The retry button queues the first-page fetch again.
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
import com.zaltatro.common.utils.ListScrollListener;
import com.zaltatro.android.common.widget.PullDownListView;
import com.zaltatro.android.musiczone.adapter.FavUserAdapter;
import com.zaltatro.android.musiczone.network.FavUserProtocol;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;

/**
 * @Description: 收藏歌单的用户列表
 */
public class CloudPlayListFavUserFragment extends DelegateFragment implements
		PullDownListView.OnPageDownListener {

	private PullDownListView listView;
	private FavUserAdapter favUserAdapter;
	private FavUserLoadHandler loadWorkHandler;
	/**
	 * Used as the list's page size; showContentState stops paging once fewer users than this are
	 * loaded.
	 */
	private final int pageSize = 20;
	/**
	 * 收藏者
	 */
	private ArrayList<FavUser> favUsers = new ArrayList<FavUser>();
	/**
	 * The default of 1 is overwritten from the arguments in initList.
	 */
	private int listSource = 1;
	/**
	 * @Description: 分页加载结果 -1 没有更多 1 没有网络 5 还有下一页
	 */
	private int loadResultCode = -1;
	private final int resultOk = 0;
	private final int resultEmpty = 1;

	/**
	 * Bound to the creating thread's looper. resultOk refreshes the adapter and shows content or
	 * empty; resultEmpty shows the error view with retry.
	 */
	private Handler uiHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case resultOk:

				if (favUserAdapter != null) {
					favUserAdapter.notifyDataSetChanged();
				}

				showContentState();

				break;
			case resultEmpty:

				showErrorState();

				break;
			default:
				break;
			}
		};
	};
	private View loadingView;
	private View errorView;
	private View contentView;
	private View emptyView;
	/**
	 * Paging starts from initialPage + 1, so the first request asks for page 1.
	 */
	private final int initialPage = 0;

	/**
	 * @Description: 重试按钮
	 */
	private Button retryButton;
	/**
	 * 总条数
	 */
	private int totalCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fmfav_user_list, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		enableTitleDelegate();
		enableListDelegate(null);
		initDelegates();
		getTitleDelegate().setTitle("收藏的人");
		initList();
	}

	/**
	 * @Description: 空状态
	 * @return void
	 */
	private void showEmptyState() {
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void showErrorState() {
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * @Description: 加载状态
	 * @return void
	 */
	private void showLoadingState() {
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * @Description: 正常内容状态
	 * @return void
	 */
	private void showContentState() {
		// A null or empty list shows the empty view instead of the content.
		if (favUsers == null || favUsers.size() == 0) {
			showEmptyState();
		} else {
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			/**
			 * 列表数据少于一页
			 */
			if (favUsers != null && favUsers.size() < listView.getPagezie()) {
				listView.hideLoadMore();
				listView.setmDowm(false);
			}
		}
	}

	public void initList() {
		// Read with getInt, so a missing key gives 0.
		listUserId = getArguments().getInt("listUserId");
		listId = getArguments().getInt("listId");
		listSource = getArguments().getInt("listSource");
		/**
		 * 初始化控件
		 */
		loadingView = (View) findViewById(R.id.kg_loading);

		contentView = (View) findViewById(R.id.kg_list_layout);
		emptyView = (View) findViewById(R.id.common_empty_msg);
		errorView = (View) findViewById(R.id.common_error_msg);

		retryButton = (Button) findViewById(R.id.common_retry);
		// The work looper keeps the first network fetch off the UI thread; results return through
		// uiHandler.
		loadWorkHandler = new FavUserLoadHandler(getWorkLooper());

		/**
		 * 通过listDelegate 拿到ListVeiw
		 */
		listView = (PullDownListView) getListDelegate().getListView();
		listView.setLooper(getWorkLooper());
		listView.setPageDownListener(this);
		listView.setPagezie(pageSize);
		listView.setPage(initialPage + 1);
		favUserAdapter = new FavUserAdapter(this, favUsers);
		getListDelegate().setAdapter(this.favUserAdapter);
		/**
		 * 列表滚动监听
		 */
		listView.setListViewScrollListener(new ListScrollListener(
				favUserAdapter.getScrollCallback()));
		/**
		 * 加载收藏者数据
		 */
		loadWorkHandler.sendEmptyMessage(0);
		// Loading is shown right after the fetch is queued; uiHandler replaces it when the result
		// arrives.
		showLoadingState();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions at or past the end of favUsers are ignored.
				if (position < favUsers.size()) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_FAV_USER.setSourcePath(getSourcePath())));
					FavUser user = (FavUser) favUsers.get(position);
					Bundle args = new Bundle();
					args.putString("nickname",
							user.getNickname());
					// The numeric user id is passed as a string.
					args.putString("uid",
							user.getUserId() + "");
					args.putString("usericonurl",
							user.getIconUrl(-1));
					args.putInt("sex",
							user.getSex());
					args.putBoolean("ismyzone", false);
					startFragment(MusicZoneFragment.class, args);
				}
			}
		});

		/**
		 * 重试按钮点击
		 */
		retryButton.setOnClickListener(retryClickListener);
	}

	/**
	 * 列表所属用户id
	 */
	private int listUserId;
	/**
	 * 列表id
	 */
	private int listId;

	@Override
	public Object loadFavUsers(int page, int pagesize) {
		// Reset on every call, so a null result or a skipped fetch reports -1, meaning no more
		// pages.
		loadResultCode = -1;
		ArrayList<FavUser> favUserList = new ArrayList<FavUser>();
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// Fetches only while fewer users are held than the server total. Example: total 45
			// with 40 loaded fetches again; with 45 loaded nothing is requested.
			if (totalCount > favUsers.size()) {
				FavUserProtocol protocol = new FavUserProtocol();
				FavUserProtocol.FavUserResult result = protocol.fetchFavUsers(listUserId,
						listId, listView.getPage(), listView.getPagezie(),
						listSource);
				if (result != null && result.users != null) {
					if (result.users.size() > 0) {
						favUserList = result.users;
					}
					// A full page means more may follow (code 5); a short page means the end (code
					// -1). With page size 20, 20 users give 5 and 12 give -1.
					if (result.users.size() >= listView.getPagezie()) {
						loadResultCode = 5;
					} else {
						loadResultCode = -1;
					}
				}
			}
		} else {
			loadResultCode = 1;
		}

		return favUserList;
	}

	@Override
	public int onFavUsersLoaded(int page, int pagesize, Object object) {
		if (object != null) {
			ArrayList<FavUser> arrayList = (ArrayList<FavUser>) object;
			favUsers.addAll(arrayList);
		}
		return loadResultCode;
	}

	public void notifyAdapterChanged() {
		if (favUserAdapter != null)
			favUserAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (favUserAdapter != null) {
			favUserAdapter.release();
		}
	}

	/**
	 * Handles only the first load; it does not change the page number the list holds.
	 */
	private class FavUserLoadHandler extends Handler {
		public FavUserLoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				FavUserProtocol protocol = new FavUserProtocol();
				FavUserProtocol.FavUserResult result = protocol.fetchFavUsers(listUserId,
						listId, listView.getPage(), listView.getPagezie(),
						listSource);
				if (result != null && result.users != null) {
					if (result.users.size() > 0) {
						// totalCount is set only from a non-empty first page, so it stays 0
						// otherwise and loadFavUsers then never fetches.
						totalCount = result.count;
						favUsers.addAll(result.users);

					}
					// An empty but non-null list still posts resultOk, and showContentState then
					// shows the empty state.
					uiHandler.sendEmptyMessage(resultOk);

				} else {
					// A null result or a null user list shows the error view, from which retry
					// queues this fetch again.
					uiHandler.sendEmptyMessage(resultEmpty);
				}
				break;
			default:
				break;
			}
		}
	}

	public View.OnClickListener retryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// favUsers is not cleared before the refetch, so each new result is appended to the
			// users already held.
			loadWorkHandler.sendEmptyMessage(0);
			showLoadingState();

		}
	};
}
