/*
 * Runs one recording session, either singing over a local accompaniment with scrolling lyrics or a
 * 100-second unaccompanied take timed by a local countdown timer. initFromArguments picks the
 * mode, and prepareSong, the download dialogs and onDownloadUpdate get the accompaniment onto
 * disk. When that succeeds, startCountdown's worker thread shows 3-2-1 and then calls
 * registerReceivers, which starts recording through PlayerFacade. Player completion, the done
 * button or the unaccompanied timer call stopRecording and then openRecordPlay, which hands the
 * record path and volume rates to RecordPlayFragment.
 */
package com.zaltatro.ktv.android.record.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.OfflineSettingDialog;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.state.AppState;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.lyric.FullScreenLyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.AppConfig;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.common.util.AbstractCountDownTimer;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvCircleProgress;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.notification.KtvNotificationManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.player.ReportErrorLyricsProtocol;
import com.zaltatro.ktv.android.song2.RecordPlaySongProtocol;
import com.zaltatro.ktv.android.song2.SongStatusProtocol;
import com.zaltatro.ktv.android.record.helper.RecordController;
import com.zaltatro.ktv.android.record.helper.ReverbSettings;
import com.zaltatro.ktv.android.record.helper.ReverbViewHelper;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.service.KtvDataFacade;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;
import com.zaltatro.ktv.framework.service.OnPlayerStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.proto.sing.song.Newsongs;

import java.io.File;

public class RecordFragment extends KtvBaseFragment implements View.OnClickListener
{

    /**
     * Every session, with or without accompaniment, records to this one fixed path in the record
     * directory, and openRecordPlay passes it on.
     */
    private static final String tempRecordPath = AppConfig.recordDir + "temp_m4a";

    /**
     * Seconds left in the 3-2-1 countdown. The countdown thread writes it and the UI runnables it
     * posts read it.
     */
    private int countdownValue;

    /**
     * Cleared to make a running countdown thread stop; each new countdown thread sets it back to
     * true when it starts.
     */
    private boolean countdownRunning;
    
    /**
     * Kept so onDestroyView can remove phoneStateListener3 by listening with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager3;

    /**
     * Created once in onViewCreated and acquired in onResume; onPause, onDestroyView and
     * openRecordPlay release it.
     */
    private PowerManager.WakeLock wakeLock;

    private TextView titleText;

    private Button leftButton;

    private Button rightButton;

    private View mainLayout;

    private Button repeatButton;

    private Button pauseButton;

    private Button doneButton;

    private TextView songNameText;

    private TextView singerNameText;

    private TextView timeText;

    private FullScreenLyricView lyricView;

    private ProgressBar playProgressBar;

    private KtvCircleProgress timerProgress;

    private TextView timerText;

    private KtvThreePointView readyView;
    
    private BroadcastReceiver headsetControlReceiver;

    /**
     * Stays null in the unaccompanied mode and is set from the arguments when a song is passed.
     */
    private SongInfo songInfo;
    
    private TextView lrcReportView;

    /**
     * Local accompaniment file. It starts as downloadDir + hash key + ".mp3" and is replaced by
     * the matching file found on disk or by the path a finished download reports.
     */
    private String songFilePath;

    /**
     * Size of the file that hasLocalSongFile found; prepareSong stores it into songInfo as the
     * file size.
     */
    private int songOffset;

 
    private RecordController recordController;

  
    private LyricManager lyricController;

    /**
     * initFromArguments sets it to tempRecordPath, and registerReceivers refuses to record while
     * it is empty.
     */
    private String recordPath;

    /**
     * Length of the current take in ms: the player's duration after prepare in song mode, or
     * 100000 in the unaccompanied mode. It is the progress bar maximum and the right side of the
     * time label.
     */
    private long totalDuration;

    /**
     * Time in ms of the first sung word, set by loadLyric. It stays 0 when lyrics never load, and
     * updateProgress uses it to place the ready indicator.
     */
    private long firstLyricTime;

    /**
     * Created only in the unaccompanied mode, where it ends the take instead of player completion.
     */
    private AbstractCountDownTimer countDownTimer;

    /**
     * Passed to the notification manager in updateNowPlaying.
     */
    private ImageLoader requestQueue;

    /**
     * Last download update for this song, kept so the retry button in showDownloadErrorDialog can
     * resume that job.
     */
    private KtvDownloadInfo downloadInfo;

    /**
     * Bound to the looper of the thread that constructs the fragment. It is used only to re-enable
     * the controls 1.5 s after the countdown ends.
     */
    private Handler handler2 = new Handler();

    /**
     * Tick period in ms of the unaccompanied timer, so progress there updates once a second.
     */
    private int refreshInterval = 1000;

    /**
     * True when the arguments carry a song. It selects accompaniment recording, lyrics and the
     * download flow over the 100-second unaccompanied mode.
     */
    private boolean hasSong = false;

    /**
     * Volume rates read from the player in stopRecording and passed to RecordPlayFragment; both
     * start at 1.
     */
    private float recordGain = 1;

    private float playGain = 1;
    
    private boolean countdownStarted = false;

    @Override
    public boolean hasMenu()
    {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.ktv_record_activity, container,
                false);
    }

    private View timerLayout;

    /**
     * Volatile because each countdown thread compares itself with this field to learn whether a
     * newer countdown has replaced it.
     */
    private volatile Thread countdownThread;

    /**
     * True while a take is being captured. The headset control receiver uses it to choose between
     * pausing and resuming.
     */
    private boolean recording = false;
    
    /**
     * Polls the player position every 500 ms on handler and feeds updateProgress. onPrepared
     * starts it, and stopRecording or onDestroyView take it off the queue.
     */
    private Runnable progressUpdater = new Runnable() {
        
        @Override
        public void run()
        {
            updateProgress(PlayerFacade.getPlayPositionMs());
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("RecordFragment onViewCreated");

        if (!AppState.isAvailable())
            finish();
        
        requestQueue = new ImageLoader(hostActivity, "ktv_record");
        lyricController = new LyricManager();
        //注册电话监听
        telephonyManager3 = 
                (TelephonyManager) hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Call state changes go to phoneStateListener3, so ringing or an answered call can pause
        // the take.
        telephonyManager3.listen(phoneStateListener3, PhoneStateListener.LISTEN_CALL_STATE);
          
        PowerManager pm = (PowerManager) hostActivity
                .getSystemService(Context.POWER_SERVICE);
        // Built only once per fragment instance, so a re-created view reuses the same lock.
        if (wakeLock == null)
        {
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE,
                    RecordFragment.class.getName());
        }

        // bindViews creates recordController and assigns lyricView, and unregisterReceivers plus
        // everything later depend on both.
        bindViews(view);

        // Sets a software layer on lyricView on API 11 to 19, so it has to run after bindViews has
        // assigned lyricView.
        unregisterReceivers();

        // Hardware volume keys adjust the music stream while this screen is in front.
        hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (!DeviceUtils.isHeadsetPlugged(hostActivity))
            ToastUtils.showLong(hostActivity, "戴上耳机，录歌效果更好哦~");

        PlayerFacade.resumeRecord();

        // Registered here and unregistered in onDestroyView, so headset events reach this fragment
        // for the whole life of its view.
        registerHeadsetReceivers();
    }

    @Override
    public void onFragmentFirstStart()
    {
        super.onFragmentFirstStart();
        // Arguments are read only on first start, and click listeners are attached only after
        // that, so the buttons do nothing until the mode is known.
        initFromArguments();
        notifyReady();
    }

    @TargetApi(11)
    private void unregisterReceivers()
    {
        // SDK 11 through 19 inclusive; KITKAT_WATCH (20) and later keep the default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
        {
            ViewCompat.setLayerType(lyricView, ViewCompat.LAYER_TYPE_SOFTWARE,
                    null);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtil.debug("RecordFragment onResume");
        if (wakeLock != null)
        {
            // Without reference counting, the acquire repeated on every resume is undone by the
            // single release in onPause.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
        // Player listeners are registered one second after each resume rather than at once.
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run()
            {
                registerPlayerListeners();
            }
        }, 1000);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogUtil.debug("RecordFragment onPause");
        if (wakeLock.isHeld())
        {
            wakeLock.release();
        }
    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        LogUtil.debug("RecordFragment onFragmentResume");
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
        LogUtil.debug("RecordFragment onFragmentPause");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LogUtil.debug("RecordFragment onDestroyView");
        // Undoes the addIgnoredView call made in bindViews.
        removeIgnoredView(mainLayout);

        // Stops the countdown so it cannot start recording after the view is gone. The thread also
        // checks isAlive before posting.
        if (countdownThread != null)
        {
            countdownRunning = false;
            countdownThread.interrupt();
        }

        if (lyricController != null)
            lyricController.release();

        if (requestQueue != null)
        {
            requestQueue.c();
            requestQueue.d();
        }

        // 取消电话监听
        telephonyManager3.listen(phoneStateListener3, PhoneStateListener.LISTEN_NONE);

        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
        }

        unregisterHeadsetReceivers();
        
        // Stops the player and then drops every pending runnable on handler, including
        // progressUpdater and the delayed listener registration.
        PlayerFacade.stopPlay();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // While the download layout is visible, only the left title button (exit) responds and
        // every other click is ignored.
        if (recordController.isDownloadLayoutShowing() && id != R.id.common_title_left_btn)
            return;

        if (id == R.id.common_title_left_btn)
        {
            showExitDialog();
        } else if (id == R.id.common_title_right_btn)
        {
            // The effects button stays disabled for two seconds, so quick repeated taps cannot
            // open several dialogs.
            rightButton.setEnabled(false);
            showEffectDialog();
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    rightButton.setEnabled(true);
                }
            }, 2000);
        } else if (id == R.id.repeate_btn)
        {
            confirmRepeat();
        } else if (id == R.id.pause_btn)
        {
            // The toggle follows the player's record status. Status 2 leads to pauseRecording and
            // a "continue" label, status 3 to resumeRecording and a "pause" label, and any other
            // value does nothing.
            int status = PlayerFacade.getRecordPitch();

            if (status == 2)
            {
                pauseRecording();
                pauseButton.setText(R.string.ktv_continue);
            } else if (status == 3)
            {
                resumeRecording();
                pauseButton.setText(R.string.ktv_pause);
            }
        } else if (id == R.id.done_btn)
        {
            finishRecording();
        }
        else if (id == R.id.ktv_lrc_report_view) 
        {
        	showLrcReportDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through the same exit confirmation as the left title button instead of leaving
        // at once.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean canSlide()
    {
        return false;
    }

    private void bindViews(View view)
    {
        titleText = (TextView) view.findViewById(R.id.common_title_text);
        leftButton = (Button) view.findViewById(R.id.common_title_left_btn);
        rightButton = (Button) view.findViewById(R.id.common_title_right_btn);

        titleText.setText("录音棚");

        mainLayout = view.findViewById(R.id.record_main_layout);
        // Registered with the base class here; onDestroyView removes it again.
        addIgnoredView(mainLayout);

        repeatButton = (Button) view.findViewById(R.id.repeate_btn);
        pauseButton = (Button) view.findViewById(R.id.pause_btn);
        doneButton = (Button) view.findViewById(R.id.done_btn);
        songNameText = (TextView) view.findViewById(R.id.song_tv);
        singerNameText = (TextView) view.findViewById(R.id.singer_tv);
        timeText = (TextView) view.findViewById(R.id.time_tv);
        lrcReportView = (TextView) view.findViewById(R.id.ktv_lrc_report_view);
        

        lyricView = (FullScreenLyricView) view.findViewById(R.id.lyric_view);
        lyricView.setRowMargin(NetworkUtils.dip2px(hostActivity, 10));
        lyricView.setTextSize(NetworkUtils.dip2px(hostActivity, 20));
        lyricView.setFrontColor(getResources().getColor(
                R.color.ktv_common_yellow));
        lyricView.setBackgroundColor(0xffffffff);
        // lyricController drives this view, and loadLyric later gives the same lyric data to both.
        lyricController.addLyricView(lyricView);

        playProgressBar = (ProgressBar) view.findViewById(R.id.play_bar);
        Drawable drawable = DeviceUtils.createProgressDrawable(hostActivity);
        playProgressBar.setProgressDrawable(drawable);

        timerProgress = (KtvCircleProgress) view
                .findViewById(R.id.timer_progress);
        timerText = (TextView) view.findViewById(R.id.timer_tv);
        timerLayout = view.findViewById(R.id.timer_layout);

        readyView = (KtvThreePointView) view.findViewById(R.id.ready_view);
        // The ready indicator starts hidden; updateProgress feeds it with times once a song plays.
        readyView.setVisibility(View.GONE);
        
        /*
         * 防止倒数的时候快速点击
         */
        pauseButton.setEnabled(false);

        // Owns the download progress layout, and whether that layout shows decides how clicks and
        // exit behave.
        recordController = new RecordController(
                hostActivity, view);
        recordController.hideDownloadLayout();
    }

    private void notifyReady()
    {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        lrcReportView.setOnClickListener(this);
    }

    /**
     * The callbacks come in through AIDL-style stubs, so any view work inside them is posted with
     * runOnUiThread or handler.
     */
    private void registerPlayerListeners()
    {
        PlayerFacade.setLocalMode(true);
        
        PlayerFacade.setErrorListener(new OnPlayerErrorListener.Stub() {

            @Override
            public void onError(final int what, int extra) throws RemoteException
            {
                LogUtil.error(
                        "RecordFragment Player Error:what=" + what + ",extra=" + extra);
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Codes 1, 2, 3 and 5 each show their own toast; any other code is only
                        // logged.
                        if (what == 1)
                            ToastUtils.show(hostActivity, "文件不存在");
                        else if (what == 2)
                            ToastUtils.show(hostActivity, "不支持的格式");
                        else if (what == 3)
                            ToastUtils.show(hostActivity, "连接失败");
                        else if (what == 5)
                            ToastUtils.show(hostActivity, "打开失败");
                    }
                });
            }
        });

        PlayerFacade.setCompletionListener(new OnPlayerCompletionListener.Stub() {
            
            @Override
            public void onCompletion() throws RemoteException
            {
                LogUtil.debug("RecordFragment 录音完成了");
                KtvStatistics.onEvent(hostActivity, "ktv_record_finished");
                LogUtil.debug("UMS", "KTV_RECORD_FINISHED");
                // Completion of the accompaniment ends the take like the done button, but without
                // the missing-file check.
                stopRecording();
                openRecordPlay();
            }
        });

        PlayerFacade.setPreparedListener(new OnPlayerPreparedListener.Stub() {
            
            @Override
            public void onPrepared() throws RemoteException
            {
                LogUtil.debug("RecordFragment setOnPreparedListener");

                // Reverb and volume from ReverbSettings are applied again on every prepare, so
                // choices from the effects dialog carry into a new take.
                ReverbSettings.getInstance().applyReverb();
                ReverbSettings.getInstance().applyVolume();

                totalDuration = PlayerFacade.getPlayDurationMs();
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        playProgressBar.setMax((int) totalDuration);
                        playProgressBar.setProgress(0);
                    }
                });
                // Clearing all of handler's callbacks first leaves a single progressUpdater chain
                // even if prepare fires more than once.
                handler.removeCallbacksAndMessages(null);
                handler.post(progressUpdater);
            }
        });
        PlayerFacade.setStopListener(new PlayControlListener.PlayControlListenerStub() {
            
            @Override
            public void onPlayChanged() throws RemoteException
            {
                LogUtil.debug("RecordFragment askStop 被叫停了");
                
                // In the unaccompanied mode the local timer is the clock, so it is paused when the
                // player reports this change.
                if (!hasSong && countDownTimer != null)
                {
                    countDownTimer.pause();
                }

                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        pauseButton.setText(R.string.ktv_continue);
                    }
                });
            }
        });
        
        PlayerFacade.setStartRecordListener(new OnPlayerStartRecordListener.Stub() {
            
            @Override
            public void onStartRecord() throws RemoteException
            {
                // Tells the player whether a headset is plugged when recording starts (1 if
                // plugged, 0 if not). HeadsetPlugReceiver keeps it current afterwards.
                PlayerFacade.setHeadsetMode(DeviceUtils.isHeadsetPlugged(hostActivity)? 1:0);
            }
        });
    }

    private void initFromArguments()
    {
        // The mode depends only on whether the song key is present, not on its value.
        hasSong = getArguments().containsKey(KtvIntent.songInfoKey);

        recordPath = tempRecordPath;
        FileUtils.createDirs(AppConfig.recordDir);
        if (hasSong)
        {
            lrcReportView.setVisibility(View.VISIBLE);

            songInfo = getArguments().getParcelable(KtvIntent.songInfoKey);
            // A key present with a null value ends the fragment.
            if (songInfo == null)
                finish();
            else
            {
                // Default path, which hasLocalSongFile or a finished download may replace.
                songFilePath = AppConfig.downloadDir + songInfo.getHashKey()
                        + ".mp3";

                loadLyric();
                
                songNameText.setText(songInfo.getSongName());
                singerNameText.setText(songInfo.getSingerName());
                
                prepareSong();
            }
        } else
        {
            lrcReportView.setVisibility(View.GONE);
            songNameText.setText("清唱100秒");
            singerNameText.setVisibility(View.GONE);
            // The unaccompanied mode reports -1 for both the song and singer ids.
            new RecordPlaySongProtocol(hostActivity).recordPlaySong(-1, -1, null);
            startCountdown();
        }
    }

    private void prepareSong()
    {
        if (!hasLocalSongFile())
        {
            recordController.showDownloadLayout();
            lyricView.setVisibility(View.GONE);
            // Songs with ids below 1000000000 get a server status check before downloading; all
            // others download straight away.
            if (songInfo.getSongId() < 1000000000)
                checkSongStatus();
            else
                fallbackToDownload();
        } else
        {
            // Found on disk: the song is marked present with the found size, saved, reported, and
            // the countdown starts without any download.
            songInfo.setFileExist(1);
            songInfo.setFileSize(songOffset);
            KtvDataFacade.saveSongInfo(songInfo);
            new RecordPlaySongProtocol(hostActivity).recordPlaySong(songInfo.getSongId(), songInfo.getSingerId(), null);
            startCountdown();
        }
    }

    /**
     * Marks the song absent in the stored record and then tries to download. startDownload may
     * stop at a network or offline dialog instead.
     */
    private void fallbackToDownload()
    {
        PlayerFacade.resumeRecord();
        songInfo.setFileExist(0);
        KtvDataFacade.saveSongInfo(songInfo);
        startDownload();
    }

    /**
     * Scans the download directory for the first file whose name contains the song's hash key, so
     * names with extra text around the key also match. A match overwrites songFilePath and
     * songOffset; a missing or empty directory returns false.
     */
    private boolean hasLocalSongFile()
    {
        boolean flag = false;
        if (FileUtils.isExist(AppConfig.downloadDir))
        {
            File f = new File(AppConfig.downloadDir);
            File[] files = f.listFiles();
            if (files != null && files.length != 0)
                for (File file : files)
                {
                    if (file.getName().contains(songInfo.getHashKey()))
                    {
                        songFilePath = file.getAbsolutePath();
                        songOffset = FileUtils.
                                getFileSize(songFilePath);
                        flag = true;
                        break;
                    }
                }
        }
        return flag;
    }

    /**
     * 检查下歌曲状态
     */
    private void checkSongStatus()
    {
        SongStatusProtocol songStatusProtocol = new SongStatusProtocol(hostActivity);
        songStatusProtocol.requestSongStatus(songInfo.getSongId(), new GetSongStatusCallback());
    }
    
    /**
     * 检查歌曲状态回调
     */
    private class GetSongStatusCallback implements SongStatusProtocol.SongStatusCallback
    {

        /**
         * Status 0 stops here with the offline dialog, which finishes the fragment when confirmed;
         * any other status goes on to download.
         */
        @Override
        public void onSuccess(Newsongs.RespSongStatus object)
        {
            LogUtil.debug("RecordFragment GetSongStatusProtocol success");
            
            if (object.getStatus() == 0)
            {
                showSongOfflineDialog();
                return;
            }

            fallbackToDownload();
        }

        @Override
        public void onFail(String msg, ErrorType type)
        {
            // A failed status request still goes on to download.
            LogUtil.debug("RecordFragment GetSongStatusProtocol fail:" + msg);
            fallbackToDownload();
        }
        
    }

    private void showSongOfflineDialog()
    {
        DialogUtils.showConfirmDialogNoTitle(hostActivity, "这首歌的伴奏已下架，试试别的歌吧",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    private void startDownload()
    {
        // Network is checked first, then online mode. Each failure shows a dialog whose retry or
        // dismiss comes back here, and download progress arrives later in onDownloadUpdate.
        if (!NetworkUtils.isNetworkAvailable(hostActivity))
        {
            showNetworkErrorDialog();
            return;
        }

        if (!AccountManager.isOnlineMode())
        {
            showOfflineSettingDialog();
            return;
        }

        /* 后台下歌 */
        KtvDownloadManager.getInstance(hostActivity).downloadSong(songInfo);
    }

    private void showOfflineSettingDialog()
    {
        OfflineSettingDialog dialogOfflineSetting = new OfflineSettingDialog(hostActivity);
        dialogOfflineSetting
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Dismissing re-checks the mode: online retries the download, and anything
                        // else closes the recording screen.
                        if (AccountManager.isOnlineMode())
                        {
                            startDownload();
                        } else
                        {
                            finish();
                        }
                    }
                });
        dialogOfflineSetting.show();
    }


    /**
     * 获取歌词
     */
    private void loadLyric()
    {
        SongHelper.getLyric(hostActivity, songInfo.getSingerName(),
                songInfo.getSongName(), songInfo.getPlayTime(),
                songInfo.getHashKey(), new SongHelper.LyricListener() {
                    
                    @Override
                    public void onLyricReady(String krcFilePath)
                    {
                        //在本地有歌词
                        LyricLoader loader = new LyricLoader();
                        // A null result or null lyric data leaves lyrics empty and firstLyricTime
                        // at 0.
                        LyricInfo info =
                                loader.load(krcFilePath);
                        if (info == null)
                            return;
                        LyricData lyricData = info.lyricData;
                        if (lyricData == null)
                               return;
                        lyricController.setLyricData(lyricData);
                        lyricView.setLyricData(info.lyricData);
                        String[][] wordContents = lyricData.getWords();
                        long[] rowBeginTime = lyricData.getRowBeginTime();
                        long[][] wordBeginTime = lyricData.getWordBeginTime();
                        // Takes the first word of each row (row start plus word offset; the inner
                        // loop breaks after one word) and stops at the first row where that sum is
                        // above 0. For example, row 0 at 0 ms with its first word at 0 gives 0, so
                        // the scan goes on; row 1 at 12000 ms with its first word at 300 gives
                        // 12300 and stops. A row with no words keeps the previous value.
                        for (int i = 0; i < wordContents.length; i++) {
                            String[] wordLine = wordContents[i];
                            for (int j = 0; j < wordLine.length; j++) {
                                firstLyricTime =
                                        rowBeginTime[i] + wordBeginTime[i][j];
                                break;
                            }
                            if (firstLyricTime > 0) {
                                break;
                            }
                        }
                    }
                    
                    @Override
                    public void onLyricFail()
                    {
                        
                    }
                });
    }

    private void showLrcReportDialog() {
    	View layout = LayoutInflater.from(hostActivity).inflate(
                R.layout.ktv_lrc_report_dialog, null);
    	
    	final Dialog dialog = DialogUtils.showBottomDialog(hostActivity, layout);
    	
    	TextView reportError = (TextView)layout.findViewById(R.id.ktv_lrc_report_error);
    	TextView reportAsync = (TextView)layout.findViewById(R.id.ktv_lrc_report_async);
    	Button cancel = (Button)layout.findViewById(R.id.cancel);
    	
    	View.OnClickListener listener = new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Reason "1" is sent for a lyric error and "2" for lyrics out of sync. Cancel
    			// sends nothing, and every button dismisses the dialog.
    			if (v.getId() == R.id.ktv_lrc_report_error) {
    				//报错
    				reportLrcError("1");
    			}
    			else if (v.getId() == R.id.ktv_lrc_report_async) {
    				//不同步
    				reportLrcError("2");
    			}
    			dialog.dismiss();
    		}
    	};
    	
    	reportError.setOnClickListener(listener);
    	reportAsync.setOnClickListener(listener);
    	cancel.setOnClickListener(listener);
    	
    	dialog.show();
    }
    
    private void reportLrcError(String reportReason) {
    	ReportErrorLyricsProtocol protocol = new ReportErrorLyricsProtocol(hostActivity);
    	// Sends the current user's id and nickname with the song id and name; the outcome is only
    	// shown as a toast.
    	protocol.reportErrorLyrics(GlobalUser2.getUserId(), GlobalUser2.getUserInfo().nickname, 
    			songInfo.getSongId(), songInfo.getSongName(), reportReason, 
    			new ReportErrorLyricsProtocol.Callback() {
					
					@Override
					public void onSuccess(Boolean object) {
						ToastUtils.show(hostActivity, "报错成功");
					}
					
					@Override
					public void onFail(String msg, ErrorType type) {
						ToastUtils.show(hostActivity, "报错失败");
					}
				});
    }
    
    private void updateProgress(long position)
    {
        /* 等3s倒计时消失再显示歌词 */
        if (hasSong)
        {
            lyricController.setCurrentTime(position);
            lyricController.refresh();
            // Time measured from three seconds before the first word. With firstLyricTime 12300,
            // position 9300 gives 0 and position 12300 gives 3000.
            readyView.refresh(3000 + position - firstLyricTime);
        }
        // The label reads elapsed/total, both formatted from milliseconds.
        timeText.setText(String.format("%s/%s",
                TimeUtils.formatMillisDuration(position),
                TimeUtils.formatMillisDuration(totalDuration)));
        playProgressBar
                .setProgress((int) position);
        
    }

    @Override
    protected void onDownloadUpdate(KtvDownloadInfo downloadInfo)
    {
        super.onDownloadUpdate(downloadInfo);
        // Updates are ignored while paused, after the fragment is gone, or in the unaccompanied
        // mode, where songInfo is null.
        if (paused || !isAlive() || downloadInfo == null || songInfo == null)
            return;

        // Downloads of other songs arrive through the same callback, so only updates whose hash
        // matches this song get past here.
        if (!StringUtils.isEqualIgnoreEmpty(songInfo.getHashKey(),
                downloadInfo.getDownloadingInfo().getHash()))
            return;

        this.downloadInfo = downloadInfo;
        DownloadState stateNow = downloadInfo
                .getDownloadingInfo().getState();
        switch (stateNow)
        {
        // A finished download switches to the downloaded file path and starts the countdown.
        case FINISHED:
            songFilePath = downloadInfo.getFileDownloadInfo().getFilePath();
            updateDownloadProgress(downloadInfo);
            startCountdown();
            break;
        case DOWNLOADING:
            updateDownloadProgress(downloadInfo);
            break;
        // Both the FAILED and ERROR states open the same retry dialog.
        case FAILED:
            showDownloadErrorDialog();
            break;
        case ERROR:
            showDownloadErrorDialog();
            break;
        default:
            break;
        }
    }

    private void confirmRepeat()
    {
        // Repeat is refused in song mode while the accompaniment file does not exist yet.
        if (hasSong && !FileUtils.isExist(songFilePath))
        {
            ToastUtils.show(hostActivity, "还没下载完成伴奏，不能重唱");
        } else
        {
            loadingDialog = DialogUtils.showOkCancelDialog(hostActivity,
                    "歌曲还没录完呢，确定要重唱吗？", getString(R.string.ktv_repeate),
                    new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            
                            repeatRecording();
                        }
                    },

                    getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void updateDownloadProgress(KtvDownloadInfo downloadInfo)
    {
        KGFileDownloadInfo kgFileDownloadInfo = downloadInfo
                .getFileDownloadInfo();
        if (kgFileDownloadInfo != null
                && kgFileDownloadInfo.getFileSize() > 0)
        {
            // Percent is downloaded*100/size, so 2,500,000 of 5,000,000 bytes gives
            // 250,000,000/5,000,000 = 50. The size check above keeps the divisor from being zero.
            int percent = (int) (kgFileDownloadInfo.getDownloadedSize() * 100 / kgFileDownloadInfo
                    .getFileSize());

            recordController.setDownloadProgress(percent);
        }
    }

    private void showDownloadErrorDialog()
    {
        dismissDialog();

        String msg = "下载出错，是否重试？";
        // Without mounted external storage, the message asks for the SD card instead of the plain
        // retry prompt.
        if (!DeviceUtils.isExternalStorageMounted())
        {
            msg = "未检测到SD卡，请检查正确插入后再重试";
        }

        loadingDialog = DialogUtils.showOkCancelDialog(hostActivity, msg,
                getString(R.string.ktv_retry), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        // Retry resumes the stored job rather than starting a new download; with
                        // no update received yet, nothing happens.
                        if (!NetworkUtils.isNetworkAvailable(hostActivity))
                        {
                            showNetworkErrorDialog();
                        } else if (downloadInfo != null)
                        {
                            KtvDownloadManager.getInstance(hostActivity)
                                    .resumeJob(downloadInfo.getJobId());
                        }
                    }
                }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    private void showNetworkErrorDialog()
    {
        dismissDialog();
        loadingDialog = DialogUtils.showOkCancelDialog(hostActivity,
                "网络断开啦，连上网络再重试吧", getString(R.string.ktv_retry),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // While still offline, retry opens this dialog again; once online it
                        // restarts startDownload from the top.
                        if (!NetworkUtils.isNetworkAvailable(hostActivity))
                        {
                            showNetworkErrorDialog();
                        } else
                        {
                            dialog.dismiss();
                            startDownload();
                        }
                    }
                }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    private void showExitDialog()
    {
        dismissDialog();
        // While the download layout is up, exit skips the confirmation.
        if (recordController.isDownloadLayoutShowing())
            finish();
        else
        {
            loadingDialog = DialogUtils.showOkCancelDialog(hostActivity,
                    "歌曲还没录完呢，确定放弃并退出吗？", getString(R.string.ktv_exit),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            // A confirmed exit stops the player and timers but does not open
                            // playback.
                            stopRecording();
                            finish();
                        }
                    }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void finishRecording()
    {
        // Same missing-accompaniment guard as repeat; otherwise it ends the take exactly like
        // player completion.
        if (hasSong && !FileUtils.isExist(songFilePath))
        {
            ToastUtils.show(hostActivity, "还没下载完成伴奏，不能保存录音");
        } else
        {
            KtvStatistics.onEvent(hostActivity, "ktv_record_finished");
            LogUtil.debug("UMS", "KTV_RECORD_FINISHED");
            stopRecording();
            openRecordPlay();
        }
    }

    private void startCountdown()
    {
        // Reached from a file found on disk, a finished download, the unaccompanied start and
        // repeat. In every case the download layout is hidden and the lyrics rewind.
        recordController.hideDownloadLayout();
        countdownStarted = true;
        lyricView.setVisibility(View.VISIBLE);
        readyView.setVisibility(View.GONE);
        if (hasSong)
        {
            lyricController.reset();
            lyricController.refresh();
        }

        // Tells any earlier countdown to stop. SystemClock.sleep does not end on interrupt, so the
        // old thread actually leaves at its identity check against countdownThread.
        if (countdownThread != null)
        {
            countdownRunning = false;
            countdownThread.interrupt();
        }
        countdownThread = new Thread(new Runnable() {

            @Override
            public void run()
            {
                countdownValue = 3;
                countdownRunning = true;
                // Three passes show 3, 2 and 1, one second apart, and each pass keeps the controls
                // disabled. A replaced thread leaves at its next check.
                while (countdownRunning && countdownThread == Thread.currentThread()
                        && countdownValue > 0)
                {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            timerProgress.play(1000, 20);
                            timerText.setText(String
                                    .valueOf(countdownValue));
                            setControlsEnabled(false);
                        }
                    });
                    SystemClock.sleep(1000);
                    // Only the current thread decrements, so a replaced thread cannot change the
                    // value the new countdown shares.
                    if (countdownThread == Thread.currentThread())
                        countdownValue--;
                }
                // The sleeps may outlast the fragment, so nothing is posted to the UI unless the
                // fragment is still alive and this countdown is still the current one.
                if (isAlive() && countdownRunning && countdownThread == Thread.currentThread())
                {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            timerLayout.setVisibility(View.INVISIBLE);
                            // Recording starts on the UI thread as the timer is hidden, about
                            // three seconds after the countdown began.
                            registerReceivers();
                        }
                    });
                    // Controls come back 1.5 s after recording starts, about 4.5 s after the
                    // countdown began.
                    handler2.postDelayed(new Runnable() {

                        @Override
                        public void run()
                        {
                            setControlsEnabled(true);
                        }
                    }, 1500);
                }
            }
        });
        countdownThread.start();
        
        PlayerFacade.resumeRecord();
        
        // Runs at once on the UI thread while the worker counts: the timer shows 0, progress
        // resets and the ready-no icon is set.
        resetProgressUi();
    }

    private void updateNowPlaying()
    {
        // Without login, the notification gets the plain song name and an empty avatar; logged-in
        // users get "nickname - song" and their avatar URL.
        String avatarUrl = "";
        String name = "";
        if (GlobalUser2.isLogin())
        {
            if (hasSong)
                name = GlobalUser2.getUserInfo().nickname + " - "
                        + songInfo.getSongName();
            else
                name = GlobalUser2.getUserInfo().nickname
                        + " - 清唱100秒";
            avatarUrl = UrlUtils.getImageUrl(
                    GlobalUser2.getUserInfo().avatar);
        } else
        {
            if (hasSong)
            {
                name = songInfo.getSongName();
            } else
            {
                name = "清唱100秒";
            }
        }

        KtvNotificationManager.getInstance().updateNotification(requestQueue, name, avatarUrl,
                false);
    }

    private void resetProgressUi()
    {
        timerLayout.setVisibility(View.VISIBLE);
        timerProgress.setMainProgress(0);
        timerText.setText(String.valueOf(0));
        playProgressBar.setProgress(0);

        showReadyNoState();
    }

    /**
     * The left title button is left out, so exit stays possible during the countdown.
     */
    private void setControlsEnabled(boolean isEnable)
    {
        repeatButton.setEnabled(isEnable);
        pauseButton.setEnabled(isEnable);
        doneButton.setEnabled(isEnable);
        rightButton.setEnabled(isEnable);
    }

    private PhoneStateListener phoneStateListener3 = new PhoneStateListener() {
        
        // Remembers that a call interrupted a take, so the idle state knows to act.
        boolean resumeAfterCall = false;
        
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            super.onCallStateChanged(state, incomingNumber);
            switch (state)
            {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Only a take whose record status is 2 is interrupted. performClick goes through
                // onClick, which then calls pauseRecording and relabels the button.
                if (PlayerFacade
                                .getRecordPitch() == 2)
                {
                    resumeAfterCall = true;
                    pauseButton.performClick();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (resumeAfterCall)
                {
                    resumeAfterCall = false;
                    // When the call ends, pauseRecording is posted one second later.
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run()
                        {
                            pauseRecording();
                        }
                    }, 1000);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 开始录音并显示录音中的状态
     */
    public void registerReceivers()
    {
        // Starts the actual capture at the end of the countdown. Nothing happens beyond a toast if
        // recordPath is empty.
        if (TextUtils.isEmpty(recordPath))
        {
            ToastUtils.show(hostActivity, "录音地址不能空");
        } else
        {
            if (hasSong)
            {
                // In song mode the voice is recorded over the accompaniment, and duration and
                // progress come later from the prepared callback.
                PlayerFacade.startRecordWithAccompaniment(
                        songFilePath, recordPath, 1);
            } else
            {
                PlayerFacade.startRecord(recordPath, 1);
                ReverbSettings.getInstance().applyReverb();
                ReverbSettings.getInstance().applyVolume();

                // 100000 ms is the 100 seconds shown in the label; the timer ticks every
                // refreshInterval ms.
                totalDuration = 100000;
                countDownTimer = new AbstractCountDownTimer(totalDuration,
                        refreshInterval) {

                    @Override
                    public void onTick(long millisUntilFinished, int percentComplete)
                    {
                        // Elapsed time is total minus remaining, so 73000 ms remaining gives
                        // position 27000 ms.
                        updateProgress(totalDuration - millisUntilFinished);
                    }

                    @Override
                    public void onFinish()
                    {
                        // Reaching 100 seconds ends the take the same way player completion does.
                        stopRecording();
                        openRecordPlay();
                    }
                };
                countDownTimer.start();
            }

            KtvStatistics.onEvent(hostActivity, "ktv_record_song");
            // Switches the icon to ready-ok and sets the time label and progress maximum from
            // totalDuration.
            showReadyOkState();
            recording = true;
            updateNowPlaying();
        }
    }

    private void showReadyOkState()
    {
        
        Drawable readyDrawable = getResources().getDrawable(R.drawable.ktv_ic_record_ready_ok);
        readyDrawable.setBounds(0, 0, readyDrawable.getIntrinsicWidth(), readyDrawable.getIntrinsicHeight());
        timeText.setCompoundDrawables(readyDrawable, null, null, null);
        timeText.setText(String.format("%s/%s",
                TimeUtils.formatMillisDuration(0),
                TimeUtils.formatMillisDuration(totalDuration)));
        playProgressBar
                .setMax((int) (totalDuration));
    }

    private void showReadyNoState()
    {
        Drawable readyDrawable = getResources().getDrawable(R.drawable.ktv_ic_record_ready_no);
        readyDrawable.setBounds(0, 0, readyDrawable.getIntrinsicWidth(), readyDrawable.getIntrinsicHeight());
        timeText.setCompoundDrawables(readyDrawable, null, null, null);
        timeText.setText(String.format("%s/%s",
                TimeUtils.formatMillisDuration(0),
                TimeUtils.formatMillisDuration(0)));
    }

    private void stopRecording()
    {
        // The volume rates are read before stopPlay and handed to RecordPlayFragment by
        // openRecordPlay.
        recordGain = PlayerFacade.getRecordVolumeRate();
        playGain = PlayerFacade.getPlayVolumeRate();
        PlayerFacade.stopPlay();
        if (hasSong)
        {
            // Only song mode runs progressUpdater; unaccompanied progress stops with the timer
            // below.
            handler.removeCallbacks(progressUpdater);
        }
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        recording = false;
    }
    
    private void repeatRecording()
    {
        // Stops the current take, resets the pause label and runs a fresh countdown that records
        // to the same path again.
        stopRecording();
        pauseButton.setText(R.string.ktv_pause);
        startCountdown();
    }

    /**
     * 显示音效设置dialog
     */
    private void showEffectDialog()
    {
        View layout = LayoutInflater.from(hostActivity).inflate(
                R.layout.ktv_record_fix_fragment, null);
        // Kept in loadingDialog so the close button's dismissDialog closes it. If it did not show,
        // nothing below is wired up.
        loadingDialog = DialogUtils.showBottomDialog(hostActivity, layout);
        if (loadingDialog == null || !loadingDialog.isShowing())
            return;

        View effect1_text = layout.findViewById(R.id.effect1_text);
        View effect2_text = layout.findViewById(R.id.effect2_text);
        View effect3_text = layout.findViewById(R.id.effect3_text);
        View effect4_text = layout.findViewById(R.id.effect4_text);
        View effect5_text = layout.findViewById(R.id.effect5_text);

        View effect1_check_layout = layout
                .findViewById(R.id.effect1_check_layout);
        View effect2_check_layout = layout
                .findViewById(R.id.effect2_check_layout);
        View effect3_check_layout = layout
                .findViewById(R.id.effect3_check_layout);
        View effect4_check_layout = layout
                .findViewById(R.id.effect4_check_layout);
        View effect5_check_layout = layout
                .findViewById(R.id.effect5_check_layout);

        SeekBar recordVolumeSeek = (SeekBar) layout
                .findViewById(R.id.record_volume_seek);
        SeekBar playVolumeSeek = (SeekBar) layout
                .findViewById(R.id.play_volume_seek);
        
        View close_btn = layout.findViewById(R.id.close_btn);
        
        recordVolumeSeek.setProgressDrawable(DeviceUtils.createProgressDrawable(hostActivity));
        playVolumeSeek.setProgressDrawable(DeviceUtils.createProgressDrawable(hostActivity));
        
        ReverbViewHelper viewHelper = new ReverbViewHelper(effect1_text,
                effect2_text, effect3_text, effect4_text, effect5_text,
                effect1_check_layout, effect2_check_layout,
                effect3_check_layout, effect4_check_layout,
                effect5_check_layout, recordVolumeSeek, playVolumeSeek);

        ReverbSettings reverbHelper = ReverbSettings.getInstance();

        // The dialog starts from the saved reverb index and volumes in ReverbSettings, and
        // ReverbViewHelper handles the controls from there.
        int reverbIndex = reverbHelper.getReverbIndex();
        int recordVolume = reverbHelper.getRecordVolume();
        int playVolume = reverbHelper.getPlayVolume();

        viewHelper.setReverbIndex(reverbIndex);
        viewHelper.setRecordVolume(recordVolume);
        viewHelper.setPlayVolume(playVolume);

        close_btn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissDialog();
                    }
                });
    }

    private void openRecordPlay()
    {
        // Skipped once the fragment is no longer alive, for example when a completion callback
        // arrives after exit.
        if (isAlive())
        {
            Bundle agrument = new Bundle();
            // songInfo is added only in song mode; the record path and both volume rates are
            // always added.
            if (songInfo != null)
                agrument.putParcelable(KtvIntent.songInfoKey, songInfo);
            agrument.putString(
                    KtvIntent.recordPathKey, recordPath);
            agrument.putFloat(
                    KtvIntent.recordVolumeRateFlag, recordGain);
            agrument.putFloat(
                    KtvIntent.recordPlayVolumeRateFlag,
                    playGain);
            // Releases the screen-bright lock before the fragment is replaced.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
            replaceFragment(RecordPlayFragment.class, agrument);
        }
    }
    
    private void pauseRecording()
    {
        // Pausing pairs the unaccompanied timer pause with the player calls stopRecord and then
        // release; resumeRecording mirrors this with resume, pauseRecord and then render.
        if (!hasSong && countDownTimer != null)
        {
            countDownTimer.pause();
        }
        recording = false;
        PlayerFacade.stopRecord();
        PlayerFacade.release();
    }
    
    private void resumeRecording()
    {
        if (!hasSong && countDownTimer != null)
        {
            countDownTimer.resume();
        }
        recording = true;
        PlayerFacade.pauseRecord();
        PlayerFacade.render();
    }
    
    private void registerHeadsetReceivers()
    {
        // Listens for the app's own headset-control action and for the system headset plug
        // broadcast.
        headsetControlReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");
        registerReceiver2(headsetControlReceiver, filter);
        
        //注册耳机
        plugReceiver = new HeadsetPlugReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver2(plugReceiver, mIntentFilter);
    }
    
    private void unregisterHeadsetReceivers()
    {
        // Each receiver is unregistered only if it is still set and is then cleared, so a second
        // call does nothing.
        if (headsetControlReceiver != null) {
            unregisterReceiver2(headsetControlReceiver);
            headsetControlReceiver = null;
        }
        
        if (plugReceiver != null) {
            unregisterReceiver2(plugReceiver);
            plugReceiver = null;
        }
    }
    
    private HeadsetPlugReceiver plugReceiver = null;
    
    // 处理线控广播
    private class HeadsetControlReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            
            if (!TextUtils.equals(action, "com.zaltatro.ktv.action.action_headset_control"))
                return;
            
            String cmd = intent.getStringExtra("command");
            // Both toggle commands switch between pause and resume based on the recording flag.
            if ("togglepause".equals(cmd) ||
                    "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd))
            {
                if (recording)
                {
                    pauseRecording();
                    pauseButton.setText(R.string.ktv_continue);
                } else
                {
                    resumeRecording();
                    pauseButton.setText(R.string.ktv_pause);
                }
            } else if ("pause".equals(cmd))
            {
                if (recording)
                {
                    pauseRecording();
                    pauseButton.setText(R.string.ktv_continue);
                }
            } else if ("stop".equals(cmd))
            {
                // "pause" acts only while recording, and "stop" ends the take without opening
                // playback.
                if (recording)
                    stopRecording();
            }
        }
        
    }
    
    
    /**
     * 处理插拔耳机的广播
     * 
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // State 0 sets headset mode 0 and state 1 sets mode 1; a missing extra or any other
            // value changes nothing.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    LogUtil.debug("RecordFragment->拔出耳机");
                    PlayerFacade.setHeadsetMode(0);
                }else if (intent.getIntExtra("state", 0) == 1) {
                    LogUtil.debug("RecordFragment->插入耳机");
                    PlayerFacade.setHeadsetMode(1);
                }
            }
        }

    }

    
}
