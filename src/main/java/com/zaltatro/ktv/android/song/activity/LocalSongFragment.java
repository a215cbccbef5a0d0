/*
 * Lists the current user's locally stored recordings and lets each one be played, shared, recorded
 * again or deleted through LocalSongAdapter callbacks. registerReceivers starts LoadSongsTask,
 * which reads LocalSongStore for userId off the UI thread and hands the list to showSongs. That
 * load runs again after login, logout, a successful share and when the fragment is shown. Playback
 * goes through the static PlayerFacade: initPlayer installs its listeners, the prepared,
 * completion and error callbacks move their UI work to the UI thread, and progressRunnable polls
 * the position on handler while isPlaying is true. A seek made before the source is prepared waits
 * in pendingSeekPosition until onPrepared, and a PhoneStateListener releases playback during a
 * call and renders again after it.
 */
package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.share.ShareModel;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.share.widget.ShareDialog;
import com.zaltatro.ktv.android.song.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.song.model.SongInfo2;
import com.zaltatro.ktv.android.zone.activity.CompleteInformationFragment;
import com.zaltatro.ktv.framework.storage.LocalSongStore;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:本地作品
 */
public class LocalSongFragment extends KtvSwipeBaseFragment implements LocalSongAdapter.LocalSongListener {
    /**
     * The list the adapter draws rows into; it is passed to the adapter's constructor, so
     * bindViews must run before the adapter is created.
     */
    private ListViewCompat listView;

    /**
     * Main-looper handler that carries progressRunnable and the delayed initPlayer and render
     * posts; removeCallbacksAndMessages(null) on it clears all of them at once.
     */
    protected Handler handler;

    /**
     * Store of local recordings; LoadSongsTask reads it off the UI thread and onDelete removes a
     * row by record path. A load that runs while it is still null returns an empty list.
     */
    private LocalSongStore localSongDao;

    /**
     * Shown instead of listView whenever the loaded or edited song list is null or empty.
     */
    private View emptyView;
    /**
     * Last list handed over by showSongs, which onDelete edits in place; it stays null until the
     * first load finishes, and onDelete refuses while it is null.
     */
    private List<SongInfo2> songList;
    /**
     * Created in onViewCreated; the null checks in onSkinChanged and stopPlayback cover calls made
     * before that.
     */
    private LocalSongAdapter songAdapter;
    /**
     * Song whose source was last set with a reset in onPlay; onPrepared applies its mix settings
     * and puts its name in the notification.
     */
    private SongInfo2 currentSong;
    /**
     * Owner id passed to the store when songs load; onLogout sets it to 0 and onLoginSuccess reads
     * it again before reloading.
     */
    private long userId = 0L;
    /**
     * Seek target held while the player is not yet prepared; onPrepared seeks to it and shows it
     * on the bar, and both onCompletion and a reset in onPlay set it back to 0.
     */
    private int pendingSeekPosition = 0;
    private TelephonyManager telephonyManager;
    private ShareHelper shareHelper;
    /**
     * Passed to KtvNotificationManager when onPrepared refreshes the notification.
     */
    private ImageLoader recordNotifier;
    /**
     * Set in onPrepared and cleared on completion and before a new source is set; it decides
     * whether onSeek reaches the player and whether progressRunnable keeps polling.
     */
    private boolean isPlaying = false;

    /**
     * Polls the player every 300 ms, updating the bar and button. The chain ends without reposting
     * once isPlaying is false or the fragment is no longer alive, and onPrepared starts it again.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (isPlaying) {
                // While songAdapter.isSeeking() is true the bar is left alone, so a polled
                // position does not overwrite the one the user is setting.
                if (!songAdapter.isSeeking()) {
                    int position = PlayerFacade.getPlayPosition();
                    songAdapter.setPlayProgress(position);
                    updatePlayButton();
                }
                if (isAlive()) {
                    handler.postDelayed(this, 300);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ktv_local_song_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.debug("LocalSong onViewCreated()");
        if (!AppState.isReady()) {
            finish();
        }
        // Order matters: the adapter needs listView from bindViews and the handler made below, and
        // the store must exist before registerReceivers starts a load, or the load returns an
        // empty list.
        bindViews(view);
        // initPlayer only installs listeners; handler and songAdapter, created just below, are
        // read only inside those callbacks.
        initPlayer();

        userId = GlobalUser2.getKtvUserId();
        localSongDao = new LocalSongStore(getActivity());
        // Bound to the activity's main looper, so progressRunnable and every delayed post run on
        // the UI thread.
        handler = new Handler(getActivity().getMainLooper());
        recordNotifier = new ImageLoader(hostActivity, "ktv_record");
        songAdapter = new LocalSongAdapter(getActivity(), listView, this, handler);
        songAdapter.setLocalSongListener(this);
        listView.setAdapter(songAdapter);
        telephonyManager = (TelephonyManager)hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes reach phoneStateListener until onDestroyView passes LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // First load of the song list; localSongDao and userId are already set above.
        registerReceivers();
        // Creates shareHelper, which showShareDialog needs before any share can be shown.
        notifyReady();
        // Paired with unregisterUploadReceiver in onDestroyView.
        registerUploadReceiver();
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
        LogUtil.debug("LocalSong onNewBundle...");

        // A new bundle reloads the list at once and reinstalls the player listeners one second
        // later on handler.
        registerReceivers();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initPlayer();
            }
        }, 1000);
    }

    @Override
    protected void onSkinChanged(int skinType) {
        super.onSkinChanged(skinType);
        // Only skin types 2 and 0 refresh the adapter rows.
        if (skinType == 2 || skinType == 0) {
            if (songAdapter != null) {
                songAdapter.refreshSkin();
            }
        }
    }

    private void bindViews(View root) {
        listView = (ListViewCompat)root.findViewById(R.id.ktv_list_view);
        emptyView = root.findViewById(R.id.empty_view);
    }

    /**
     * Sets local mode and hands PlayerFacade a new set of prepared, completion, error and stop
     * listeners. onViewCreated calls it directly, while onNewBundle and onFragmentResume call it
     * again one second later on handler.
     */
    private void initPlayer() {
        PlayerFacade.setLocalMode(true);
        PlayerFacade.setPreparedListener(new OnPlayerPreparedListener.Stub() {

            @Override
            public void onPrepared() throws RemoteException {
                LogUtil.debug("onPrepared...");
                // The saved mix of the song (both volume rates, voice offset, reverb preset and
                // both volumes) is applied before render, so playback starts with it; without a
                // currentSong none of these are set here.
                if (currentSong != null) {
                    PlayerFacade.setRecordVolumeRate(currentSong.getRecordVolumeRate(), currentSong.getPlayVolumeRate());
                    PlayerFacade.setVoiceMoveStep(currentSong.getRenshenMove());
                    PlayerFacade.reverbPreset(currentSong.getAudioEffect());
                    PlayerFacade.setPlayVolume(currentSong.getBanzouVolume());
                    PlayerFacade.setRecordVolume(currentSong.getRenshenVolume());
                }

                // From here on, onSeek sends positions straight to the player instead of storing
                // them.
                isPlaying = true;
                // Example: onSeek(15000) before preparation stored 15000, so playback starts at
                // 15000 and the bar is set to 15000 below. pendingSeekPosition is not cleared
                // here.
                if (pendingSeekPosition > 0) {
                    PlayerFacade.seekTo(pendingSeekPosition);
                }
                PlayerFacade.render();

                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The duration is read on the UI thread and becomes both the bar maximum
                        // and the formatted end time.
                        int mTotalTime = PlayerFacade.getPlayDuration();
                        LogUtil.debug("mTotalTime: " + mTotalTime);
                        songAdapter.setPlayMax(mTotalTime);
                        // The pending seek position is in milliseconds, like getPlayPosition()
                        // that progressRunnable passes, so it goes to the bar unscaled.
                        songAdapter.setPlayProgress(pendingSeekPosition);
                        songAdapter.setEndTime(String.format("%s", TimeUtils.formatDuration(mTotalTime)));
                        updatePlayButton();
                        if (isAlive()) {
                            // Clears every post on handler, including a pending delayed initPlayer
                            // or call-resume render, so a single progressRunnable chain runs from
                            // here.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(progressRunnable, 300);
                        }
                        // When logged in, the title is "nickname - song name" and the avatar
                        // thumbnail URL is used; otherwise the title is the song name and no
                        // avatar URL is given.
                        if (currentSong != null) {
                            String headUrl = "";
                            if (GlobalUser2.isKtvLoggedIn()) {
                                headUrl = UrlUtils.getThumb160Url(GlobalUser2.getPlayerInfo().avatarUrl);
                            }

                            String songTitle = GlobalUser2.isKtvLoggedIn() ? GlobalUser2.getPlayerInfo().nickName + " - " + currentSong.getSongName()
                                                           : currentSong.getSongName();

                            KtvNotificationManager.getInstance().refreshNotification(recordNotifier, songTitle, headUrl, true);
                        }
                    }
                });
            }
        });
        PlayerFacade.setCompletionListener(new OnPlayerCompletionListener.Stub() {

            @Override
            public void onCompletion() throws RemoteException {
                LogUtil.debug("onCompletion...");
                // getActivity() is checked for null in these player callbacks, since the fragment
                // may be detached when the player reports back.
                if (PlayerFacade.getRecordPitch() != 2) {
                    LogUtil.debug("LocalSong stopPlaying()");
                    PlayerFacade.pausePlay();
                }

                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Marks playback as over: the poll chain stops, the next play starts from
                        // 0, and the row shows state 1001 with the bar at 0.
                        isPlaying = false;
                        handler.removeCallbacksAndMessages(null);
                        pendingSeekPosition = 0;
                        songAdapter.updatePlayState(1001);
                        songAdapter.setPlayProgress(0);
                    }
                });
            }
        });
        PlayerFacade.setErrorListener(new OnPlayerErrorListener.Stub() {

            @Override
            public void onError(final int what, int extra) throws RemoteException {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Codes 1, 2, 3 and 5 each show their own toast; any other code, and the
                        // extra value, are ignored.
                        if (what == 1) {
                            ToastUtils.show(hostActivity, "找不到这首作品啦");
                        } else if (what == 2) {
                            ToastUtils.show(hostActivity, "格式不支持");
                        } else if (what == 3) {
                            ToastUtils.show(hostActivity, "连接失败");
                        } else if (what == 5) {
                            ToastUtils.show(hostActivity, "播放失败");
                        }
                    }
                });
            }
        });
        // This listener only logs and changes no state.
        PlayerFacade.setStopListener(new PlayControlListener.PlayControlListenerStub() {

            @Override
            public void onPlayChanged() throws RemoteException {
                LogUtil.info("LocalSongFragment changPlayBtn :askStop");
            }
        });
    }

    /**
     * Maps play status 3 to adapter state 1000 and every other status to 1001. progressRunnable,
     * onPrepared and the call listener use it to keep the button in step with the player.
     */
    private void updatePlayButton() {
        if (PlayerFacade.getPlayStatus() == 3) {
            songAdapter.updatePlayState(1000);
        } else {
            songAdapter.updatePlayState(1001);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        LogUtil.debug("LocalSong onFragmentResume()");
        // handler is null until onViewCreated, so a resume before that skips reinstalling the
        // listeners.
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initPlayer();
                }
            }, 1000);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogUtil.debug("LocalSong onFragmentPause()");

        // Leaving the fragment collapses the expanded row and pauses the player.
        stopPlayback();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding stops playback; showing the fragment again reloads the list from the store.
        if (hidden) {
            LogUtil.debug("LocalSong hidden");
            stopPlayback();
        } else {
            LogUtil.debug("LocalSong show");
            registerReceivers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("LocalSong onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("LocalSong onPause()");
    }

    /**
     * Collapses any expanded row by setting position -1, then pauses the player unless
     * getRecordPitch() is 2, the same check onCompletion makes.
     */
    private void stopPlayback() {
        if (songAdapter != null) {
            songAdapter.setExpandedPosition(-1);
            songAdapter.notifyDataSetChanged();
        }
        if (PlayerFacade.getRecordPitch() != 2) {
            LogUtil.debug("LocalSong stopPlaying()");
            PlayerFacade.pausePlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LogUtil.debug("LocalSong onDestroyView()");

        // Call-state callbacks stop first, since phoneStateListener posts to handler and updates
        // the adapter.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        stopPlayback();
        unregisterUploadReceiver();
        // Drops any pending progressRunnable, delayed initPlayer or render, so none of them runs
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call builds a new LoadSongsTask, since an AsyncTask instance can execute only once.
     */
    public void registerReceivers() {
        LogUtil.debug("LocalSong getLocalSongList");
        new LoadSongsTask().execute();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        LogUtil.debug("userLoginSuccess:" + GlobalUser2.getKtvUserId());
        // userId is updated before the reload so LoadSongsTask reads the new user's songs.
        userId = GlobalUser2.getKtvUserId();

        // When play status is 3, playback is stopped first through unregisterReceivers.
        if (PlayerFacade.getPlayStatus() == 3) {
            unregisterReceivers();
        }
        registerReceivers();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        LogUtil.debug("userLogoutSuccess:" + GlobalUser2.getKtvUserId());
        // Logout always stops playback and reloads the list with userId 0.
        userId = 0L;
        unregisterReceivers();
        registerReceivers();
    }

    /**
     * With isNeedResetSource, the song becomes currentSong and its file becomes the new source,
     * and playback then waits for onPrepared. Without it the call toggles: status 4 renders,
     * status 3 releases, and any other status sets the path as the source again without touching
     * currentSong or isPlaying.
     */
    @Override
    public void onPlay(String recordFilePath, boolean isNeedResetSource, SongInfo2 songInfo) {
        LogUtil.debug("play :" + recordFilePath + ",isNeedResetSource:" + isNeedResetSource);
        if (isNeedResetSource) {
            pendingSeekPosition = 0;
            // An empty path only shows a toast; currentSong and the player stay as they were,
            // though pendingSeekPosition is already reset.
            if (TextUtils.isEmpty(recordFilePath)) {
                ToastUtils.show(hostActivity, "作品地址不能空");
            } else {
                currentSong = songInfo;
                // The new source is not prepared yet: a seek until onPrepared is stored, not sent
                // to the player (which would lose it).
                isPlaying = false;
                PlayerFacade.setPlaySource(recordFilePath);
            }
        } else {
            if (PlayerFacade.getPlayStatus() == 4) {
                PlayerFacade.render();
            } else if (PlayerFacade.getPlayStatus() == 3) {
                PlayerFacade.release();
            } else {
                if (TextUtils.isEmpty(recordFilePath)) {
                    ToastUtils.show(hostActivity, "作品地址不能空");
                } else {
                    PlayerFacade.setPlaySource(recordFilePath);
                }
            }
        }
    }

    /**
     * Only stops playback through stopPlayback.
     */
    @Override
    public void unregisterReceivers() {
        stopPlayback();
    }

    /**
     * Example: before preparation, onSeek(42000) only stores 42000 and onPrepared later seeks
     * there; once prepared, the position goes straight to PlayerFacade.seekTo.
     */
    @Override
    public void onSeek(final int position) {
        if (isPlaying) {
            PlayerFacade.seekTo(position);
        } else {
            pendingSeekPosition = position;
        }
    }

    public void notifyReady() {
        // The callback reloads the list after a share succeeds, opens CompleteInformationFragment
        // when the profile is incomplete, and does nothing on failure.
        shareHelper = new ShareHelper(getActivity(), this, new ShareHelper.ShareCallback() {

            @Override
            public void onShareSuccess(long opusId) {
                // 重新加载列表
                registerReceivers();
            }

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onProfileIncomplete() {
                startFragment(CompleteInformationFragment.class, null);
            }
        });
    }

    @Override
    public void onShare(final SongInfo2 songInfo) {
        // A non-null song whose getSongTime() is under 20000 gets a toast; otherwise the dialog is
        // shown through LoginHelper.runIfLoggedIn.
        if (songInfo != null && songInfo.getSongTime() < 20000) {
            ToastUtils.show(hostActivity, "哎呦，太短啦，多唱两句再上传吧");
        } else {
            LoginHelper.runIfLoggedIn(hostActivity, new Runnable() {

                @Override
                public void run() {
                    showShareDialog(songInfo);
                }
            });
        }
    }

    /**
     * Builds one args bundle and gives it both to shareHelper and, on an item click, to
     * ShareEditFragment, so both get the same song data. The ShareModel carries the name, opus id
     * and hash, and it gets a web page URL only for an uploaded song.
     */
    private void showShareDialog(SongInfo2 songInfo) {
        final Bundle args = buildShareArgs(songInfo);
        shareHelper.setShareBundle(args);
        // True exactly when buildShareArgs found a non-empty opus hash.
        final boolean hasUploaded = args.getBoolean("hasUploaded");
        final String songName = songInfo.getSongName();
        final long opusId = songInfo.getOpusId();
        final ShareDialog shareDialog = new ShareDialog(getActivity(), 2, 0, new ShareDialog.ShareItemListener() {

            @Override
            public void onClick(int id) {
                // Item 1 is the in-app share: ShareEditFragment with the same args, or the profile
                // first. The other targets are shared by the dialog from the model below.
                if (shareHelper.isProfileComplete()) {
                    replaceFragment(ShareEditFragment.class, args);
                } else {
                    startFragment(CompleteInformationFragment.class, null);
                }
            }
        });
        ShareModel model = new ShareModel();
        model.setTitle(songName);
        model.setOpusName(songName);
        model.setOpusId(opusId);
        model.setOpusHash(songInfo.getOpusHash());
        // Example: a song with no opus hash gives hasUploaded false, so no web page URL is set on
        // the model.
        if (hasUploaded) {
            model.setWebpageUrl(ImageUrlUtils.getOpusShareUrl(opusId, 0));
        }
        shareDialog.setShareCallback(model);
        shareDialog.show();
    }

    /**
     * Packs the song for sharing. fileHash is written only when the song has an opus hash, and
     * every other key is always written. The mix values match the ones onPrepared applies to the
     * player.
     */
    private Bundle buildShareArgs(SongInfo2 songInfo) {
        Bundle args = new Bundle();
        if (TextUtils.isEmpty(songInfo.getOpusHash())) {
            args.putBoolean("hasUploaded", false);
        } else {
            args.putBoolean("hasUploaded", true);
            args.putString("fileHash", songInfo.getOpusHash());
        }

        args.putString("recordFile", songInfo.getRecordFilePath());
        args.putInt("id", songInfo.getId());
        args.putLong("opusid", songInfo.getOpusId());
        args.putString("songHash", songInfo.getHashKey());
        args.putString("songName", songInfo.getSongName());
        // The same song is also stored as a SongInfo converted from the SongInfo2, as a
        // parcelable.
        args.putParcelable("songInfo", SongInfoConverter.toSongInfo(songInfo));

        args.putInt("audioeffect", songInfo.getAudioEffect());
        args.putInt("audio_record_volume", songInfo.getRenshenVolume());
        args.putInt("audio_play_volume", songInfo.getBanzouVolume());
        args.putFloat("audio_play_record_volume_rate", songInfo.getRecordVolumeRate());
        args.putFloat("audio_play_play_volume_rate", songInfo.getPlayVolumeRate());
        args.putInt("audio_rensheng_move", songInfo.getRenshenMove());
        return args;
    }

    /**
     * A null song shows a toast; a songId of -1 stops playback and starts recording with no song;
     * any other song is converted to SongInfo and recorded again.
     */
    @Override
    public void onRecharge(SongInfo2 songInfo) {
        if (songInfo == null) {
            ToastUtils.show(hostActivity, "歌曲信息错误");
        } else if (songInfo.getSongId() == -1) {
            stopPlayback();
            startRecord(this);
        } else {
            SongInfo song = SongInfoConverter.toSongInfo(songInfo);
            startRecord(this, song);
        }
    }

    @Override
    public void onNodeRecord(SongInfo2 songInfo) {
        // Only shows a fixed toast.
        ToastUtils.show(hostActivity, "noderechrd");
    }

    @Override
    public void onDelete(final SongInfo2 songInfo) {
        // Deleting needs both a song and a loaded list; otherwise only a toast is shown.
        if (songInfo != null && songList != null) {
            DialogUtils.showOkCancelDialog(getActivity(), "确定删除这首作品？", getString(R.string.ktv_delete), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The in-memory list is edited first so the screen updates without a reload;
                    // removing the last song switches the view to emptyView.
                    songList.remove(songInfo);
                    if (songList.size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        LogUtil.debug("local song no data");
                    } else {
                        LogUtil.debug("LocalSong data size:" + songList.size());
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        songAdapter.setItems(songList);
                        songAdapter.resetState();
                        songAdapter.notifyDataSetChanged();
                    }
                    // After the screen updates, playback is stopped before the store row and the
                    // file are removed, and any upload task for the same recording is cancelled;
                    // all three steps key on getRecordFilePath().
                    stopPlayback();
                    // 删除本地数据Store,本地文件
                    localSongDao.deleteByRecordPath(songInfo.getRecordFilePath());
                    FileUtils.deleteFile(songInfo.getRecordFilePath());
                    // 清除上传数据
                    KtvUploadManager.getInstance(getActivity()).cancelUploadTask(songInfo.getRecordFilePath());
                }
            }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            ToastUtils.show(hostActivity, "歌曲信息错误");
        }
    }

    /**
     * Loads the user's songs off the UI thread and shows them on it. isLoading is true from
     * onPreExecute until showSongs ends, and the upload receiver checks it before touching the
     * adapter.
     */
    class LoadSongsTask extends AsyncTask<Void, Void, List<SongInfo2>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }

        @Override
        protected List<SongInfo2> doInBackground(Void... params) {
            return loadSongs(params);
        }

        @Override
        protected void onPostExecute(List<SongInfo2> result) {
            showSongs(result);
        }

        protected List<SongInfo2> loadSongs(Void... unused) {
            List<SongInfo2> songs;
            if (localSongDao != null) {
                // This runs on a background thread, so the result is handed to showSongs, which
                // assigns the shared songList field on the UI thread. A null localSongDao yields
                // an empty list.
                songs = localSongDao.listByUser(userId);
            } else {
                songs = new ArrayList<SongInfo2>();
            }
            return songs;
        }

        /**
         * Runs on the UI thread from onPostExecute. songList is assigned even when the views are
         * not bound. With views present, a non-empty result resets the adapter state and rebinds
         * it, and a null or empty result shows emptyView.
         */
        protected void showSongs(List<SongInfo2> result) {
            super.onPostExecute(result);
            songList = result;
            if (listView != null && emptyView != null) {
                if (result != null && result.size() != 0) {
                    LogUtil.debug("LocalSong data size:" + result.size());
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    songAdapter.resetState();
                    songAdapter.setItems(result);
                    songAdapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    LogUtil.debug("local song no data");
                }
            }
            isLoading = false;
        }
    }

    /**
     * Listens for three in-process actions: an opus hash update, upload progress and a change in
     * upload tasks. LocalBroadcastManager delivers only broadcasts sent through it within this
     * process.
     */
    private void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.localsong.update.opushash");
        filter.addAction("com.zaltatro.ktv.action.upload");
        filter.addAction("com.zaltatro.ktv.action.upload.taskchange");
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(uploadReceiver, filter);
    }

    private void unregisterUploadReceiver() {
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(uploadReceiver);
    }

    /**
     * Task changes and upload progress are ignored while a load runs or while the adapter has no
     * rows. Upload states 1, 3 and 4 update the row matched by file path with progress, success
     * with its file hash, or failure, and other states are ignored.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                final String action = intent.getAction();
                if ("com.zaltatro.ktv.action.upload.taskchange".equals(action)) {// 刷新上传列表
                    if (!isLoading && songAdapter != null && songAdapter.getCount() > 0) {
                        songAdapter.refreshUploadLists();
                    }
                } else if ("com.zaltatro.ktv.action.upload".equals(action)) {// 监听上传情况
                    if (intent.getExtras() != null && !isLoading && songAdapter != null && songAdapter.getCount() > 0) {
                        KtvUploadUpdateInfo uploadInfo = intent.getExtras().getParcelable("uploadInfo");
                        if (uploadInfo != null) {
                            int state = uploadInfo.getUploadState();
                            String filePath = uploadInfo.getFilePath();
                            LogUtil.debug("LocalSongFragment uploadReceiver state:" + state);
                            if (1 == state) {// 上传中，更新进度
                                // The cast to long drops any fractional part of getPercent().
                                long progress = (long)uploadInfo.getPercent();
                                songAdapter.showUploadProgress(filePath, progress);
                                LogUtil.debug("LocalSongFragment uploadReceiver progress:" + progress);
                            } else if (3 == state) {// 上传成功
                                songAdapter.showUploadSuccess(filePath, uploadInfo.getFileHash());
                            } else if (4 == state) {// 上传失败
                                songAdapter.showUploadFailed(filePath);
                            }
                        }
                    }
                } else if ("com.zaltatro.ktv.action.localsong.update.opushash".equals(action)) {
                    // A missing extra reads as 0 and is skipped; a positive opus id clears that
                    // opus's hash in the adapter.
                    long opusId = intent.getLongExtra("opusId", 0);
                    if (opusId > 0) {
                        songAdapter.clearOpusHash(opusId);
                    }
                }
            }
        }
    };
    /**
     * Shared by LoadSongsTask and uploadReceiver, which read and write it on the main thread,
     * where AsyncTask's pre and post steps and LocalBroadcastManager deliveries run.
     */
    private boolean isLoading = false;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Records whether play status was 3 when a call rang or was answered, so the idle state
        // knows whether to render again.
        private boolean resumeAfterCall = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LogUtil.debug("LocalSong PhoneStateListener state:" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 挂断
                    // Rendering waits one second on handler after the call ends, while the button
                    // is updated at once in either case.
                    if (resumeAfterCall) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                PlayerFacade.render();
                            }
                        }, 1000);
                    }
                    updatePlayButton();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
                    // Ringing and answering each evaluate the flag again; when the player is at
                    // status 3 it is released.
                    resumeAfterCall = PlayerFacade.getPlayStatus() == 3;
                    if (resumeAfterCall) {
                        PlayerFacade.release();
                    }
                    updatePlayButton();
                    break;
            }
        }
    };

}
