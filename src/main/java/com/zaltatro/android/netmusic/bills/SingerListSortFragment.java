/*
 * Shows a singer list that is sorted into letter groups, with a grid of hot singers as the list
 * header and a letter index bar beside it. Arguments read in initViews post a load message to
 * LoadHandler, which runs on a work looper, fetches the list through SingerApi and passes either
 * the result (what 0) or a failure (what -1) to ResultHandler on the UI thread. ResultHandler
 * either shows the error view with its retry control or fills the header grid, the sorted adapter
 * and the index bar, then reveals the list. Scrolling moves the index bar's highlight, and
 * touching a letter jumps the list and briefly shows a large letter in an overlay window. Both
 * handlers hold the fragment weakly and drop messages once it is no longer alive.
 */
package com.zaltatro.android.netmusic.bills;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.common.widget.LetterListView;
import com.zaltatro.common.widget.OnTouchingLetterChangedListener;
import com.zaltatro.android.mymusic.localmusic.LocalMusicAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SingerPhotoAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SingerSortedAdapter;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.album.SingerApi;
import com.zaltatro.framework.netmusic.bills.album.SingerApi.SingerSearchResult;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;

/**
 * 歌手列表
 *
 */
public class SingerListSortFragment extends SingerBaseFragment {
    private String TAG = "SingerListSortFragment";
    private SingerSortedAdapter singerAdapter;
    private SingerPhotoAdapter heatAdapter;
    private LoadHandler workHandler;

    private int sourceId;
    private int pageNo;
    private int listType;
    private String source;
    private int retryCount = 0;
    private ResultHandler uiHandler = null;
    /**
     * Starts empty so the first non-empty group title seen while scrolling always updates the
     * index bar.
     */
    private String lastLetter = "";
    private boolean resumed;
    private View headerView;
    /**
     * Guards the overlay window so it is added to the WindowManager once and removed once in
     * onDestroyView.
     */
    private boolean overlayAdded = false;
    private TextView letterOverlay;
    private WindowManager windowManager;
    private WindowManager.LayoutParams overlayParams;
    /**
     * A single shared instance, so removeCallbacks can cancel a hide that is already pending
     * before a new one is posted.
     */
    private HideLetterTask hideOverlayTask = new HideLetterTask();

    private LinearLayout headerLayout, contentLayout;
    private LetterListView letterListView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a7l, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delegates must exist before initViews, which reads the title and list delegates.
        setupDelegates();
        initViews(view);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Item clicks are refused while the network is unavailable, and while in offline mode they
     * only show the offline dialog. Otherwise the row's SingerInfo opens the detail page. After
     * the hot-singer header is added, the list's adapter is header-wrapped, so click positions
     * count the header row; the header yields a null item, which the null check skips.
     */
    private void setupDelegates() {
        enableTitleDelegate(null);
        enableListDelegate(new ListDelegate.Callback() {

            @Override
            public void onItemSelected(int number) {
            }

            @Override
            public void onItemClick(ListView l, View v, int position, long id) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showToast(R.string.ach);
                    return;
                }
                if (NetworkUtils.isOfflineMode(getContext())
                        && NetworkUtils.isNetworkAvailable(getContext())) {
                    NetworkUtils.showOfflineModeDialog(getActivity());
                } else {
                    SingerInfo singerinfo = (SingerInfo) getListDelegate().getListView().getAdapter().getItem(position);
                    if (singerinfo != null) {
                        openSingerDetail(singerinfo);
                    }
                }

            }

            @Override
            public void onMenuItemClick(MenuItem item, int position, View v) {
            }

            public boolean isItemEnabled(int number) {
                return true;
            }
        });
        enableSongSourceDelegate();
        initDelegates();
    }

    private void initViews(View view) {
        // getArguments() must be non-null here, or this line throws. "type" defaults to 1 when
        // absent.
        listType = getArguments().getInt("type", 1);
        source = getArguments().getString("source");
        pageNo = getArguments().getInt(SingerApi.singerSexKey);
        sourceId = getArguments().getInt(SingerApi.singerTypeKey);
        singerAdapter = new SingerSortedAdapter(getContext(), null);
        heatAdapter = new SingerPhotoAdapter(getContext());
        // The load handler runs on the work looper so the network fetch stays off the UI thread.
        // ResultHandler is built on the calling thread, so its messages are handled where views
        // may be touched.
        workHandler = new LoadHandler(SingerListSortFragment.this, getWorkLooper());
        uiHandler = new ResultHandler(SingerListSortFragment.this);

        headerLayout = (LinearLayout) view.findViewById(R.id.fv);
        contentLayout = (LinearLayout) view.findViewById(R.id.fy);
        // This click listener belongs to the retry control in the error layout. Removing queued
        // load messages first means repeated taps leave at most one pending load in the queue.
        contentLayout.findViewById(R.id.fz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isOfflineMode(getContext())
                        && NetworkUtils.isNetworkAvailable(getContext())) {
                    NetworkUtils.showOfflineModeDialog(getActivity());
                } else {
                    showLoadingState();
                    workHandler.removeMessages(LoadHandler.TYPE_LOAD_CATEGORIES);
                    workHandler.sendEmptyMessage(LoadHandler.TYPE_LOAD_CATEGORIES);
                }
            }
        });
        String title = getArguments().getString("title_key");
        getTitleDelegate().setTitle(title == null ? "" : title);
        initLetterAndScroll(view);
        // showLoadingState comes after initLetterAndScroll because it also hides letterListView,
        // which is only looked up there.
        workHandler.removeMessages(LoadHandler.TYPE_LOAD_CATEGORIES);
        workHandler.sendEmptyMessage(LoadHandler.TYPE_LOAD_CATEGORIES);
        showLoadingState();
    }

    private void initLetterAndScroll(View view) {
        getListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (singerAdapter == null || !resumed) {
                    return;
                }
                if (singerAdapter.getCount() <= 0) {
                    return;
                }
                String letter = null;
                // position 0 is the hot-singer header view
                if (firstVisibleItem == 0) {
                    letter = "热";
                } else {
                    SingerInfo singer = singerAdapter.getItem(firstVisibleItem - 1);
                    if (singer != null) {
                        letter = singer.groupTitle;
                    }
                }
                if (TextUtils.isEmpty(letter)) {
                    return;
                }
                // The bar is only told about a letter when it changes, not on every scroll
                // callback.
                if (!letter.equals(lastLetter)) {
                    letterListView.setCurrentLetter(letter);
                }
                lastLetter = letter;
            }
        });

        letterListView = (LetterListView) view.findViewById(R.id.fxz);
        letterListView.setVisibility(View.VISIBLE);
        letterListView.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int positon = singerAdapter.getPositionForLetter(s);
                if (positon != -1) {
                    if (positon == 0) {
                        getListDelegate().getListView().setSelection(0);
                    } else {
                        getListDelegate().getListView().setSelection(getListDelegate().getListView().getHeaderViewsCount() + positon);
                    }
                    // A single capital letter or "热" is drawn at size 50, and any longer label at
                    // 30.
                    if (s.matches("[A-Z]") || "热".equals(s)) {
                        letterOverlay.setTextSize(50);
                    } else {
                        letterOverlay.setTextSize(30);
                    }
                    letterOverlay.setText(s);
                    letterOverlay.setVisibility(View.VISIBLE);
                    // Each touch restarts the 1000 ms timer, so the overlay hides one second after
                    // the last letter change.
                    uiHandler.removeCallbacks(hideOverlayTask);
                    uiHandler.postDelayed(hideOverlayTask, 1000);
                }
            }

            public void onTouchingFinished() {
            }
        });
        initOverlay();
    }

    private void initOverlay() {
        // The overlay is inflated without a parent because it lives in its own window rather than
        // in the fragment's layout.
        letterOverlay = (TextView) getContext().getLayoutInflater().inflate(R.layout.in, null);
        letterOverlay.setVisibility(View.GONE);
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                2, 24, PixelFormat.TRANSLUCENT);
        overlayParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (!overlayAdded) {
            windowManager.addView(letterOverlay, overlayParams);
            overlayAdded = true;
        }
    }

    /**
     * Loading state: only headerLayout is visible. Error state shows only contentLayout, which
     * holds the retry control. Content state shows the list and the index bar.
     */
    private void showLoadingState() {
        headerLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
        letterListView.setVisibility(View.INVISIBLE);
    }

    private void showErrorState() {
        headerLayout.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
        letterListView.setVisibility(View.INVISIBLE);
    }

    private void showContentState() {
        headerLayout.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
        letterListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Existing rows are redrawn on resume, and only when the list has items.
        if (getListDelegate() != null && getListDelegate().getListView() != null && getListDelegate().getListView().getCount() > 0) {
            getListDelegate().getListView().invalidateViews();
        }
    }

    /**
     * ResultHandler reports type 1 after a successful load and type 0 after a failed one.
     */
    private void reportPageStat(int type) {
        StatisticsData data = new StatisticsData();
        data.setModule(6);
        data.setType(type);
        data.setAction(22);
        StatisticsManager.dispatch(new RealtimeStatisticsEvent(getApplicationContext(), data));
    }

    @Override
    public void onDestroyView() {
        // Pending loads and overlay hides are cleared first so none runs against a destroyed view.
        // The overlay window must be removed explicitly because a view added to the WindowManager
        // stays there until it is removed.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (overlayAdded) {
            windowManager.removeView(letterOverlay);
            overlayAdded = false;
        }
        if (heatAdapter != null) {
            heatAdapter.cancelLoading();
        }
        super.onDestroyView();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (heatAdapter != null) {
            heatAdapter.cancelLoading();
        }
    }

    @Override
    public void onFragmentRestart() {
        if (heatAdapter != null) {
            heatAdapter.notifyDataSetChanged();
        }
        if (singerAdapter != null) {
            singerAdapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // This repaints the header background with the current skin color, the same way
        // ResultHandler paints it when it builds the header.
        if (headerView != null) {
            LocalMusicAdapter.setViewBackground(headerView.findViewById(R.id.euh), new ColorDrawable(SkinResources.getBackgroundColor(getContext())));
        }
    }

    private void openSingerDetail(SingerInfo singer) {
        if (singer != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title_key", singer.singerName);
            bundle.putInt("title_type_key", 2);
            bundle.putInt("activity_index_key", 36);
            bundle.putParcelable("singer_info", singer);
            // The detail page gets the singer, its name as the title and the current song-source
            // path from the delegate.
            bundle.putString("song_source", getSongSourceDelegate().getSourcePath());
            startFragment(SingerDetailFragment.class, bundle);
        }
    }

    private class HideLetterTask implements Runnable {
        @Override
        public void run() {
            letterOverlay.setVisibility(View.GONE);
        }
    }

    static class LoadHandler extends Handler {
        /**
         * This is the only message this handler acts on; any other what value is ignored.
         */
        private final static int TYPE_LOAD_CATEGORIES = 256;

        private final WeakReference<SingerListSortFragment> fragmentRef;

        public LoadHandler(SingerListSortFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerListSortFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case TYPE_LOAD_CATEGORIES:
                    try {
                        SingerSearchResult result = SingerApi.fetchSingerList(
                                fragment.getContext(), fragment.sourceId, fragment.pageNo);
                        // This is called after the fetch and before the result is posted, so
                        // results reach the UI handler only once it returns.
                        fragment.waitForFragmentFirstStart();
                        // A null or unsuccessful result is treated like an exception: what -1
                        // switches the UI to the error view with retry.
                        if (result == null || !result.isSuccess) {
                            fragment.uiHandler.sendEmptyMessage(-1);
                        } else {
                            fragment.uiHandler.obtainMessage(0, result).sendToTarget();
                        }
                    } catch (Exception e) {
                        fragment.uiHandler.sendEmptyMessage(-1);
                        e.printStackTrace();
                    }
                    break;
                default:
            }
        }
    }

    static class ResultHandler extends Handler {
        private final WeakReference<SingerListSortFragment> fragmentRef;

        /**
         * No looper is passed, so the handler binds to the looper of the thread that constructs
         * it, which is the thread that runs initViews.
         */
        public ResultHandler(SingerListSortFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final SingerListSortFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    fragment.showErrorState();
                    fragment.reportPageStat(0);
                    break;
                case 0:
                    final SingerSearchResult datas = (SingerSearchResult) msg.obj;
                    // The header view is inflated once and reused on later successful loads.
                    if (fragment.headerView == null) {
                        fragment.headerView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.a7n, null);
                    }
                    fragment.heatAdapter.setData(datas.hotSingers);
                    GridView heatSinger = (GridView) fragment.headerView.findViewById(R.id.gw4);
                    LocalMusicAdapter.setViewBackground(fragment.headerView.findViewById(R.id.euh), new ColorDrawable(SkinResources.getBackgroundColor(fragment.getContext())));
                    heatSinger.setAdapter(fragment.heatAdapter);
                    // A hot-singer click stores the "热门" marker under "key_custom_identifier" in
                    // this fragment's own arguments before it opens the detail page.
                    heatSinger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (NetworkUtils.isOfflineMode(fragment.getContext())
                                    && NetworkUtils.isNetworkAvailable(fragment.getContext())) {
                                NetworkUtils.showOfflineModeDialog(fragment.getActivity());
                            } else {
                                SingerInfo sinfo = fragment.heatAdapter.getItem(i);
                                fragment.getArguments().putString("key_custom_identifier", "热门");
                                fragment.openSingerDetail(sinfo);
                            }
                        }
                    });
                    // The header is added before setAdapter, which the framework requires on older
                    // releases. The index letters come from the result's tags.
                    fragment.getListDelegate().getListView().addHeaderView(fragment.headerView);
                    fragment.getListDelegate().getListView().setAdapter(fragment.singerAdapter);
                    fragment.getListDelegate().notifyDataSetChanged();
                    fragment.letterListView.setLetters(datas.tags);
                    fragment.letterListView.requestLayout();
                    fragment.singerAdapter.setResult(datas);
                    fragment.reportPageStat(1);
                    fragment.singerAdapter.notifyDataSetChanged();
                    // The list is revealed only after the adapter, the letters and the result are
                    // all in place.
                    fragment.showContentState();
                    break;
            }
        }
    }
}
