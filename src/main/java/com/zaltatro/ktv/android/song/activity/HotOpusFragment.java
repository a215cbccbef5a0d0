/*
 * Shows a pull-to-refresh list of hot opus recordings for one song, read from the "SONG_FLAG"
 * Parcelable argument. onViewCreated reads the song's upper-cased hash, its id and its scid,
 * builds the SongDetailAdapter and puts the EmptyLayout into its loading state.
 * onFragmentFirstStart, pull-down and a click on the error view each call loadData(true).
 * requestOpusList picks one of two protocols from songId and scid, copies a non-empty result into
 * opusList and renders it through renderOpusList, while failures go to showErrorMessage. Tapping
 * an item opens PlayOpusFragment with the opus id and name.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.HostOpusProtocol;
import com.zaltatro.ktv.android.protocol.wealth.NewOpusByScidProtocol;
import com.zaltatro.ktv.android.song.HashKeyReceiver;
import com.zaltatro.ktv.android.song.adapter.SongDetailAdapter;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门作品Fragment
 */
public class HotOpusFragment extends KtvSwipeBaseFragment implements HashKeyReceiver {
    /**
     * Set by the host through setImageLoader; initViews creates its own "ktv_image" loader only if
     * none was set before the views are built.
     */
    private ImageLoader imageLoader;
    private KtvPullToRefreshListView listView;
    private SongDetailAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Null until the first request; after that the same list is kept and refilled in place by each
     * successful non-empty response.
     */
    private ArrayList<HostOpus> opusList;
    private Song song = null;
    /**
     * Stays 0 when there is no song argument; any non-zero value sends requests to the scid
     * protocol.
     */
    private int scid = 0;
    /**
     * Upper-cased hash key from the argument, or whatever setSongHash last stored; a null or empty
     * value makes requestOpusList stop before any request.
     */
    private String songHash = null;
    /**
     * Title text handed to the adapter: "演唱" when the song id is -1, otherwise the song's own
     * name.
     */
    String songName;
    private int songId = 0;

    public HotOpusFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_common_pull_refresh_listview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
    }

    @Override
    public void onPageReset() {
    }

    @Override
    public void scrollToTop() {
        // Jumps to the first row and redraws the rows from the adapter's current items.
        listView.setSelection(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Always forces a network request, so the cached branch of loadData is not taken on first
        // start.
        loadData(true);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the rows on resume without fetching again.
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            song = bundle.getParcelable("SONG_FLAG");
            if (song != null) {
                if (song.getHashKey() != null) {
                    // For example, a hash key "ab12" is stored as "AB12" and sent in that form.
                    songHash = song.getHashKey().toUpperCase();
                }
                songId = song.getSongId();
                scid = song.getScid();
                if (song.getSongId() == -1) {
                    songName = "演唱";
                } else {
                    songName = song.getSongName();
                }
            }
        }

        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_refresh_list);
        // The list has no paging, so only pull-down refresh is used and load-more stays off.
        listView.setLoadMoreEnable(false);
        // Keeps a loader passed to setImageLoader before onViewCreated ran; otherwise a default
        // one with the user placeholder image is made.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getActivity(), "ktv_image");
            imageLoader.setDefaultImage(R.drawable.icon_user_image_default);
        }
        adapter = new SongDetailAdapter(activity, songName, imageLoader);
        listView.setAdapter(adapter);

        // EmptyLayout wraps the list and stays in its loading state until the first render or
        // error.
        emptyLayout = new EmptyLayout(activity, listView);
        emptyLayout.showLoading();
    }

    /**
     * 添加监听事件
     */
    private void initListeners() {
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                // Retry shows loading again and always goes to the network.
                loadData(true);
            }
        });

        adapter.setSongClickListener(new SongDetailAdapter.OnSongDetailClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSongClick(long opusId, String opusName) {
                playOpus(opusId, opusName);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }

            // Nothing happens on pull-up because load-more is disabled in initViews.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });
    }

    /**
     * 播放作品录音
     */
    private void playOpus(long opusId, String opusName) {
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", opusId);
        args.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, args);
        // The click is recorded in statistics after the play screen is started.
        KtvStatistics.onEvent(activity, "ktv_click_singledetail_hotest_item");
    }

    /**
     * 显示错误信息
     */
    private void showErrorMessage(String msg) {
        LogUtil.log(msg);
        listView.onRefreshComplete();
        // The text shown depends only on connectivity: the fixed retry text when a network is
        // available, otherwise the ktv_no_network string; msg itself only goes to the log.
        emptyLayout.setErrorMessage(NetworkUtils.isNetworkAvailable(activity) ? "加载失败，点击图片重试" : getString(R.string.ktv_no_network));
        emptyLayout.showError();
    }

    private void showLoadingIfEmpty() {
        // Loading is shown only when the adapter has no rows, so a pull-down refresh keeps the
        // rows that are already visible.
        if (adapter.getCount() == 0) {
            emptyLayout.showLoading();
        }
    }

    private void renderOpusList(List<HostOpus> list) {
        // Stops the refresh indicator before the items are replaced; the empty view appears only
        // if the adapter count is 0 afterwards.
        listView.onRefreshComplete();
        adapter.setItems(list);
        if (adapter.getCount() == 0) {
            emptyLayout.showEmpty();
        }
    }

    /**
     * 加载列表数据
     */
    private void loadData(boolean reload) {
        // With reload false and a cached list the request is skipped; every caller in this class
        // passes true.
        if (opusList != null && !reload) {
            renderOpusList(opusList);
        } else {
            showLoadingIfEmpty();
            requestOpusList();
        }
    }

    /**
     * 请求热门作品
     */
    private void requestOpusList() {
        // Without a hash no request is sent and the error view is shown, for example when the
        // argument had no hash key and setSongHash was never called.
        if (TextUtils.isEmpty(songHash)) {
            showErrorMessage("Hash值为空");
            return;
        }
        // Created once, so whichever callback answers fills the same list.
        if (opusList == null) {
            opusList = new ArrayList<HostOpus>();
        }
        // Ids above 1000000000, or any non-zero scid, use the scid protocol; otherwise the plain
        // hash/id request is sent. This reads the cached songId, so song may be null here.
        if (songId > 1000000000 || scid != 0) {
            NewOpusByScidProtocol p2PHotOpusListProtocol = new NewOpusByScidProtocol(activity);
            p2PHotOpusListProtocol.fetchNewOpusByScid(songId, songHash, scid, new NewOpusByScidProtocol.NewOpusByScidCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(List<HostOpus> list) {
                    // A null or empty response leaves opusList as it was, so the previous items
                    // are shown again; if there were none, renderOpusList shows the empty view.
                    if (ListUtils.isNotEmpty(list)) {
                        opusList.clear();
                        opusList.addAll(list);
                    }
                    renderOpusList(opusList);
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    showErrorMessage(msg);
                }
            });
        } else {
            HostOpusProtocol protocol = new HostOpusProtocol(activity);
            protocol.fetchHostOpus(songId, songHash, new HostOpusProtocol.HostOpusCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(List<HostOpus> list) {
                    if (ListUtils.isNotEmpty(list)) {
                        opusList.clear();
                        opusList.addAll(list);
                    }
                    renderOpusList(opusList);
                }

                @Override
                public void onFail(int errorCode, String msg, ErrorType type) {
                    showErrorMessage(msg);
                }
            });
        }
    }

    @Override
    public void setSongHash(String hashKey) {
        // Only stores the hash, as given and not upper-cased; it is used the next time loadData
        // requests data.
        this.songHash = hashKey;
    }

}
