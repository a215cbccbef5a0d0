/*
 * Plays two recordings of one song side by side for a match, switching which one is audible at
 * each lyric row while the other plays muted and in step. bindSongMatch first loads and parses the
 * lyrics, then schedulePlay and startMatchPlay start the left recording. playerListener keeps the
 * muted player within 100 ms of the audible one, and on each manual-complete stop it moves to the
 * next row and swaps sides. It also feeds progress into the lyric view and the seek bar.
 * currentRowIndex, lastPlayIndex, minDuration, isSwitchingSide and the bound ViewHolder are shared
 * by these paths. Seek-bar drags, headset commands, call events and volume changes also steer
 * playback, and onDestroy releases the receivers and the phone listener that the constructor
 * registers.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchSongPkAdapter;
import com.zaltatro.ktv.android.match.widget.PlayingAminView;
import com.zaltatro.ktv.android.playopus.NetPlayerHelper;
import com.zaltatro.ktv.android.playopus.event.PlayStateEvent;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

/**
 * Extends TwoNetPlayerDelegate, whose inherited fields (leftPlayer, rightPlayer, currentRowIndex,
 * lastPlayIndex, pendingRow, lyricRowTimes, lyricManager and others) this class reads and writes
 * directly.
 */
public class SongMatchPkPlayer extends TwoNetPlayerDelegate {

    /**
     * Item view of the match now playing; most view lookups here go through it, and those lookups
     * yield null while it is unset.
     */
    private ViewHolder playDataViewHolder;
    private LyricData lyricData;
    private Song mSong;
    private MatchSongPkAdapter matchAdapter;
    private SongMatchPKInfo matchPkInfo;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, onProgress ignores
     * player progress so it cannot move the thumb under a drag, and onProgressChanged drives the
     * lyrics instead.
     */
    private boolean isSeeking = false;
    /**
     * Set when onPlayStop swaps the audible side; while true, lyric updates are held back until
     * onProgress sees playback reach element 2 of the current row's time array. Also cleared by
     * completion and by the PlayStateEvent reset.
     */
    private boolean isSwitchingSide = false;
    /**
     * Shorter of the two players' durations in ms, used as the seek-bar maximum and as both
     * players' limit duration; 0 means not yet computed and makes onProgress compute it again.
     */
    private int minDuration;
    /**
     * Per-song lyric shift from SongHelper.getAdjust, added to every position handed to
     * lyricManager; set to 0 before each lyric request.
     */
    private long lyricOffsetMs;
    private TelephonyManager telephonyManager;
    /**
     * Keeps bindSongMatch from starting a second lyric request while one is pending; both lyric
     * listener outcomes clear it.
     */
    private boolean isLoadingLyric = false;

    /**
     * Installed on the delegate in the constructor. Completion, error and buffering reactions are
     * deferred by 50 ms through postDelayed, while the prepared, sync, stop and progress callbacks
     * act at once.
     */
    NetPlayerHelper.PlayerCallback playerListener = new NetPlayerHelper.PlayerCallback() {
        @Override
        public void onPrepared(boolean secondary, String hash) {
            LogUtil.info("JudgesHandleNetPlayerDelegate", "onPrepared opusHash:" + hash);

            // onPlayerPrepared is inherited; the secondary flag is not used here.
            onPlayerPrepared(hash);
        }

        @Override
        public void onCompletion() {
            // Same reset path as onPlayStop takes when completePlay is true.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    //播放完成了，需要重置所有播放状态
                    onPlayComplete();
                }
            }, 50);
        }

        @Override
        public void onError(final int what, int extra) {
            LogUtil.error("JudgesHandleNetPlayerDelegate", "onError() called with: what = [" + what + "], extra = [" + extra + "]");

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Buttons are resynced with the volume player's status, the toast chosen by
                    // showPlayError is shown and the buffering spinner is hidden.
                    refreshPlayState();
                    showPlayError(what);
                    showNetBuffering(false);
                }
            }, 50);
        }

        @Override
        public void onBufferingEnd() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetBuffering(false);
                }
            }, 50);
        }

        @Override
        public void onBufferingStart() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetBuffering(true);
                }
            }, 50);
        }

        @Override
        public void onInfo(int args) {

        }

        @Override
        public void onPlaySync(String hash) {
            // Sync is enforced only while pendingRow is -1, the value onLyricLoaded sets. The
            // muted player is always moved to the audible one: silent at 5230 ms and audible at
            // 5100 ms differ by 130, so the silent player seeks to 5100, while a 60 ms gap is left
            // alone. Both players must be prepared, otherwise no seek happens.
            if (pendingRow == -1) {
                long silentPlayPositionMs = getSilentPlayer().getPlayPositionMs();
                long volumePlayPositionMs = getVolumePlayer().getPlayPositionMs();
                //当两个播放器的播放进度不同步时
                if (Math.abs(silentPlayPositionMs - volumePlayPositionMs) >= 100 && getSilentPlayer().isPrepared()
                    && getVolumePlayer().isPrepared()) {
                    // toIntSafe is inherited and narrows the long position for seekTo.
                    getSilentPlayer().seekTo(toIntSafe(volumePlayPositionMs));
                    LogUtil.info("JudgesHandleNetPlayerDelegate", "两个播放器不同步超过100ms,seek一下设为静音的播放器");
                }
            }
        }

        @Override
        public void onPlayStop(boolean isManualCompletePlay, boolean completePlay, int errorCode) {
            LogUtil.info("JudgesHandleNetPlayerDelegate", "onPlayStop completePlay:" + completePlay);
            // A full completion ends the match. A manual-complete stop means the audible row is
            // over, so the next row plays on the other side. A stop with an error code other than
            // -1 reports a failure. Any other stop only resyncs the buttons.
            if (completePlay) {
                onPlayComplete();
            } else if (isManualCompletePlay && matchPkInfo != null) {
                //手动控制对象已经播放完成了,那么交换播放器播放与静音的音轨
                String opusHash1 = matchPkInfo.getOpusHash1();
                String opusHash2 = matchPkInfo.getOpusHash2();
                // The next row must be a key of lyricRowTimes and below its size, otherwise
                // playback completes. Example: with rows 0 to 9 and currentRowIndex 9, row 10
                // fails the size check and onPlayComplete runs.
                int nextPlayRowIndex = currentRowIndex + 1;
                if (lyricRowTimes != null && nextPlayRowIndex < lyricRowTimes.size()
                    && lyricRowTimes.containsKey(nextPlayRowIndex)) {
                    currentRowIndex = nextPlayRowIndex;

                    LogUtil.info("JudgesHandleNetPlayerDelegate",
                        "左右播放切换 opusHash1:" + opusHash1 + " opusHash2:" + opusHash2);

                    // The side follows the hash now audible. If the left recording (opusHash1) was
                    // audible, the right one becomes audible with the left muted, and otherwise
                    // the reverse. isSwitchingSide is raised first so onProgress keeps the lyrics
                    // still until element 2 of the new row's times is reached.
                    if (currentOpusHash != null && currentOpusHash.equals(opusHash1)) {
                        //当前是播放左边的,则切换到右边
                        isSwitchingSide = true;
                        playOpus(false, opusHash2, false, opusHash1);

                        LogUtil.info("JudgesHandleNetPlayerDelegate", "播放右边:" + opusHash2);

                    } else {
                        isSwitchingSide = true;
                        playOpus(true, opusHash1, false, opusHash2);

                        LogUtil.info("JudgesHandleNetPlayerDelegate", "播放左边:" + opusHash1);
                    }

                    // Buttons are refreshed 100 ms later so they show the player status after the
                    // new side starts.
                    refreshPlayButtons();

                } else {
                    //没有下一行了，那么停止播放
                    onPlayComplete();
                }

            } else if (errorCode != -1) {
                // errorCode -1 marks a stop without error; passing 0 to showPlayError skips its
                // code-104 branch.
                refreshPlayState();
                showPlayError(0);
                showNetBuffering(false);
            } else {
                refreshPlayButtons();
            }
        }

        @Override
        public void onProgress(long duration, long position) {
            //记录当前播放进度，后面需要用
            if (!isSeeking) {
                //此处播放器可能都没准备好,无法加载数据,等下次回调再加载
                if (leftPlayer == null || rightPlayer == null) {
                    return;
                }
                // Runs while minDuration or either limit is still 0. Example: durations 180000 and
                // 175500 ms set 175500 on both players. If one duration is still 0, the minimum is
                // 0 and the next callback tries again.
                if (minDuration == 0 || leftPlayer.getLimitDuration() == 0 || rightPlayer.getLimitDuration() == 0) {
                    updateMinDuration();
                }
                //直到时间到了才结束切换
                if (isSwitchingSide && lyricRowTimes != null && lyricRowTimes
                    .containsKey(currentRowIndex)) {
                    // Arrays with fewer than three elements never end the switch here; the
                    // position compared is the audible player's.
                    long[] songArray = lyricRowTimes.get(currentRowIndex);
                    if (songArray != null && songArray.length > 2) {
                        long min = songArray[2];
                        if (position >= min) {
                            isSwitchingSide = false;
                        }
                    }
                }
                //总时长必须要大于当前播放时长，否则会出现条大于总时长的情况
                if (minDuration > 0 && position > 0) {
                    if (!isSwitchingSide) {
                        // Lyrics receive the position shifted by lyricOffsetMs and stay frozen
                        // during a side switch.
                        lyricManager.setCurrentTime(adjustForLyricOffset(position));
                        lyricManager.refresh();
                    }

                    // lastPlayIndex holds the last played position in ms; resuming, seek handling
                    // and the row lookup after a PlayStateEvent all start from it.
                    lastPlayIndex = toIntSafe(position);

                    updateProgressBar(toIntSafe(duration), toIntSafe(position));
                }
            }
        }

        // Caps both players at the shorter duration so neither plays past the other, and logs both
        // hashes with their durations.
        private void updateMinDuration() {
            long p1Duration = leftPlayer.getDuration();
            long p2Duration = rightPlayer.getDuration();
            minDuration = (int) Math.min(p1Duration, p2Duration);
            LogUtil.info("JudgesHandleNetPlayerDelegate", "getMinDuration "
                + " hash1:" + leftPlayer.getPlayHash() + " duration1:" + p1Duration
                + " hash2:" + rightPlayer.getPlayHash() + " duration2:" + p2Duration
                + " minDuration:" + minDuration);

            leftPlayer.setLimitDuration((long) minDuration);
            rightPlayer.setLimitDuration((long) minDuration);
        }
    };

    /**
     * Receives the result of the SongHelper.getLyric request made in bindSongMatch; both outcomes
     * clear isLoadingLyric so a later bind can request again.
     */
    private SongHelper.LyricListener lyricLoadListener =
        new SongHelper.LyricListener() {

            @Override
            public void onLyricError(int errorCode) {
                LogUtil.error("JudgesHandleNetPlayerDelegate", "loadLyric fail");
                isLoadingLyric = false;
                ToastUtils.showToast(context, context.getString(R.string.ktv_lyric_fail_toast));
            }

            @Override
            public void onLyricReady(String krcFilePath, String lyricId) {
                isLoadingLyric = false;
                LogUtil.info("JudgesHandleNetPlayerDelegate", "loadLyric success filePath:" + krcFilePath);
                // With no lyricManager the file is not parsed and playback is not started from
                // here.
                if (lyricManager != null) {
                    lyricData = parseLyric(krcFilePath);
                    if (lyricData == null) {
                        LogUtil.info("JudgesHandleNetPlayerDelegate", "歌词解析失败");
                        ToastUtils.showToast(context, context.getString(R.string.ktv_lyric_fail_toast));
                    } else {
                        // Continues to row building and the delayed start.
                        onLyricLoaded(lyricData);
                    }
                }
            }
        };

    /**
     * Registers playerListener on the delegate and starts the call-state listener and the
     * broadcast receivers, which onDestroy releases. The annotation covers the deprecated
     * PhoneStateListener-based listen call.
     */
    @SuppressWarnings("deprecation")
    public SongMatchPkPlayer(KtvBaseFragment fragment, Song song,
        MatchSongPkAdapter matchAdapter) {
        super(fragment);
        super.setPlayerCallback(playerListener);
        this.matchAdapter = matchAdapter;
        mSong = song;

        telephonyManager = (TelephonyManager) context.getSystemService(
            Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        FileServiceUtil.registerHolder(1, KtvPlayerManager.downloadHolder);
        registerReceivers();
    }

    /**
     * Makes the given item the active one. Hiding its shadow is what updatePlayerStatusView checks
     * to recognise the active item, and the play and pause buttons follow status 5 (playing). A
     * null holder only clears the binding.
     */
    public void setPlayDataViewHolder(ViewHolder pkDataViewHolder) {
        //当前的playDataViewHolder
        playDataViewHolder = pkDataViewHolder;

        if (pkDataViewHolder != null) {
            RelativeLayout matchDetailPlay = (RelativeLayout) pkDataViewHolder
                .getCachedView(R.id.ktv_match_detail_play);
            ImageView pkCenterPlay = (ImageView) pkDataViewHolder
                .getCachedView(R.id.ktv_pk_center_play);
            ImageViewCompat playImg = (ImageViewCompat) pkDataViewHolder
                .getCachedView(R.id.play_img);
            ImageViewCompat pauseImg = (ImageViewCompat) pkDataViewHolder
                .getCachedView(R.id.pause_img);
            KGSeekBar play_seek;
            matchDetailPlay.setVisibility(View.VISIBLE);

            ImageView shadow = (ImageView) pkDataViewHolder.getCachedView(
                R.id.ktv_match_pk_detail_bg_shadow);
            shadow.setVisibility(View.GONE);
            // 5 表示播放中
            if (getPlayStatus() == 5) {
                if (currentOpusHash != null) {
                    updatePlayerStatusView(true);
                }

                playImg.setVisibility(View.GONE);
                pauseImg.setVisibility(View.VISIBLE);
            } else {
                playImg.setVisibility(View.VISIBLE);
                pauseImg.setVisibility(View.GONE);

                if (currentOpusHash != null) {
                    updatePlayerStatusView(false);
                }
            }
            play_seek = (KGSeekBar) pkDataViewHolder
                .getCachedView(R.id.play_seek);

            // The seek listener is attached on every bind so drags on this item's bar reach
            // seekChangeListener.
            play_seek.setOnSeekBarChangeListener(seekChangeListener);

            pkCenterPlay.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 点击了中间部分，则重置相应的指示器UI等
     */
    public void resetItemView(ViewHolder itemVH) {
        // Inverse of setPlayDataViewHolder for an item that stops being active. The shadow shown
        // again makes updatePlayerStatusView skip it, both ready labels become transparent and the
        // centre play button returns.
        if (itemVH != null) {
            RelativeLayout matchDetailPlay = (RelativeLayout) itemVH
                .getCachedView(R.id.ktv_match_detail_play);

            ImageView pkCenterPlay = (ImageView) itemVH
                .getCachedView(R.id.ktv_pk_center_play);

            ImageViewCompat play_img = (ImageViewCompat) itemVH
                .getCachedView(R.id.play_img);
            play_img.setVisibility(View.GONE);

            ImageViewCompat pause_img = (ImageViewCompat) itemVH
                .getCachedView(R.id.pause_img);
            pause_img.setVisibility(View.VISIBLE);

            ImageButton playingImage1 = (ImageButton) itemVH
                .getCachedView(R.id.ktv_pause_image);
            playingImage1.setVisibility(View.GONE);

            ImageButton playingImage2 = (ImageButton) itemVH
                .getCachedView(R.id.ktv_pause_image_other);
            playingImage2.setVisibility(View.GONE);

            TextView p1_ready = (TextView) itemVH
                .getCachedView(R.id.ktv_p1_ready);
            p1_ready.setAlpha(0.0f);

            TextView p2_ready = (TextView) itemVH
                .getCachedView(R.id.ktv_p2_ready);

            KGSeekBar play_seek = (KGSeekBar) itemVH
                .getCachedView(R.id.play_seek);

            play_seek.setOnSeekBarChangeListener(seekChangeListener);

            p2_ready.setAlpha(0.0f);

            matchDetailPlay.setVisibility(View.GONE);
            pkCenterPlay.setVisibility(View.VISIBLE);

            ImageView shadow = (ImageView) itemVH.getCachedView(
                R.id.ktv_match_pk_detail_bg_shadow);
            shadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 歌词加载完成，初始化歌词相关，然后进行播放
     */
    private void onLyricLoaded(LyricData lyricData) {
        // Row times are built before play is scheduled, since side switching and seeking look rows
        // up in lyricRowTimes; setting pendingRow to -1 turns on the drift correction in
        // onPlaySync.
        if (mSong != null) {
            String hash = mSong.getHashKey();
            lyricOffsetMs = SongHelper.getAdjust(hash);
        }

        if (lyricManager != null) {
            lyricManager.setLyricData(lyricData);
        }

        buildRowTimes(lyricData);

        pendingRow = -1;

        schedulePlay();

    }

    /**
     * 延时开始播放
     */
    private void schedulePlay() {
        // Deferred by 50 ms. Status 5 of the volume player means it is already playing, so a
        // repeated bind does not restart it; with no volume player nothing starts.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("JudgesHandleNetPlayerDelegate", "delayPlayHandle before");

                // 5 表示正在播放，此时不再重新开始
                if (getVolumePlayer() == null || getVolumePlayer().getPlayerStatus() == 5) {
                    return;
                }

                LogUtil.info("JudgesHandleNetPlayerDelegate", "delayPlayHandle");

                paused = false;
                startMatchPlay();
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Callbacks are cleared only when both players exist; if one is missing, neither is touched.
     */
    private void detachPlayerListeners() {
        if (leftPlayer != null && rightPlayer != null) {
            leftPlayer.setPlayerCallback(null);
            rightPlayer.setPlayerCallback(null);
        }
    }

    @Override
    protected void onBeforeInit() {

    }

    @Override
    protected void onInit() {
        // Copies the pair's hashes into the inherited opusHashLeft and opusHashRight, so
        // matchPkInfo must already be set by bindSongMatch for them to be filled.
        if (matchPkInfo != null) {
            opusHashLeft = matchPkInfo.getOpusHash1();
            opusHashRight = matchPkInfo.getOpusHash2();
        }
    }

    @Override
    protected void onOpusStarted(String opusHash) {

    }

    @Override
    protected void onBothPrepared() {

    }

    @Override
    protected void onPlayersReady() {
        // The button refresh is deferred 50 ms so it reads the player status after readiness is
        // reported.
        showSongName();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayState();
            }
        }, 50);
    }

    public void onEventMainThread(PlayStateEvent event) {
        // Ignored until both players exist. Fade-in is enabled again, callbacks are cleared, both
        // players are stopped with their timers and reset, and minDuration 0 makes onProgress
        // compute it again. currentRowIndex is derived from lastPlayIndex so a later resume
        // continues on the row holding the last position.
        if (leftPlayer == null || rightPlayer == null) {
            return;
        }
        //重新播放，因此需要重置
        LogUtil.info("JudgesHandleNetPlayerDelegate",
            "onEventMainThread isPause:" + isPause);

        setFadeInEnabled(true);
        detachPlayerListeners();
        isSwitchingSide = false;
        stopPlayers();
        leftPlayer.stopProgressTimer();
        rightPlayer.stopProgressTimer();
        leftPlayer.resetPlayer();
        rightPlayer.resetPlayer();
        minDuration = 0;
        currentRowIndex = findRowIndex(lastPlayIndex);
        reset();
        // After 100 ms, and only while the host is resumed, the item shows the play button and
        // hides the playing indicators.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed) {
                    ImageViewCompat play_img = setSilentMode(
                        R.id.play_img);
                    ImageViewCompat pause_img = setSilentMode(
                        R.id.pause_img);

                    if (play_img != null) {
                        play_img.setVisibility(View.VISIBLE);
                    }
                    if (pause_img != null) {
                        pause_img.setVisibility(View.GONE);
                    }

                    updatePlayerStatusView(false);
                }
            }
        }, 100);
    }

    /**
     * Returns the cached view for the id from the bound item, or null when none is bound. The
     * unchecked cast means the caller's declared type must match the view's real class, or a
     * ClassCastException arises at the caller's assignment.
     */
    private <T> T setSilentMode(int key) {
        Object returnObject = null;
        boolean isEnabled = playDataViewHolder != null;
        if (isEnabled) {
            ViewHolder holder = playDataViewHolder;
            if (holder != null) {
                returnObject = holder.getCachedView(key);
            }
        }
        return (T) returnObject;
    }

    /**
     * Shows which side is audible for the active item; items whose shadow is visible are skipped.
     * When playing and the current hash matches one side, that side's indicator fades in over 500
     * ms while the other fades out. The ready labels then point to the side that sings next.
     */
    public void updatePlayerStatusView(boolean isPlaying) {

        if (playDataViewHolder == null) {
            LogUtil.info("JudgesHandleNetPlayerDelegate",
                "updatePlayerStatusView playDataViewHolder is null isPlaying:"
                    + isPlaying);
            return;
        }

        LogUtil.info("JudgesHandleNetPlayerDelegate",
            "updatePlayerStatusView isPlaying:" + isPlaying + " playingHash:" + currentOpusHash);

        ViewHolder holder = playDataViewHolder;
        ImageButton playingImage1;
        ImageButton playingImage2;
        TextView p1_ready;
        TextView p2_ready;
        if (holder != null && matchPkInfo != null) {
            ImageView shadow = (ImageView) holder.getCachedView(
                R.id.ktv_match_pk_detail_bg_shadow);
            if (shadow.getVisibility() == View.VISIBLE) {
                LogUtil.info("JudgesHandleNetPlayerDelegate", "不是当前播放的项View");
            } else {
                playingImage1 = (ImageButton) holder
                    .getCachedView(R.id.ktv_pause_image);
                playingImage2 = (ImageButton) holder
                    .getCachedView(R.id.ktv_pause_image_other);
                p1_ready = (TextView) holder
                    .getCachedView(R.id.ktv_p1_ready);
                p2_ready = (TextView) holder
                    .getCachedView(R.id.ktv_p2_ready);

                String hash1 = matchPkInfo.getOpusHash1();
                String hash2 = matchPkInfo.getOpusHash2();
                int visibility = isPlaying ? View.VISIBLE : View.GONE;

                final ImageButton finalPlayingImage1 = playingImage1;
                final ImageButton finalPlayingImage2 = playingImage2;
                if (isPlaying && !StringUtils.isEmpty(currentOpusHash) && hash1
                    .equals(currentOpusHash)) {
                    playingImage1.setVisibility(View.VISIBLE);

                    // A zero-duration fade to alpha 0 ends at once, and its end callback starts
                    // the 500 ms fade-in. The listener is then cleared because a view's animator
                    // keeps it for later animations.
                    playingImage1.animate().alpha(0.0f).setDuration(0)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finalPlayingImage1.animate().alpha(1.0f)
                                    .setInterpolator(
                                        JudgesMainAdapter.linearInterpolator)
                                    .setDuration(500)
                                    .start();
                                finalPlayingImage1.animate()
                                    .setListener(null);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });


                    // The other side fades out over 500 ms and ends INVISIBLE, keeping its layout
                    // space.
                    playingImage2.animate().alpha(0.0f)
                        .setInterpolator(JudgesMainAdapter.linearInterpolator)
                        .setDuration(500)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finalPlayingImage2.setVisibility(View.INVISIBLE);
                                finalPlayingImage2.animate()
                                    .setListener(null);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    // Left is audible, so the right's ready label fades in if a next row exists.
                    animateReadyIndicators(p1_ready, p2_ready, true, 500);
                } else if (isPlaying && !StringUtils.isEmpty(currentOpusHash) && hash2
                    .equals(currentOpusHash)) {
                    playingImage2.setVisibility(View.VISIBLE);
                    playingImage2.animate().alpha(0.0f).setDuration(0)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finalPlayingImage2.animate().alpha(1.0f)
                                    .setInterpolator(
                                        JudgesMainAdapter.linearInterpolator)
                                    .setDuration(500)
                                    .start();
                                finalPlayingImage2.animate()
                                    .setListener(null);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    playingImage1.animate().alpha(0.0f)
                        .setInterpolator(JudgesMainAdapter.linearInterpolator)
                        .setDuration(500)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finalPlayingImage1.setVisibility(View.GONE);
                                finalPlayingImage1.animate()
                                    .setListener(null);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    // Right is audible, so the left's ready label fades in if a next row exists.
                    animateReadyIndicators(p1_ready, p2_ready, false, 500);
                } else {
                    // Reached when not playing or when the current hash matches neither side; both
                    // indicators get the same visibility and both ready labels are cleared.
                    playingImage2.setVisibility(visibility);
                    playingImage1.setVisibility(visibility);

                    p1_ready.setAlpha(0.0f);
                    p2_ready.setAlpha(0.0f);
                }
            }
        }

    }

    /**
     * Highlights the side that sings the next row. Example with rowCount 10: at row 4 with the
     * left playing, p1 fades to 0 and p2 to 1 over the duration. At row 9 there is no next row, so
     * both drop to 0 at once.
     */
    private void animateReadyIndicators(TextView p1_ready, TextView p2_ready,
        boolean isP1playing, int duration) {

        if (isP1playing) {
            if (currentRowIndex + 1 < rowCount) {
                p1_ready.animate().alpha(0.0f)
                    .setInterpolator(JudgesMainAdapter.linearInterpolator)
                    .setDuration(duration)
                    .start();
                p2_ready.animate().alpha(1.0f)
                    .setInterpolator(JudgesMainAdapter.linearInterpolator)
                    .setDuration(duration)
                    .start();
            } else {
                p1_ready.animate().alpha(0.0f).setDuration(0).start();
                p2_ready.animate().alpha(0.0f).setDuration(0).start();
            }
        } else {
            if (currentRowIndex + 1 < rowCount) {
                p1_ready.animate().alpha(1.0f)
                    .setInterpolator(JudgesMainAdapter.linearInterpolator)
                    .setDuration(duration)
                    .start();
                p2_ready.animate().alpha(0.0f)
                    .setInterpolator(JudgesMainAdapter.linearInterpolator)
                    .setDuration(duration)
                    .start();
            } else {
                p1_ready.animate().alpha(0.0f).setDuration(0).start();
                p2_ready.animate().alpha(0.0f).setDuration(0).start();
            }
        }
    }

    /**
     * Code 104 with no SD card gives the SD-card message. Otherwise, with a network, it shows the
     * generic failure message, or the SD-card message if the card is missing. Without a network it
     * shows the no-network message.
     */
    private void showPlayError(int what) {
        if (what == 104 && !NetworkUtils
            .hasSdCard()) {
            ToastUtils.showToast(context, "未检测到SD卡，请检查是否正确插入");
        } else if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
            String errMsg = "作品播放失败！";
            if (!NetworkUtils.hasSdCard()) {
                errMsg = "未检测到SD卡，请检查是否正确插入";
            }
            ToastUtils.showToast(context, errMsg);
        } else {
            ToastUtils.showToast(context,
                R.string.ktv_no_network);
        }
    }

    /**
     * 显示网络缓冲中提示
     */
    private void showNetBuffering(boolean display) {
        // Toggles the buffering spinner of the active item only; with none bound it logs and
        // returns.
        if (playDataViewHolder == null) {
            LogUtil.info("JudgesHandleNetPlayerDelegate", "updateNetBuffTips selectedView is null");
            return;
        }
        ViewHolder holder = playDataViewHolder;
        if (holder != null) {
            ProgressBar progressBar = (ProgressBar) holder
                .getCachedView(R.id.ktv_play_buff_loading);

            if (display) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defers the button refresh by 100 ms.
     */
    private void refreshPlayButtons() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayState();
            }
        }, 100);
    }

    private void onPlayComplete() {
        // Stops both players and returns the item to the start. needRestart makes the next
        // startMatchPlay begin again from the left recording, currentRowIndex goes back to row 0,
        // and the seek bar gets the shorter known duration as its length: 181000 and 179200 ms
        // give 179200.
        pauseAndDetach();
        isSwitchingSide = false;
        LogUtil.info("JudgesHandleNetPlayerDelegate", "updatePlayCompleteView");
        // pauseAndDetach already handles missing players, but the steps after it need both, so it
        // returns early.
        if (leftPlayer == null || rightPlayer == null) {
            return;
        }
        leftPlayer.stopProgressTimer();
        rightPlayer.stopProgressTimer();
        needRestart = true;
        currentRowIndex = 0;
        long duration1 = leftPlayer.getKnownDuration();
        long duration2 = rightPlayer.getKnownDuration();
        long duration = Math.min(duration1, duration2);
        LogUtil.info("JudgesHandleNetPlayerDelegate",
            "updatePlayCompleteView duration:" + duration);
        resetProgressView(toIntSafe(duration));
    }

    private long adjustForLyricOffset(long mOffsetTime) {
        // Example: offset 300 and position 12000 give 12300; an offset of -300 gives 11700.
        return lyricOffsetMs + mOffsetTime;
    }

    public void resetPlayback() {
        // Stops and detaches both players and resets the seek bar to a length of 0.
        pauseAndDetach();
        resetProgressView(0);
    }

    /**
     * 绑定curMatchSongs,并且播放对应的数据项
     */
    public void bindSongMatch(SongMatchPKInfo matchPKInfo, ViewHolder pkDataViewHolder) {
        // Until lyrics are parsed and the players are ready, it records the item and match and
        // requests the lyrics once, and onLyricLoaded starts play later. After that it switches
        // items and either resumes play or schedules it.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context,
                R.string.ktv_no_network);
            return;
        }
        if (lyricData == null || isNotReady()) {
            //更新
            playDataViewHolder = pkDataViewHolder;
            // Item and match are stored even while a lyric request is pending, so the latest bind
            // is the one played when the lyrics arrive.
            matchPkInfo = matchPKInfo;
            if (mSong == null) {
                // A Song is required because the lyric request and the offset are keyed by its
                // hash.
                throw new RuntimeException("You must setSong method value");
            }
            if (isLoadingLyric) {
                return;
            }
            String hashKey = mSong.getHashKey();
            LogUtil.info("JudgesHandleNetPlayerDelegate",
                "loadLyric hashKey :" + hashKey);
            // An empty hash key sends no request, so nothing starts playback from this bind.
            if (!TextUtils.isEmpty(hashKey)) {
                lyricOffsetMs = 0;
                isLoadingLyric = true;
                SongHelper.getLyric(context, mSong.getSongId(),
                    mSong.getSingerName(), mSong.getSongName(),
                    mSong.getPlayTime(), hashKey, lyricLoadListener);
            }
        } else {
            //选择新的对象时，先停止之前的项
            if (matchPkInfo != null && matchPkInfo != matchPKInfo) {
                resetPlayback();
                resetItemView(playDataViewHolder);
                currentOpusHash = null;
                lastPlayIndex = -1;
                currentRowIndex = 0;
            }

            playDataViewHolder = pkDataViewHolder;
            matchPkInfo = matchPKInfo;
            // A paused pair resumes at once; otherwise play starts after the 50 ms delay.
            if (paused) {
                startMatchPlay();
            } else {
                //进行延时播放
                schedulePlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Reverses the constructor's registrations: the receivers are unregistered and the
        // call-state listener is set to LISTEN_NONE before it is dropped.
        super.onDestroy();
        reset();
        detachPlayerListeners();
        unregisterReceivers();

        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        phoneStateListener = null;
        lyricData = null;

    }

    private void stopPlayingAnimation() {
        // Stops and hides both side indicators of the active item; with none bound it logs and
        // returns.
        if (playDataViewHolder == null) {
            LogUtil.info("JudgesHandleNetPlayerDelegate", "stopPlayingAminView playDataViewHolder is null");
            return;
        }
        PlayingAminView playingImage1 = (PlayingAminView) playDataViewHolder
            .getCachedView(R.id.ktv_pause_image);
        PlayingAminView playingImage2 = (PlayingAminView) playDataViewHolder
            .getCachedView(R.id.ktv_pause_image_other);
        if (playingImage1 != null && playingImage2 != null) {
            playingImage1.stopAnimation();
            playingImage2.stopAnimation();
            playingImage1.setVisibility(View.INVISIBLE);
            playingImage2.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 暂停播放动画，并停止所有播放
     */
    private void pauseAndDetach() {
        // Shared by completion and resetPlayback; the callbacks are cleared before the players are
        // stopped and reset, and each player is handled only if present.
        stopPlayingAnimation();
        reset();
        detachPlayerListeners();
        if (leftPlayer != null) {
            leftPlayer.stopPlay();
            leftPlayer.resetPlayer();
        }
        if (rightPlayer != null) {
            rightPlayer.stopPlay();
            rightPlayer.resetPlayer();
        }
    }


    /*
     *进行左右播放切换,从头还是从某一个地方播放
     */
    private void switchPlaySide(boolean isPlayLeftSide, boolean startAtBegin) {
        // Makes one side audible and the other muted. With startAtBegin the position passed is -1,
        // otherwise lastPlayIndex, so a seek resumes from the dragged position; without a match
        // nothing happens.
        if (matchPkInfo != null) {
            String opusHash1 = matchPkInfo.getOpusHash1();
            String opusHash2 = matchPkInfo.getOpusHash2();
            if (isPlayLeftSide) {
                //如果是播放左边,那么seek到左边,因此右边不seek
                playOpusAt(true, opusHash1,
                    startAtBegin ? -1 : lastPlayIndex, false,
                    opusHash2);

                refreshPlayButtons();
            } else {
                //如果播放右边那么seek到右边,因此左边不seek
                playOpusAt(false, opusHash2,
                    startAtBegin ? -1 : lastPlayIndex, false,
                    opusHash1);

                refreshPlayButtons();
            }
        }
    }

    private boolean isLeftPlayTurn() {
        // Rows alternate starting on the left: rows 0, 2 and 4 are left, and 1, 3 and 5 are right.
        return currentRowIndex % 2 == 0;
    }

    /**
     * 暂停所有正在播放的项目
     */
    public void pausePlayers() {
        // Setting paused makes the next bindSongMatch resume directly through startMatchPlay
        // instead of the delayed start.
        if (isNotReady()) {
            return;
        }
        paused = true;
        getVolumePlayer().handlePause();
        getSilentPlayer().handlePause();
    }

    private void startMatchPlay() {
        // A fresh start, with no current hash or after completion, makes the left recording
        // audible, sets each side's vote rate and plays with fade-in disabled. Otherwise it
        // resumes the current hash at lastPlayIndex with the other recording muted: if the current
        // one is opusHash1 the muted one is opusHash2, and otherwise it is opusHash1.
        if (isNotReady()) {
            return;
        }
        paused = false;

        if (matchPkInfo != null) {
            LogUtil.info("JudgesHandleNetPlayerDelegate",
                "Judges playingHash:" + currentOpusHash
            );
            String opusHash1 = matchPkInfo.getOpusHash1();
            String opusHash2 = matchPkInfo.getOpusHash2();

            LogUtil.info("JudgesHandleNetPlayerDelegate",
                "opusHash1:" + opusHash1 + " opusHash2:" + opusHash2);
            if (currentOpusHash == null || needRestart) {
                //将之前的音频初始化设置
                setFadeInEnabled(false);

                currentOpusHash = opusHash1;

                if (leftPlayer != null) {
                    leftPlayer.setVoteRate(matchPkInfo.getVoteRate1());
                }
                if (rightPlayer != null) {
                    rightPlayer.setVoteRate(matchPkInfo.getVoteRate2());
                }

                playOpus(true, opusHash1, true, opusHash2);
            } else {
                //再次继续播放
                playOpusAt(isLeftPlaying,
                    currentOpusHash,
                    lastPlayIndex,
                    false,
                    currentOpusHash != null && opusHash1 != null && currentOpusHash
                        .equals(opusHash1) ? opusHash2 : opusHash1);
            }

            // The buttons are refreshed 50 ms later so they read the status after play starts.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPlayState();
                }
            }, 50);
        }
    }

    /**
     * 更新播放状态：
     * 1.正在播放中
     * 2.暂停阶段
     */
    private void refreshPlayState() {
        // Without both buttons, meaning no item is bound, nothing is updated. Only status 5 of the
        // volume player counts as playing; the muted player's status is not read.
        ImageViewCompat play_img = setSilentMode(R.id.play_img);
        ImageViewCompat pause_img = setSilentMode(
            R.id.pause_img);

        if (play_img == null || pause_img == null) {
            return;
        }
        //只要网络播放器处于播放中(状态5)，判断为播放中
        if (getVolumePlayer().getPlayerStatus() == 5) {
            play_img.setVisibility(View.GONE);
            pause_img.setVisibility(View.VISIBLE);
            //也显示波
            updatePlayerStatusView(true);
            showNetBuffering(false);
        } else {
            play_img.setVisibility(View.VISIBLE);
            pause_img.setVisibility(View.GONE);
            //隐藏波
            updatePlayerStatusView(false);
        }
    }

    /**
     * 初始化seekbar
     */
    private void resetProgressView(int initSeek) {
        // initSeek becomes the seek-bar length with position 0. The lyrics are reset and then
        // placed at the bar's progress plus the offset.
        LogUtil.info("JudgesHandleNetPlayerDelegate", "resetView");
        updateProgressBar(initSeek, 0);

        if (lyricManager != null) {
            lyricManager.reset();
            KGSeekBar play_seek = setSilentMode(
                R.id.play_seek);
            if (play_seek != null) {
                lyricManager.setCurrentTime(adjustForLyricOffset(play_seek.getProgress()));
            }
            lyricManager.refresh();
        }

        refreshPlayState();
    }

    /**
     * 更新进度条
     */
    private void updateProgressBar(int true_duration, int position) {
        //总时长位0,除非刚开始播放时,否则直接返回
        if ((getVolumePlayer().getLastPosition() != 0 && position == 0)
            || (true_duration == 0 && position != 0)) {
            // Skipped when a zero position arrives after the volume player has moved past 0, or
            // when a position arrives without a duration; for example duration 0 with position
            // 4000 returns here.
            return;
        }
        KGSeekBar play_seek = (setSilentMode(
            R.id.play_seek));

        //当真实时长大于最小时长时,以最小时长为准
        if (true_duration > 0 && minDuration > 0 && true_duration > minDuration) {
            // Clamped to the shorter recording: 180000 with minDuration 175500 becomes 175500.
            true_duration = minDuration;
        }
        //避免出现seekbar长度最大值与当前位置大小不一致情况
        if (play_seek != null) {
            play_seek.setProgress(position);
            play_seek.setMax(true_duration);
        }

        // The end label shows the clamped length.
        String durationText = String
            .format("%s", TimeUtil.formatMillisClock(true_duration));

        TextView end_tv = setSilentMode(R.id.end_tv);
        if (end_tv != null) {
            end_tv.setText(durationText);
        }
    }

    /**
     * Drag start sets isSeeking. Each change stores lastPlayIndex and updates the time label, and
     * during a drag the lyrics too. Release picks the row and the side to resume.
     */
    private SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            int max = seekBar.getMax();
            //进度条的最大时长需要用真实时长
            if (max != minDuration) {
                // The bar length is forced back to minDuration before the position is compared
                // with it.
                KGSeekBar play_seek = setSilentMode(
                    R.id.play_seek);
                if (play_seek != null) {
                    play_seek.setMax(minDuration);
                }
                max = minDuration;
            }

            // A drop at or beyond the end is pulled back 2000 ms so playback resumes inside a row:
            // with max 175500, a position of 175500 becomes 173500.
            if (lastPlayIndex >= max) {
                //当进度大于最大值的时候，往回退2秒进行切换播放
                lastPlayIndex = lastPlayIndex - 2000;
            }

            //快进之后的时长自动跳转到指定位置
            //当快进切换时,需要根据当前播放的位置进行计算拖动后在哪一行
            currentRowIndex = findRowIndex(lastPlayIndex);
            leftPlayer.stopProgressTimer();
            rightPlayer.stopProgressTimer();
            // pendingRow -1 follows row parity, 1 forces the left and any other value the right.
            // Example: a drop in row 3 with pendingRow -1 resumes on the right.
            boolean startLeft = false;
            if (pendingRow == -1) {
                startLeft = isLeftPlayTurn();
            } else if (pendingRow == 1) {
                startLeft = true;
            }
            //根据当前时长决定谁来播放谁来静音
            switchPlaySide(startLeft, false);

            LogUtil.info("JudgesHandleNetPlayerDelegate",
                "onStopTrackingTouch lastProgress:" + lastPlayIndex);
            LogUtil.info("JudgesHandleNetPlayerDelegate",
                "onStopTrackingTouch max:" + max);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
            // Also fires for the setProgress calls in updateProgressBar, so lastPlayIndex tracks
            // playback as well as drags.
            lastPlayIndex = progress;

            TextView start_tv = setSilentMode(R.id.start_tv);

            if (start_tv != null) {
                start_tv.setText(String.format("%s",
                    TimeUtil.formatMillisClock(progress)));
            }
            // Lyrics follow the thumb only during a drag and outside a side switch.
            if (isSeeking && !isSwitchingSide) {
                lyricManager.setCurrentTime(adjustForLyricOffset(progress));
                lyricManager.refresh();
            }
        }
    };

    /**
     * Turns headset commands into clicks on the active item's buttons, so they take the same path
     * as a tap. togglepause clicks whichever of pause or play is visible, and pause clicks pause
     * only when it is visible.
     */
    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils
                .equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                String cmd = intent.getStringExtra("command");
                if ("togglepause".equals(cmd)
                    || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti"
                    .equals(cmd)) {
                    ImageViewCompat play_img = setSilentMode(
                        R.id.play_img);
                    ImageViewCompat pause_img = setSilentMode(
                        R.id.pause_img);

                    if (pause_img != null && pause_img
                        .getVisibility() == View.VISIBLE) {
                        pause_img.performClick();
                    } else if (play_img != null && play_img
                        .getVisibility() == View.VISIBLE) {
                        play_img.performClick();
                    }
                } else if ("pause".equals(cmd)) {
                    ImageViewCompat pause_img = setSilentMode(
                        R.id.pause_img);
                    if (pause_img != null
                        && pause_img.getVisibility() == View.VISIBLE) {
                        pause_img.performClick();
                    }
                }
            }
        }
    }

    /**
     * Clicks the pause button of the active item on an outgoing call, whether or not it is
     * visible.
     */
    class OutgoingCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ImageViewCompat pause_img = setSilentMode(
                R.id.pause_img);
            if (pause_img != null) {
                pause_img.performClick();
            }
        }
    }

    /**
     * Headset commands use a local receiver, and outgoing calls and volume changes use system
     * broadcasts. Each receiver is kept in a field so unregisterReceivers can release it.
     */
    private void registerReceivers() {
        //注册耳机控制监听
        this.headsetReceiver = new HeadsetControlReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.action_headset_control");

        BroadcastHelper.registerLocalReceiver(this.headsetReceiver, filter);

        outgoingCallReceiver = new OutgoingCallReceiver();
        IntentFilter outGoingCallFilter = new IntentFilter();
        outGoingCallFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        outGoingCallFilter.setPriority(1);
        BroadcastHelper.registerReceiver(outgoingCallReceiver, outGoingCallFilter);

        volumeReceiver = new VolumeChangeReceiver();
        IntentFilter mVolumeReceiverFilter = new IntentFilter();
        mVolumeReceiverFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        BroadcastHelper.registerReceiver(volumeReceiver, mVolumeReceiverFilter);
    }

    /**
     * On each volume change, restoreVolume is called on the audible player if there is one.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction()
                .equals("android.media.VOLUME_CHANGED_ACTION")) {
                NetPlayerHelper netPlayerDelegate = getVolumePlayer();
                if (netPlayerDelegate != null) {
                    netPlayerDelegate.restoreVolume();
                }
            }
        }
    }

    //取消注册
    private void unregisterReceivers() {
        // Each field is set to null after unregistering, so a second call skips it.
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        if (outgoingCallReceiver != null) {
            BroadcastHelper.unregisterReceiver(outgoingCallReceiver);
            outgoingCallReceiver = null;
        }
        if (volumeReceiver != null) {
            BroadcastHelper.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    // 耳机控制广播
    private BroadcastReceiver headsetReceiver;
    // 电话拨出广播
    private OutgoingCallReceiver outgoingCallReceiver = null;
    // 音量变化广播
    private VolumeChangeReceiver volumeReceiver;

    /**
     * Registered in the constructor and removed in onDestroy. The idle and ringing states click
     * the active item's pause button, and off-hook does nothing.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_RINGING:
                    ImageViewCompat pause_img = setSilentMode(
                        R.id.pause_img);
                    if (pause_img != null) {
                        pause_img.performClick();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    };

    /**
     * 显示歌名
     */
    private void showSongName() {
        // showSongToast is inherited; without a song nothing is shown.
        if (mSong != null) {
            showSongToast(mSong.getSongName());
        }
    }
}
