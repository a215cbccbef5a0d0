/*
 * Lists the songs the current player can sing, paged 20 at a time from the server, with load-more
 * but no pull-down refresh. Every resume clears the selection and reloads from page 1, so songs
 * added through the search screen opened by the add button show up on return. loadSongs and the
 * pull-up handler share the paging state: canLoadMore blocks overlapping requests, and pageIndex
 * is raised before a load-more and rolled back on failure. Deleting asks for confirmation, calls
 * the delete service, and updates the adapter and empty state on success.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.SongAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongPageProtocol;
import com.zaltatro.ktv.android.protocol.invite.DeleteSongProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * 我能唱的歌曲
 * 
 * 
 */
public class InviteMySongListFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView songListView;
    private MarqueeTextView titleText;
    private EmptyLayout emptyLayout;

    private ImageView backButton;
    private TextView addSongButton;

    private SongAdapter songAdapter;

    /**
     * Page last requested; raised before a load-more request and lowered again if that request
     * fails.
     */
    private int pageIndex = 1;
    private int playerId;
    /**
     * False while a page request is pending, so pull-up cannot start a second request for the same
     * page.
     */
    private boolean canLoadMore = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_my_song_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once per view; the page and delete requests both use this id.
        playerId = UserSession.getPlayerId();
        initView(view);
        setListeners();
        // The loading state shows until the first page answers; the request itself is sent from
        // onFragmentResume.
        emptyLayout.showLoading();
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Resetting to page 1 makes the reply replace the adapter rows rather than append to them.
        songAdapter.clearSelection();
        pageIndex = 1;
        loadSongs();
    }

    @Override
    protected void onUpdateView(int type) {
        super.onUpdateView(type);
        // Only these two update types redraw the rows; other types change nothing here.
        if (type == 2 || type == 0) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);

        backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);
        addSongButton = (TextView) view.findViewById(R.id.ktv_invite_add_song_tv);

        titleText.setText(getString(R.string.ktv_invite_song_i_can_sing));

        songListView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        // Pull-down is disabled and only load-more remains, so onPullDownToRefresh is left empty.
        songListView.setMode(PullToRefreshBase.Mode.DISABLED);
        songListView.setLoadMoreEnable(true);

        // Holds the loading, empty and error views shown over the list.
        emptyLayout = new EmptyLayout(context, songListView);

        songAdapter = new SongAdapter(context);

        songListView.setAdapter(songAdapter);

        ListViewUtil.setupListView(songListView.getRefreshableView());
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(context, "ktv_click_invitesing_setsong_add");

                Bundle bundle = new Bundle();
                // Opens the search screen with search type 2; onFragmentResume reloads the list
                // when the user comes back.
                bundle.putInt("search_song_type", 2);
                startFragment(InviteSearchSongFragment.class, bundle);
            }
        });

        songListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
                // Example: with page 2 loaded, a pull-up requests page 3; if that fails, onFail
                // sets pageIndex back to 2 and the next pull-up asks for page 3 again.
                if (canLoadMore) {
                    pageIndex++;
                    loadSongs();
                }
            }
        });

        songAdapter.setDeleteListener(new SongAdapter.OnSongDeleteListener() {

            @Override
            public void onDelete(final CanSingSong canSingSong) {
                confirmDelete(canSingSong);
            }

        });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when a network is available; otherwise the error view stays.
                if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(context)) {
                    emptyLayout.showLoading();
                    loadSongs();
                }
            }
        });
    }

    private void confirmDelete(final CanSingSong canSingSong) {
        // A null song shows no dialog.
        if (canSingSong != null) {
            DialogFactory.showConfirmDialog(getActivity(), "确定删除\"" + canSingSong.getSongName() + "\"？", getString(R.string.ktv_delete),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The row is removed locally only after the delete succeeds, and the
                            // empty state shows once the last row is gone.
                            new DeleteSongProtocol(context).delete(playerId, canSingSong.getSongId(),
                                    new DeleteSongProtocol.DeleteSongCallback() {
                                        @Override
                                        public void onSuccess(Boolean object) {
                                            ToastUtils.show(context, "删除成功");
                                            songAdapter.replaceSong(canSingSong);
                                            if (songAdapter.getCount() == 0) {
                                                showEmptyState();
                                            }
                                        }

                                        @Override
                                        public void onFail(int errorCode, String msg, ErrorType type) {
                                            ToastUtils.show(context, msg);
                                        }
                                    });
                        }
                    }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showErrorState() {
        // 判断网络情况
        if (com.zaltatro.common.utils.NetworkUtils.isNetworkConnected(context)) {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_service_error));
        } else {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyLayout.showError();
    }

    private void showEmptyState() {
        emptyLayout.setEmptyMessage("这里空空的");

        emptyLayout.showEmpty();

    }

    private void loadSongs() {
        // Stays false until either callback runs, so each request finishes before the next one can
        // start.
        canLoadMore = false;
        new CanSingSongPageProtocol(context).queryCanSingSongPage(playerId, pageIndex, 20,
                new CanSingSongPageProtocol.CanSingSongPageCallback() {
                    @Override
                    public void onSuccess(SCanSingSong object) {
                        canLoadMore = true;
                        // An empty first page switches to the empty state; an empty later page
                        // only turns load-more off and keeps the rows already loaded.
                        if (ListUtils.isEmpty(object.getList())) {
                            songListView.setLoadMoreEnable(false);
                            if (pageIndex == 1) {
                                showEmptyState();
                            }
                        } else {
                            // A full page of 20 rows leaves load-more on; 13 rows means this was
                            // the last page.
                            songListView.setLoadMoreEnable(object.getList().size() == 20);
                            if (pageIndex == 1) {
                                songAdapter.setItems(object.getList());
                            } else {
                                songAdapter.addItems(object.getList());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        canLoadMore = true;
                        // A failed later page is asked again on the next pull-up and keeps the
                        // rows already loaded; only a failed first page shows the error view.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            showErrorState();
                        }
                        LogUtil.debug("InviteMySongListFragment", msg);
                    }
                });
    }
}
