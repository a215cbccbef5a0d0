/*
 * Shows one rank category in three tab pages, each a ViewPagerItemView that loads its own data
 * when selected. The category type and title come from fragment arguments, such as those
 * RankFragment sets, and the title also picks a matching tip line. Tabs and swipes meet in the
 * pager: a tab click jumps to its page, and every page selection asks that page to load with its
 * index plus one. A notice panel sits beside a loading view, and tapping the notice reloads the
 * current page.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.RankDetailPageAdapter;
import com.zaltatro.fanxing.livehall.bean.view.ViewPagerItemView;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.widget.tab.tabbar.TabBar;

import java.util.ArrayList;
import java.util.List;

public class RankDetailFragment extends DelegateFragment implements OnClickListener {
	/**
	 * Index of the last selected page, kept so that a notice tap reloads the same page; it stays 0
	 * until the first selection.
	 */
	private int currentPage = 0;
	/**
	 * Stays -1 until initRankDetail reads it from the arguments.
	 */
	private int rankType = -1;
	private String rankTitle;
	/**
	 * One tab and one page are built per entry, so this length fixes the page count.
	 */
	private String[] tabNames = { "日榜", "周榜", "月榜" };// 分页标签文本
	// 榜单界面
	private TextView titleView;
	private ViewPager viewPager;

	private TabBar tabBar;
	private RankDetailPageAdapter pageAdapter;

	// 视图相关
	private View loadingView;
	private View noticeView;
	private TextView noticeText;
	private ImageView noticeImage;

	/** 延时切换到第二页 */
	private Runnable delayedSwitchTask = new Runnable() {
		@Override
		public void run() {
			// Selecting page 1 fires onPageSelected, which loads that page's data; page 0 is only
			// loaded when the user moves to it.
			viewPager.setCurrentItem(1);
		}
	};

	/*
	 * 加入所有页面
	 */
	private List<ViewPagerItemView> pageViews = new ArrayList<ViewPagerItemView>(4);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_live_rank_detail_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		markViewReady();
		bindViews(view);
		// bindViews must run first, because initRankDetail writes to the title, tab bar and pager
		// it looks up.
		initRankDetail();
	}

	private void initRankDetail() {
		// getArguments() and the title are used without null checks, so both arguments must be
		// supplied.
		rankType = getArguments().getInt("RANK_TYPE_EXTRA");
		rankTitle = getArguments().getString("RANK_TITLE_EXTRA");
		// The title is compared with the four category strings to choose the tip; any other title
		// leaves the tip text as laid out.
		if (rankTitle.equals(getString(R.string.fx_rank_detail_star))) {
			titleView.setText(R.string.fx_rank_detail_star_tip);
		} else if (rankTitle.equals(getString(R.string.fx_rank_detail_rich))) {
			titleView.setText(R.string.fx_rank_detail_rich_tip);
		} else if (rankTitle.equals(getString(R.string.fx_rank_detail_pop))) {
			titleView.setText(R.string.fx_rank_detail_pop_tip);
		} else if (rankTitle.equals(getString(R.string.fx_rank_detail_song))) {
			titleView.setText(R.string.fx_rank_detail_song_tip);
		}
		getTitleBar().setTitle(rankTitle);
		List<TabBar.TabItem> itemList = new ArrayList<TabBar.TabItem>();
		pageViews.clear();
		for (int i = 0; i < tabNames.length; i++) {
			String itemName = tabNames[i];
			itemList.add(new TabBar.TabItem(itemName));
			pageViews.add(new ViewPagerItemView(this));
		}
		tabBar.setTabs(itemList, 1);
		// 初始化ViewPager
		pageAdapter = new RankDetailPageAdapter(getActivity(), pageViews);
		viewPager.setAdapter(pageAdapter);
		// Attached before the 300 ms delayed switch below, so that the first selection triggers a
		// load.
		viewPager.setOnPageChangeListener(pageChangeListener);
		// 要在切换之前设置onPageChangeListener
		viewPager.postDelayed(delayedSwitchTask, 300);
		// Connectivity is checked only once here: offline shows the no-network notice, otherwise
		// the loading view.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			showNoNetwork();
		} else {
			showContent();
		}
	}

	/**
	 * 显示内容
	 */
	public void showContent() {
		showLoading();
	}

	/**
	 * 隐藏布局
	 */
	public void hideAll() {
		noticeView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void showNoData() {
		showNotice(getString(R.string.no_data), R.drawable.fx_live_no_data_demonstration);
	}

	public void showServiceMaintain() {
		showNotice(getString(R.string.fx_no_service), R.drawable.fx_service_maintain);
	}

	public void showNoNetwork() {
		showNotice(getString(R.string.no_network), R.drawable.fx_live_no_network);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		setupData();
	}

	private void setupData() {

	}

	private void showNotice(String str, int resId) {
		// Shows the notice with the given text and image and hides the loading view.
		noticeText.setText(str);
		noticeImage.setImageResource(resId);
		loadingView.setVisibility(View.GONE);
		noticeView.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		noticeView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void bindViews(final View view) {
		viewPager = (ViewPager) view.findViewById(R.id.fx_live_rank_detail_viewpager);
		titleView = (TextView) view.findViewById(R.id.rx_rank_detail_viewpager_title);
		// 各种提示视图
		noticeView = view.findViewById(R.id.fx_live_rank_detail_notice);
		noticeText = (TextView) noticeView.findViewById(R.id.fx_common_refresh_text);
		noticeImage = (ImageView) noticeView.findViewById(R.id.fx_common_refresh_img);
		loadingView = view.findViewById(R.id.fx_live_rank_loading_view);

		tabBar = (TabBar) view.findViewById(R.id.fx_live_rank_detail_group);
		tabBar.setOnTabBarItemClickListener(tabClickListener);
		noticeView.setOnClickListener(this);
	}

	/** 标签点击监听 */
	private TabBar.OnTabBarItemClickListener tabClickListener = new TabBar.OnTabBarItemClickListener() {
		@Override
		public void onItemClick(int pos, String label) {
			// Jumps without animation; the resulting page selection still triggers that page's
			// load.
			viewPager.setCurrentItem(pos, false);
		}
	};

	/**
	 * 页面切换监听
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Page indexes 0, 1 and 2 become 1, 2 and 3 for loadRank, which is called on every
			// selection.
			pageViews.get(arg0).loadRank(rankType, arg0 + 1);
			currentPage = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Calls b() on the page adapter's shared image loader when scrolling stops, and c()
			// for any other scroll state.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				RankDetailPageAdapter.getImageLoader().b();
			} else {
				RankDetailPageAdapter.getImageLoader().c();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Only the notice view has this listener. Once the network check passes, the page
		// currently shown reloads with the same arguments as on selection.
		if (v.getId() == R.id.fx_live_rank_detail_notice) {
			if (ToastUtil.checkNetwork(getActivity())) {
				pageViews.get(currentPage).loadRank(rankType, currentPage + 1);
			}
		}
	}

}
