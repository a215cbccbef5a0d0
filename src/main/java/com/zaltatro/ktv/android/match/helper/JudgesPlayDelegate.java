/*
 * Plays two opus recordings in turn on the top card of a swipeable judges' deck, handing each
 * lyric row to the other opus and keeping the muted player in step with the audible one. Player
 * callbacks reach playerListener, which moves between rows, drives the lyric time, the seek bar
 * and the buffering spinner, and updates the card's buttons, pause images and ready hints. It
 * reaches those views through the ViewHolder tagged on the selected card. Once both players are
 * ready, a countdown of about one second per tick runs, and at 10 ticks it turns voting on and
 * notifies VotedEnableCallBack. Lyrics are requested through SongHelper and reported to
 * LyricLoadCallback, and setLyricData applies them and can start play. Call, outgoing-call and
 * volume broadcasts are registered in the constructor and released in onDestroy, while the headset
 * receiver follows onResume and onPause.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.userCenter.BlacklistEvent;
import com.zaltatro.common.userCenter.FollowChangeEvent;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.match.widget.LightPlayerView;
import com.zaltatro.ktv.android.match.widget.PlayingAminView;
import com.zaltatro.ktv.android.playopus.NetPlayerHelper;
import com.zaltatro.ktv.android.playopus.event.PlayStateEvent;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

import java.util.List;

/**
 * Judges Play Delegate
 */
public class JudgesPlayDelegate extends TwoNetPlayerDelegate implements View.OnClickListener {

    /**
     * Receives the outcome of loadLyric: the item current when the lyric arrived plus its file
     * path, or the error code SongHelper reported.
     */
    public interface LyricLoadCallback {
        void onLyricReady(JudgesMainItem item, String lyricPath);
        void onLyricFailed(int error);
    }

    /**
     * Notified from enableVoting when the countdown reaches 10 and the adapter is switched to
     * allow voting.
     */
    public interface VotedEnableCallBack {
        void onVotedEnable();
    }

    /**
     * Adapter of the fling deck; its position 0 is treated throughout as the card on top, the one
     * being played, followed and voted on.
     */
    private JudgesMainAdapter judgesAdapter;
    private SwipeFlingAdapterView flingView;
    private View parentView;
    /**
     * Items passed by setVotedSongList; only index 0 is read, for the two opus hashes of the
     * current match.
     */
    private List<JudgesMainItem> judgesItems;

    /**
     * Lyric offset in milliseconds added to every player position before it reaches the lyric
     * manager; taken from SongHelper.getAdjust for the current song and zeroed when a new lyric is
     * requested.
     */
    private long startOffsetMs;

    // Interaction state
    private boolean seeking = false;
    /**
     * Ticks counted by countdownTask, one per second while not paused or seeking, capped at 10;
     * reaching 10 enables voting.
     */
    private int countdown = 0;
    /**
     * True from a row switch to the other opus until playback passes the third end time of the new
     * row; while set, onProgress and the seek listener leave the lyric time alone.
     */
    private boolean isSwitching = false;

    // Callbacks
    private LyricLoadCallback lyricCallBack;
    private VotedEnableCallBack votedEnableCallBack;

    /**
     * Optional; only hideLoading is called on it, after playback errors, resets or a status-5
     * refresh.
     */
    private BufferLoadingView loadingDelegate;

    /**
     * Item whose lyric loadLyric fetches and whose song hash selects the lyric offset in
     * setLyricData.
     */
    private JudgesMainItem currentItem;

    /**
     * When true, playLightAnim returns at once; resetAll sets it, while setLyricData and a fresh
     * start in startPlay clear it.
     */
    private boolean lyricPrepared;

    /**
     * Light view of the top card last started by playLightAnim, kept so it can be stopped on
     * reset, completion or destroy.
     */
    private LightPlayerView lightView;

    /**
     * Shown through showSongToast each time onPlayersReady runs, when not null.
     */
    private String songName;
    /**
     * Shorter of the two players' durations in milliseconds, 0 while unknown; both players get it
     * as their limit and the seek bar maximum is clamped to it.
     */
    private int minDuration;

    /**
     * Clicks the top card's pause button when the call state turns idle or ringing; other states
     * are ignored.
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_RINGING:
                    // Looked up on each change, so it acts on whichever card is on top at that
                    // moment and does nothing when there is none.
                    ImageViewCompat pause_img = getPlayerView(R.id.pause_img);
                    if (null != pause_img) {
                        pause_img.performClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept so onDestroy can stop the phone listener with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager;

    /**
     * Registered in the constructor and released only in onDestroy, like outgoingCallReceiver;
     * headsetReceiver instead follows onResume and onPause.
     */
    private VolumeReceiver volumeReceiver;

    private OutgoingCallReceiver outgoingCallReceiver = null;

    /**
     * Local receiver for headset commands; held from the constructor or onResume until the next
     * onPause.
     */
    private BroadcastReceiver headsetReceiver;

    /**
     * set Silent Player Mode
     *
     * @param clickRow set row
     */
    public void setSilentMode(int clickRow) {
        // Records the chosen side in pendingRow, which later decides lyric colour, syncing and the
        // seek side; 1 means left and any other value right. When isLeftPlaying already matches
        // the requested side, only the volume player's end time is set to -1; otherwise that side
        // starts at lastPlayIndex.
        pendingRow = clickRow;
        switch (clickRow) {
            case 1: // Left -> Mute Right
                if (isLeftPlaying) {
                    getVolumePlayer().setPlayEndTime(-1L);
                } else {
                    startPlayForSide(true, false);
                }
                break;
            default: // Right -> Mute Left
                if (!isLeftPlaying) {
                    getVolumePlayer().setPlayEndTime(-1L);
                } else {
                    startPlayForSide(false, false);
                }
                break;
        }
    }

    /**
     * @param votedSongList votedSongList value
     */
    public void setVotedSongList(List<JudgesMainItem> votedSongList) {
        // The list is stored by reference, so later changes by the caller are seen by onInit,
        // startPlayForSide and onPlayStop.
        this.judgesItems = votedSongList;
    }

    /**
     * Hands playerListener to the base delegate, shares the base lyric manager with the adapter,
     * starts call-state listening, registers KtvPlayerManager.downloadHolder with FileServiceUtil
     * under key 1 and registers the call, volume and headset receivers.
     */
    public JudgesPlayDelegate(KtvBaseFragment fragment,
                              SwipeFlingAdapterView swipeFling,
                              JudgesMainAdapter judgesMainAdapter,
                              View parentView) {
        super(fragment);
        super.setPlayerCallback(playerListener);
        this.judgesAdapter = judgesMainAdapter;
        this.flingView = swipeFling;
        this.parentView = parentView;
        judgesMainAdapter.setLyricManager(lyricManager);
        
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        FileServiceUtil.registerHolder(1, KtvPlayerManager.downloadHolder);
        
        registerCallAndVolumeReceivers();
    }

    /**
     * Set from outside as well as by seekListener; while true, onProgress skips all updates and
     * countdownTask stops reposting itself.
     */
    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void setLoadingDelegate(BufferLoadingView loadingDelegate) {
        this.loadingDelegate = loadingDelegate;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    /**
     * Ticks counted so far, from 0 up to 10.
     */
    public int getCountdown() {
        return countdown;
    }

    /**
     * Gives new lyric data to the lyric manager and the row-time table, using the adjustment of
     * the current item's song as offset. With isNeedPlay true, pendingRow becomes -1 so the two
     * sides alternate, and play starts 50 ms later through delayPlay.
     */
    public void setLyricData(LyricData mLyricData, boolean isNeedPlay) {
        if (currentItem != null) {
            String songHash = currentItem.getSongHash();
            startOffsetMs = SongHelper.getAdjust(songHash);
        }
        if (lyricManager != null) {
            lyricManager.setLyricData(mLyricData);
        }
        buildRowTimes(mLyricData);

        // Cleared so the next playLightAnim call starts the light for this lyric.
        lyricPrepared = false;

        if (isNeedPlay) {
            pendingRow = -1;
            delayPlay();
        }
    }

    /**
     * Posts the start 50 ms later; the run is skipped when the volume player already reports
     * status 5, the status refreshPlayButtons shows with the pause button. Otherwise it clears
     * paused, runs startPlay and starts the light animation.
     */
    public void delayPlay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("JudgesHandleNetPlayerDelegate", "delayPlayHandle before");
                if (getVolumePlayer().getPlayerStatus() == 5) {
                    return;
                }
                LogUtil.debug("JudgesHandleNetPlayerDelegate", "delayPlayHandle");
                paused = false;
                startPlay();
                playLightAnim();
            }
        }, 50);
    }

    /**
     * Needed before loadLyric, which throws otherwise, and read by setLyricData for the lyric
     * offset.
     */
    public void setJudgesMainItem(JudgesMainItem judgesMainItem) {
        this.currentItem = judgesMainItem;
    }

    public void setLyricCallBack(LyricLoadCallback onLyricCallBack) {
        this.lyricCallBack = onLyricCallBack;
    }

    public void setVotedEnableCallBack(VotedEnableCallBack votedEnableCallBack) {
        this.votedEnableCallBack = votedEnableCallBack;
    }

    /**
     * The headset receiver is registered again here because onPause drops it;
     * registerHeadsetReceiver does nothing when one is already held.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerHeadsetReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterHeadsetReceiver();
        // a page opened over the judges' page (the host keeps it under) stops its songs; play goes on when pressed
        pausePlay();
    }

    /**
     * Detaches playerListener only when both players exist; with either one null neither is
     * touched.
     */
    private void clearPlayerListeners() {
        if (leftPlayer != null && rightPlayer != null) {
            leftPlayer.setPlayerCallback((NetPlayerHelper.PlayerCallback) null);
            rightPlayer.setPlayerCallback((NetPlayerHelper.PlayerCallback) null);
        }
    }

    /**
     * Looks up a cached view of the card currently on top.
     */
    @SuppressWarnings("unchecked")
    private <T> T getPlayerView(int key) {
        // Reads the view cached under key in the ViewHolder tagged on the fling view's selected
        // card, or null when there is no fling view, no selected card or no holder. The unchecked
        // cast means a wrong target type surfaces as a ClassCastException at the caller's
        // assignment.
        Object view = null;
        if (flingView != null) {
            View selectedView = flingView.getSelectedView();
            if (selectedView == null) {
                LogUtil.debug("JudgesHandleNetPlayerDelegate", "getPlayerView getSelectedView() is null");
            } else {
                ViewHolder holder = (ViewHolder) selectedView.getTag();
                if (holder != null) {
                    view = holder.getCachedView(key);
                }
            }
        }
        return (T) view;
    }

    /**
     * Seeds the base delegate's left and right opus hashes from the first voted item; with an
     * empty or null list they are left as they were.
     */
    @Override
    protected void onInit() {
        if (judgesItems != null && judgesItems.size() > 0) {
            JudgesMainItem mJudgesMainItem = judgesItems.get(0);
            opusHashLeft = mJudgesMainItem.getOpusHash1();
            opusHashRight = mJudgesMainItem.getOpusHash2();
        }
    }

    /**
     * Tells the adapter which opus is playing so the card can mark it.
     */
    @Override
    protected void onOpusStarted(String opusHash) {
        if (judgesAdapter != null) {
            judgesAdapter.setPlayingHash(opusHash);
        }
    }

    /**
     * Restarts the countdown at its current value once both players are prepared, unless voting is
     * already on; the pending tick is removed first so only one one-second chain runs.
     */
    @Override
    protected void onBothPrepared() {
        if (!judgesAdapter.isVotedEnable()) {
            removeCallbacks(countdownTask);
            startCountdownAt(countdown);
        }
    }

    /**
     * Makes sure the deck has an active card before the base delegate initialises the players.
     */
    @Override
    protected void onBeforeInit() {
        ensureActiveCard();
    }

    /**
     * Asks the fling view to set up its active card when none is selected yet; a card already
     * selected is left alone.
     */
    private void ensureActiveCard() {
        View playerView = flingView.getSelectedView();
        if (playerView == null) {
            flingView.initActiveCard();
        }
    }

    /**
     * onEventMainThread Method  
     *
     * @param event event value  
     */
    public void onEventMainThread(PlayStateEvent event) {
        // Stops both players fully and returns the card to its idle look; nothing happens until
        // both players exist.
        if (leftPlayer == null || rightPlayer == null) {
            return;
        }
        LogUtil.debug("JudgesHandleNetPlayerDelegate", "onEventMainThread isPause:" + isPause);
        
        // Fade-in is turned back on here; startPlay turns it off for a fresh start.
        setFadeInEnabled(true);
        
        // Listeners are detached before the players are stopped, and isSwitching is cleared so
        // later progress updates drive the lyric again.
        clearPlayerListeners();
        isSwitching = false;
        
        stopPlayers(); 
        leftPlayer.stopProgressTimer();
        rightPlayer.stopProgressTimer();
        leftPlayer.stopPlay();
        rightPlayer.stopPlay();
        
        minDuration = 0;
        // The row is recomputed from the last position, so a later resume through startPlay
        // continues in the row that position falls in.
        currentRowIndex = findRowIndex(lastPlayIndex);
        reset();
        
        // After 100 ms, and only while the delegate is still active, shows the play button, hides
        // the pause button and resets the card's pause images and ready hints.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive) return;
                ImageViewCompat play_img = getPlayerView(R.id.play_img);
                ImageViewCompat pause_img = getPlayerView(R.id.pause_img);
                if (play_img != null) {
                    play_img.setVisibility(View.VISIBLE);
                }
                if (pause_img != null) {
                    pause_img.setVisibility(View.INVISIBLE);
                }

                updatePlayerStatus(false);
            }
        }, 100);
    }

    /**
     * onEventMainThread Method  
     *
     * @param blacklistEvent blacklistEvent value  
     */
    public void onEventMainThread(BlacklistEvent blacklistEvent) {
        // A blacklist change is applied as relation 0 for the target user; the long user id is
        // narrowed to int to compare with the selected player id.
        if (null != blacklistEvent) {
            int relation = 0;
            int userId = (int) blacklistEvent.getTargetUserId();
            updateFollowStatus(relation, userId);
        }
    }

    /**
     * onEventMainThread Method  
     *
     * @param userInfoRelationEvent userInfoRelationEvent value  
     */
    public void onEventMainThread(FollowChangeEvent userInfoRelationEvent) {
        // Ignored while the delegate is inactive; otherwise the new follow status is applied to
        // the top card.
        if (!isActive) {
            return;
        }
        if (userInfoRelationEvent != null) {
            int relation = userInfoRelationEvent.getFollowStatus();
            int userId = userInfoRelationEvent.getUserId();
            updateFollowStatus(relation, userId);
        }
    }

    /**
     * update Follow Status
     *
     * @param relation relation value
     * @param userId userId value  
     */
    private void updateFollowStatus(int relation, int userId) {
        // Acts only on the adapter's first item, and only when it is selected and its selected
        // player id equals userId; every other case returns without changes.
        JudgesMainItem object = null;
        if (judgesAdapter.getCount() > 0) {
            object = judgesAdapter.getItemT(0);
        }
        if (object == null || !object.isSelect()) {
            return;
        }
        int selectId = object.getSelectedPid();
        if (selectId != userId) {
            return;
        }

        PlayerBase playerBase1 = object.getPlayerBase1();
        if (playerBase1 == null) {
            return;
        }
        // Relation 2 is stored and shown as 4; other values pass through unchanged.
        if (relation == 2) {
            relation = 4;
        }
        // The relation goes to player 1 when its id is the selected id, else to player 2. Example:
        // player 1 id 501 and selectId 777 set player 2's relation.
        int pid = playerBase1.getPlayerId();
        if (pid == selectId) {
            object.setP1Relation(relation);
        } else {
            object.setP2Relation(relation);
        }
        // The top card's follow button is then redrawn with the same relation; with no selected
        // card only a debug line is logged.
        View selectedView = flingView.getSelectedView();
        if (selectedView == null) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate",
                    "updatePlayerStatusView getSelectedView() is null");
        } else {
            ViewHolder holder = (ViewHolder) selectedView.getTag();
            if (holder != null) {
                AttractedButton button = (AttractedButton) holder
                        .getCachedView(R.id.ktv_attracted_select);
                button.setFollowStatus(relation);
            }
        }
    }

    /**
     * update Player Status
     *
     * @param isPlaying isPlaying value
     */
    @TargetApi(16)
    public void updatePlayerStatus(boolean isPlaying) {
        // Shows which side is audible on the top card. When playing and the current hash is opus
        // 1, the left pause image fades in over 500 ms, the right one fades out and hides, the
        // ready hints swap and the left singer breathes; opus 2 is the mirror case. Any other case
        // sets both pause images to the same visibility and hides both ready hints.
        if (flingView == null) {
            return;
        }
        View selectedView = flingView.getSelectedView();
        if (selectedView == null) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView getSelectedView() is null isPlaying:" + isPlaying);
            // With no selected card, a playing update asks the fling view to create its active
            // card, and the visual update is skipped for this call.
            if (isPlaying) {
                flingView.initActiveCard();
            }
        } else {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "updatePlayerStatusView isPlaying:" + isPlaying + " playingHash:" + currentOpusHash);
            ViewHolder holder = (ViewHolder) selectedView.getTag();
            if (holder != null) {
                // 左边
                final ImageButton pause_image = (ImageButton) holder
                        .getCachedView(R.id.ktv_pause_image);
                // The item is read from the left pause image's tag, so the adapter must have
                // tagged that view with the card's JudgesMainItem.
                JudgesMainItem mJudgesMainItem = (JudgesMainItem) pause_image.getTag();
                // 右边
                final ImageButton pause_image_other = (ImageButton) holder.getCachedView(R.id.ktv_pause_image_other);
                View match_singer = (View) holder.getCachedView(R.id.ktv_match_singer);
                View match_singer_other = (View) holder.getCachedView(R.id.ktv_match_singer_other);
                TextView p1Ready = (TextView) holder.getCachedView(R.id.ktv_p1_ready);
                TextView p2Ready = (TextView) holder.getCachedView(R.id.ktv_p2_ready);
                String opusHash1 = mJudgesMainItem.getOpusHash1();
                String opusHash2 = mJudgesMainItem.getOpusHash2();
                // Used only by the last branch below; the two matching branches set visibility
                // themselves.
                int visibility = isPlaying ? View.VISIBLE : View.INVISIBLE;
                if (isPlaying && !StringUtils.isEmpty(currentOpusHash) && opusHash1.equals(currentOpusHash)) {
                    pause_image.setVisibility(View.VISIBLE);
                    // A zero-length fade to alpha 0 runs first, and its end listener starts the
                    // 500 ms fade back to 1, so the image fades in from fully transparent; the
                    // listener removes itself after firing.
                    pause_image.animate().alpha(0f).setDuration(0).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            pause_image.animate().alpha(1f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(500).start();
                            pause_image.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    // The other side's image fades out over 500 ms and is hidden only when the
                    // fade ends.
                    pause_image_other.animate().alpha(0f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(500).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            pause_image_other.setVisibility(View.INVISIBLE);
                            pause_image_other.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    // true means side 1 is now playing, so the hint for side 2 is shown if a next
                    // row exists.
                    animateReadyHints(p1Ready, p2Ready, true, 500);
                    playBreathAnim(match_singer);
                } else if (isPlaying && !StringUtils.isEmpty(currentOpusHash) && opusHash2.equals(currentOpusHash)) {
                    pause_image_other.setVisibility(View.VISIBLE);
                    pause_image_other.animate().alpha(0f).setDuration(0).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            pause_image_other.animate().alpha(1f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(500).start();
                            pause_image_other.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    pause_image.animate().alpha(0f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(500).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            pause_image.setVisibility(View.INVISIBLE);
                            pause_image.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animateReadyHints(p1Ready, p2Ready, false, 500);
                    playBreathAnim(match_singer_other);
                } else {
                    // Reached when not playing, when no opus is current, or when the current hash
                    // matches neither opus of the card.
                    pause_image_other.setVisibility(visibility);
                    pause_image.setVisibility(visibility);
                    p1Ready.setAlpha(0f);
                    p2Ready.setAlpha(0f);
                }
            }
        }
    }

    /**
     * Shows the ready hint of the side that plays the next row: while side 1 plays, p2Ready fades
     * in and p1Ready out, and the reverse while side 2 plays. On the last row both vanish at once.
     * Example: with rowCount 6 and currentRowIndex 5, 5 + 1 < 6 fails, so both hints go to alpha 0
     * with no animation.
     */
    public void animateReadyHints(TextView p1Ready, TextView p2Ready, boolean isPlay1, int duration) {
        if (isPlay1) {
            if (currentRowIndex + 1 < rowCount) {
                p1Ready.animate().alpha(0f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(duration).start();
                p2Ready.animate().alpha(1f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(duration).start();
            } else {
                p1Ready.animate().alpha(0f).setDuration(0).start();
                p2Ready.animate().alpha(0f).setDuration(0).start();
            }
        } else {
            if (currentRowIndex + 1 < rowCount) {
                p1Ready.animate().alpha(1f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(duration).start();
                p2Ready.animate().alpha(0f).setInterpolator(JudgesMainAdapter.linearInterpolator).setDuration(duration).start();
            } else {
                p1Ready.animate().alpha(0f).setDuration(0).start();
                p2Ready.animate().alpha(0f).setDuration(0).start();
            }
        }
    }

    /**
     * PlayBreath Animation
     *
     * @param view view value
     */
    private void playBreathAnim(View view) {
        // Layout handling of the fling view is switched off, as it is when seeking starts, then
        // the breath animator set from resources runs on the given view.
        flingView.setIsOnLayout(false);
        AnimatorSet mSet = (AnimatorSet)
                AnimatorInflater.loadAnimator(context, R.anim.ktv_anim_breath);
        mSet.setTarget(view);
        mSet.start();
    }

    /**
     * Always returns true, which startCountdownAt relies on to stop posting ticks once the count
     * reaches 10.
     */
    private boolean enableVoting() {
        judgesAdapter.setVotedEnable(true);
        if (votedEnableCallBack != null) {
            votedEnableCallBack.onVotedEnable();
        }
        return true;
    }

    /**
     * Error 104 with no SD card shows only the SD card toast. Otherwise, with a network, a
     * playback failure toast is shown, or the SD card toast when no card is found, and the loading
     * view is hidden; without a network only the no-network toast appears and the loading view
     * stays.
     */
    private void showPlayError(int what) {
        if (what == 104) {
            if (!NetworkUtils.hasSdCard()) {
                ToastUtils.show(context, "未检测到SD卡，请检查是否正确插入");
                return;
            }
        }
        if (NetworkUtils.isNetworkAvailable(getHostContext())) {
            String errMsg = "作品播放失败！";
            if (!NetworkUtils.hasSdCard()) {
                errMsg = "未检测到SD卡，请检查是否正确插入";
            }
            ToastUtils.show(context, errMsg);
            notifyLoadingFailed();
        } else {
            ToastUtils.showRes(context, R.string.ktv_no_network);
        }
    }

    /**
     * Only hides the loading view; nothing else is reset.
     */
    private void notifyLoadingFailed() {
        if (loadingDelegate != null) {
            loadingDelegate.hideLoading();
        }
    }

    /**
     * When both players are ready, shows the song name, starts the countdown from 0 if it has not
     * begun, and refreshes the play buttons 50 ms later.
     */
    @Override
    protected void onPlayersReady() {
        applySongName();
        // A countdown already above 0 is not restarted here; onBothPrepared resumes it.
        if (countdown == 0) {
            startCountdownAt(0);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayButtons();
            }
        }, 50);
    }

    private void updateBuffTips(boolean isShowTips) {
        if (flingView == null) {
            return;
        }

        View selectedView = flingView.getSelectedView();
        if (selectedView == null) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "updateNetBuffTips getSelectedView() is null");
        } else {
            ViewHolder holder = (ViewHolder) selectedView.getTag();
            if (holder != null) {
                ProgressBar progressBar = (ProgressBar) holder.getCachedView(R.id.ktv_play_buff_loading);
                if (isShowTips) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Receives both players' callbacks through the base delegate; most handlers post their UI work
     * 50 ms later instead of running it inline.
     */
    NetPlayerHelper.PlayerCallback playerListener = new NetPlayerHelper.PlayerCallback() {
        @Override
        public void onPrepared(boolean firstPrepared, String opusHash) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "onPrepared opusHash:" + opusHash);
            onPlayerPrepared(opusHash);
        }

        @Override
        public void onCompletion() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePlayCompleteView();
                }
            }, 50);
        }

        @Override
        public void onError(final int what, final int extra) {
            LogUtil.error("JudgesHandleNetPlayerDelegate", "onError() called with: what = [" + what + "], extra = [" + extra + "]");

            // After 50 ms the buttons follow the player status, the error toast is chosen by what,
            // and the loading view and buffering spinner are hidden.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPlayButtons();
                    showPlayError(what);
                    if (loadingDelegate != null) {
                        loadingDelegate.hideLoading();
                    }
                    updateBuffTips(false);
                }
            }, 50);
        }

        @Override
        public void onBufferingEnd() {
            // Hides the top card's buffering spinner 50 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBuffTips(false);
                }
            }, 50);
        }

        @Override
        public void onBufferingStart() {
            // Shows the top card's buffering spinner 50 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBuffTips(true);
                }
            }, 50);
        }

        @Override
        public void onInfo(int arg) {

        }

        @Override
        public void onPlaySync(String playingHash) {
            // Syncing runs only when pendingRow is -1, the mode where both sides alternate; with a
            // side fixed by setSilentMode nothing is corrected.
            if (pendingRow == -1) {
                long leftPosition = getSilentPlayer().getPlayPositionMs();
                long rightPosition = getVolumePlayer().getPlayPositionMs();

                // A gap of 100 ms or more, with neither player mid-seek, moves the silent player
                // to the volume player's position. Example: silent at 12000 and volume at 12150
                // give 150, so the silent player seeks to 12150; a gap of 80 is left alone.
                long diff = Math.abs(leftPosition - rightPosition);
                if (diff >= 100 && getSilentPlayer().isSeekFinished() && getVolumePlayer().isSeekFinished()) {
                    getSilentPlayer().seekTo(toIntSafe(rightPosition));
                    LogUtil.debug("JudgesHandleNetPlayerDelegate", "两个播放器不同步超过100ms,seek一下设为静音的播放器");
                }
            }
        }

        @Override
        public void onPlayStop(boolean manualStop, boolean completed, int errorCode) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "onPlayStop completePlay:" + completed);
            // A completed stop resets the whole view; a manual stop with a voted item hands the
            // next lyric row to the other opus; a stop with an error code other than -1 reports a
            // failure; anything else refreshes the buttons 100 ms later.
            if (completed) {
                updatePlayCompleteView();
            } else if (manualStop && judgesItems != null && judgesItems.size() > 0) {
                JudgesMainItem mJudgesMainItem = judgesItems.get(0);
                // The playing hash is read before the adapter's marker is cleared, because it
                // decides which side plays next.
                String mPlayingHash = judgesAdapter.getPlayingHash();
                judgesAdapter.setPlayingHash(null);
                String opusHash1 = mJudgesMainItem.getOpusHash1();
                String opusHash2 = mJudgesMainItem.getOpusHash2();

                // 尝试切换到下一句
                int nextRow = currentRowIndex + 1;

                // 只有当下一句歌词行存在且有时间戳数据时才进行切换
                if (lyricRowTimes != null && nextRow < lyricRowTimes.size() && lyricRowTimes.containsKey(nextRow)) {
                    // Reached only when lyricRowTimes has more entries than nextRow and holds
                    // nextRow as a key. Example: rows 0 to 4 give size 5, so from row 4 the next
                    // row 5 fails the test and playback completes.
                    SingleRowLyricView lyric_view = getPlayerView(R.id.lyric_view);
                    currentRowIndex = nextRow;
                    LogUtil.debug("JudgesHandleNetPlayerDelegate", "左右播放切换 opusHash1:" + opusHash1 + " opusHash2:" + opusHash2);
                    // Opus 1 was playing, so opus 2 takes the next row; real-time lyric display is
                    // paused and isSwitching stays set until onProgress reaches the row's end
                    // time. Any other playing hash, null included, hands the row to opus 1.
                    if (mPlayingHash != null && mPlayingHash.equals(opusHash1)) {
                        isSwitching = true;
                        if (lyric_view != null) {
                            lyric_view.setIsRealTimeDisplay(false);
                        }
                        playOpus(false, opusHash2, false, opusHash1); // 播放右边
                        LogUtil.debug("JudgesHandleNetPlayerDelegate", "播放右边:" + opusHash2);
                    } else {
                        isSwitching = true;
                        if (lyric_view != null) {
                            lyric_view.setIsRealTimeDisplay(false);
                        }
                        playOpus(true, opusHash1, false, opusHash2); // 播放左边
                        LogUtil.debug("JudgesHandleNetPlayerDelegate", "播放左边:" + opusHash1);
                    }
                    // The buttons are refreshed 100 ms after the new opus is requested.
                    scheduleRefresh();
                } else {
                    // 没有下一句或者已经到头了，停止播放
                    updatePlayCompleteView();
                }
            } else if (errorCode != -1) {
                // 播放异常导致停止
                refreshPlayButtons();
                // Code 0 is passed, so the SD card case for 104 does not apply here.
                showPlayError(0);
                updateBuffTips(false);
            } else {
                // Covers a stop that was not completed, not manual with a voted item, and carried
                // no error code.
                scheduleRefresh();
            }
        }

        @Override
        public void onProgress(long duration, long currentPos) {
            // Each tick also recreates the active card if the deck has none, and does nothing more
            // while the user drags the seek bar.
            ensureActiveCard();
            if (seeking) {
                return;
            }
            if (leftPlayer == null || rightPlayer == null) {
                return;
            }
            // The common duration is recomputed until minDuration is known and both players report
            // a limit.
            if (minDuration == 0 || leftPlayer.getLimitDuration() == 0 || rightPlayer.getLimitDuration() == 0) {
                computeMinDuration();
            }
            // Ends a row switch: once the position reaches the third end time stored for the
            // current row, the lyric colour follows the row's parity, red for even rows and green
            // for odd, and real-time lyric display resumes. Example: row 3 with a third end time
            // of 41500 turns green once currentPos reaches 41500.
            if (isSwitching && lyricRowTimes != null && lyricRowTimes.containsKey(currentRowIndex)) {
                long[] endTimes = lyricRowTimes.get(currentRowIndex);
                if (endTimes != null && endTimes.length > 2 && currentPos >= endTimes[2]) {
                    int roll_btn_color;
                    if (currentRowIndex % 2 == 0) {
                        roll_btn_color = context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
                    } else {
                        roll_btn_color = context.getResources().getColor(R.color.ktv_judges_lyric_play_green_color);
                    }
                    setLyricColor(roll_btn_color);

                    isSwitching = false;
                    SingleRowLyricView lyric_view = getPlayerView(R.id.lyric_view);
                    if (lyric_view != null) {
                        lyric_view.setIsRealTimeDisplay(true);
                    }
                }
            }

            // Nothing further is drawn until the shared duration is known and the player has moved
            // past 0.
            if (minDuration <= 0 || currentPos <= 0) {
                return;
            }

            // The lyric time is the player position plus startOffsetMs, and it is held still
            // during a switch.
            if (!isSwitching) {
                lyricManager.setCurrentTime(toAbsolutePosition(currentPos));
                lyricManager.refresh();
            }
            // lastPlayIndex keeps this position so a resume, a seek release or the PlayStateEvent
            // handler can start from it.
            lastPlayIndex = toIntSafe(currentPos);
            updateSeekBar(toIntSafe(duration), toIntSafe(currentPos));
        }

        // Sets minDuration to the shorter of the two durations and gives both players that limit.
        // Example: 182000 and 179500 give 179500 for both; if either duration is still 0,
        // minDuration stays 0 and the next tick tries again.
        private void computeMinDuration() {
            long duration1 = leftPlayer.getDuration();
            long duration2 = rightPlayer.getDuration();
            minDuration = (int) Math.min(duration1, duration2);
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "getMinDuration " +
                    " hash1:" + leftPlayer.getPlayHash() + " duration1:" + duration1 + " hash2:" + rightPlayer.getPlayHash() + " duration2:" + duration2 + " minDuration:" + minDuration);
            leftPlayer.setLimitDuration((long) minDuration);
            rightPlayer.setLimitDuration((long) minDuration);
        }
    };

    /**
     * Refresh play/pause buttons based on current player status.
     */
    private void refreshPlayButtons() {
        // Matches the top card's buttons to the volume player: status 5 shows pause, marks the
        // card playing and hides the loading view and buffering spinner; any other status shows
        // play and the idle card. Without both buttons or a volume player nothing changes.
        ImageViewCompat play_img = getPlayerView(R.id.play_img);
        ImageViewCompat pause_img = getPlayerView(R.id.pause_img);
        if (play_img == null || pause_img == null || getVolumePlayer() == null) {
            return;
        }
        int status = getVolumePlayer().getPlayerStatus();
        if (status == 5) {
            play_img.setVisibility(View.INVISIBLE);
            pause_img.setVisibility(View.VISIBLE);
            updatePlayerStatus(true);
            notifyLoadingFailed();
            updateBuffTips(false);
        } else {
            play_img.setVisibility(View.VISIBLE);
            pause_img.setVisibility(View.INVISIBLE);
            updatePlayerStatus(false);
        }
    }

    /**
     * One countdown tick. While paused or seeking it neither advances nor reposts, so the chain
     * stops until onBothPrepared or onPlayersReady starts it again.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (!paused && !seeking) {
                startCountdownAt(countdown + 1);
            }
        }
    };

    /**
     * Refreshes the play buttons 100 ms later, after a new opus has been requested.
     */
    private void scheduleRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayButtons();
            }
        }, 100);
    }

    /**
     * When voting is already enabled, zeroes the countdown and returns true; otherwise leaves it
     * and returns false.
     */
    public boolean resetCountdownIfEmpty() {
        if (judgesAdapter.isVotedEnable()) {
            countdown = 0;
            return true;
        }
        return false;
    }

    /**
     * Does nothing once voting is enabled. Values above 10 are clamped to 10; below 10 the next
     * tick is posted a second later, and at 10 enableVoting runs and, since it returns true, no
     * tick is posted. Example: 9 ticks to 10, voting turns on and the chain ends; 12 is stored as
     * 10 with the same result.
     */
    private void startCountdownAt(int value) {
        if (!judgesAdapter.isVotedEnable()) {
            countdown = value;
            if (countdown > 10) {
                countdown = 10;
            }
            if (countdown < 10 || !enableVoting()) {
                postDelayed(countdownTask, 1000);
            }
        }
    }

    /**
     * Returns the card to its start state after the last row or a completed opus: stops both
     * players and the animations, sets needRestart so the next startPlay begins again with opus 1,
     * and redraws the seek bar with the shorter known duration.
     */
    private void updatePlayCompleteView() {
        stopPlayback();
        isSwitching = false;
        LogUtil.debug("JudgesHandleNetPlayerDelegate", "updatePlayCompleteView");
        leftPlayer.stopProgressTimer();
        rightPlayer.stopProgressTimer();

        // Read by startPlay, where a restart also replays the light animation.
        needRestart = true;
        currentRowIndex = 0;

        long leftDuration = leftPlayer.getKnownDuration();
        long rightDuration = rightPlayer.getKnownDuration();
        // The shorter known duration is passed to resetView as the seek bar maximum; updateSeekBar
        // may clamp it further to minDuration.
        long duration = Math.min(leftDuration, rightDuration);
        LogUtil.debug("JudgesHandleNetPlayerDelegate", "updatePlayCompleteView duration:" + duration);

        resetView(toIntSafe(duration));

        // 播放完成后还原歌词颜色为红色
        if (pendingRow == -1) {
            // Alternating mode returns the lyric to the left side's red; with a fixed side the
            // colour is left as it is.
            int rollBtnColor = context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
            setLyricColor(rollBtnColor);
        }
    }

    /**
     * Convert volume player position to lyric absolute position
     */
    private long toAbsolutePosition(long volumePositionMs) {
        // Example: an adjustment of 300 ms and a player position of 10000 ms give lyric time 10300
        // ms.
        return startOffsetMs + volumePositionMs;
    }

    /**
     * load Lyric of the current judges item
     */
    public void loadLyric() {
        // currentItem is required; an empty song hash returns without requesting anything and
        // without calling either callback.
        if (currentItem == null) {
            throw new RuntimeException("You must setJudgesMainItem method value");
        }
        String hashKey = currentItem.getSongHash();
        LogUtil.debug("JudgesHandleNetPlayerDelegate", "loadLyric hashKey :" + hashKey);
        if (!TextUtils.isEmpty(hashKey)) {
            // The offset stays 0 until setLyricData applies the song's adjustment.
            startOffsetMs = 0L;
            SongHelper.getLyric(context, currentItem.getSongId(),
                    currentItem.getSingerName(), currentItem.getSongName(),
                    currentItem.getPlayTime(), hashKey, lyricLoadListener);
        }
    }

    /**
     * Forwards SongHelper's result to lyricCallBack; failures are forwarded whenever a callback is
     * set, successes only when a lyric manager exists as well.
     */
    public SongHelper.LyricListener lyricLoadListener = new SongHelper.LyricListener() {
        @Override
        public void onLyricError(int error) {
            LogUtil.error("JudgesHandleNetPlayerDelegate", "loadLyric fail");
            if (lyricCallBack != null) {
                lyricCallBack.onLyricFailed(error);
            }
        }

        @Override
        public void onLyricReady(String krcFilePath, String lyricId) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "loadLyric success filePath:" + krcFilePath);
            if (lyricManager != null && lyricCallBack != null) {
                // currentItem is read when the lyric arrives, so a setJudgesMainItem call in
                // between changes which item is reported.
                lyricCallBack.onLyricReady(currentItem, krcFilePath);
            }
        }
    };

    /** Whether the top card's lyric shows the left side's (red) colour; the adapter draws it so. */
    public static boolean useRedLyric = true;

    /**
     * Paints the top card's lyric view in one colour for both front and background and records in
     * useRedLyric whether that colour equals the red resource.
     */
    private void setLyricColor(int color) {
        useRedLyric = color == context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
        SingleRowLyricView lyric_view = getPlayerView(R.id.lyric_view);
        if (null != lyric_view) {
            lyric_view.setBackgroundColor(color);
            lyric_view.setFrontColor(color);
        }
    }

    /**
     * Tears down in order: stops the light, cancels the countdown, resets, detaches player
     * listeners, drops all receivers and stops call-state listening; the listener field is nulled
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lightView != null) {
            lightView.stopLight();
        }
        removeCallbacks(countdownTask);
        reset();
        clearPlayerListeners();
        unregisterAll();
        if (telephonyManager != null && phoneListener != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = null;
    }

    /**
     * Only stops the adapter's animations; player state is untouched.
     */
    public void resetJudgesAdapter() {
        if (judgesAdapter != null) {
            judgesAdapter.stopAnimations();
        }
    }

    /**
     * Stops both players and the playing animations.
     */
    public void stopPlayback() {
        // Order: animations and light first, then the base reset, then listeners detached, then
        // each existing player reset and stopped.
        stopPlayingAnim();
        reset();
        clearPlayerListeners();

        if (leftPlayer != null) {
            leftPlayer.resetPlayer();
            leftPlayer.stopPlay();
        }
        if (rightPlayer != null) {
            rightPlayer.resetPlayer();
            rightPlayer.stopPlay();
        }
    }

    /**
     * Stop playing animations
     */
    private void stopPlayingAnim() {
        // The light is stopped even with no selected card; the pause images are stopped and hidden
        // only when both are present.
        View selectedView = flingView.getSelectedView();
        if (lightView != null) {
            lightView.stopLight();
        }
        if (selectedView == null) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate",
                    "stopPlayingAminView getSelectedView() is null");
        } else {
            ViewHolder holder = (ViewHolder) selectedView.getTag();
            if (holder != null) {
                PlayingAminView left = (PlayingAminView) holder.getCachedView(R.id.ktv_pause_image);
                PlayingAminView right = (PlayingAminView) holder.getCachedView(R.id.ktv_pause_image_other);
                if (left != null && right != null) {
                    left.stopAnimation();
                    right.stopAnimation();
                    left.setVisibility(View.INVISIBLE);
                    right.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Full reset for a new card: clears row times, indexes, positions, pendingRow, current opus,
     * restart flag, shared duration and countdown, hides loading and redraws an empty progress
     * view. lyricPrepared is set to true here, which keeps playLightAnim idle until setLyricData
     * or a fresh startPlay clears it.
     */
    public void resetAll() {
        reset();
        if (lyricRowTimes != null) {
            lyricRowTimes.clear();
        }
        currentRowIndex = 0;
        lyricPrepared = true;
        if (lightView != null) {
            lightView.stopLight();
        }
        lastPlayIndex = 0;
        pendingRow = -1;
        currentOpusHash = null;
        needRestart = false;
        minDuration = 0;
        removeCallbacks(countdownTask);
        countdown = 0;
        seeking = false;
        notifyLoadingFailed();
        resetProgressView();
    }

    /**
     * Plays one side from the resume point, then schedules a button refresh and sets the lyric
     * colour: red for left, green for right. Nothing happens without a voted item.
     */
    private void startPlayForSide(boolean isLeft, boolean isLoadLyric) {
        if (judgesItems == null || judgesItems.size() <= 0) {
            return;
        }
        JudgesMainItem mJudgesMainItem = judgesItems.get(0);
        String hash1 = mJudgesMainItem.getOpusHash1();
        String hash2 = mJudgesMainItem.getOpusHash2();

        // isLoadLyric true would pass -1 as the start; both calls in this class pass false, so
        // lastPlayIndex is used.
        int startPos = isLoadLyric ? -1 : lastPlayIndex;

        if (isLeft) {
            playOpusAt(true, hash1, startPos, false, hash2);
            scheduleRefresh();
            int rollBtnColor = context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
            setLyricColor(rollBtnColor);
        } else {
            playOpusAt(false, hash2, startPos, false, hash1);
            scheduleRefresh();
            int rollBtnColor = context.getResources().getColor(R.color.ktv_judges_lyric_play_green_color);
            setLyricColor(rollBtnColor);
        }
    }

    /**
     * Even rows belong to the left opus and odd rows to the right; rows count from 0.
     */
    private boolean isLeftTurn() {
        return currentRowIndex % 2 == 0;
    }

    /**
     * Routes the card's play and pause buttons; clicks are ignored while isNotReady reports true.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (isNotReady()) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "歌词未准备好!");
            return;
        }

        if (viewID == R.id.play_img) {
            startPlay();
        } else if (viewID == R.id.pause_img) {
            pausePlay();
        }
    }

    /**
     * pause Play
     */
    public void pausePlay() {
        // Marks the delegate paused, which also halts countdown ticks, then pauses both players.
        if (isNotReady()) {
            return;
        }
        paused = true;
        getVolumePlayer().handlePause();
        getSilentPlayer().handlePause();
    }

    /**
     * start Play
     */
    public void startPlay() {
        // Starts or resumes the pair. Without a network a toast is shown and nothing plays. A
        // first play, or one after completion, starts opus 1 paired with opus 2 with fade-in off
        // and both vote rates set; otherwise the side that was playing resumes at lastPlayIndex
        // with the other opus as its pair.
        if (isNotReady()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showRes(context, R.string.ktv_no_network);
            return;
        }
        paused = false;
        JudgesMainItem mJudgesMainItem = judgesAdapter.getItemT(0);
        if (mJudgesMainItem != null) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "Judges playingHash:" + currentOpusHash);
            final String hash1 = mJudgesMainItem.getOpusHash1();
            String hash2 = mJudgesMainItem.getOpusHash2();
            if (currentOpusHash == null || needRestart) { // 新加载歌词(可能播放过左，也可能是播放过右，需要从第一句开始，左边的开始)
                // Fade-in stays off for a fresh start; the PlayStateEvent handler turns it back
                // on.
                setFadeInEnabled(false);
                lyricPrepared = false;
                if (needRestart) {
                    playLightAnim();
                }
                currentOpusHash = hash1;
                if (leftPlayer != null) {
                    leftPlayer.setVoteRate(mJudgesMainItem.getVoteRate1());
                }
                if (rightPlayer != null) {
                    rightPlayer.setVoteRate(mJudgesMainItem.getVoteRate2());
                }
                // Only the alternating mode forces red here; a side fixed by setSilentMode keeps
                // its colour.
                if (pendingRow == -1) {
                    int rollBtnColor = context.getResources().getColor(R.color.ktv_judges_lyric_play_red_color);
                    setLyricColor(rollBtnColor);
                }
                playOpus(true, hash1, true, hash2);
            } else {
                // The pair is whichever card hash is not the current one. Example: current equals
                // hash1, so hash2 is passed; any other current value pairs with hash1.
                String targetHash = (currentOpusHash != null && hash1 != null && currentOpusHash.equals(hash1)) ? hash2 : hash1;
                playOpusAt(isLeftPlaying, currentOpusHash, lastPlayIndex, false, targetHash);
            }
            // Buttons follow the player status 50 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPlayButtons();
                }
            }, 50);
        }
    }

    /**
     * Starts the top card's light; skipped while lyricPrepared is true. With no card yet, the deck
     * is asked to create one and the whole call is retried after 3200 ms. With a card, any pending
     * lightCheckTask is replaced by one that runs 3200 ms later.
     */
    private void playLightAnim() {
        if (lyricPrepared) {
            return;
        }
        if (flingView == null) {
            return;
        }
        final View selectedView = flingView.getSelectedView();
        if (selectedView == null) {
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "playLightAnim getSelectedView() is null");
            flingView.initActiveCard();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    playLightAnim();
                }
            };
            postDelayed(runnable, 3200);
        } else {
            ViewHolder holder = (ViewHolder) selectedView.getTag();
            if (holder != null) {
                lightView = (LightPlayerView) holder.getCachedView(R.id.ktv_judges_light1);
                if (!lightView.isLightOn()) {
                    lightView.startLight();
                }
                removeCallbacks(lightCheckTask);
                postDelayed(lightCheckTask, 3200);
            }
        }
    }

    /**
     * Runs 3200 ms after a light start, and only while active: if the top card's light is not on,
     * the light kept so far is stopped and the card's own light is started and kept instead.
     */
    Runnable lightCheckTask = new Runnable() {
        @Override
        public void run() {
            if (isActive) {
                View selectedView = flingView.getSelectedView();
                if (selectedView != null) {
                    ViewHolder holder = (ViewHolder) selectedView.getTag();
                    if (holder != null) {
                        LightPlayerView realLightView = (LightPlayerView) holder.getCachedView(R.id.ktv_judges_light1);
                        if (!realLightView.isLightOn()) {
                            lightView.stopLight();
                            lightView = realLightView;
                            lightView.startLight();
                        }
                    }
                }
            }
        }
    };

    /**
     * reset Progress View
     */
    private void resetProgressView() {
        // Zero maximum, the empty state used by resetAll.
        resetView(0);
    }

    /**
     * reset View  
     *
     * @param duration total duration shown on the seek bar
     */
    private void resetView(int duration) {
        // Restores real-time lyric display, sets the seek bar to the given maximum at 0, moves the
        // lyric to the seek bar's position plus the offset and refreshes the buttons.
        LogUtil.debug("JudgesHandleNetPlayerDelegate", "resetView");
        SingleRowLyricView lyric_view = getPlayerView(R.id.lyric_view);
        if (lyric_view != null) {
            lyric_view.setIsRealTimeDisplay(true);
        }
        updateSeekBar(duration, 0);

        if (lyricManager != null) {
            lyricManager.reset();
            KGSeekBar seekBar = getPlayerView(R.id.play_seek);
            if (seekBar != null) {
                lyricManager.setCurrentTime(toAbsolutePosition(seekBar.getProgress()));
            }
            lyricManager.refresh();
        }
        refreshPlayButtons();
    }

    /**
     * update SeekBar  
     *
     * @param max max value
     * @param progress progress value  
     */
    private void updateSeekBar(int max, int progress) {
        // Two cases are ignored: a 0 progress while the volume player still reports a last
        // position other than 0, and a non-zero progress with a 0 maximum. Example: progress 0
        // with last position 52000 leaves the bar as it is.
        if ((getVolumePlayer().getLastPosition() != 0 && progress == 0)
                || (max == 0 && progress != 0)) {
            return;
        }
        KGSeekBar seekBar = getPlayerView(R.id.play_seek);
        // A positive maximum above the known shared duration is clamped to it. Example: max 182000
        // with minDuration 179500 shows 179500; while minDuration is 0 the value passes unchanged.
        if (max > 0) {
            if (minDuration > 0 && max > minDuration) {
                max = minDuration;
            }
        }
        if (seekBar != null) {
            // The end-time label is updated on its own, whether or not the seek bar view is found.
            seekBar.setProgress(progress);
            seekBar.setMax(max);
        }
        String timeText = String.format("%s", TimeUtil.formatMillisClock(max));
        TextView end_tv = getPlayerView(R.id.end_tv);
        if (end_tv != null) {
            end_tv.setText(timeText);
        }
    }

    /**
     * progress bar listener
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        // Seeking的时候是否允许Seek
        private boolean seekAllowed = true;

        // Dragging counts only on the seek bar whose tag parses to 0; on other bars all three
        // handlers do nothing.
        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            // 开始拖动
            seekAllowed = checkSeekable(seekbar);
            if (seekAllowed) {
                seeking = true;
                if (flingView != null) {
                    flingView.setIsOnLayout(false);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            // 停止拖动
            if (seekAllowed) {
                // On release the maximum is forced to minDuration, and a release at or past it is
                // pulled back 2000 ms. The row is then recomputed from the position, and the side
                // for that row plays from there. Example: minDuration 179500 and a release at
                // 179500 restart at 177500.
                seeking = false;
                int max = seekbar.getMax();
                if (max != minDuration) {
                    KGSeekBar kgSeekBar = (KGSeekBar) getPlayerView(R.id.play_seek);
                    if (kgSeekBar != null) {
                        kgSeekBar.setMax(minDuration);
                    }
                    max = minDuration;
                }
                if (lastPlayIndex >= max) {
                    lastPlayIndex = lastPlayIndex - 2000;
                }

                currentRowIndex = findRowIndex(lastPlayIndex);

                leftPlayer.stopProgressTimer();
                rightPlayer.stopProgressTimer();

                // In alternating mode the row's parity picks the side; with a fixed side,
                // pendingRow 1 means left and anything else right.
                boolean selectedLeft = (pendingRow == -1)
                        ? isLeftTurn()
                        : (pendingRow == 1);
                startPlayForSide(selectedLeft, false);
                LogUtil.debug("JudgesHandleNetPlayerDelegate", "onStopTrackingTouch lastProgress:" + lastPlayIndex);
                LogUtil.debug("JudgesHandleNetPlayerDelegate", "onStopTrackingTouch max:" + max);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
            // 滚动变化中
            if (seekAllowed) {
                // Every change, from the user or from code, updates lastPlayIndex and the start
                // label; the lyric follows only while dragging and not mid-switch.
                lastPlayIndex = progress;
                TextView start_tv = getPlayerView(R.id.start_tv);
                if (start_tv != null) {
                    start_tv.setText(String.format("%s", TimeUtil.formatMillisClock(progress)));
                }
                if (seeking && !isSwitching) {
                    lyricManager.setCurrentTime(toAbsolutePosition(progress));
                    lyricManager.refresh();
                }
            }
        }

        /**
         * 校验当前播放条。
         */
        private boolean checkSeekable(SeekBar seekbar) {
            // A missing tag, or one that does not parse, falls back to -1 and is refused.
            if (seekbar.getTag() != null) {
                String roll_btn_index = seekbar.getTag().toString();
                int selectedRow = StringUtils.parseInt(roll_btn_index, -1);
                if (selectedRow == 0) {
                    return true;
                }
            }
            LogUtil.debug("JudgesHandleNetPlayerDelegate", "非当前播放条");
            return false;
        }
    };

    /**
     * Registers the local headset-control receiver at most once; the null check keeps onResume
     * from adding a second one after the constructor's.
     */
    private void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetControlReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zaltatro.ktv.action.action_headset_control");
            BroadcastHelper.registerLocalReceiver(headsetReceiver, filter);
        }
    }

    /**
     * Called from the constructor; the headset receiver is registered as local, the outgoing-call
     * and volume receivers through the non-local registration.
     */
    private void registerCallAndVolumeReceivers() {
        registerHeadsetReceiver();
        outgoingCallReceiver = new OutgoingCallReceiver();
        IntentFilter outgoingCallFilter = new IntentFilter();
        outgoingCallFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        outgoingCallFilter.setPriority(1);
        BroadcastHelper.registerReceiver(outgoingCallReceiver, outgoingCallFilter);
        volumeReceiver = new VolumeReceiver();
        IntentFilter mVolumeReceiverFilter = new IntentFilter();
        mVolumeReceiverFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        BroadcastHelper.registerReceiver(volumeReceiver, mVolumeReceiverFilter);
    }

    /**
     * Nulling the field lets registerHeadsetReceiver create a new receiver on the next resume.
     */
    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * Each receiver is released only if held and then nulled, so a second call does nothing.
     */
    private void unregisterAll() {
        unregisterHeadsetReceiver();
        if (outgoingCallReceiver != null) {
            BroadcastHelper.unregisterReceiver(outgoingCallReceiver);
            outgoingCallReceiver = null;
        }
        if (volumeReceiver != null) {
            BroadcastHelper.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    /**
     * The toast is skipped when no song name has been set.
     */
    private void applySongName() {
        if (songName != null) {
            showSongToast(songName);
        }
    }

    /**
     * Turns headset commands into clicks on the top card's buttons, so they follow the same path
     * as a tap.
     */
    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.zaltatro.ktv.action.action_headset_control")) {
                final String command = intent.getStringExtra("command");
                // A toggle clicks pause when pause is showing, else play when play is showing; a
                // plain pause command only clicks a visible pause button, and other commands are
                // ignored.
                if ("togglepause".equals(command)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {

                    ImageViewCompat play_img = getPlayerView(R.id.play_img);
                    final ImageViewCompat pause_img = getPlayerView(R.id.pause_img);
                    if (pause_img != null && pause_img.getVisibility() == View.VISIBLE) {
                        pause_img.performClick();
                    } else if (play_img != null && play_img.getVisibility() == View.VISIBLE) {
                        play_img.performClick();
                    }
                } else if ("pause".equals(command)) {
                    final ImageViewCompat pause_img = getPlayerView(R.id.pause_img);
                    if (pause_img != null && pause_img.getVisibility() == View.VISIBLE) {
                        pause_img.performClick();
                    }
                }
            }
        }
    }

    /**
     * On every volume-change broadcast the volume player's restoreVolume runs, when a volume
     * player exists.
     */
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                NetPlayerHelper netPlayerDelegate = getVolumePlayer();
                if (netPlayerDelegate != null) {
                    netPlayerDelegate.restoreVolume();
                }
            }
        }
    }

    /**
     * Any outgoing call clicks the top card's pause button, whether or not it is visible.
     */
    class OutgoingCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ImageViewCompat pause_img = getPlayerView(R.id.pause_img);
            if (pause_img != null) {
                pause_img.performClick();
            }
        }
    }
}
