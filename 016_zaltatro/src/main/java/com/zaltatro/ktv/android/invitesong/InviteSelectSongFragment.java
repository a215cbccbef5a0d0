/*
 * Lets the user pick the song for a sing invitation. It reads an InviteSongInfo from the fragment
 * arguments and fills a list with a fixed any-song header plus songs fetched from the server. When
 * a row is chosen, it writes that song's id, name and singer back into the same InviteSongInfo and
 * opens InviteSongFragment with it. On first start the paged can-sing query and the hundred-song
 * query are both sent without waiting on each other. A null paged list falls back to a second
 * can-sing query that shows only five songs until the adapter reports show-all.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRPinnedHeaderListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.InviteSongAdapter;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongListProtocol;
import com.zaltatro.ktv.android.protocol.invite.CanSingSongProtocol;
import com.zaltatro.ktv.android.protocol.song2.HundredSongProtocol;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀唱点歌页面
 */
public class InviteSelectSongFragment extends KtvBaseTitleFragment {
    private KtvPTRPinnedHeaderListView listView;
    private EmptyLayout emptyLayout;
    private View searchLayout;
    private InviteSongAdapter adapter;
    /**
     * Page number sent to the paged can-sing query; nothing here changes it, so every load asks
     * for page 1.
     */
    private int page = 1;
    private InviteSongInfo inviteSongInfo;
    /**
     * Player the song lists are queried for, copied from inviteSongInfo when the view is created.
     */
    private int playerId;
    private boolean requestFinished = true;
    /**
     * Kept because openSearch adds a key to this same bundle and passes it on to the search
     * fragment.
     */
    private Bundle args;
    /**
     * Copied from inviteSongInfo and handed to the adapter, formatted by CountFormatter, as its
     * count text.
     */
    private int inviteCount = 0;
    /**
     * Page size for the hundred-song request; a failure is toasted only when the size isn't 1, so
     * with 15 every failure shows a toast.
     */
    private int hundredPageSize = 15;
	/**
	 * Full result of the fallback query; only set in loadInviteSongs and handed to the adapter
	 * again by onShowAll.
	 */
	private List<CanSingSong> canSingSongs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_select_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, or without an InviteSongInfo under the key, the fragment finishes and
        // none of the views, title bar or listeners are set up.
        args = getArguments();
        if (args == null) {
            finish();
        } else {
			Parcelable object = args.getParcelable("inviteSongInfo");
            if (object != null && object instanceof InviteSongInfo) {
                inviteSongInfo = (InviteSongInfo) object;
                playerId = inviteSongInfo.getPlayerId();
                inviteCount = inviteSongInfo.getInviteCount();
                initTitleBar();
                getTitleBar().initialize();
                initViews(view);
                bindListeners();
                // Loading stays on screen until a load callback replaces it with the list, the
                // empty view or the error view.
                emptyLayout.showLoading();
            } else {
                finish();
            }
        }
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Each callback fills a different part of the adapter: the can-sing rows from loadSongList
        // and the hundred-song rows from loadHundredSongs.
        loadSongList();
        loadHundredSongs(hundredPageSize);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    protected void onSkinChanged(int mode) {
        super.onSkinChanged(mode);
        // For mode values 0 and 2 the adapter rebinds its rows so they are drawn again after the
        // skin change.
        if (mode == 2 || mode == 0) {
            adapter.notifyDataSetChanged();
        }
    }



    private void initViews(View view) {
        listView = (KtvPTRPinnedHeaderListView) view.findViewById(R.id.list_view);
        // Pull-to-refresh and load-more are both off, so the list only changes through the load
        // calls made in this fragment.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(false);
        // The empty layout wraps the list view and switches between loading, empty, error and list
        // states.
        emptyLayout = new EmptyLayout(context, listView);
        getTitleBar().setTitle(getString(R.string.ktv_invite_select_song));
        emptyLayout.hideAllView();

        addFastSelectHeader();
        adapter = new InviteSongAdapter(context);
        adapter.setCountText(CountFormatter.format(inviteCount));
        listView.setAdapter(adapter);
        ListViewUtil.configure(listView.getRefreshableView());
        searchLayout = view.findViewById(R.id.ktv_search_layout);
    }

    //添加随便唱
    private void addFastSelectHeader() {
        // Built once and captured by both click listeners, so the button and the row pass the same
        // object to selectSong.
        final CanSingSong song = new CanSingSong("随便唱", "让对方任选一首歌唱给我", 0, 0L, -1);
        View header = LayoutInflater.from(context).inflate(R.layout.ktv_invite_select_song_item_normal, null);
        listView.addHeaderView(header);
        TextView tvSongName = (TextView) header.findViewById(R.id.ktv_song_name);
        TextView tvSingerName = (TextView) header.findViewById(R.id.ktv_singer_name);
        tvSongName.setText(song.getSongName());
        tvSingerName.setText(song.getSingerName());
        // The song name here is a fixed non-empty string, so this branch always leaves the singer
        // line visible.
        if (TextUtils.isEmpty(song.getSongName())) {
            tvSingerName.setVisibility(View.GONE);
        } else {
            tvSingerName.setVisibility(View.VISIBLE);
        }
        Button selectBtn = (Button) header.findViewById(R.id.ktv_select_btn);
        // Button background and text colour come from the current skin rather than the layout.
        selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(getActivity()));
        selectBtn.setTextColor(SkinResources.getButtonTextColor(getActivity()));
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSong(song);
				KtvStatistics.onEvent(context, "ktv_invite_fast_chooseperson_anysong");
            }
        });
        // Tapping anywhere on the header row does the same as the button: selects the song and
        // logs the same event.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSong(song);
				KtvStatistics.onEvent(context, "ktv_invite_fast_chooseperson_anysong");
            }
        });
    }


    private void bindListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });

        adapter.setSongSelectListener(new InviteSongAdapter.SongSelectListener() {
            @Override
            public void onShowAll() {
                // Swaps the first-five view for the full canSingSongs list kept by loadInviteSongs
                // and turns off the show-more control.
                adapter.clear();
                adapter.setShowMore(false);
                adapter.setCanSingSongs(canSingSongs);
            }

            @Override
            public void onSongInfoSelected(int songId, String songName, String singerName) {
                selectSongByInfo(songId, songName, singerName);
            }

            @Override
            public void onSongSelected(CanSingSong song) {
                selectSong(song);
            }
        });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry happens only when a network is available; it re-runs the paged query,
                // which may fall back to loadInviteSongs again, but does not reload the
                // hundred-song list.
                if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(context)) {
                    emptyLayout.showLoading();
                    loadSongList();
                }
            }
        });
    }

    private void openSearch() {
        // The key is written into the fragment's own arguments bundle, which is then passed to
        // SearchSongFragment unchanged otherwise.
        args.putInt("search_song_type", 1);
        startFragment(SearchSongFragment.class, args);
    }

    /**
     * Overwrites the song fields of the shared inviteSongInfo and opens InviteSongFragment with
     * it; without an InviteSongInfo nothing happens.
     */
    private void selectSong(CanSingSong canSingSong) {
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(context, "ktv_click_invitesing_selectsong", "1");
            inviteSongInfo.setSongId(canSingSong.getSongId());
            inviteSongInfo.setSongName(canSingSong.getSongName());
            inviteSongInfo.setSingerName(canSingSong.getSingerName());

            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    /**
     * Same flow as selectSong, but for adapter rows reported by id, name and singer instead of by
     * a CanSingSong.
     */
    private void selectSongByInfo(int songId, String songName, String singerName) {
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(context, "ktv_click_invitesing_selectsong", "1");
            inviteSongInfo.setSongId(songId);
            inviteSongInfo.setSongName(songName);
            inviteSongInfo.setSingerName(singerName);

            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showNetworkError() {
        // A connected device gets the load-failure text, an offline one the no-network text;
        // either way the error view, with its retry listener, is shown.
        if (NetworkUtils.isNetworkConnected(context)) {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_loading_data_fail));
        } else {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyLayout.showError();
    }

    private void showEmptyView() {
        emptyLayout.setEmptyMessage("");
        emptyLayout.setEmptyDrawable(R.drawable.ktv_blank_bg);
        emptyLayout.showEmpty();
    }


    /**
     * Fallback query, run only when the paged list comes back null; with songs it keeps the whole
     * list and switches the adapter to data type 1.
     */
    private void loadInviteSongs() {
        requestFinished = false;
        CanSingSongProtocol pro = new CanSingSongProtocol(context);
        pro.queryCanSingSong(playerId, new CanSingSongProtocol.CanSingSongCallback() {
            @Override
            public void onSuccess(SCanSingSong object) {
                requestFinished = true;
                // A null list is replaced with an empty one and shows the empty view, like an
                // empty list.
                if (object.getList() == null) {
                    object.setList(new ArrayList<CanSingSong>());
                    showEmptyView();
                } else {
                    if (ListUtils.isEmpty(object.getList())) {
                        showEmptyView();
                    } else {
                        emptyLayout.hideAllView();
						canSingSongs = object.getList();
                        // The count is the full size even when only five rows are shown; for 8
                        // songs the count is 8 and rows 0 to 4 are listed.
                        adapter.setCanSingCount(canSingSongs.size());
                        adapter.setDataType(1);
						// only the first five songs are shown until the list is expanded
						if(canSingSongs.size()>5){
							// subList gives a view over canSingSongs rather than a copy, so both
							// share the same elements.
							List<CanSingSong> list1 = canSingSongs.subList(0, 5);
							adapter.setCanSingSongs(list1);
						}else{
							adapter.setCanSingSongs(canSingSongs);
						}
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String error, ErrorType errorType) {
                requestFinished = true;
                showNetworkError();
                LogUtil.e("InviteSelectSongFragment", error);
            }
        });
    }

    /**
     * Main query for playerId: page 1, up to 100 songs. A null list hands over to loadInviteSongs,
     * an empty list shows the empty view, and songs go to the adapter all at once with data type
     * 2.
     */
    private void loadSongList() {
        requestFinished = false;
        CanSingSongListProtocol pro = new CanSingSongListProtocol(context);
        pro.queryCanSingSongList(playerId, page, 100, new CanSingSongListProtocol.CanSingSongListCallback() {
            @Override
            public void onSuccess(SCanSingSong object) {
                requestFinished = true;
                // Clears the list view's loading state; load-more is disabled, so this only
                // matters for the list's own indicator.
                listView.setLoading(false);
                if (object.getList() == null) {
                    object.setList(new ArrayList<CanSingSong>());
                    loadInviteSongs();
                } else {
                    if (ListUtils.isEmpty(object.getList())) {
                        showEmptyView();
                    } else {
                        emptyLayout.hideAllView();
                        adapter.setDataType(2);
                        adapter.setCanSingSongs(object.getList());
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String error, ErrorType errorType) {
                requestFinished = true;
                showNetworkError();
                LogUtil.e("InviteSelectSongFragment", error);
            }
        });
    }

	/**
	 * Asks for pageSize hundred-song entries and gives them to the adapter only when the page has
	 * entries; an empty or null page leaves the adapter unchanged. Neither path touches the empty
	 * layout, so this list never shows the loading, empty or error view.
	 */
	private void loadHundredSongs(final int pageSize){
		HundredSongProtocol songNewHundredProtocol = new HundredSongProtocol(context);
		songNewHundredProtocol.requestHundredSongs(pageSize, new HundredSongProtocol.Callback() {
			@Override
			public void onSuccess(HundredSongPage object) {
				if (object != null && ListUtils.isNotEmpty(object.getHundredSong())) {
					adapter.setHundredSongs(object.getHundredSong());
				}
			}

			@Override
			public void onFail(int errorCode, String error, ErrorType errorType) {
				if(pageSize != 1){
					ToastUtils.show(context, error);
				}
			}
		});
	}
}
