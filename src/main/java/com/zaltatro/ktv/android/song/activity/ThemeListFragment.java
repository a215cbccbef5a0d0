/*
 * Shows past themes as a paged staggered grid and opens a theme's songs when one is tapped. The
 * image loader is made in onCreateView. The grid, empty layout and listeners are wired in
 * onViewCreated, and the first page is requested from onFragmentFirstStart. loadThemes sends the
 * request. Its callbacks either pass the list to onThemesLoaded, which appends it and advances
 * page, or show an error. The loadingMore flag keeps pull-up loads from overlapping. onDestroyView
 * releases the loader's cache.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageScrollListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.RespHisTheme;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.theme.GetHisTheme;
import com.zaltatro.ktv.android.song.adapter.ThemeHistoryAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.List;

/**
 * 往期主题列表
 *
 */
public class ThemeListFragment extends KtvBaseTitleFragment {
    private KtvPTRStaggeredGridView staggeredGridView;
    private EmptyLayout emptyLayout;
    private ThemeHistoryAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * Set when a pull-up load starts and cleared by both callbacks of loadThemes, so a second
     * pull-up while a page is in flight sends no request.
     */
    private boolean loadingMore = false;

    // 界面参数
    private int page = 0;

    public ThemeListFragment() {
        // keeps a reference to the hotfix hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The loader is created before inflating because initViews, run later from onViewCreated,
     * hands it to the adapter and the scroll listener.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initImageLoader();

        View root = inflater.inflate(R.layout.ktv_theme_list_layout, null);
        return root;
    }

    /**
     * initGridView must run before initViews, since initViews attaches listeners to the grid and
     * error view that initGridView creates. Pull-down is disabled while load-more stays on, so
     * only the pull-up path of refreshListener fires, and the loading state stays until the first
     * load answers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();

        initGridView(view);
        initViews(view);
        staggeredGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyLayout.showLoading();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // First request, sent while page is still 0.
        loadThemes();
    }

    /**
     * Resets the scroll position and redraws the current items; both fields must already be set by
     * onViewCreated.
     */
    public void scrollToTop() {
        staggeredGridView.getRefreshableView().resetToTop();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View view) {
        adapter = new ThemeHistoryAdapter(activity, imageLoader);
        staggeredGridView.setAdapter(adapter);
        scrollListener = new ImageScrollListener(imageLoader);
        staggeredGridView.setOnScrollListener(scrollListener);
        staggeredGridView.setOnItemClickListener(itemClickListener);
        staggeredGridView.setOnRefreshListener(refreshListener);

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                retryLoad();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Flushes and closes the cache, then drops the loader; onCreateView builds a new one if
        // the view is recreated.
        releaseImageLoader();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitle(getResources().getString(R.string.ktv_theme_list_title));
        getTitleBar().show();
    }

    private void initGridView(View view) {
        staggeredGridView = (KtvPTRStaggeredGridView) view.findViewById(R.id.gridview);
        staggeredGridView.setLoadMoreEnable(true);

        // The empty layout wraps the grid and swaps between loading, empty and error states.
        emptyLayout = new EmptyLayout(activity, staggeredGridView);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // adapter is null until onViewCreated has run.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            LogUtil.info("ThemeListFragment", "onPullDownToRefresh");
            // Restarts from the first page; onThemesLoaded appends whatever arrives.
            page = 0;
            loadThemes();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            LogUtil.info("ThemeListFragment", "onPullUpToRefresh");
            if(!loadingMore) {
                loadingMore = true;
                loadThemes();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            LogUtil.debug("ThemeListFragment", "mOnItemClickListener position:" + position);
            // Reads the item only for positions inside the adapter range, then logs the theme type
            // as the event value.
            if(position >= 0 && position < adapter.getCount()) {
                ThemeInfo themeInfo = adapter.getItemAt(position);
                KtvStatistics.onEvent(activity, "ktv_theme_song_item", new StringBuffer().append(themeInfo.getThemeType()).toString());
                openThemeSong(themeInfo);
            }
        }
    };

    private void openThemeSong(ThemeInfo themeInfo) {
        Bundle bundle = ThemeSongFragment.createArguments(themeInfo);
        // Adding themeId beside the parcel makes ThemeSongFragment.initViews take its id branch
        // whenever the type is above 0. It then requests the theme info again instead of showing
        // the parcel's fields.
        bundle.putInt("themeId", themeInfo.getThemeType());
        startFragment(ThemeSongFragment.class, bundle);
    }

    private AbsListView.OnScrollListener scrollListener;

    private void loadThemes() {
        GetHisTheme protocol = new GetHisTheme(activity);
        // Asks for 30 themes of the current page.
        protocol.fetch(30, page, new GetHisTheme.GetHisThemeCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RespHisTheme object) {
                loadingMore = false;
                final List<ThemeInfo> lst = object.getThemeInfo();

                onThemesLoaded(lst);

            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                loadingMore = false;
                staggeredGridView.onRefreshComplete();
                // With nothing shown yet, the failure replaces the grid with the error view, whose
                // click retries. Otherwise the items stay and only a toast appears.
                if(adapter.getCount() == 0) {
                    emptyLayout.showError();
                } else {
                    ToastUtils.show(activity, msg);
                }
            }
        });
    }

    /**
     * An empty or null page ends load-more and shows the empty state only if nothing was loaded
     * before. A non-empty page is appended and advances page. A page shorter than 30 counts as the
     * last: 30 items leave load-more open, 12 close it.
     */
    protected void onThemesLoaded(List<ThemeInfo> themeLst) {
        if (ListUtils.isEmpty(themeLst)) {
            staggeredGridView.setLoadMoreFinish(true);
            if (adapter.isEmpty()) {
                emptyLayout.showEmpty();
            }
        } else {
            adapter.addItems(themeLst);
            page++;
            staggeredGridView.setLoadMoreFinish(themeLst.size() < 30);
        }
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_theme_list");
        loadDefaultImage();
    }

    private void loadDefaultImage() {
        imageLoader.setLoadingImage(R.drawable.ktv_theme_type_default_img);
    }

    private void releaseImageLoader() {
        if (imageLoader != null) {
            imageLoader.flushCache();
            imageLoader.closeCache();
            imageLoader = null;
        }
    }

    private void retryLoad() {
        // Runs after the error click has already shown loading. Without a network it returns
        // straight to the error view; otherwise it reloads from page 0.
        boolean connected = NetworkUtils.isNetworkAvailable(activity);
        if(!connected) {
            emptyLayout.showError();
        } else {
            page = 0;
            loadThemes();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Redraws the rows after a skin change; adapter is null if the view was never created.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
