/*
 * Shows a paged flower-contribution ranking for one circle, with the top three users on a header
 * podium and the rest in a ListView below it. Loading always runs through message 8192, handled in
 * onWorkerMessage: it fetches a page, and on the first page it also splits off the top three. The
 * results come back as messages 4096 to 4101, which onHandleMessage applies to the tips layout,
 * the podium, the adapter and the footer. The fields pageIndex and allLoaded are shared by these
 * handlers and by the scroll and retry listeners, which start more loads. A flower sent from an
 * empty podium slot can reset everything and reload from page 1.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.UserRankingAdapter;
import com.zaltatro.game.base.BaseFragment;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.RankingRequest;
import com.zaltatro.game.util.FlowerWorker;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.entity.UserRankingInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.widgets.FlowerRankUserView;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.game.widgets.TipsLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 鲜花排行
 *
 */
public class FlowerRankingListFragment extends BaseWorkerFragment implements
		View.OnClickListener, FlowerWorker.FlowerListener {
	private TextView titleView;
	private LinearLayout tipsContainer;
	private FlowerRankUserView firstRankView;
	private FlowerRankUserView secondRankView;
	private FlowerRankUserView thirdRankView;
	private ListView listView;
	protected TipsLayout tipsLayout;
	protected View footerView;
	protected ListAdapterBase<UserRankingInfo> adapter;
	private String circleId;
	private String circleAuthor;
	private FlowerWorker flowerManager;
	/**
	 * Number of the page last requested. It is 0 until the first load and is incremented before
	 * each fetch, so the first request is page 1. It is decremented again when a load fails or
	 * returns no list rows.
	 */
	private int pageIndex = 0;
	/**
	 * Set once a page comes back shorter than pageSize or with no list rows. The scroll and retry
	 * listeners check it to stop requesting pages, and only onFlowerSent clears it.
	 */
	public boolean allLoaded;
	/**
	 * Rows requested per page; a page with fewer rows than this is treated as the last one.
	 */
	protected int pageSize = 20;

	/**
	 * Created on first use and registered with this fragment as its listener, so onFlowerSent is
	 * called back here after a flower is sent.
	 */
	private FlowerWorker getFlowerManager() {
		if (flowerManager == null) {
			flowerManager = new FlowerWorker(getActivity());
			flowerManager.setFlowerListener(this);
		}
		return flowerManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.game_fragment_flower_ranking, null);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();
		readArguments();
		initListView();
		// Starts the first page; the same 8192 message also drives later pages, retries and the
		// reload after a flower is sent.
		postEmptyMessage(8192);
	}

	private void initListView() {
		listView = (ListView) findChildView(R.id.lv_list);

		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.game_view_flower_ranking_empty, null);
		listView.setEmptyView(emptyView);

		tipsLayout = (TipsLayout) findChildView(R.id.custom_tipslayout);
		// Triggers further pages when the list is scrolled to its end.
		listView.setOnScrollListener(new LoadMoreScrollListener(this));
		addHeaderView(listView);
		// The header must be added before the adapter is set, and so must the footer.
		addFooterView();
		adapter = createAdapter();
		listView.setAdapter(adapter);
		tipsLayout
				.setOnRefreshButtonClickListener(new RetryClickListener(this, 2));
		// Clicking the title bar scrolls the list back to its first row.
		setupTitleScrollToTop();
	}

	/**
	 * 创建适配器
	 */
	private ListAdapterBase<UserRankingInfo> createAdapter() {
		return new UserRankingAdapter(getActivity(), listView, this);
	}

	private void addHeaderView(ListView mListView) {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.game_flower_ranking_header, null);
		tipsContainer = (LinearLayout) headView
				.findViewById(R.id.ll_flower_ranking_tips);

		firstRankView = (FlowerRankUserView) headView
				.findViewById(R.id.userhead_1);
		secondRankView = (FlowerRankUserView) headView
				.findViewById(R.id.userhead_2);
		thirdRankView = (FlowerRankUserView) headView
				.findViewById(R.id.userhead_3);

		firstRankView.applyRankLayout(0);
		secondRankView.applyRankLayout(1);
		thirdRankView.applyRankLayout(2);

		firstRankView.setOnClickListener(this);
		secondRankView.setOnClickListener(this);
		thirdRankView.setOnClickListener(this);

		titleView = (TextView) headView
				.findViewById(R.id.tv_flower_ranking_title);
		// Pushes the header title down by the status bar height, since initTitleBar gives the
		// title bar a transparent background.
		int statusbar = NetworkUtils.getStatusBarHeight(getActivity());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		params.setMargins(0, statusbar, 0, 0);
		titleView.setLayoutParams(params);
		titleView.setText("贡献榜");

		mListView.addHeaderView(headView);
	}

	/**
	 * Takes the title delegate from a DelegateActivity, or else from a BaseFragment parent,
	 * creating it first if it does not exist yet. When neither applies, no title click handler is
	 * set.
	 */
	private void setupTitleScrollToTop() {
		TitleBarDelegate titleDelegate = null;
		if (getActivity() != null && (Object) getActivity() instanceof DelegateActivity) {
			DelegateActivity activity = (DelegateActivity) (Object) getActivity();
			if (activity != null) {
				if (activity.getTitleDelegate() == null) {
					activity.initTitleDelegate();
				}
				titleDelegate = activity.getTitleDelegate();
			}
		} else if (getParentFragment() != null
				&& getParentFragment() instanceof BaseFragment) {
			BaseFragment fragment = (BaseFragment) getParentFragment();
			if (fragment != null) {
				if (fragment.getDelegate2() == null) {
					fragment.initDelegate();
				}
				titleDelegate = fragment.getDelegate2();
			}
		}
		if (titleDelegate != null) {
			titleDelegate.setClickCallback(new TitleBarDelegate.ClickCallback() {
				@Override
				public void onTitleClick(View v) {
					if (listView != null) {
						listView.setSelection(0);
					}
				}
			});
		}
	}

	/**
	 * 监听登录成功广播
	 */
	@Override
	protected void addActions(ArrayList<String> actions) {
		super.addActions(actions);
		// Subscribes to login success so a flower send that needs a signed-in user can be retried
		// through resendIfExpired.
		actions.add("com.zaltatro.android.user_login_success");
	}

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		if (TextUtils.equals(intent.getAction(), "com.zaltatro.android.user_login_success")) {
			getFlowerManager().resendIfExpired();
		}
	}

	/**
	 * 送鲜花
	 */
	private void sendFlower() {
		getFlowerManager().setTarget(circleAuthor, 1, circleId);
		getFlowerManager().setPosition(128, circleId);
		getFlowerManager().sendFlower();
	}

	@Override
	public void onClick(View v) {
		// Ranked list rows carry their UserRankingInfo as the view tag; a row without a tag still
		// records the statistic but opens nothing.
		if (v.getId() == R.id.ll_ranked_list) {
			if (v.getTag() != null) {
				UserRankingInfo info = (UserRankingInfo) v.getTag();
				openUserInfo(info.getKugouId(), info.getNikeName(), 128);
			}
			GcStatisManager.sendStatisticsWithId(128, 122, circleId);
		} else if (v.getId() == R.id.userhead_1
				|| v.getId() == R.id.userhead_2
				|| v.getId() == R.id.userhead_3) {
			if (v instanceof FlowerRankUserView) {
				if (((FlowerRankUserView) v).getUserRankingInfo() != null) {
					GcStatisManager.sendStatisticsWithId(128, 122, circleId);
					UserRankingInfo info = ((FlowerRankUserView) v)
							.getUserRankingInfo();
					openUserInfo(info.getKugouId(), info.getNikeName(), 128);
				} else {
					// 前三名空位：直接送鲜花
					GcStatisManager.sendStatisticsWithId(128, 118, circleId);
					sendFlower();
				}
			}
		}
	}

	/**
	 * 打开用户信息页
	 */
	public void openUserInfo(int userID, String nickName, int srcPosition) {
		int myUserID = UserEnvironment.getUserId();

		// The signed-in user's own entry switches to main tab 4 instead of opening the friend
		// profile page.
		if (userID == myUserID) {
			FragmentLauncher.jumpToMainTab(4, true, true, true);
		} else {
			JumpHelper.openFriendInfo(userID, nickName, srcPosition);
		}
	}

	@Override
	public void onFlowerSent(String uri, int remain) {
		// Only a positive remain resets paging and empties the list, so the reload fetches page 1
		// again and repaints the podium.
		if (remain > 0) {
			pageIndex = 0;
			allLoaded = false;
			if (adapter != null) {
				adapter.getItems().clear();
				adapter.notifyDataSetChanged();
			}
			postEmptyMessage(8192);
		}
	}

	private void addFooterView() {
		if (footerView == null) {
			footerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.game_view_footer_loading, null);
			// Stays hidden until the first page of list rows arrives in 4097.
			footerView.setVisibility(View.GONE);
			footerView.findViewById(R.id.custom_loading_view)
					.setVisibility(View.GONE);
			// Tapping the footer text loads the next page, guarded by the spinner and allLoaded.
			footerView.findViewById(R.id.tv_loading_tips)
					.setOnClickListener(new RetryClickListener(this, 1));
		}
		listView.addFooterView(footerView);
	}

	/*
	 * 读取圈子的id和作者
	 */
	private void readArguments() {
		Bundle data = getArguments();
		if (data != null) {
			circleId = data.getString("arg_circle_id");
			circleAuthor = data.getString("arg_circle_author");
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 8192: // 加载下一页
			// Incremented before fetching, so the first load asks for page 1; the 4098 and 4100
			// handlers undo it.
			pageIndex++;
			sendEmptyMessage(4096);
			// Blocks on the request; a null result, from an exception or a missing response, is
			// reported as 4098.
			ArrayList<UserRankingInfo> datas = fetchData();
			if (datas != null) {
				int dataSize = datas.size();
				// Only the first page is split; that also posts 4101 to fill the podium from its
				// first three rows. Later pages go to the list whole.
				ArrayList<UserRankingInfo> dealResult = pageIndex == 1 ? separateHeaderData(datas) : datas;
				// On the first page only rows past the top three reach the adapter; a page with
				// no list rows goes to 4100, which stops further loading.
				if (dealResult != null && dealResult.size() > 0) {
					Message message = obtainMessage();
					message.what = 4097;
					message.obj = dealResult;
					message.sendToTarget();
				} else {
					sendEmptyMessage(4100);
				}
				// With pageSize 20, a first page of 20 rows sends 3 to the podium and 17 to the
				// list and keeps paging. With 15 rows, 12 reach the list and 4099 marks the end.
				if (dataSize < pageSize) {
					sendEmptyMessage(4099);
				}
			} else {
				sendEmptyMessage(4098);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends up to three leading rows as 4101 before returning, so the podium message goes out
	 * ahead of the 4097 or 4100 that the caller sends next. An empty page still sends 4101 with an
	 * empty list, which only makes the list visible.
	 */
	protected ArrayList<UserRankingInfo> separateHeaderData(
			ArrayList<UserRankingInfo> datas) {
		if (datas != null) {
			ArrayList<UserRankingInfo> headerDatas = new ArrayList<UserRankingInfo>();
			if (datas.size() > 0) {
				headerDatas.add(datas.get(0));
			}
			if (datas.size() > 1) {
				headerDatas.add(datas.get(1));
			}
			if (datas.size() > 2) {
				headerDatas.add(datas.get(2));
			}
			Message uiMsg = obtainMessage();
			uiMsg.obj = headerDatas;
			uiMsg.what = 4101;
			uiMsg.sendToTarget();
			ArrayList<UserRankingInfo> adapterDatas = new ArrayList<UserRankingInfo>();
			if (datas.size() > 3) {
				for (int i = 3; i < datas.size(); i++) {
					adapterDatas.add(datas.get(i));
				}
			}
			return adapterDatas;
		}
		return datas;
	}

	protected ArrayList<UserRankingInfo> fetchData() {
		RankingRequest task = new RankingRequest();
		try {
			RankingRequest.RankingResult response = task.fetchRanking(circleId, pageIndex,
					pageSize);
			if (response != null) {
				return response.getRankingList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gives the title bar a transparent background and the common back icon, and hides its shadow.
	 */
	private void initTitleBar() {
		initDelegate();
		getDelegate2().initTitleBar();
		getDelegate2().setTitleBarBackground(
				R.color.transparent);
		getDelegate2().setBackIconRes(
				R.drawable.ic_common_title_bar_back);
		findChildView(R.id.common_titile_shadow).setVisibility(
				View.GONE);
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 4096: // 开始加载
			// The first page shows full-page tips; later pages show loading in the footer instead.
			if (pageIndex == 1) {
				tipsLayout.showTips(1);
			} else {
				setFooterState(1);
				tipsLayout.hideTips();
			}
			break;
		case 4097: // 列表数据到达
			if (msg.obj instanceof ArrayList<?>) {
				ArrayList<UserRankingInfo> datas = (ArrayList<UserRankingInfo>) msg.obj;
				// Header tips are hidden once any list rows have been shown.
				if (tipsContainer != null) {
					tipsContainer.setVisibility(View.GONE);
				}
				adapter.addItems(datas);
				adapter.notifyDataSetChanged();
				// Only the first page scrolls to the top and reveals the footer.
				if (pageIndex == 1) {
					listView.setSelection(0);
					footerView.setVisibility(View.VISIBLE);
				}
			}

			setFooterState(2);
			tipsLayout.hideTips();
			// Ends the load timing record; 4098 and 4100 end it as well.
			ApmManager.getInstance().endRecord(ApmDataEnum.FLOWER_RANKING_LOAD, -2L);
			break;
		case 4098: // 加载失败
			// Undoes the increment from 8192, so a retry requests the same page. If this leaves 0,
			// the first page failed, and full-page error tips show instead of a toast.
			if (pageIndex > 0)
				pageIndex--;
			if (pageIndex == 0) {
				tipsLayout.showTips(2);
			} else {
				setFooterState(2);
				tipsLayout.hideTips();
				showToast("数据加载失败");
			}
			ApmManager.getInstance().endRecord(ApmDataEnum.FLOWER_RANKING_LOAD, -2L);
			break;
		case 4099: // 已无更多数据
			allLoaded = true;
			setFooterState(3);
			break;
		case 4100: // 本页除前三名外没有数据
			// Also undoes the increment. A first page holding only podium rows goes back to 0 and
			// just hides the tips, while the header shows the top three.
			if (pageIndex > 0)
				pageIndex--;
			if (pageIndex == 0) {
				tipsLayout.hideTips();
			}
			allLoaded = true;
			setFooterState(3);
			ApmManager.getInstance().endRecord(ApmDataEnum.FLOWER_RANKING_LOAD, -2L);
			break;
		case 4101: // 前三名数据
			listView.setVisibility(View.VISIBLE);
			ArrayList<UserRankingInfo> headDatas = (ArrayList<UserRankingInfo>) msg.obj;
			// Binds only as many podium slots as rows received.
			if (headDatas != null && headDatas.size() > 0) {
				firstRankView.bindRanking(headDatas.get(0), 0);
				if (headDatas.size() > 1) {
					secondRankView.bindRanking(headDatas.get(1), 1);
				}
				if (headDatas.size() > 2) {
					thirdRankView.bindRanking(headDatas.get(2), 2);
				}
			}
			break;
		}
	}

	/**
	 * 底部加载栏状态：1 加载中，2 加载更多，3 全部加载完毕
	 */
	protected void setFooterState(int state) {
		TextView textView = (TextView) footerView
				.findViewById(R.id.tv_loading_tips);
		CommonLoadingView loadingView = (CommonLoadingView) footerView
				.findViewById(R.id.custom_loading_view);

		if (textView != null && loadingView != null) {
			if (state == 1) {
				textView.setText("正在" + "加载...");
				loadingView.setVisibility(View.VISIBLE);
			} else if (state == 2) {
				textView.setText("加载更多");
				loadingView.setVisibility(View.GONE);
			} else if (state == 3) {
				textView.setText("全部加载完毕");
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Releases the adapter when the fragment is destroyed.
			adapter.release();
		}
	}

	/**
	 * 滚动事件监听
	 * 
	 */
	private static class LoadMoreScrollListener implements
			AbsListView.OnScrollListener {
		/**
		 * Held through a WeakReference so the list's listener does not keep the fragment
		 * reachable; each callback returns early once it has been cleared.
		 */
		private WeakReference<FlowerRankingListFragment> fragmentRef;

		LoadMoreScrollListener(FlowerRankingListFragment fragment) {
			fragmentRef = new WeakReference<FlowerRankingListFragment>(fragment);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (fragmentRef.get() == null
					|| fragmentRef.get().listView == null) {
				return;
			}

			// Requests a new layout whenever scrolling stops.
			if (scrollState == SCROLL_STATE_IDLE
					&& fragmentRef.get().listView != null)
				fragmentRef.get().listView.requestLayout();

			// Acts only when the list contains a view with id loading_layout.
			View loadView = fragmentRef.get().listView
					.findViewById(R.id.loading_layout);
			if (loadView != null) {
				// Acts only when scrolling rests or flings with the last item visible.
				if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					if (fragmentRef.get().allLoaded) {
						TextView textView = (TextView) fragmentRef
								.get()
								.footerView
								.findViewById(R.id.tv_loading_tips);
						textView.setText("全部加载完毕");
						fragmentRef
								.get()
								.footerView
								.findViewById(
										R.id.custom_loading_view)
								.setVisibility(View.GONE);
					} else if (fragmentRef.get().footerView
							.findViewById(R.id.custom_loading_view)
							.getVisibility() != View.VISIBLE) {
						// The spinner's visibility serves as the in-flight guard. It is shown here
						// before posting 8192 and hidden again by setFooterState 2 or 3, so
						// repeated scroll events at the bottom do not queue duplicate pages.
						fragmentRef.get().footerView
								.findViewById(
										R.id.custom_loading_view)
								.setVisibility(View.VISIBLE);
						fragmentRef.get().postEmptyMessage(8192);
					}
				}
			}
		}

	}

	/**
	 * 重试点击：1 加载更多，2 重新加载
	 */
	private static class RetryClickListener implements View.OnClickListener {
		private WeakReference<FlowerRankingListFragment> fragmentRef;

		private int retryType;

		RetryClickListener(FlowerRankingListFragment fragment, int type) {
			this.fragmentRef = new WeakReference<FlowerRankingListFragment>(
					fragment);
			retryType = type;
		}

		@Override
		public void onClick(View v) {
			if (fragmentRef == null || fragmentRef.get() == null) {
				return;
			}
			if (retryType == 1) {
				// Same guard as the scroll listener: the footer retry does nothing while a load is
				// showing its spinner or after the last page.
				if (fragmentRef.get().getView()
						.findViewById(R.id.custom_loading_view)
						.getVisibility() != View.VISIBLE) {
					if (fragmentRef.get().allLoaded)
						return;
					fragmentRef.get().postEmptyMessage(8192);
				}
			} else if (retryType == 2) {
				// The full-page refresh always reloads; after a first-page failure pageIndex is
				// back at 0, so the next fetch is page 1 again.
				fragmentRef.get().postEmptyMessage(8192);
			}
		}
	}
}
