/*
 * Shows songs recommended from the user's local favourites playlist, with a header holding a
 * refresh control and separate panels for the song list, retry, empty and no-data states. On
 * activity creation it sets the title and source tag and builds a GuessFavouriteSource. It then
 * starts loading, or shows the no-data panel when the local playlist has four or fewer songs.
 * fetchSongResponse supplies each page: it first drains the static pendingSongs list, and
 * otherwise asks the source for songs matched to randomly chosen local titles. The base class's
 * load callbacks switch which panel is visible.
 */
package com.zaltatro.android.netmusic.bills.guessfavourite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GuessFavouriteFragment extends AbsNetSongListFragment {

    /**
     * Static, so every instance shares it. When it is non-empty, the next fetchSongResponse
     * returns these songs instead of querying the network and then empties the list, so they are
     * served only once.
     */
    public static ArrayList<KGSong> pendingSongs = null;

    private TextView headRefreshText = null;

    private String songSource = null;
    private LinearLayout songListContainer = null;
    private LinearLayout headerContainer = null;
    private LinearLayout retryContainer = null;
    private LinearLayout emptyContainer = null;
    private LinearLayout noDataContainer = null;
    private Button retryButton = null;
    /**
     * Timing of the most recent network fetch, taken from guessSource. It stays null until a fetch
     * goes through the source, and createRequestParams returns it.
     */
    private RequestTiming requestInfo = null;
    private GuessFavouriteSource guessSource = null;
    /**
     * Shared by the header's refresh text and the retry panel's button. Both paths need an
     * available network and online mode; otherwise a toast or the offline dialog is shown and
     * nothing loads.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.kg_listView_no_network);
                return;
            }

            if (!EnvManager.isOnline()) {
                NetworkUtils.showOfflineModeDialog(getContext());
                return;
            }

            int id = v.getId();
            if (id == R.id.refresh_music_btn) {
                // Refresh exits edit mode before clearing the current songs, then shows the song
                // list panel and requests another page.
                if (getEditModeDelegate().isEditMode()) {
                    getEditModeDelegate().exitEditMode();
                }
                clearSongs();
                showEditContainer();
                loadNextPageIfNeeded();
            } else if (id == R.id.list_more_btn) {
                // Retry keeps the songs already loaded; it only requests the next page and reveals
                // the song list panel.
                loadNextPageIfNeeded();
                showEditContainer();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guess_favourite_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        songListContainer = (LinearLayout) view.findViewById(R.id.ll_song_list);
        headerContainer = (LinearLayout) view.findViewById(R.id.favourite_picture_head);
        retryContainer = (LinearLayout) view.findViewById(R.id.favourite_picture_retry);
        // The retry button sits inside the retry panel, so it is looked up from that container
        // rather than from the root view.
        retryButton = (Button) retryContainer.findViewById(R.id.list_more_btn);
        emptyContainer = (LinearLayout) view.findViewById(R.id.favourite_picture_empty);
        noDataContainer = (LinearLayout) view.findViewById(R.id.favourite_picture_nodata);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the GuessFavouriteSource is built, because it sets the songSource that
        // the source keeps. The source must exist before registerActionReceiver queries it.
        initListDelegates();
        getFooterWithCount();
        retryButton.setOnClickListener(clickListener2);
        guessSource = new GuessFavouriteSource(getContext(), songSource);
        hideShareButtons();
        applySkinColor();
        // With four or fewer local favourites no request is made: the header is hidden and the
        // no-data panel replaces the list.
        if (!registerActionReceiver()) {
            hideLoadingFooter();
            getSongAdapter();
        } else {
            loadNextPageIfNeeded();
        }
    }

    private void getFooterWithCount() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(listTitle);
    }

    /**
     * True only when the local favourites playlist has more than four songs, and a null list
     * counts as too few. For example, 5 songs gives true and 4 gives false.
     */
    private boolean registerActionReceiver() {
        List<PlaylistMusic> kgSongs = guessSource.getLocalPlaylistSongs();
		/*本地喜欢的歌曲数量大于4个*/
        if (kgSongs != null && kgSongs.size() > 4) {
            return true;
        }
        return false;
    }

    private void initListDelegates() {
        listTitle = getContext().getString(R.string.music_round_channel_guess_favourite_title);
        // Requires arguments to be set. The tag joins the "key_identifier" argument and the title,
        // so "home" with title T gives "home/T".
        songSource = getArguments().getString("key_identifier") + "/" + listTitle;
    }

    /**
     * 顶部布局
     */
    private View createHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so no layout params from a root are applied here.
        View headView = inflater.inflate(R.layout.guess_favourite_head, null);
        headRefreshText = (TextView) headView.findViewById(R.id.refresh_music_btn);
        headRefreshText.setOnClickListener(clickListener2);

        return headView;
    }

    @Override
    protected NetSongResponse fetchSongResponse(int requestType, int page) throws Exception {
        // There are three outcomes: pending songs, a network result (or null on failure), or an
        // empty response when no names could be built.
        NetSongResponse netSongResponse = new NetSongResponse();

        ArrayList<KGSong> mTempSongs;
        if (pendingSongs != null && pendingSongs.size() > 0) {
            // Collections.copy needs a destination at least as long as the source, so the list is
            // first filled with as many null slots as there are pending songs. The copy happens
            // before pendingSongs is cleared, so the response keeps the songs.
            mTempSongs = new ArrayList<KGSong>(Arrays.asList(new KGSong[pendingSongs.size()]));
            Collections.copy(mTempSongs, pendingSongs);
            pendingSongs.clear();
            netSongResponse.setSongs(mTempSongs);
            netSongResponse.setTotal(mTempSongs.size());
        } else {
            mTempSongs = new ArrayList<KGSong>(0);
            // Empty when the local playlist has four or fewer songs; that case returns an empty
            // song list with no total set.
            String fileNames = guessSource.buildSongNames();
            if (!TextUtils.isEmpty(fileNames)) {
                // Asks for up to 20 songs. requestInfo is refreshed right after, so
                // createRequestParams reports this request.
                mTempSongs = guessSource.fetchSongs(fileNames, 20);
                requestInfo = guessSource.getRequestInfo();
                // A null list, from a failed or throwing request in the source, makes the whole
                // response null. A non-null list of any size, including zero, is accepted.
                if (mTempSongs != null && mTempSongs.size() >= 0) {
                    netSongResponse.setSongs(mTempSongs);
                    netSongResponse.setTotal(mTempSongs.size());
                } else {
                    netSongResponse = null;
                }
            } else {
                netSongResponse.setSongs(mTempSongs);
            }
        }
        return netSongResponse;
    }

    /**
     * Returns null before any network fetch. After a fetch served from pendingSongs, it still
     * holds the previous network timing.
     */
    @Override
    protected RequestTiming createRequestParams() {
        return requestInfo;
    }

    /**
     * Song list state: only the song list panel is visible. Like every panel switch below, it also
     * hides the header container.
     */
    private void showEditContainer() {
        hideLoadingFooter();
        emptyContainer.setVisibility(View.GONE);
        songListContainer.setVisibility(View.VISIBLE);
        retryContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);
    }

    /**
     * Error state: only the retry panel is visible, and the list view is left as it was.
     */
    private void showFooterBar() {
        hideLoadingFooter();
        emptyContainer.setVisibility(View.GONE);
        songListContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);
    }

    /**
     * Loaded state: all four panels are hidden and the list view is shown.
     */
    private void hideBars() {
        hideLoadingFooter();
        emptyContainer.setVisibility(View.GONE);
        songListContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);

    }

    /**
     * Empty-result state: the empty panel is shown and the list view is hidden.
     */
    private void createFooterView() {
        hideLoadingFooter();
        emptyContainer.setVisibility(View.VISIBLE);
        songListContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * No-data state, used when local favourites are too few: only the no-data panel is visible and
     * the list view is hidden.
     */
    private void getSongAdapter() {
        hideLoadingFooter();
        emptyContainer.setVisibility(View.GONE);
        songListContainer.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * 顶部布局
     */
    private void hideLoadingFooter() {
        // Every panel switch calls this, so the header container is hidden after any state change.
        headerContainer.setVisibility(View.GONE);
    }

    /**
     * 顶部布局
     */
    private void applySkinColor() {
        // Called only during setup. Any later panel switch hides the header again.
        headerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reports that the list has a header; createHeaderViewForList builds it through
     * createHeaderView.
     */
    @Override
    protected boolean hasHeaderView() {
        return true;
    }

    @Override
    protected View createHeaderViewForList() {
        return createHeaderView();
    }

    /**
     * Both play hooks return false without acting on the songs.
     */
    @Override
    protected boolean handlePlayAll(KGSong[] songs) {
        return false;
    }

    @Override
    protected boolean handlePlayAtPosition(KGSong[] songs, int position) {
        return false;
    }

    /**
     * Load callbacks map error to the retry panel, finished to the list view, and empty to the
     * empty panel.
     */
    @Override
    protected void onLoadError() {
        showFooterBar();
    }

    @Override
    protected void onLoadFinished() {
        hideBars();
    }

    @Override
    protected void onLoadEmpty() {
        createFooterView();
    }

}
