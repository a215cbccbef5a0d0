/*
 * Shows the newest opus recordings of one song in a pull-to-refresh staggered grid, using the song
 * from the "SONG_FLAG" argument. onViewCreated reads the upper-cased hash, the id and the scid,
 * binds an OpusAdapter to the grid and shows loading. First start, pull-down, retry, and a
 * non-null setSongHash after the views exist each call loadData(true). requestOpusList picks the
 * scid protocol or the newest-opus protocol, stores a non-empty result in opusList and renders it,
 * with its own message when nothing is left to show. Tapping an opus opens PlayOpusFragment with
 * its id and name.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRStaggeredGridView;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.NewOpusProtocol;
import com.zaltatro.ktv.android.protocol.wealth.OpusByScidProtocol;
import com.zaltatro.ktv.android.song.HashKeyReceiver;
import com.zaltatro.ktv.android.song.adapter.OpusAdapter;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新作品Fragment
 */
public class NewestOpusFragment extends KtvSwipeBaseFragment implements HashKeyReceiver {
    private ImageLoader imageLoader;
    /**
     * Inner grid of listView: the adapter is bound here and scrollToTop acts on it, while the
     * refresh state and EmptyLayout use the wrapper.
     */
    private StaggeredGridView gridView;
    private KtvPTRStaggeredGridView listView;
    private OpusAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Null until the first request; after that it is kept and refilled only by non-empty
     * responses.
     */
    private ArrayList<HostOpus> opusList;

    private Song song = null;
    private int scid = 0;
    /**
     * Upper-cased hash from the argument, or the value setSongHash stored as given; it must be
     * non-empty before any request is sent.
     */
    private String songHash = null;
    private String songName;
    private int songId = 0;

    public NewestOpusFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_song_detail_newest_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            song = bundle.getParcelable("SONG_FLAG");
            if (song != null) {
                if (song.getHashKey() != null) {
                    songHash = song.getHashKey().toUpperCase();
                }
                scid = song.getScid();
                songId = song.getSongId();
                // Id -1 gets the generic label "演唱" instead of a song name.
                if (song.getSongId() == -1) {
                    songName = "演唱";
                } else {
                    songName = song.getSongName();
                }
            }
        }
        listView = (KtvPTRStaggeredGridView) view.findViewById(R.id.ktv_song_newest_detail_grid);
        // Refresh works only by pulling down; this grid has no paging.
        listView.setLoadMoreEnable(false);
        gridView = listView.getRefreshableView();
        // Keeps a loader passed to setImageLoader before the views existed; otherwise a default
        // one with the user placeholder image is made.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getActivity(), "ktv_image");
            imageLoader.setDefaultImage(R.drawable.icon_user_image_default);
        }
        adapter = new OpusAdapter(activity, songName, imageLoader);
        gridView.setAdapter(adapter);

        emptyLayout = new EmptyLayout(activity, listView);
        // The grid stays in its loading state until the first render or error.
        showLoading();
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
                loadData(true);
            }
        });

        // A single-callback listener, so any pull reloads with reload set to true.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                loadData(true);
            }

        });

        adapter.setOpusClickListener(new OpusAdapter.OnOpusClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onOpusClick(long opusId, String opusName) {
                playOpus(opusId, opusName);
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // First start always requests fresh data.
        loadData(true);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void scrollToTop() {
        // resetToTop acts on the inner grid; the adapter then redraws its items.
        gridView.resetToTop();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
    }

    @Override
    public void onPageReset() {
    }

    @Override
    public void setSongHash(String hashKey) {
        // The hash is stored without upper-casing, unlike the value read in initViews.
        this.songHash = hashKey;
        // A non-null hash triggers an immediate reload once onViewCreated has set up emptyLayout;
        // before that the hash is only stored.
        if (hashKey != null && emptyLayout != null) {
            loadData(true);
        }
    }

    /**
     * 播放作品录音
     */
    private void playOpus(long opusId, String opusName) {
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", opusId);
        args.putString("PLAY_OPUS_NAME_KEY", opusName);
        startFragment(PlayOpusFragment.class, args);
    }

    private void showLoading() {
        emptyLayout.showLoading();
    }

    /**
     * 加载列表数据
     */
    private void loadData(boolean reload) {
        // With reload false and a cached list it renders without a request; every caller in this
        // class passes true.
        if (opusList != null && !reload) {
            renderOpusList(opusList);
        } else {
            // Calls showLoading even when rows are already shown, then sends the request.
            showLoading();
            requestOpusList();
        }
    }

    private void renderOpusList(List<HostOpus> list) {
        listView.onRefreshComplete();
        adapter.setItems(list);
        if (adapter.getCount() == 0) {
            // The message is set before showEmpty, so the empty view shows this text.
            emptyLayout.setEmptyMessage("还没人唱过这首歌哦，快去唱一首抢沙发吧");
            emptyLayout.showEmpty();
        }
    }

    /**
     * 请求最新作品
     */
    private void requestOpusList() {
        // A null or empty hash stops here and shows the error view without any request.
        if (TextUtils.isEmpty(songHash)) {
            showErrorMessage("Hash值为空");
            return;
        }
        if (opusList == null) {
            opusList = new ArrayList<HostOpus>();
        }
        // The id is read from song, which initViews filled from the arguments. For example, id
        // 1000000001 with scid 0 takes the scid protocol, and id 5 with scid 0 takes fetchNewOpus.
        if (song.getSongId() > 1000000000 || scid != 0) {
            OpusByScidProtocol p2PHotOpusListProtocol = new OpusByScidProtocol(activity);
            p2PHotOpusListProtocol.fetchOpusByScid(songId, songHash, scid, new OpusByScidProtocol.OpusByScidCallback() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(List<HostOpus> list) {
                    // A null or empty response keeps the previous items; renderOpusList shows the
                    // empty message only if the adapter then has no rows.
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
            NewOpusProtocol protocol = new NewOpusProtocol(activity);
            protocol.fetchNewOpus(songId, songHash, new NewOpusProtocol.NewOpusCallback() {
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

    /**
     * 显示错误信息
     */
    private void showErrorMessage(String msg) {
        // The text shown depends only on connectivity: the fixed retry text when a network is
        // available, otherwise the ktv_no_network string.
        listView.onRefreshComplete();
        emptyLayout.setErrorMessage(NetworkUtils.isNetworkAvailable(activity) ? "加载失败，点击图片重试" : getString(R.string.ktv_no_network));
        emptyLayout.showError();
    }
}
