/*
 * Shows a fixed four-row list of rank categories, then fetches top-three chart data to fill those
 * rows. refresh() switches to the loading view, rebuilds the list and adapter, and posts
 * rankLoader on a main-thread handler 200 ms later. loadRank() then sends a RankTop3Protocol
 * request. Its callback either feeds the adapter and shows the list, or picks an empty,
 * maintenance or network error panel. After each show method exactly one of loadingView, errorView
 * and listView is visible, and tapping a row opens RankDetailFragment with that row's type index
 * and title.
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
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.livehall.adapter.RankAdapter;
import com.zaltatro.fanxing.livehall.bean.RankItem;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.rank.RankTop3Protocol;
import com.zaltatro.fanxing.pro.imp.rank.SChartList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页面
 */
public class RankFragment extends FXStatusBarTintDelegateFragment  {
    /**
     * Filled by initList in a fixed order, and each row's index is the position that onItemClick
     * maps to a rank type, so the list order and the switch cases there must stay in step.
     */
    private List<RankItem> rankItems;
    private ListView listView;
    private RankAdapter adapter;

    private View loadingView;
    private View errorView;
    private TextView errorText;
    private ImageViewCompat errorImage;
    private SkinInverseBtn retryButton;
    /**
     * Set to true by the two retry-style error panels. Once it is true, taps on errorView no
     * longer reload, and only retryButton starts a new load.
     */
    private boolean retryPending = false;

    public RankFragment() {
        // References the Hack class only when SupportConfig.hackEnabled is true; the same guarded
        // block opens each anonymous class in these files.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        return inflater.inflate(R.layout.fx_live_rank_fragment, null);
    }

    /**
     * Runs on every refresh, so each reload builds a fresh four-item list and a new RankAdapter
     * and reattaches both listeners; data set on an earlier adapter does not carry over.
     */
    private void initList() {
        rankItems = new ArrayList<RankItem>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
                add(new RankItem(getString(R.string.fx_rank_detail_star), R.drawable.fx_live_rank_mingxing));
                add(new RankItem(getString(R.string.fx_rank_detail_rich), R.drawable.fx_live_rank_fuhao));
                add(new RankItem(getString(R.string.fx_rank_detail_pop), R.drawable.fx_live_rank_renqi));
                add(new RankItem(getString(R.string.fx_rank_detail_song), R.drawable.fx_live_rank_dianbo));
                
            };
        };
        adapter = new RankAdapter(rankItems, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only while the list is flinging and resumes as soon as
                // the state turns to idle or touch scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    ImageLoadController.pause();
                } else {
                    ImageLoadController.resume();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews has to run before refresh, because refresh and initList use listView,
        // loadingView and errorView, which bindViews looks up.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        refresh();
        configureTitleBar();
        setTitleText();
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.fx_live_rank_listview);
        errorView = view.findViewById(R.id.fx_livehall_refresh_text);
        errorText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
        errorImage = (ImageViewCompat) view.findViewById(R.id.fx_common_refresh_img);
        loadingView = view.findViewById(R.id.fx_livehall_loading_view);

        // Tapping the error area reloads only while retryPending is false, and only when
        // NetworkChecker.checkNetwork passes.
        errorView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (!retryPending) {
                    if (NetworkChecker.checkNetwork(getActivity())) {
                        refresh();
                    }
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
            public void onClick(View v) {
                // Unlike the errorView tap, this ignores retryPending and reloads whenever the
                // network check passes.
                if (NetworkChecker.checkNetwork(getActivity())) {
                    refresh();
                }
            }
        });
    }

    /**
     * The request goes out 200 ms after the loading view is shown. Pending posts of rankLoader are
     * not removed, so two refreshes within that window send two requests.
     */
    private void refresh() {
        showLoading();
        initList();
        handler.postDelayed(rankLoader, 200);
    }

    private void configureTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setLeftButtonVisible(false);
        getTitleDelegate().setRightButtonVisible(true);
    }

    private void setTitleText() {
        getTitleDelegate().setTitle("榜单");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Positions 0 to 3 map to the same RANK_TYPE_EXTRA value and a click event id. For
            // example, tapping row 2 sends type 2, CLICK_RANK_POPULARITY and that row's title. Any
            // other position leaves eventId empty, so no event would be reported.
            Bundle bundle = new Bundle();
            String eventId = "";
            switch (position) {
                case 0:
                    bundle.putInt("RANK_TYPE_EXTRA", 0);
                    eventId = AppConstants.CLICK_RANK_STAR;
                    break;
                case 1:
                    bundle.putInt("RANK_TYPE_EXTRA", 1);
                    eventId = AppConstants.CLICK_RANK_RICH;
                    break;
                case 2:
                    bundle.putInt("RANK_TYPE_EXTRA", 2);
                    eventId = AppConstants.CLICK_RANK_POPULARITY;
                    break;
                case 3:
                    bundle.putInt("RANK_TYPE_EXTRA", 3);
                    eventId = AppConstants.CLICK_RANK_SONG;
                    break;
            }
            // The title is read by position, which relies on rankItems holding a row for every
            // clickable position; initList supplies four.
            bundle.putString("RANK_TITLE_EXTRA",rankItems.get(position).title);
            startFragment(RankDetailFragment.class, bundle);
            
            if (!TextUtils.isEmpty(eventId)) {
                UmsReporter.onEvent(getActivity(), eventId);
            }
           
        }
    };

    /**
     * Bound to the main looper, so rankLoader and thus loadRank run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable rankLoader = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            loadRank();
        }
    };

    /**
     * A new protocol object is created per load; its callback touches views and getActivity(), so
     * it drops a result that arrives after the fragment is detached.
     */
    private void loadRank() {
        final RankTop3Protocol mRankTop3Protocol = new RankTop3Protocol(getActivity());
        mRankTop3Protocol.request(new ResultCallback<SChartList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SChartList t) {
                if (!isAdded()) {
                    return;
                }
                // A null chart list counts as no data and shows the empty panel, while any
                // non-null list goes to the adapter.
                if (t != null) {
                    adapter.setData(t);
                    showContent();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                
                // Checks run in order. Code 1111016 gives the retry panel and 1100008 the
                // maintenance panel. Any other code is split by current connectivity: for example,
                // code 500 while offline shows the network panel with a retry button, and while
                // online shows the plain network panel.
                if (code == 1111016) {
                    showRetryableError();
                    
                } else if(code == 1100008) {
                    showMaintenance();
                }else if (!NetworkUtils.isNetworkAvailable(getActivity())){
                    showNetworkErrorWithRetry();
                } else {
                    showNetworkError();
                }
                
                
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Like showNetworkError and showMaintenance, this leaves retryButton's visibility as it was,
     * so a button shown by an earlier retry panel stays visible.
     */
    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.fx_no_data);
        errorText.setText(getString(R.string.response_no_data));
        listView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.fx_live_no_network);
        errorText.setText(getString(R.string.fx_network_error_tips));
        listView.setVisibility(View.GONE);
    }

    private void showNetworkErrorWithRetry() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.fx_live_no_network);
        errorText.setText(getString(R.string.fx_network_error_tips));

        // Same panel as showNetworkError plus the retry button. Setting retryPending stops
        // errorView taps from reloading, so the button becomes the retry path.
        retryPending = true;
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText("点击重试");
        listView.setVisibility(View.GONE);
    }

    /**
     * Differs from showNetworkErrorWithRetry only in keeping whatever text the button already has.
     */
    private void showRetryableError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.fx_live_no_network);
        errorText.setText(getString(R.string.fx_network_error_tips));

        retryPending = true;
        retryButton.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showMaintenance() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.fx_service_maintain);
        errorText.setText(getString(R.string.fx_no_service));
        listView.setVisibility(View.GONE);
    }
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Only on API level 15 are the list's row views rebuilt when the fragment resumes; the
        // null check covers a resume before the view was bound.
        if (listView != null && Build.VERSION.SDK_INT == 15) {
            listView.invalidateViews();
        }
    }
  
}
