package com.zaltatro.android.common.delegate;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.view.inputmethod.InputMethodManager;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.deletate.ModuleDelegateFragment;
import com.zaltatro.common.utils.SongDownloader;

/**
 * Base of the music screens: a page of the main activity with the title bar delegate, a worker
 * thread for loading, local broadcasts, the soft keyboard, and the page path that its traces and
 * played songs carry as their source.
 */
public class DelegateFragment extends ModuleDelegateFragment {

    private ListDelegate listDelegate;
    private EditModeDelegate editModeDelegate;
    private PlayModeDelegate playModeDelegate;
    private SongSourceDelegate songSourceDelegate;
    private SearchDelegate searchDelegate;
    private ProgressDialog progressDialog;
    private HandlerThread workThread;
    private Handler workHandler;
    private Handler uiHandler;

    /** Gives the page's list ({@code android.R.id.list}) a delegate that hands its clicks to the callback. */
    public void enableListDelegate(ListDelegate.Callback callback) {
        listDelegate = new ListDelegate(this, callback);
    }

    public ListDelegate getListDelegate() {
        return listDelegate;
    }

    /** The page's list is a {@link KGPullListDelegate}: a pull list under a stretching picture. */
    public void enableKGPullListDelegate(KGPullListDelegate.Callback callback) {
        listDelegate = new KGPullListDelegate(this, callback);
    }

    public KGPullListDelegate getKGPullListDelegate() {
        return (KGPullListDelegate) listDelegate;
    }

    public void enableEditModeDelegate(EditModeDelegate.Callback callback) {
        editModeDelegate = new EditModeDelegate(callback);
        editModeDelegate.setPage(this);
        if (getTitleDelegate() != null) {
            editModeDelegate.setSearchEntry(getTitleDelegate().getSearchButton());
        }
    }

    public EditModeDelegate getEditModeDelegate() {
        return editModeDelegate;
    }

    /** Gives the page the "play all" bar of its list. */
    public void enablePlayModeDelegate() {
        playModeDelegate = new PlayModeDelegate(this);
    }

    public PlayModeDelegate getPlayModeDelegate() {
        return playModeDelegate;
    }

    /** The page's list shows songs; its rows and clicks are set up by the page's list delegate. */
    public void enableSongListDelegate() {
    }

    public void enableSongSourceDelegate() {
        songSourceDelegate = new SongSourceDelegate(this);
    }

    public SongSourceDelegate getSongSourceDelegate() {
        return songSourceDelegate;
    }

    /** Gives the page the search of its song list (the local lists), which tells the callback. */
    public void enableSearchDelegate(SearchDelegate.Callback callback, int activityIndex) {
        searchDelegate = new SearchDelegate(this, callback, activityIndex);
    }

    /** The search inside the page's song list; none unless the page enables it. */
    public SearchDelegate getSearchDelegate() {
        return searchDelegate;
    }

    public void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The music quality picker (request 256) answered; a page that opens it takes the choice. */
    protected void onMusicQualitySelected(Intent data) {
    }

    /** Shows the adapter's rows again. */
    protected void notifyDataSetChanged(BaseAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** A download could not start: the reason is shown. */
    protected void showDownloadErrorMsg(String errorMsg) {
        showToast(errorMsg);
    }

    /** The page's number in the traces of page visits; each screen gives its own. */
    public int getThisPage() {
        return 0;
    }

    /**
     * Downloads the songs to the device through the file service (each by its hash from the
     * song-file server of the settings); the last argument names what asks, for the log.
     */
    public void downloadMusicWithSelector(KGSong[] songs, String from) {
        for (KGSong song : songs) {
            if (song != null) {
                SongDownloader.download(song.getSongName(), song.getSingerName(), song.getHash(), song.getDuration(),
                        song.getBitrate(), from, new SongDownloader.DownloadCallback() {
                        });
            }
        }
    }

    public void downloadMusicWithSelector(KGSong song, String from) {
        downloadMusicWithSelector(new KGSong[]{song}, from);
    }

    public void downloadMusicWithSelector(KGMusic[] musics, String from) {
        KGSong[] songs = new KGSong[musics.length];
        for (int i = 0; i < musics.length; i++) {
            songs[i] = musics[i] == null ? null : musics[i].toKGSong();
        }
        downloadMusicWithSelector(songs, from);
    }

    public void downloadMusicWithSelector(KGMusic music, String from) {
        downloadMusicWithSelector(new KGMusic[]{music}, from);
    }

    public void downloadMusicWithSelector(LocalMusic music, String from) {
        KGSong song = new KGSong(from);
        song.setHash(music.getHash());
        song.setSongName(music.getSongName());
        song.setSingerName(music.getSingerName());
        song.setDuration(music.getDuration());
        downloadMusicWithSelector(song, from);
    }

    public Context getApplicationContext() {
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    /** Looper of this page's worker thread, started on first use and quit when the page goes. */
    /** Opens a page (such as the MV player) over this one, like {@link #startFragment}. */
    public void startFragmentFromRecent(Class<? extends android.support.v4.app.Fragment> fragmentClass, Bundle args,
            boolean newPage) {
        startFragment(fragmentClass, args, newPage);
    }

    public Looper getWorkLooper() {
        if (workThread == null) {
            workThread = new HandlerThread(getClass().getSimpleName() + "-work");
            workThread.start();
        }
        return workThread.getLooper();
    }

    public Handler getWorkHandler() {
        if (workHandler == null) {
            workHandler = new Handler(getWorkLooper());
        }
        return workHandler;
    }

    public void runOnUITread(Runnable action) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(action);
    }

    /** Views that keep their own colours when the skin changes. */
    private final java.util.List<View> skinIgnoredViews = new java.util.ArrayList<View>();

    public void clearIgnoredViews() {
        skinIgnoredViews.clear();
    }

    public void addIgnoredView(View view) {
        if (view != null) {
            skinIgnoredViews.add(view);
        }
    }

    /** Tells the open pages that the skin changed (1 a picture, 2 the colour, 3 the background). */
    protected void sendSkinChangedBroadcast(int type) {
        Intent intent = new Intent("com.zaltatro.android.skin_changed");
        intent.putExtra("change_type", type);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    /** The screen this page is on (pages close it with {@code getContext().finish()}). */
    @Override
    public android.support.v4.app.FragmentActivity getContext() {
        return getActivity();
    }

    /** The skin's background picture changed. */
    protected void onSkinBgChanged() {
    }

    /** The view of that id in this page's view, or null before the view exists. */
    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getActivity());
    }

    /** The page's path ("/"-separated screen names) that songs and traces carry as their source. */
    public String getSourcePath() {
        Object path = getArguments() == null ? null : getArguments().get("key_custom_identifier");
        return path != null ? String.valueOf(path) : getClass().getSimpleName();
    }

    public String getPagePath() {
        return getSourcePath();
    }

    public String getIdentifier() {
        return getSourcePath();
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.unregisterReceiver(receiver);
    }

    /** Told when the skin's colour changes, so the screen can redraw what it tints. */
    protected void onSkinColorChanged() {
    }

    public void sendBroadcast(Intent intent) {
        BroadcastHelper.sendBroadcast(intent);
    }

    public void hideSoftInput() {
        View view = getView();
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (workThread != null) {
            workThread.quit();
            workThread = null;
            workHandler = null;
        }
        super.onDestroy();
    }
}
