/*
 * Lists the songs already requested for userId, taken from the activity's EXTRA_USER_ID extra, ten
 * per page; pulling down reloads the list and pulling up fetches the next page. loadData serves
 * both. It tags each request with an increasing sequence number so that only the newest response
 * updates the shared state: songs, page, refreshing, hasMore and loading. The first load runs 100
 * ms after the view is created, and a load also starts whenever the fragment is shown again with
 * an empty list. The waiting dialog appears only while the list is empty; otherwise the pull
 * indicator alone shows progress.
 */
package com.zaltatro.fanxing.liveroom.activity.song;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.liveroom.adapter.SingingSongAdapter;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.WaitingDialogs;
import com.zaltatro.fanxing.pro.imp.song.SSingingSongList;
import com.zaltatro.fanxing.pro.imp.song.SingingSong;
import com.zaltatro.fanxing.pro.imp.song.SingingSongListProtocol;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 已点歌曲界面
 */
public class SongSingedFragment extends DelegateFragment {
    public static final String TAG = SongSingedFragment.class.getSimpleName();
    
    private PullToRefreshListView listView;
    private SingingSongAdapter adapter;
    private View emptyView;
    private TextView emptyText;
    private ImageViewCompat emptyImage;
    private Dialog loadingDialog;
    /**
     * Stays -1 until initAdapter reads the intent extra, and keeps -1 if the extra is missing.
     */
    private int userId = -1;
    /**
     * Next page to request: a refresh resets it to 1, and each successful page with a non-null
     * list adds one.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Starts true so that the first successful response replaces the list instead of adding to it.
     */
    private boolean refreshing = true;
    private List<SingingSong> songs = new ArrayList<SingingSong>();

    public SongSingedFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_song_singed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusBar();
        // findViews must run before initAdapter and bindListeners, because both use listView.
        findViews(view);
        initAdapter();
        bindListeners();
        listView.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                loadData(true);
            }
        }, 100);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires when fragment transactions show this tab again; a load starts only if nothing has
        // been loaded yet.
        if (!hidden) {
            if (songs.size() == 0) {
                loadData(true);
            }
        }
    }

    /**
     * refresh true requests page 1 and replaces the list on success; false requests the current
     * page and adds to the list. Without a network connection it shows the error empty view,
     * clears the loading flag and sends nothing.
     */
    private void loadData(final boolean refresh) {
        Logger.info(TAG, "loadData: " + refresh);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            listView.onRefreshComplete();
            emptyText.setText(R.string.no_network);
            emptyImage.setImageResource(R.drawable.icon_network_error);
            emptyView.setVisibility(View.VISIBLE);
            loading = false;
            return;
        }

        // Shows the waiting dialog only while the list is empty; see showLoadingDialog.
        showLoadingDialog();
        int pageNo;
        if (refresh) {
            page = 1;
            pageNo = 1;
            refreshing = true;
        } else {
            pageNo = page;
        }

        // Each call takes a new sequence number. For example, if request 3 is still pending when
        // request 4 starts, the answer to 3 is dropped, and only request 4's callback clears
        // loading and the pull indicator.
        final int seq = ++requestSeq;
        SingingSongListProtocol protocol = new SingingSongListProtocol(getActivity());
        protocol.requestSingingSongList(userId, pageNo, 10, new ResultCallback<SSingingSongList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SSingingSongList result) {
                Logger.info(TAG, "loadData: onSuccess");
                if (seq != requestSeq) {
                    return;
                }
                dismissLoadingDialog();
                loading = false;
                listView.onRefreshComplete();
                // A null result or list leaves songs and page unchanged but still falls through to
                // the empty-view check below.
                if (result != null && result.getSingingSongList() != null) {
                    if (refreshing) {
                        refreshing = false;
                        songs.clear();
                    }

                    page++;
                    songs.addAll(result.getSingingSongList());
                    // A page of fewer than 10 items ends paging. For example, 7 items set hasMore
                    // to false and limit the list to pull-down only; 10 items keep pull-up
                    // enabled.
                    hasMore = result.getSingingSongCount() >= 10;
                    if (!hasMore) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The empty notice follows the list after every response, so it also shows after a
                // null result when the list is empty.
                if (songs.size() == 0) {
                    emptyText.setText("艺人还没有已点歌曲哦~");
                    emptyImage.setImageResource(R.drawable.fx_no_data);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFail(int errCode, String message) {
                Logger.info(TAG, "loadData: onFail");
                if (seq != requestSeq) {
                    return;
                }
                dismissLoadingDialog();
                loading = false;
                listView.onRefreshComplete();

                // On failure the items already shown stay; the empty notice appears only if there
                // are none.
                if (songs.size() == 0) {
                    emptyText.setText("艺人还没有已点歌曲哦~");
                    emptyImage.setImageResource(R.drawable.fx_no_data);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void findViews(View root) {
        listView = (PullToRefreshListView)root.findViewById(R.id.fx_song_singed_listview);
        emptyView = root.findViewById(R.id.fx_liveroom_listview_notice);
        emptyText = (TextView)emptyView.findViewById(R.id.fx_liveroom_listview_notice_text);
        emptyImage = (ImageViewCompat)emptyView.findViewById(R.id.fx_liveroom_listview_notice_img);
    }

    private void initAdapter() {
        // The id arrives as a long extra and is cast to int for the request; -1 is used when the
        // extra is absent.
        userId = (int)getActivity().getIntent().getLongExtra("EXTRA_USER_ID", -1);
        Logger.info(TAG, "userid:" + userId);
        adapter = new SingingSongAdapter(songs, getActivity());
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
    }

    private void initStatusBar() {
        new Handler().postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                NetworkUtils.initStatusBar(getActivity());
            }
        }, 100L);
    }

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onLastItemVisible() {
            listView.footerRefreshView();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always reloads page 1 without checking loading; the sequence check drops
            // any answer that overlaps.
            listView.setRefreshing(true);
            loadData(true);
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            listView.setRefreshing(true);
            // Pull-up starts at most one next-page load at a time; the flag is cleared by the
            // callbacks or by the no-network path in loadData.
            if (!loading) {
                loading = true;
                loadData(false);
            }
        }
    };

    /**
     * Returns early when items are already shown, so paging and refreshing a filled list never
     * open the dialog.
     */
    private void showLoadingDialog() {
        if (songs.size() > 0)
            return;

        // The dialog is created on first use and reused for every later load.
        if (loadingDialog == null) {
            loadingDialog = WaitingDialogs.show(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing() && isAlive()) {
                    loadingDialog.dismiss();
                }
                // If the first dismiss left the dialog showing, a second dismiss is posted 300 ms
                // later on the main looper. Any exception here is printed and swallowed.
                if (loadingDialog.isShowing() && isAlive()) {
                    // 处理当dismiss没有生效的情况
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set while a pull-up load is pending; loadData's callbacks and its no-network path reset it.
     */
    private boolean loading = false;
    /**
     * Incremented by every loadData call that reaches the network; callbacks carrying an older
     * value are ignored.
     */
    private int requestSeq = 0;
}
