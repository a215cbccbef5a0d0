/*
 * Drives the footer section of a pull-to-refresh list that offers four arena leaderboards. The
 * constructor attaches the host view as the list footer, binds its linear list to a RankAdapter
 * and wires the click handlers. loadRankData fetches rank data and rebuilds the adapter with four
 * entries typed 1 to 4, or shows the error view. Tapping an entry opens the matching leaderboard
 * fragment. The error view retries only when the network is available.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.dto.sing.match.MatchRankItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshNoFooterLoadingListView;
import com.zaltatro.ktv.android.match.activity.MvpContinueWinListFragment;
import com.zaltatro.ktv.android.match.activity.MvpDayListFragment;
import com.zaltatro.ktv.android.match.activity.MvpHistoryMonthFragment;
import com.zaltatro.ktv.android.match.activity.MvpPlayerListFragment;
import com.zaltatro.ktv.android.match.adapter.RankAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.match.MatchRankDataProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 擂台赛下面的四个榜单
 *
 */
public class MatchRankHelper extends com.zaltatro.ktv.android.common.delegate.BaseDelegate {
	// 图片加载器
	private ImageLoader imageLoader;
	private RankAdapter rankAdapter;
	private View rankView;
	private LinearListView footerListView;
	private KtvEmptyView emptyView;
	private KtvPullToRefreshNoFooterLoadingListView listView;
	/**
	 * True while a rank request is in flight. loadRankData ignores calls until the callback clears
	 * it on success or failure.
	 */
	private boolean requesting;
	/**
	 * Server time from the last successful load. It is passed to the type-1 leaderboard fragment.
	 */
	private long currentTime;

	public MatchRankHelper(KtvBaseFragment mFragment,
			View parent_host, KtvPullToRefreshNoFooterLoadingListView parentListView, ImageLoader imageLoader) {
		super(mFragment);
		this.imageLoader = imageLoader;
		this.listView = parentListView;
		// Removing before adding keeps the host from appearing twice when it is already a footer
		// of this list.
		parentListView.removeFooterView(parent_host);
		parentListView.addFooterView(parent_host);
		this.rankView = parent_host;
		setupFooter(parent_host);
		// Must follow setupFooter, which creates rankAdapter and emptyView, and does so only for a
		// non-null host.
		bindListeners();
	}

	public void loadRankData() {
		if (!requesting) {
			requesting = true;
			MatchRankDataProtocol protocol = new MatchRankDataProtocol(
					context);
			protocol.requestMatchRankData(new MatchRankDataProtocol.MatchRankDataCallback() {

				@Override
				public void onSuccess(MatchRankData data) {
					// A null payload is shown as an error so the retry view can start a new request.
					requesting = false;
					if (data != null) {
						currentTime = data.getCurrentTime();
						// The adapter is cleared before adding so a reload replaces the four
						// entries instead of appending another four.
						rankAdapter.clear();
						showRankData(data);
						emptyView.hideAllView();
					} else {
						rankAdapter.clear();
						emptyView.showError();
					}
				}

				@Override
				public void onFail(int errorCode, String msg,
						ErrorType type) {
					requesting = false;
					rankAdapter.clear();
					emptyView.showError();
				}

			});
		}

	}

	private void setupFooter(View parentView) {
		if (parentView != null) {
			footerListView = (LinearListView) parentView.findViewById(R.id.ktv_match_footer_lv);
			footerListView.setOrientation(LinearLayout.VERTICAL);
			rankAdapter = new RankAdapter(context, imageLoader);
			footerListView.setAdapter(rankAdapter);
			emptyView = (KtvEmptyView)parentView.findViewById(R.id.ktv_empty_view);
			emptyView.setErrorMessage(context.getResources()
					.getString(R.string.ktv_service_error_1));
			// The loading view stays up until the first response hides it or switches to the error
			// view.
			emptyView.showLoading();
		}
	}

	private void bindListeners() {
		rankAdapter.setOnItemClickListener(new RankAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int code) {
				// Codes match the types 1 to 4 that showRankData assigns.
				switch (code) {
				case 1:
					// 擂主榜
					KtvStatistics.onEvent(context, "ktv_pk_click_seasonal_list");
					Bundle bld = new Bundle();
					bld.putLong("currentTime", currentTime);
					fragment.startFragment(MvpPlayerListFragment.class, bld);
					break;
				case 2:
					// 连胜榜
					KtvStatistics.onEvent(context, "ktv_pk_click_victoryinrow_list");
					fragment.startFragment(MvpContinueWinListFragment.class, null);
					break;
				case 3:
					// 歌曲榜
					KtvStatistics.onEvent(context, "ktv_pk_click_pksong_list");
					fragment.startFragment(MvpDayListFragment.class, null);
					break;
				case 4:
					// 往期擂主榜
					KtvStatistics.onEvent(context, "ktv_pk_click_pksong_historylist_jump");
					Bundle bundle = new Bundle();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
					Calendar cal = Calendar.getInstance();
					// Moving to day 1 and then back one day lands on the last day of the previous
					// month. The history screen therefore opens on the previous month in yyyyMM
					// form.
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.add(Calendar.DAY_OF_WEEK, -1);
					String str = sdf.format(cal.getTime());
					
					bundle.putString("yearMonth", str);
					bundle.putBoolean("flag_new_instance", true);
					fragment.startFragment(MvpHistoryMonthFragment.class, bundle);
					break;
				}
				
			}
		});
		
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown. The error view stays visible and no
                // request is made.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "似乎没有网络哦");
                } else {
                    emptyView.showLoading();
                    loadRankData();
                }
            }
        });
	}

	private void showRankData(MatchRankData data) {
		ArrayList<MatchRankItem> mData = new ArrayList<MatchRankItem>();
		// Always builds exactly four entries. Entry i takes data.getInfosBy(i) with a 0-based
		// index and is typed i + 1 for the click codes.
		for (int i = 0; i < 4; i++) {
			MatchRankItem item = new MatchRankItem();
			item.setType(i + 1);
			item.setItemRankList(data.getInfosBy(i));
			mData.add(item);
		}
		rankAdapter.addData(mData);
	}
	
}
