/*
 * Plays back a vocal recording through the shared KtvServiceSingleton player, with scrolling
 * lyrics and a seek bar, and lets the user adjust effects, save, share or re-record. Arguments are
 * read in two steps: onViewCreated reads come_from and, for value 2, a saved LocalSongInfo;
 * loadArguments, run on first start, reads the file, song and volume rates and schedules
 * startPlay. Opening the file leads to the prepared callback, which applies AudioSettings, starts
 * playback, stores the duration in fileSize and starts the progressRunnable loop that moves the
 * seek bar and lyrics. Saving inserts or updates a local row through BackgroundServiceUtil
 * depending on comeFrom, and sharing reads that row back by recordFile.
 */
package com.zaltatro.ktv.android.record.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.HttpIpConfig;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.player.PlayerInfoManager;
import com.zaltatro.ktv.android.record.controller.AudioSettings;
import com.zaltatro.ktv.android.record.controller.EffectSelector;
import com.zaltatro.ktv.android.record.controller.VocalStepController;
import com.zaltatro.ktv.android.record.controller.VolumeSeekController;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.song.LyricFilePath;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.zone.activity.CompleteInformationFragment;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DrawableUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

/**
 * 录音界面
 */
public class RecordPlayFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * True when the arguments contain the song-info key; when false, loadArguments builds a
     * placeholder SongInfo, and every lyric sync or refresh in this class is skipped.
     */
    private boolean hasSong = false;
    /**
     * Path opened for playback; saveRecord replaces it with the copied file's path when comeFrom
     * is 1 or 3, so later share lookups use the copy.
     */
    private String recordFile;
    /**
     * Set from the database result in saveRecord; while false, the title back button and the back
     * key ask for confirmation, and once true saveRecord skips writing again.
     */
    private boolean recordSaved;
    private ShareController shareHelper;
    /**
     * True while a finger is on the seek bar, between onStartTrackingTouch and
     * onStopTrackingTouch; progressRunnable does not overwrite the seek bar while this or
     * lyricSeeking is set.
     */
    private boolean userSeeking = false;
    /**
     * Set by onSlideStart and cleared at the end of every onSlideTo, so lyrics are re-synced only
     * for slides that began on the lyric view.
     */
    private boolean lyricSeeking = false;
    /**
     * fromCode and fromExtra are read in loadArguments and passed unchanged into the share
     * arguments.
     */
    private int fromCode = 0;
    private String fromExtra;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opens a timing entry under ApmDataEnum.M with id -2L; markCreated, markResumed and the
        // end call in startPlay use the same key and id.
        ApmManager.getInstance().start(ApmDataEnum.M, -2L);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_record_play_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!AppState.isAvailable()) {
            finish();
        }

        imageLoader = new ImageLoader(activity, "ktv_image");
        ApmManager.getInstance().markCreated(ApmDataEnum.M, -2L);

        lyricPlayer = LyricManager.getInstance();
        // The call-state listener registered here pauses and resumes playback around incoming
        // calls; onDestroyView unregisters it with LISTEN_NONE.
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The wake lock is created once per fragment instance; onResume acquires it and onPause
        // and onDestroyView release it if held, so the screen stays bright only while this screen
        // is resumed.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    RecordFragment.class.getName());
        }
        // come_from defaults to 1; value 2 loads the saved work's LocalSongInfo here, which
        // initEffectControls and saveRecord use. This read must happen before initRecordViews,
        // because initEffectControls branches on comeFrom and localSongInfo.
        comeFrom = getArguments().getInt("come_from", 1);
        if (comeFrom == 2) {
            localSongInfo = (LocalSongInfo) getArguments().getParcelable(KtvIntent.LOCAL_SONG_INFO);// 作品
        }

        // View setup runs before loadArguments, which fills lyricView and singerFaceView and
        // therefore needs them to exist.
        initRecordViews(view);
        setLyricLayerType();

        initShareHelper();
        // Makes the hardware volume keys adjust the music stream that playback uses.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        KtvStatistics.onEvent(activity, "ktv_record_play");
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Deferred to the first start; loadArguments also schedules the 200 ms delayed startPlay.
        loadArguments();
    }

    @TargetApi(11)
    private void setLyricLayerType() {
        // Forces software rendering for the lyric view on API 11 through 19; other versions keep
        // the default layer type.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 20) {
            ViewCompat.setLayerType(lyricView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void initShareHelper() {
        // The success callback sets hasShared, which shareRecord passes into the next share call.
        shareHelper = new ShareController(getActivity(), this, new ShareController.ShareCallback() {

            @Override
            public void onShareSuccess(long opusId, int workType) {
                hasShared = true;
            }

            public void onShareCancel() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addIgnoredView call made in initRecordViews.
        removeIgnoredView(bottomLayout);
        if (lyricPlayer != null) {
            lyricPlayer.release();
        }
        if (imageLoader != null) {
            imageLoader.stop();
            imageLoader.release();
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Stops the progress loop; without this it would keep reposting itself every 60 ms and
        // touch the destroyed views.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_common_title_back) {

            // An unsaved recording asks for confirmation before leaving; a saved one closes at
            // once.
            if (!recordSaved) {
                confirmExit();
            } else {
                finish();
            }

        } else if (id == R.id.repeate_btn) {

            // Clicks within 800 ms of the previous one are ignored, here and for share and save.
            if (!ClickThrottle.isFastClick(800)) {
                if (inviteSongInfo != null) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_invitesong_rerecord");
                } else {
                    KtvStatistics.onEvent(activity, "ktv_click_finishrecord_rerecord");
                }
                confirmRepeat();
            }
        } else if (id == R.id.pause_btn) {

            pausePlay();

        } else if (id == R.id.play_btn) {

            // Play status 6 reopens the file with startPlay, so playback restarts through the
            // prepared callback, which re-applies the audio settings; any other status calls
            // resumePlay.
            if (KtvServiceSingleton.getInstance().getPlayStatus() == 6) {
                startPlay();
            } else {
                resumePlay();
            }

        } else if (id == R.id.share_btn) {

            if (!ClickThrottle.isFastClick(800)) {
                if (inviteSongInfo != null) {
                    KtvStatistics.onEvent(activity, "ktv_click_recordfinish_invitesong_upload");
                } else {
                    KtvStatistics.onEvent(activity, "ktv_click_finishrecord_share");
                }
                // saveRecord returns false only when the file is missing, and in that case it has
                // already closed the screen; it returns true whenever the file exists, whatever
                // the database write set recordSaved to.
                if (saveRecord()) {
                    shareRecord();
                }
            }

        } else if (id == R.id.save_btn) {

            if (!ClickThrottle.isFastClick(800)) {
                if (inviteSongInfo != null) {
                    KtvStatistics.onEvent(activity, "ktv_click_recordfinish_invitesong_save");
                } else {
                    KtvStatistics.onEvent(activity, "ktv_record_save");
                }
                if (saveRecord()) {
                    showSavedDialog();
                }

            }

        }
    }

    /**
     * Packs the saved row, the current AudioSettings values, the volume rates from the arguments,
     * the invite fields and the source code into one Bundle for ShareController or
     * ShareEditFragment. songInfo must be set, which loadArguments ensures, using a placeholder
     * when there is no song.
     */
    private Bundle buildShareArgs(LocalSongInfo localSonginfo) {

        AudioSettings audioHelper = AudioSettings.getInstance();

        Bundle share = new Bundle();
        // hasUploaded follows the row's file hash: an empty or null hash gives false and no
        // fileHash key, and any other hash gives true plus the hash itself.
        if (TextUtils.isEmpty(localSonginfo.getFileHash())) {
            share.putBoolean("hasUploaded", false);
        } else {
            share.putBoolean("hasUploaded", true);
            share.putString("fileHash", localSonginfo.getFileHash());
        }

        share.putString("recordFile", recordFile);
        share.putInt("id", localSonginfo.getId());
        share.putLong("opusid", localSonginfo.getOpusId());
        share.putString("songHash", songInfo.getBestHash());
        share.putString("songName", songInfo.getSongName());
        share.putParcelable("songInfo", songInfo);

        share.putInt("audioeffect", audioHelper.getReverb());
        share.putInt("audio_record_volume", audioHelper.getRecordVolume());
        share.putInt("audio_play_volume", audioHelper.getPlayVolume());
        // These two rates come from the fragment arguments, not from AudioSettings, so they match
        // what the prepared callback applied to playback.
        share.putFloat("audio_play_record_volume_rate", recordVolumeRate);
        share.putFloat("audio_play_play_volume_rate", playVolumeRate);
        share.putInt("audio_rensheng_move", audioHelper.getRenshengMove());
        share.putInt("audio_accompany_tone", audioHelper.getAccompanyTone());

        share.putLong("inviteId", localSonginfo.getInviteId());
        share.putString("invitePlayerName", localSonginfo.getInvitePlayerName());
        share.putInt("invitePlayerSex", localSonginfo.getInvitePlayerSex());
        share.putString("inviteGiftName", localSonginfo.getInviteGiftName());
        share.putLong("inviteAwardKCoin", localSonginfo.getInviteAwardKCoin());
        share.putInt("invitePlayerId", localSonginfo.getInvitePlayerId());
        share.putString("lyricId", localSonginfo.getLyricId());
        share.putInt("adjust", localSonginfo.getAdjust());
        share.putInt(KtvIntent.FROM_CODE, fromCode);
        share.putString(KtvIntent.FROM_EXTRA, fromExtra);
        return share;
    }

    /**
     * Set in the prepared callback from getPlayDurationMs, so it holds the playback duration in
     * milliseconds. It sets the seek bar maximum and end label, is checked against 20000 before
     * sharing, and is stored as the size in saveRecord and as songInfo's play time.
     */
    private long fileSize;

    private void shareRecord() {
        // A second guard on top of the 800 ms click throttle: another share within 2000 ms of the
        // last accepted one only shows a toast, and lastShareClickTime moves only when the share
        // passes this check.
        if (System.currentTimeMillis() - lastShareClickTime < 2000) {
            ToastUtils.show(activity, "你点的太频繁啦~");
        } else {
            lastShareClickTime = System.currentTimeMillis();
            // Recordings under 20000 ms are refused; for example, a 15000 ms take shows the
            // too-short toast and never reaches the login check.
            if (fileSize < 20000) {
                ToastUtils.show(activity, "哎呦，太短啦，多唱两句再上传吧");
            } else {
                LoginChecker.checkLogin(activity, new Runnable() {

                    @Override
                    public void run() {
                        // Looks up the newest local row for recordFile, which after saveRecord
                        // with comeFrom 1 or 3 is the copied path; a null row means nothing is
                        // shared.
                        LocalSongInfo localSonginfo = BackgroundServiceUtil.getLatestSongInfo(activity, recordFile);
                        if (localSonginfo != null) {
                            KtvStatistics.onEvent(activity, "ktv_click_share_kugou", String.valueOf(1));
                            shareHelper.setShareData(buildShareArgs(localSonginfo));
                            shareHelper.share(activity, songInfo.getSongName(), 0L, hasShared, 1, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * After the login check, opens ShareEditFragment in place of this fragment when shareHelper
     * reports complete profile info, and otherwise opens CompleteInformationFragment with no
     * arguments; a missing row does nothing.
     */
    private void openShareEdit() {
        LoginChecker.checkLogin(activity, new Runnable() {

            @Override
            public void run() {
                LocalSongInfo localSonginfo = BackgroundServiceUtil.getLatestSongInfo(activity, recordFile);
                if (localSonginfo != null) {
                    Bundle share = buildShareArgs(localSonginfo);
                    if (shareHelper.isInfoComplete()) {
                        replaceFragment(ShareEditFragment.class, share);
                    } else {
                        startFragment(CompleteInformationFragment.class, null);
                    }
                }
            }
        });
    }

    /**
     * update DB to save modification
     */
    private boolean saveRecord() {
        // Reverb statistics are sent and playback stopped before any file work; stopPlay's
        // progress reset runs 50 ms later on the handler.
        reportReverbStatistics();
        stopPlay();

        // A missing file shows a toast, closes the screen and returns false, so neither share nor
        // the saved dialog follows.
        if (!FileUtils.isExist(recordFile)) {
            ToastUtils.show(activity, "作品文件不存在");
            finish();
            return false;
        }

        // Once recordSaved is true, repeated save or share clicks skip straight to returning true
        // without writing another row.
        if (!recordSaved) {
            showProgressDialog("正在保存...");
            int userId = UserSession.getUserId();
            AudioSettings audioHelper = AudioSettings.getInstance();
            int audioReverb = audioHelper.getReverb();
            int audioPlayVolum = audioHelper.getPlayVolume();
            int audioRecordVolume = audioHelper.getRecordVolume();
            int audioRenshengMove = audioHelper.getRenshengMove();
            int accTone = audioHelper.getAccompanyTone();
            // Come-from values 1 and 3 copy the recording to RECORD_DIR under the current
            // milliseconds plus .m4a, for example a millis value of 123456 gives 123456.m4a, and
            // insert a new row. If the copy fails, no row is written and recordSaved stays false.
            if (comeFrom == 1 || comeFrom == 3) {
                String newRecordFile = HttpIpConfig.RECORD_DIR + System.currentTimeMillis() + ".m4a";
                final boolean copyFileSuccess = FileUtils.copyFile(recordFile, newRecordFile);
                if (copyFileSuccess) {
                    recordFile = newRecordFile;
                    long inviteId = 0L;
                    String invitePlayerName = "";
                    int invitePlayerSex = 0;
                    String inviteGiftName = "";
                    long inviteAwardKcoin = 0L;
                    int invitePlayerId = 0;
                    // Without an invite, the invite fields are stored as zero or empty strings.
                    if (inviteSongInfo != null) {
                        inviteId = inviteSongInfo.getInviteId();
                        invitePlayerName = inviteSongInfo.getNickName();
                        invitePlayerSex = inviteSongInfo.getSex();
                        inviteGiftName = inviteSongInfo.getGiftName();
                        inviteAwardKcoin = inviteSongInfo.getAwardKCoin();
                        invitePlayerId = inviteSongInfo.getInvitePlayerId();
                    }
                    String lyricIdTemp = lyricId;
                    int adjust = 0;
                    // The lyric row is queried only when a lyric id exists and the song is not the
                    // placeholder hash set in loadArguments. A found row supplies adjust, and a
                    // row whose isDefault is 1 is stored with an empty lyric id.
                    if (!TextUtils.isEmpty(lyricId) && !"kgsingqc".equals(songInfo.getHashKey())) {

                        com.zaltatro.ktv.framework.common.entity.LyricInfo lyricInfo = BackgroundServiceUtil.queryLyricBySongHashAndLyricId(
                                songInfo.getHashKey(), lyricId);
                        if (lyricInfo != null) {
                            adjust = lyricInfo.getAdjust();
                            if (lyricInfo.getIsDefault() == 1) {
                                lyricIdTemp = "";
                            }
                        }
                    }
                    recordSaved = BackgroundServiceUtil.insertLocalSongWithAudioEffectNew(userId, recordFile, fileSize,
                            audioReverb, audioPlayVolum, audioRecordVolume, recordVolumeRate, playVolumeRate,
                            audioRenshengMove, accTone, inviteId, invitePlayerName, invitePlayerSex, inviteGiftName,
                            inviteAwardKcoin, invitePlayerId, lyricIdTemp, adjust, songInfo);
                }
            } else if (comeFrom == 2) {
                // Come-from value 2 edits an existing work: the row is updated only when
                // isAudioEffectChanged finds a difference, otherwise the work is marked saved
                // without writing. Accompaniment tone is not part of that comparison.
                if (true == isAudioEffectChanged(audioReverb, audioPlayVolum, audioRecordVolume, audioRenshengMove)) {
                    recordSaved = BackgroundServiceUtil.updateLocalSong(userId, recordFile, fileSize, audioReverb,
                            audioPlayVolum, audioRecordVolume, recordVolumeRate, playVolumeRate, audioRenshengMove,
                            songInfo);
                } else {
                    // 本地没有任何音频参数的修改，则伪装已保存
                    recordSaved = true;
                }

                // Any queued upload for this path is cancelled whether or not the update ran.
                UploadManager.getInstance(activity).cancelUploadTask(recordFile);

            }
            // The duration is narrowed to int, which holds any value up to about 24 days of
            // milliseconds.
            if (songInfo != null) {
                songInfo.setPlayTime((int) fileSize);
            }

            dismissProgressDialog();

        }

        return true;
    }

    /**
     * True when there is no saved row or any of reverb, record volume, play volume or vocal move
     * differs from it; for example, saved reverb 2 against current 3 gives true. Note that
     * accompanyVolume is compared with the row's play volume.
     */
    private boolean isAudioEffectChanged(int accompanyReverb, int accompanyVolume, int recordVolume, int movePitch) {
        return localSongInfo == null || localSongInfo.getReverb() != accompanyReverb
                || localSongInfo.getRecordVolume() != recordVolume
                || localSongInfo.getPlayVolume() != accompanyVolume || localSongInfo.getRenshengMove() != movePitch;
    }

    /**
     * Reverb indexes 0 to 4 each send their own event; any other index sends nothing.
     */
    private void reportReverbStatistics() {
        int effectType = AudioSettings.getInstance().getReverbIndex();
        if (effectType == 0) {
            KtvStatistics.onEvent(activity, "ktv_comfort_mix");
        } else if (effectType == 1) {
            KtvStatistics.onEvent(activity, "ktv_natural_mix");
        } else if (effectType == 2) {
            KtvStatistics.onEvent(activity, "ktv_fresh_mix");
        } else if (effectType == 3) {
            KtvStatistics.onEvent(activity, "ktv_hearty_mix");
        } else if (effectType == 4) {
            KtvStatistics.onEvent(activity, "ktv_bold_mix");
        }
    }

    @Override
    public void onResume() {
        ApmManager.getInstance().markResumed(ApmDataEnum.M, -2L);
        super.onResume();
        if (wakeLock != null) {
            // With reference counting off, acquiring again on each resume is undone by the single
            // release in onPause.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the fragment is alive and the recording is unsaved, showing
        // the exit confirmation instead; otherwise the base class handles it.
        if (isAlive() && keyCode == KeyEvent.KEYCODE_BACK && !recordSaved) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private TextView startTimeTv, endTimeTv;
    private SeekBar playSeekBar;
    private ImageLoader imageLoader;
    private Button shareBtn;
    private View saveBtn, repeatBtn, bottomLayout;
    private ImageView singerFaceView;
    private SlideLyricView lyricView;

    /**
     * Binds the title bar, buttons, seek bar and lyric view, registers them with lyricPlayer and
     * the click handler, and installs every player-service callback, so playback events reach this
     * fragment from the first open.
     */
    private void initRecordViews(View view) {
        initTitleBar();
        getTitleBar().getRightTextView().setVisibility(View.GONE);
        getTitleBar().initTitleBar();
        getTitleBar().setTitle("录音预览");
        getTitleBar().getTitleBarView().setBackgroundResource(R.color.ktv_record_shadow);

        singerFaceView = (ImageView) view.findViewById(R.id.singer_face_iv);
        repeatBtn = view.findViewById(R.id.repeate_btn);
        saveBtn = view.findViewById(R.id.save_btn);
        shareBtn = (Button) view.findViewById(R.id.share_btn);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        addIgnoredView(bottomLayout);

        // Share stays disabled until the prepared callback enables it, by which point fileSize
        // holds the real duration checked by shareRecord.
        shareBtn.setEnabled(false);
        startTimeTv = (TextView) view.findViewById(R.id.start_tv);
        endTimeTv = (TextView) view.findViewById(R.id.end_tv);
        playSeekBar = (SeekBar) view.findViewById(R.id.play_seek);
        playSeekBar.setProgressDrawable(DrawableUtils.getSeekBarDrawable(activity));
        playBtn = (Button) view.findViewById(R.id.play_btn);
        pauseBtn = (Button) view.findViewById(R.id.pause_btn);
        lyricView = (SlideLyricView) view.findViewById(R.id.lyric_view);
        lyricView.setRowMargin(NetworkUtils.dip2px(activity, 10.0F));
        lyricView.setTextSize(NetworkUtils.dip2px(activity, 20.0F));
        lyricView.setFrontColor(getResources().getColor(R.color.ktv_common_yellow));
        // lyricPlayer drives this view; it must be registered before loadArguments sets the lyric
        // data and the progress loop calls refresh.
        lyricPlayer.addLyricView(lyricView);
        getTitleBar().getBackButton().setOnClickListener(this);
        repeatBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);
        initEffectControls(view);

        // The volume rates and all four AudioSettings values are applied before play, so the first
        // audible sound already uses them. UI work is then moved to the main thread with
        // runOnUiThread.
        KtvServiceSingleton.getInstance().setOnPreparedListener(new PreparedListener.PreparedCallback() {

            @Override
            public void onPrepared() throws RemoteException {
                KtvServiceSingleton.getInstance().setVolumeRate(recordVolumeRate, playVolumeRate);
                AudioSettings.getInstance().applyReverb();// 设置混响
                AudioSettings.getInstance().applyRecordVolume();// 设置(录音)人声音量
                AudioSettings.getInstance().applyRenshengMove();// 设置(移调)人声位移
                AudioSettings.getInstance().applyAccompanyTone();// 设置(移调)伴奏位移
                KtvServiceSingleton.getInstance().play();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the duration only after preparation, when the service can report
                        // it.
                        fileSize = KtvServiceSingleton.getInstance().getPlayDurationMs();
                        updateProgressMax();// 更新进度条和歌词最大值

                        // Removing before posting keeps a single progress loop running even when
                        // the file is reopened through the play button and this callback fires
                        // again.
                        handler.removeCallbacks(progressRunnable);
                        handler.postDelayed(progressRunnable, 100);

                        updateSongDisplay();
                        shareBtn.setEnabled(true);
                    }
                });
            }
        });
        KtvServiceSingleton.getInstance()
                .setOnCompletionListener(new CompletionListener.PlaybackCompletionCallback() {

                    @Override
                    public void onCompletion() throws RemoteException {
                        // On completion, stopPlay stops the service and, 50 ms later, resets
                        // progress and lyrics to zero and stops the progress loop.
                        stopPlay();
                    }
                });
        KtvServiceSingleton.getInstance().setOnErrorListener(new ErrorListener.PlaybackErrorCallback() {

            @Override
            public void onError(final int what, int extra) throws RemoteException {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Error codes 1, 2, 3 and 5 each show their own toast; any other code,
                        // such as 4, shows nothing.
                        if (what == 1) {
                            ToastUtils.show(activity, "文件不存在");
                        } else if (what == 2) {
                            ToastUtils.show(activity, "不支持的格式");
                        } else if (what == 3) {
                            ToastUtils.show(activity, "连接失败");
                        } else if (what == 5) {
                            ToastUtils.show(activity, "打开失败");
                        }
                    }
                });

            }
        });

        // A stop request from the service pauses rather than stops, so position is kept and the
        // play button resumes.
        KtvServiceSingleton.getInstance().setOnAskStopListener(new PlayControlListener.AskStopCallback() {

            @Override
            public void onAskStop() throws RemoteException {
                pausePlay();
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress so releasing the thumb seeks the player to where the drag
            // ended.
            int lastProgress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                KtvServiceSingleton.getInstance().seekTo(lastProgress);
                userSeeking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                lastProgress = progress;
                startTimeTv.setText(String.format("%s", TimeUtils.formatMillisHms(progress)));
                // Lyrics follow the thumb only during a user drag and only when there is a song;
                // the offset is added, so progress 30000 with offset 500 syncs lyrics to 30500.
                // Updates from progressRunnable change just the start-time label.
                if (userSeeking && hasSong) {
                    lyricPlayer.syncTime(progress + lyricOffset);
                    lyricPlayer.refresh();
                    lyricView.invalidate();

                }
            }
        });

        lyricView.setSlidingListener(new SlideLyricView.OnSlidingListener() {

            @Override
            public void onSlideTo(long time) {
                // A slide at or past the seek bar maximum is clamped to it and stops playback; for
                // example, max 180000 and a slide to 190000 set progress to 180000, then
                // stopPlay's delayed reset returns it to 0 after 50 ms.
                if (time >= playSeekBar.getMax()) {
                    time = playSeekBar.getMax();
                    stopPlay();
                } else {
                    if (KtvServiceSingleton.getInstance().getPlayStatus() == 6) {

                    } else if (KtvServiceSingleton.getInstance().getPlayStatus() == 4) {

                    }
                    KtvServiceSingleton.getInstance().seekTo((int) time);
                }
                playSeekBar.setProgress((int) time);
                // Lyrics are re-synced only for a slide that began with onSlideStart; the flag is
                // cleared afterwards so progressRunnable resumes control.
                if (lyricSeeking && hasSong) {
                    lyricPlayer.syncTime(time + lyricOffset);
                    lyricPlayer.refresh();
                }
                lyricSeeking = false;

            }

            @Override
            public void onSlideStart() {
                lyricSeeking = true;
            }

            @Override
            public long getCurrentTime() {
                return playSeekBar.getProgress();
            }

            @Override
            public long getMaxTime() {
                return playSeekBar.getMax();
            }
        });

    }

    /**
     * A logged-in user gets their nickname before the song name or placeholder title, plus a face
     * URL from their head image; a logged-out user gets the title alone and an empty face URL.
     */
    private void updateSongDisplay() {
        String songTitle = "";
        String faceUrl = "";
        if (UserSession.isLoggedIn()) {
            if (hasSong) {
                songTitle = UserSession.getCurrentUser().nickName + " - " + songInfo.getSongName();
            } else {
                songTitle = UserSession.getCurrentUser().nickName + " - 清唱五分钟";
            }
            faceUrl = ImageUrlUtils.getImageUrl(UserSession.getCurrentUser().headImg);
        } else {
            if (hasSong) {
                songTitle = songInfo.getSongName();
            } else {
                songTitle = "清唱五分钟";
            }
        }

        PlayerInfoManager.getInstance().showInfo(imageLoader, songTitle, faceUrl, false);
    }

    private Button playBtn, pauseBtn;
    private SongInfo songInfo;
    private String lyricFilePath;
    private TelephonyManager telephonyManager;
    private PowerManager.WakeLock wakeLock;
    private LyricManager lyricPlayer;
    private InviteMsgSongInfo inviteSongInfo;
    private boolean hasShared = false;
    /**
     * Both rates default to 1.0 but are overwritten in loadArguments; Bundle.getFloat returns 0
     * when a key is absent.
     */
    private float recordVolumeRate = 1.0f;
    private float playVolumeRate = 1.0f;
    private String lyricId = "";
    private int comeFrom = 1;
    private LocalSongInfo localSongInfo = null;
    /**
     * Milliseconds added to the playback position before every lyric sync except the reset to
     * zero.
     */
    private long lyricOffset = 0;

    /**
     * Builds the vocal-step, reverb and two volume controllers and sets their starting positions,
     * either from the saved work being edited or from the current AudioSettings.
     */
    private void initEffectControls(View view) {
        if (view != null) {
            renshengController = new VocalStepController(this, view);
            reverbController = new EffectSelector(this, view);
            VolumeSeekController recordVolumeSeek = new VolumeSeekController(this,
                                                                             view.findViewById(R.id.ktv_record_volume_seek),
                                                                             1);
            VolumeSeekController playVolumeSeek = new VolumeSeekController(this,
                                                                           view.findViewById(R.id.ktv_play_volume_seek),
                                                                           2);

            int effectType;
            int recordStep;
            int playStep;
            int renshengStep;

            AudioSettings audioHelper = AudioSettings.getInstance();
            // 如果是从编辑过来的，initEffect就要特殊处理
            if (comeFrom == 2 && localSongInfo != null) {

                effectType = localSongInfo.getReverb();
                recordStep = localSongInfo.getRecordVolume();
                playStep = localSongInfo.getPlayVolume();
                renshengStep = localSongInfo.getRenshengMove();
                int accTone = localSongInfo.getAccompanyTone();
                recordStep = (recordStep + 5) * 11;
                playStep = (playStep + 5) * 11;
                audioHelper.setAccompanyTone(accTone);

            } else {

                // Otherwise the controllers start from the steps AudioSettings already holds, with
                // no conversion.
                effectType = audioHelper.getReverbIndex();
                recordStep = audioHelper.getRecordVolumeStep();
                playStep = audioHelper.getPlayVolumeStep();
                renshengStep = audioHelper.getRenshengMove();

            }
            reverbController.setSelectedEffect(effectType);
            recordVolumeSeek.setProgress(recordStep);
            playVolumeSeek.setProgress(playStep);
            renshengController.setStep(renshengStep);
        }
    }

    private void loadArguments() {
        // hasSong depends on the key being present, not on its value; a present key with a null
        // parcel closes the screen before playback is scheduled.
        hasSong = getArguments().containsKey(KtvIntent.songInfoKey);
        recordFile = getArguments().getString(KtvIntent.RECORD_FILE);
        recordVolumeRate = getArguments().getFloat(KtvIntent.recordVolumeRateFlag);
        playVolumeRate = getArguments().getFloat(KtvIntent.recordPlayVolumeRateFlag);
        inviteSongInfo = (InviteMsgSongInfo) getArguments().getParcelable(KtvIntent.INVITE_SONG_INFO);
        fromCode = getArguments().getInt(KtvIntent.FROM_CODE, 0);
        fromExtra = getArguments().getString(KtvIntent.FROM_EXTRA);
        if (hasSong) {

            songInfo = (SongInfo) getArguments().getParcelable(KtvIntent.songInfoKey);
            if (songInfo == null) {
                finish();
                return;
            }
            // SongHelper supplies the lyric path, offset and lyric id; lyricId is used later by
            // saveRecord's lyric lookup.
            LyricFilePath filePathInfo = SongHelper.getLyricFilePath(songInfo.getHashKey());
            lyricOffset = SongHelper.getLyricOffset(songInfo.getHashKey());
            lyricFilePath = filePathInfo.path;
            lyricId = filePathInfo.lyricId;
            // When loading returns null, no lyric data is set but hasSong stays true, so syncs
            // still run on an empty player.
            LyricInfo lyricInfo = lyricPlayer.loadLyric(lyricFilePath);
            if (lyricInfo != null) {
                lyricPlayer.setLyricData(lyricInfo.lyricData);
                lyricView.setLyricData(lyricInfo.lyricData);
            }

            // The singer image is sized as a square of the screen width, for example 1080 by 1080
            // on a 1080-pixel-wide screen, before loading.
            if (!TextUtils.isEmpty(songInfo.getSingerImg())) {
                int[] sizeArr = NetworkUtils.getScreenSize(activity);
                int widthSize = sizeArr[0];
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) singerFaceView.getLayoutParams();
                params.width = widthSize;
                params.height = widthSize;
                singerFaceView.setLayoutParams(params);
                imageLoader.loadImage(ImageUrlUtils.getSingerImageUrl(songInfo.getSingerImg()), singerFaceView);
            }

        } else {

            // Placeholder for a recording without accompaniment: id -1, a literal hash key that
            // saveRecord checks to skip the lyric lookup, and the fixed title also used by
            // updateSongDisplay.
            songInfo = new SongInfo();// 清唱
            songInfo.setSongId((int) -1);
            songInfo.setHashKey("kgsingqc");
            songInfo.setSongName("清唱五分钟");

        }
        // Playback starts 200 ms after the arguments are read.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startPlay();
            }
        }, 200);
    }

    public void startPlay() {
        // An empty path shows a toast and closes the timing entry as failed without opening;
        // otherwise success is recorded when open is requested, before the prepared callback
        // reports whether the file actually played.
        if (TextUtils.isEmpty(recordFile)) {
            ToastUtils.show(activity, "录音地址不能空");
            ApmManager.getInstance().addParam(ApmDataEnum.M, "fs", "录音地址不能空");
            ApmManager.getInstance().setSuccess(ApmDataEnum.M, false);
            ApmManager.getInstance().end(ApmDataEnum.M, -2L);
        } else {
            KtvServiceSingleton.getInstance().open(recordFile);
            ApmManager.getInstance().setSuccess(ApmDataEnum.M, true);
            ApmManager.getInstance().end(ApmDataEnum.M, -2L);
        }

    }

    /**
     * Resumes the service, then 50 ms later refreshes the buttons from the new status and restarts
     * the progress loop, which stopPlay or onDestroyView may have removed.
     */
    public void resumePlay() {

        KtvServiceSingleton.getInstance().play();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updatePlayButtons();
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            }
        }, 50);

    }

    /**
     * Pauses the service and refreshes the buttons 50 ms later; the progress loop keeps running
     * and simply reads an unchanged position.
     */
    public void pausePlay() {
        KtvServiceSingleton.getInstance().pause();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updatePlayButtons();
            }
        }, 50);
    }

    /**
     * Status 3 shows the pause button; any other status shows the play button.
     */
    private void updatePlayButtons() {
        if (KtvServiceSingleton.getInstance().getPlayStatus() == 3) {
            playBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);
        } else {
            playBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the service, then 50 ms later resets progress and lyrics to zero and removes the
     * progress loop.
     */
    private void stopPlay() {
        KtvServiceSingleton.getInstance().stop();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                resetProgress();
                handler.removeCallbacks(progressRunnable);
            }
        }, 50);

    }

    /**
     * Sets the seek bar maximum from fileSize and seeks the player to the current seek bar
     * position, which is 0 on the first open. The end label adds 500 ms when fileSize is over 1,
     * so 61700 shows the time for 62200, and otherwise shows 1.
     */
    private void updateProgressMax() {
        if (hasSong) {
            lyricPlayer.reset();
            // The offset is added here, as in the seek and progress paths.
            lyricPlayer.syncTime(playSeekBar.getProgress() + lyricOffset);
            lyricPlayer.refresh();
        }
        playSeekBar.setMax((int) fileSize);
        endTimeTv.setText(String.format("%s", TimeUtils.formatMillisHms(fileSize > 1 ? fileSize + 500 : 1)));
        KtvServiceSingleton.getInstance().seekTo(playSeekBar.getProgress());
        updatePlayButtons();
    }

    /**
     * Returns lyrics, seek bar and end label to the start state; unlike updateProgressMax, the end
     * label adds 500 ms without checking fileSize.
     */
    private void resetProgress() {
        if (hasSong) {
            lyricPlayer.reset();
            lyricPlayer.syncTime(0L);
            lyricPlayer.refresh();
        }

        playSeekBar.setProgress(0);
        playSeekBar.setMax((int) fileSize);
        endTimeTv.setText(String.format("%s", TimeUtils.formatMillisHms(fileSize + 500)));
        updatePlayButtons();
    }

    /**
     * Confirming stops playback and replaces this fragment with a new RecordFragment; cancelling
     * only closes the dialog.
     */
    private void confirmRepeat() {
        currentDialog = DialogFactory
                .showConfirmDialog(activity, "歌曲还没保存呢，确定要重唱吗？", getString(R.string.ktv_repeate),
                   new DialogInterface.OnClickListener() {

                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           stopPlay();
                           restartRecord();

                       }
                   }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Invite recordings get a different message. Confirming sends a cancel event built as
     * songId#songName#singerName#bestHash, stops playback and closes the screen.
     */
    private void confirmExit() {
        String content = "歌曲尚未保存，确定退出吗？";
        if (inviteSongInfo != null) {
            content = "约歌作品还没上传，确定放弃吗？";
        }
        currentDialog = DialogFactory
                .showConfirmDialog(activity, content, getString(R.string.ktv_exit),
                   new DialogInterface.OnClickListener() {

                       @Override
                       public void onClick(DialogInterface dialog, int which) {

                           if (songInfo != null) {
                               StringBuffer sb = new StringBuffer();
                               sb.append(songInfo.getSongId()).append('#').append(songInfo.getSongName()).append('#')
                               .append(songInfo.getSingerName()).append('#').append(songInfo.getBestHash());
                               KtvStatistics.onEvent(activity, "ktv_record_cancel", sb.toString());
                           }
                           dialog.dismiss();
                           stopPlay();
                           finish();

                       }
                   }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Does nothing while another dialog from this fragment is showing. For an invite, a sex value
     * of 0 selects one pronoun and any other value the other, used in both the message and the
     * confirm label.
     */
    private void showSavedDialog() {
        if (currentDialog == null || !currentDialog.isShowing()) {
            String content = "已保存到\"本地作品\"，公开作品让小伙伴们也听听吧";
            String sureStr = "公开作品";
            if (inviteSongInfo != null) {
                String str = "他";
                if (inviteSongInfo.getSex() == 0) {
                    str = "她";
                }
                content = "现在上传作品，把这首歌送给" + str + "，可以收到约歌礼物和唱币奖励";
                sureStr = "马上送给" + str;
            }
            currentDialog = DialogFactory.showConfirmDialog(activity, content, sureStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The same 20000 ms minimum as shareRecord is checked again before opening the
                    // share editor.
                    if (fileSize < 20000) {
                        ToastUtils.show(activity, "哎呦，太短啦，多唱两句再上传吧");
                    } else {
                        openShareEdit();
                    }

                }
            }, "下次再说", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    // Declining opens SongMainFragment with SONG_MAIN_FROM 2; come-from values 2
                    // and 3 use startFragmentFromRecent, while value 1 and any other value replace
                    // this fragment.
                    Bundle share = new Bundle();
                    share.putInt(KtvIntent.SONG_MAIN_FROM, 2);
                    if (comeFrom == 2 || comeFrom == 3) {
                        startFragmentFromRecent(SongMainFragment.class, share);
                    } else {
                        replaceFragment(SongMainFragment.class, share);
                    }

                }
            });
        }

    }

    /**
     * Passes the song only when hasSong, so the placeholder is never forwarded; the invite and the
     * current accompaniment tone are carried over to the new RecordFragment.
     */
    private void restartRecord() {

        Bundle bundle = new Bundle();
        if (hasSong) {
            bundle.putParcelable(KtvIntent.songInfoKey, songInfo);
        }
        if (inviteSongInfo != null) {
            bundle.putParcelable(KtvIntent.INVITE_SONG_INFO, inviteSongInfo);
        }
        int accTone = AudioSettings.getInstance().getAccompanyTone();
        bundle.putInt(KtvIntent.ACC_TONE, accTone);
        replaceFragment(RecordFragment.class, bundle);
    }

    /**
     * Time of the last share that passed the 2000 ms check in shareRecord.
     */
    long lastShareClickTime = 0;

    private VocalStepController renshengController;
    private EffectSelector reverbController;

    /**
     * Runs on the handler every 60 ms until removed, moving the seek bar and lyrics to the player
     * position with lyricOffset added. While either seeking flag is set it skips the update but
     * still reposts, so tracking resumes right after the drag.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {

            if (!userSeeking && !lyricSeeking) {
                long progress = KtvServiceSingleton.getInstance().getPlayPositionMs();
                if (hasSong) {

                    lyricPlayer.syncTime(progress + lyricOffset);

                    lyricPlayer.refresh();
                }
                playSeekBar.setProgress((int) progress);
                updatePlayButtons();
            }
            handler.postDelayed(this, 60);
        }
    };

    /**
     * 电话状态监听
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Remembers whether playback was running when the phone started ringing, so it can be
        // resumed once the call ends.
        boolean wasPlaying = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // When the call ends, playback restarts 1000 ms later if it was running at ringing
                // time; the buttons update at once.
                case TelephonyManager.CALL_STATE_IDLE:
                    if (wasPlaying) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KtvServiceSingleton.getInstance().play();
                            }
                        }, 1000);
                    }
                    updatePlayButtons();// 更新UI
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Status 3 counts as playing; only then is playback paused for the call.
                    wasPlaying = KtvServiceSingleton.getInstance().getPlayStatus() == 3;
                    if (wasPlaying) {
                        KtvServiceSingleton.getInstance().pause();
                    }
                    updatePlayButtons();// 更新UI
                    break;
            }
        }
    };

}
