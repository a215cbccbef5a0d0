/*
 * Shows a fixed list of four leaderboard entries and opens a detail page for the one tapped.
 * onViewCreated binds the views. reload then shows the loading view, rebuilds the four entries and
 * a new ChartRankAdapter, and posts the chart request to the main-thread handler with a 200 ms
 * delay. The request's callback either gives the chart data to the adapter and shows the list, or
 * picks one of several empty or error states. Each show method leaves exactly one of the loading
 * view, the empty view and the list visible, and hasError decides whether a tap on the empty view
 * can reload.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.ChartRankAdapter;
import com.zaltatro.fanxing.livehall.bean.NamedCount;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.rank.ChartListRequest;
import com.zaltatro.fanxing.pro.imp.rank.SChartList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜Fragment
 */
public class RankFragment extends FXStatusBarTintDelegateFragment {

    private ListView listView;
    /**
     * Built by setupList with four entries in a fixed order (star, rich, pop, song). A row's index
     * here is the same position that onItemClickListener turns into RANK_TYPE_EXTRA 0 to 3.
     */
    private List<NamedCount> rankItems;
    private ChartRankAdapter adapter;

    private View loadingView;
    private View emptyView;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private SkinInverseBtn retryButton;
    /**
     * Set to true by showErrorWithRetry and showNetworkErrorWithRetry, and nothing in this class
     * sets it back. From then on a tap on the empty view never reloads, and only the retry button
     * does.
     */
    private boolean hasError = false;


    /**
     * The tapped position is both the rank type passed to RankDetailFragment and the index into
     * rankItems for the title. The order of entries built in setupList must therefore match these
     * cases.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            String eventId = "";
            // For a position outside 0 to 3, no rank type is put and eventId stays empty, so no
            // analytics event is sent. The title lookup below still indexes rankItems.
            switch (position) {
                case 0:
                    bundle.putInt("RANK_TYPE_EXTRA", 0);
                    eventId = EventIds.RANK_STAR;
                    break;
                case 1:
                    bundle.putInt("RANK_TYPE_EXTRA", 1);
                    eventId = EventIds.RANK_RICH;
                    break;
                case 2:
                    bundle.putInt("RANK_TYPE_EXTRA", 2);
                    eventId = EventIds.RANK_POP;
                    break;
                case 3:
                    bundle.putInt("RANK_TYPE_EXTRA", 3);
                    eventId = EventIds.RANK_SONG;
                    break;
            }
            bundle.putString("RANK_TITLE_EXTRA", rankItems.get(position).name);
            startFragment(RankDetailFragment.class, bundle);
            // Reports only when a case above matched, because an empty id means the position has
            // no event.
            if (!TextUtils.isEmpty(eventId))
                UmsReporter.report(getActivity(), eventId);
        }
    };

    /**
     * Bound to the main looper, so loadRankTask starts on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so reload posts the same Runnable instance each time.
     */
    private Runnable loadRankTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            loadRankList();
        }
    };

    public RankFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no parent, the root view's layout attributes are not turned into layout params. The
        // lint warning for this is suppressed above.
        return inflater.inflate(R.layout.fx_live_rank_fragment, null);
    }

    private void setupList() {
        // Rebuilt on every reload, so each retry also replaces the adapter and registers the list
        // listeners again.
        rankItems = new ArrayList<NamedCount>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
                add(new NamedCount(getString(R.string.fx_rank_detail_star),
                        R.drawable.fx_live_rank_mingxing));
                add(new NamedCount(getString(R.string.fx_rank_detail_rich),
                        R.drawable.fx_live_rank_fuhao));
                add(new NamedCount(getString(R.string.fx_rank_detail_pop),
                        R.drawable.fx_live_rank_renqi));
                add(new NamedCount(getString(R.string.fx_rank_detail_song),
                        R.drawable.fx_live_rank_dianbo));
            }
        };

        // The adapter starts with only the four entries. Chart data reaches it later through
        // setChartList, when the request succeeds.
        adapter = new ChartRankAdapter(rankItems, getActivity());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only during a fling. It resumes as soon as the state
                // changes to idle or to touch scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoadController.pause();
                } else {
                    ImageLoadController.resume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run before reload, because showLoading and setupList use the views it
        // looks up. applyTitle runs after initTitleBar, which enables the title delegate that
        // applyTitle writes to.
        bindViews(view);
        reload();
        initTitleBar();
        applyTitle();
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.fx_live_rank_listview);

        emptyView = view.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) view
                .findViewById(R.id.fx_common_refresh_img);
        loadingView = view.findViewById(R.id.fx_livehall_loading_view);
        emptyView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View arg0) {
                // Needs both no earlier retry-style error and an available network; otherwise the
                // tap does nothing.
                if (!hasError && NetworkUtil.isNetworkAvailable(getActivity())) {
                    reload();
                }
            }
        });
        retryButton = (SkinInverseBtn) view.findViewById(R.id.login_bt);
        retryButton.setText("点击重试");
        retryButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View arg0) {
                // Reloads whenever the network is available, whatever the value of hasError.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    reload();
                }
            }
        });
    }

    /**
     * The loading state is shown and the list rebuilt before the request is scheduled. Because of
     * the 200 ms delay, the request starts only after this call has returned.
     */
    private void reload() {
        showLoading();

        setupList();

        handler.postDelayed(loadRankTask, 200);
    }

    private void initTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setBackVisible(true);
    }


    /**
     * Starts from the default title and replaces it with the "title" argument only if that
     * argument is present and non-empty. An empty string keeps the default.
     */
    private void applyTitle() {
        getTitleDelegate().setTitle("榜单");
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title)) {
                getTitleDelegate().setTitle(title);
            }
        }
    }

    private void loadRankList() {

        new ChartListRequest(getActivity()).fetchChartList(new ResultCallback<SChartList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SChartList chartList) {
                // The reply can arrive after the fragment is detached. Returning early keeps the
                // show methods from calling getString and touching views on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                // A null result counts as no data, so it shows the empty state rather than an
                // error.
                if (chartList != null) {
                    adapter.setChartList(chartList);
                    showList();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (!isAdded()) {
                    return;
                }
                // Two specific error codes get their own states. Any other code is split by
                // current connectivity: offline shows the network error with the retry button, and
                // online shows the plain network error without it.
                if(errorCode==1111016)
                {
                    showErrorWithRetry();
                }else if (errorCode==1100008)
                {
                    showMaintenance();
                }else
                {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showNetworkErrorWithRetry();
                    } else {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Hides the empty view and the list so only the loading view shows. The retry button's
     * visibility is not touched here.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Reached only when the request succeeds with a null result.
     */
    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.drawable.fx_no_data);
        refreshText.setText(getString(R.string.response_no_data));
        listView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        refreshText.setText(getString(R.string.fx_network_error_tips));
        listView.setVisibility(View.GONE);
    }
    
    /**
     * Looks the same as showNetworkError, plus the retry button and hasError. Setting hasError
     * moves reloading from the empty view to the button.
     */
    private void showNetworkErrorWithRetry() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        refreshText.setText(getString(R.string.fx_network_error_tips));
        hasError = true;
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText("点击重试");
        listView.setVisibility(View.GONE);
    }
    
    /**
     * Like showNetworkErrorWithRetry, but keeps the button's current text, which bindViews already
     * set.
     */
    private void showErrorWithRetry() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.drawable.fx_live_no_network);
        refreshText.setText(getString(R.string.fx_network_error_tips));
        hasError = true;
        retryButton.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Shown for the second special error code in onFail. hasError is left unchanged, so the empty
     * view can still be tapped to reload.
     */
    private void showMaintenance() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshImage.setImageResource(R.drawable.fx_service_maintain);
        refreshText.setText(getString(R.string.fx_no_service));
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // listView is null until bindViews has run, so a resume before the view exists skips the
        // redraw.
        if (listView != null) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // 在 Android 4.0.3/4.0.4 上重绘列表
                listView.invalidateViews();
            }
        }
    }
}
