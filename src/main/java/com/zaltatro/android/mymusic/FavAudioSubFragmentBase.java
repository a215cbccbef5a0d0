/*
 * Base for the favourites tabs. It obtains the shared LocalPlaylistHelper, reloads that helper's
 * playlist on login and logout broadcasts before notifying the subclass, and forwards source path
 * and download calls to a parent fragment that implements SongDownloadHost, falling back to the
 * inherited behaviour when there is none. reloadPlaylist depends on onViewCreated having assigned
 * favManager first.
 */
package com.zaltatro.android.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;

public abstract class FavAudioSubFragmentBase extends DelegateFragment {
    public static interface SongDownloadHost {
        public void downloadMusicWithSelector(final KGMusic music,
                                              final String originalDownloadPath);

        public void downloadMusicWithSelector(final KGMusic[] musics,
                                              final String originalDownloadPath);

        public String getSourcePath();

    }

    protected int pageType;
    protected SongDownloadHost parentHost;
    protected LocalPlaylistHelper favManager;
    protected Playlist mPlaylist;
    protected long mPlaylistId;

    /**
     * getPageType is abstract and called from the constructor, so the subclass override runs
     * before the subclass's own field initialisers; the overrides shown return constants.
     */
    public FavAudioSubFragmentBase() {
        pageType = getPageType();
    }

    public abstract int getPageType();

    public abstract void onUserLogin();

    public abstract void onUserLogout();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favManager = LocalPlaylistHelper.getInstance(getContext());
        Fragment ancestor = getParentFragment();
        // parentHost stays null when the parent fragment is absent or does not implement the
        // interface, and the forwarding methods below then use the inherited versions.
        if (ancestor instanceof SongDownloadHost) {
            parentHost = (SongDownloadHost) ancestor;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * Loads first and then copies the playlist and its id, so both fields reflect the same load.
     */
    protected void reloadPlaylist(){
        favManager.loadPlaylist();
        mPlaylist = favManager.getPlaylist();
        mPlaylistId = favManager.getPlaylistId();
    }

    /**
     * The playlist is reloaded before the subclass hook is called, so onUserLogin and onUserLogout
     * see the new user's data.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.user_login_success".equals(action)) {
                reloadPlaylist();
                onUserLogin();
            } else if ("com.zaltatro.android.user_logout".equals(action)) {
                reloadPlaylist();
                onUserLogout();
            }
        }

    };

    /**
     * Paired with the registration in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    public void onTabLeave(){

    }

    @Override
    public String getSourcePath() {
        return parentHost != null ? parentHost.getSourcePath() : super.getSourcePath();
    }

    @Override
    public void downloadMusicWithSelector(KGMusic music, String originalDownloadPath) {
        if (parentHost != null)
            parentHost.downloadMusicWithSelector(music, originalDownloadPath);
        else
            super.downloadMusicWithSelector(music, originalDownloadPath);
    }

    @Override
    public void downloadMusicWithSelector(KGMusic[] musics, String originalDownloadPath) {
        if (parentHost != null)
            parentHost.downloadMusicWithSelector(musics, originalDownloadPath);
        else
            super.downloadMusicWithSelector(musics, originalDownloadPath);
    }

}
