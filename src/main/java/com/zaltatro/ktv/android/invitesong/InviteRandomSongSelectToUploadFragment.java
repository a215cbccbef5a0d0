/*
 * Lets the user pick one of their locally stored songs and upload it in reply to an invite.
 * onViewCreated reads the invite from the fragment arguments, closing the screen if it is absent.
 * It then creates the song DAO and the upload helper and sets up the title and list. First start,
 * login and logout each run an AsyncTask that queries songs for the current userId on a background
 * thread, then shows either the list or the empty view. Tapping a song merges the invite's fields
 * into the song's argument bundle and starts the upload through the helper.
 */
package com.zaltatro.ktv.android.invitesong;

import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.SongArgsBuilder;
import com.zaltatro.ktv.android.invitesong.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机邀请时任选本地歌曲上传的界面
 */
public class InviteRandomSongSelectToUploadFragment extends KtvBaseTitleFragment {

    final String logTag = "InviteRandomSongSelectToUpload";

    private ListViewCompat songListView;

    private LinearLayout dataView;

    private LinearLayout emptyView;

    private LinearLayout loadingView;

    private LocalSongAdapter adapter;

    private int userId;

    private LocalSongDao localSongDao;

    private ShareHelper uploadHelper;
    
    private InviteMsgSongInfo inviteInfo;
    
    /**
     * Defaults to 0 and is overwritten with the invite's sex value; it only feeds the title text
     * built in initViews.
     */
    private int sex = 0;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_invite_song_select_local_song_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        Bundle args = getArguments();
        // The instanceof test is also false for a missing bundle entry, so a null or wrongly typed
        // invite goes to finish(). The return then skips the DAO, helper and view setup, leaving
        // those fields null.
        if (args != null && args.getParcelable(KtvIntent.INVITE_SONG_INFO) instanceof InviteMsgSongInfo) {
            inviteInfo = (InviteMsgSongInfo)args.getParcelable(KtvIntent.INVITE_SONG_INFO);
            if (inviteInfo != null) {
                sex = inviteInfo.getSex();
            }
        } else {
            finish();
            return;
        }
        
        userId = UserSession.getUserId();
        localSongDao = new LocalSongDao(getActivity());
        // All three callbacks are empty, so the outcome of an upload is not acted on by this
        // screen.
        uploadHelper = new ShareHelper(getActivity(), this, new ShareHelper.ShareCallback() {

            @Override
            public void onShareSuccess(long opusId) {
            }

            @Override
            public void onShareFailed() {}

            @Override
            public void onProfileIncomplete() {}
        });
        
        initViews(view);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Songs are loaded on first start rather than in onViewCreated. The list or empty view is
        // switched only when the task's onPostExecute runs.
        loadLocalSongs();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Only type values 2 and 0 trigger a redraw of the current rows; any other value is ignored.
     * The adapter is created in initViews, so this relies on the views having been set up.
     */
    protected void onTypeChanged(int newType) {

        if (newType == 2 || newType == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        initTitleBar();
        // The title appends the name returned for the invite's sex value, for example the value
        // read in onViewCreated.
        getTitleBar().setTitle("任选一首歌送给" + KeywordUtils.getSexName(sex));
        getTitleBar().enableBack();
        getTitleBar().hideRightButton();
        songListView = (ListViewCompat) view.findViewById(R.id.ktv_list_view);
        dataView = (LinearLayout) view.findViewById(R.id.ktv_invite_random_song_select_song_data_view);
        emptyView = (LinearLayout) view.findViewById(R.id.ktv_empty_view);
        loadingView = (LinearLayout) view.findViewById(R.id.ktv_loading_view);
        adapter = new LocalSongAdapter(activity);
        adapter.setOnItemClickListener(new LocalSongAdapter.LocalSongClickListener() {
            
            @Override
            public void onSongClick(LocalSongInfo localSongInfo) {
                if (localSongInfo != null) {
                    uploadSong(localSongInfo);
                }
            }
        });
        songListView.setAdapter(adapter);
        ListViewUtil.setup(songListView);
        
    }

    private void uploadSong(LocalSongInfo localSongInfo) {
    	// The bundle from SongArgsBuilder carries the song's own fields. The invite's id,
    	// nickname, sex, gift, award and player id are added on top, and inviteSongId is fixed at
    	// -1. This method dereferences inviteInfo, so it assumes onViewCreated found a valid
    	// invite.
    	Bundle args = SongArgsBuilder.buildArgs(localSongInfo, 0);
    	args.putLong("inviteId", inviteInfo.getInviteId());
    	args.putString("invitePlayerName", inviteInfo.getNickName());
    	args.putInt("invitePlayerSex", inviteInfo.getSex());
    	args.putString("inviteGiftName", inviteInfo.getGiftName());
    	args.putLong("inviteAwardKCoin", inviteInfo.getAwardKCoin());
        args.putInt("invitePlayerId", inviteInfo.getInvitePlayerId());
    	args.putInt("inviteSongId", -1);
    	uploadHelper.setShareBundle(args);
    	// The hasUploaded flag comes from the bundle built by SongArgsBuilder.buildArgs, so it
    	// reflects that helper's view of this song.
    	uploadHelper.startShare(activity, localSongInfo.getSongName(), localSongInfo.getOpusId(), args.getBoolean("hasUploaded"), 1, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyView.setVisibility(View.GONE);
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void loadLocalSongs() {
        // Each call starts a new task; earlier tasks are not cancelled, so overlapping loads each
        // update the views when they finish.
        LocalSongLoadTask task = new LocalSongLoadTask();
        task.execute();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        LogUtil.i("userLoginSuccess:" + UserSession.getUserId());
        this.userId = UserSession.getUserId();
        loadLocalSongs();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        LogUtil.i("userLogoutSuccess:" + UserSession.getUserId());
        // Resetting userId to 0 makes the reload below query the DAO with user id 0.
        this.userId = 0;
        loadLocalSongs();
    }

    class LocalSongLoadTask extends AsyncTask<Void, Void, List<LocalSongInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<LocalSongInfo> doInBackground(Void... params) {
            return queryLocalSongs(params);
        }

        @Override
        protected void onPostExecute(List<LocalSongInfo> localSongInfoList) {
            onSongsLoaded(localSongInfoList);
        }

        protected List<LocalSongInfo> queryLocalSongs(Void... params) {
            // An empty list is returned when the DAO was never created or the query throws, and
            // the exception message is logged. A null can still reach onSongsLoaded only if
            // getLocalSongList itself returns null.
            List<LocalSongInfo> songInfoList = null;
            try {
                if (localSongDao != null) {
                    songInfoList = localSongDao.getLocalSongList(userId);
                } else {
                    songInfoList = new ArrayList<LocalSongInfo>();
                }
            } catch (Exception e) {
                LogUtil.e(logTag, e.getMessage());
                songInfoList = new ArrayList<LocalSongInfo>();
            }
            return songInfoList;
        }

        protected void onSongsLoaded(List<LocalSongInfo> songInfoList) {
            super.onPostExecute(songInfoList);
            // The view fields stay null when onViewCreated returned early, so the result is
            // dropped in that case.
            if (songListView != null && emptyView != null) {
                // Both a null list and a list of size 0 show the empty view. Otherwise the data
                // view is shown before the adapter receives the rows.
                if (songInfoList != null && songInfoList.size() != 0) {
                    LogUtil.e(logTag, "local song data size:" + songInfoList.size());
                    showListView();
                    adapter.setItems(songInfoList);
                } else {
                    showEmptyView();
                    LogUtil.e(logTag, "local song no data");
                }
            }
        }
    }

}
