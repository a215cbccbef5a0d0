/*
 * Drives the guess tab of the favourites screen, where one play button either toggles playback of
 * a guess channel that is already current or starts a new guess request built from the user's
 * favourite song hashes. A click posts message 1 to a GuessHandler on the looper from
 * getWorkLooper, and the handler calls startGuess, which passes the request to a SongRequestor.
 * That requestor's callback, onGetRadioSongDataComplete, then starts channel playback or shows a
 * dialog. The requesting and animRunning flags are shared by these paths to block repeat requests
 * and to keep updatePlayState from replacing the loading image. Playback broadcasts registered in
 * onActivityCreated keep the button, the frame animation and the sliding tips in step with the
 * player.
 */
package com.zaltatro.android.mymusic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.mymusic.widget.MessageDialog;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FavAudioGuessFragment extends FavAudioSubFragmentBase implements
        SongRequestor.SongDataCallback {
    private static final String TAG = FavAudioGuessFragment.class
            .getSimpleName();
    /**
     * Static, so the hashes from the last request outlive this fragment instance and stay readable
     * through getGuessSongs; startGuess replaces the list on each attempt that gets past the
     * network check.
     */
    private static ArrayList<String> guessSongs = new ArrayList<String>();

    private View normalLayout;
    private View emptyLayout;
    private TextView stopTipView;
    private TextView playingTipView;
    private ImageView playButton;
    private ImageView loadingIcon, playingIcon;
    private RotateAnimation loadingAnim;
    private AnimationDrawable frameAnim;
    private SongRequestor netMusicLoader;
    /**
     * True while the playing tip is shown instead of the stop tip; the receiver checks it so the
     * tips only slide when the state actually changes.
     */
    private boolean tipShown;
    private String guessSavePath;
    private MessageDialog loadFailDialog;
    private Channel currentChannel;

    private FavAudioGuessFragment.GuessHandler guessHandler;

    /**
     * Set while a guess request is outstanding, and the click listener ignores clicks while it is
     * true; it is cleared when there are too few songs, when playByDepend returns false, or in the
     * radio callback.
     */
    private boolean requesting = false;
    /**
     * True while the loading rotation runs; updatePlayState does nothing meanwhile, so the loading
     * image on the button is not overwritten.
     */
    private boolean animRunning = false;

    public int getThisPage() {
        return 15;
    }

    public static ArrayList<String> getGuessSongs() {
        return guessSongs;
    }

    @Override
    public int getPageType() {
        return 1;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fav_guess_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        filter.addAction("com.zaltatro.android.music.metachanged");
        filter.addAction("com.zaltatro.android.buffering_resume_play");
        filter.addAction("com.zaltatro.android.play_buffering");
        // Paired with the unregister call in onDestroyView.
        this.registerReceiver(playStateReceiver, filter);
        // favManager is assigned by the base class in onViewCreated, which runs before
        // onActivityCreated, so the playlist can be loaded here and later supply
        // getHashesForRequest.
        reloadPlaylist();

        guessHandler = new FavAudioGuessFragment.GuessHandler(getWorkLooper(), this);
        // getSourcePath goes through the base class, which asks the parent host when there is one;
        // the save path is that path plus a fixed subfolder, and it is passed to the requestor.
        guessSavePath = getSourcePath() + "/猜你喜欢";
        netMusicLoader = new SongRequestor(this, this, guessSavePath);
    }

    /**
     * Also stores the current channel in currentChannel as a side effect; the result is true only
     * when the player is in channel mode and that channel's type matches.
     */
    private boolean isPlayingGuess() {
        currentChannel = PlaybackServiceUtil.getCurrentPlayChannel();
        // channel type 9 is the guess channel
        return PlaybackServiceUtil.isPlayChannelMusic() && currentChannel != null
                && currentChannel.getType()
                == 9;
    }

    private void initViews(View view) {
        normalLayout = view.findViewById(R.id.kg_fav_middle);
        emptyLayout = view.findViewById(R.id.kg_fav_guess_empty);
        stopTipView = (TextView) view.findViewById(R.id.kg_guess_start_music);
        playingTipView = (TextView) view.findViewById(R.id.kg_guess_playing);
        playButton = (ImageView) view
                .findViewById(R.id.kg_guess_play);
        loadingIcon = (ImageView) view.findViewById(R.id.kg_guess_loading);
        playingIcon = (ImageView) view.findViewById(R.id.kg_play_icon);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the guess channel is current and the FM player is not in use, the button
                // only toggles pause and play and traces which one it did; in every other case it
                // starts a new guess.
                if (isPlayingGuess() && !KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()) {
                    if (PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.GUESS_PAUSE));
                    } else {
                        PlaybackServiceUtil.play();
                        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.GUESS_PLAY));
                    }
                } else {
                    if (!requesting) {
                        // The handler is created lazily here in case it does not exist yet when
                        // the click arrives.
                        if (guessHandler == null) {
                            guessHandler = new FavAudioGuessFragment.GuessHandler(getWorkLooper(), FavAudioGuessFragment.this);
                        }
                        // Removing any pending message 1 before posting keeps repeated taps down
                        // to one queued startGuess.
                        guessHandler.removeMessages(1);
                        guessHandler.obtainMessage(1).sendToTarget();
                    }
                }

            }
        });
        // Brings the button and the tips in line with whatever is already playing when the view is
        // built.
        updatePlayState();
        updateTipVisibility();

        showNormalLayout();

    }

    /**
     * Runs on the handler's looper. The order is: check the network, mark the request and show
     * loading, collect the hashes, reject fewer than 5, pause current playback, then call the
     * requestor. For example, 4 favourites hide the spinner again and show the few-songs dialog,
     * while 5 send the request.
     */
    private void startGuess() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            KGCommonApplication.showMsg(getContext().getString(R.string.no_network));
            return;
        }
        requesting = true;
        showLoading(true);
        BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.GUESS_PLAY));
        guessSongs = favManager.getHashesForRequest();
        // too few favourite songs to build a guess request
        if (guessSongs.size() < 5) {
            requesting = false;
            showLoading(false);
            showDialog(R.string.fav_guess_few_songs, R.string.fav_guess_ok);
            BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.GUESS_NOT_ENOUGH_SONGS));
            return;
        }

        if(PlaybackServiceUtil.isInitialized() && PlaybackServiceUtil.isPlaying()) {
            PlaybackServiceUtil.pause();
        }
        netMusicLoader.setSource(guessSavePath);
        boolean canPlay = netMusicLoader.playByDepend(null, -1,
                9, 102);
        // When playByDepend returns false, requesting is cleared so the next click can retry, and
        // showLoading(requesting) then hides the spinner; otherwise the spinner stays until the
        // radio callback.
        if (!canPlay) {
            requesting = false;
        }
        showLoading(requesting);

    }

    /**
     * Posted to the UI thread because startGuess calls it from the handler's looper, and the
     * rotation is created on first use. Showing does nothing while the rotation is already
     * running. Hiding cancels the rotation and clears animRunning before calling updatePlayState,
     * which would otherwise return without doing anything.
     */
    private void showLoading(final boolean show) {
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                if (loadingAnim == null) {
                    LogUtil.debug("testguess", "showLoadingAnim - initRotateAnimation");

                    initRotateAnimation();
                }
                if (show) {
                    if (animRunning) {

                        LogUtil.debug("testguess", "showLoadingAnim - isAnimationRunning");
                        return;
                    }
                    try {

                        // Loading the image can throw OutOfMemoryError; it is caught so the
                        // rotation still starts.
                        playButton
                                .setImageResource(R.drawable.fav_guess_loading);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    loadingIcon.setVisibility(View.VISIBLE);
                    loadingIcon.startAnimation(loadingAnim);
                    animRunning = true;
                    LogUtil.debug("testguess", "showLoadingAnim - start anim");

                } else {
                    loadingAnim.cancel();
                    loadingIcon.clearAnimation();
                    loadingIcon.setVisibility(View.GONE);
                    animRunning = false;
                    LogUtil.debug("testguess", "showLoadingAnim - stop anim");
                    updatePlayState();
                }
            }
        });

    }

    private void initRotateAnimation() {
        // A full turn about the icon's centre (pivot at half its width and height), taking 1400 ms
        // per turn and repeating forever; the linear interpolator keeps the speed constant.
        loadingAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnim.setDuration(1400);
        loadingAnim.setRepeatCount(Animation.INFINITE);
        loadingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Does nothing while the loading rotation runs. Otherwise, if the guess channel is playing, it
     * shows the playing icon and the pause image and runs the frame animation only when the player
     * is not buffering. In any other case it restores the default button image, hides the icon and
     * stops the animation.
     */
    private void updatePlayState() {
        if(!animRunning){
            try {
            if (isPlayingGuess()
                    && PlaybackServiceUtil.isPlaying()) {
                // The frame animation is built lazily; if building fails, frameAnim stays null and
                // the playing branch leaves the views as they are.
                if (frameAnim == null)
                    initFrameAnimation();
                if (frameAnim != null) {
                    playingIcon.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.fav_guess_pause);
                    if (!PlaybackServiceUtil.isBuffering()) {
                        frameAnim.start();
                    } else {
                        frameAnim.stop();
                    }
                }
            } else {
                playButton.setImageResource(R.drawable.bg_voice_cancel_tip);
                playingIcon.setVisibility(View.GONE);
                if (frameAnim != null)
                    frameAnim.stop();
            }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the AnimationDrawable from an animation XML resource and attaches it to the playing
     * icon; any exception or OutOfMemoryError is printed and not rethrown.
     */
    private void initFrameAnimation() {
        try {
            frameAnim = (AnimationDrawable) AnimationDrawable.createFromXml(
                    getResources(),
                    getResources().getAnimation(R.anim.fx_skin_fade_in));
            playingIcon.setImageDrawable(frameAnim);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void switchTip(boolean showPlayingTip) {
        if (showPlayingTip) {
            slideTipsToPlaying();
        } else {
            slideTipsToStop();
        }
    }

    /**
     * Sets the tips at once, without sliding; it is used when the view is built and on resume,
     * while the slide methods handle changes seen while the view is on screen.
     */
    private void updateTipVisibility() {
        if (isPlayingGuess()) {
            stopTipView.setVisibility(View.INVISIBLE);
            playingTipView.setVisibility(View.VISIBLE);
            tipShown = true;
        } else {
            stopTipView.setVisibility(View.VISIBLE);
            playingTipView.setVisibility(View.INVISIBLE);
            tipShown = false;
        }

    }

    /**
     * playstatechanged refreshes the button. metachanged does the same, and if the new track is
     * not from the guess channel it also slides back to the stop tip and hides any spinner.
     * buffering_resume_play on the guess channel shows the playing tip, ends the spinner and
     * restarts the frame animation. play_buffering stops the frame animation while the player
     * reports buffering.
     */
    private final BroadcastReceiver playStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
                updatePlayState();
            } else if ("com.zaltatro.android.music.metachanged".equals(action)) {
                updatePlayState();
                if (!isPlayingGuess()) {
                    LogUtil.debug("testguess", "META_CHANGED");
                    if (tipShown) {
                        switchTip(false);
                    }
                    if (animRunning)
                        showLoading(false);
                }
            } else if ("com.zaltatro.android.buffering_resume_play".equals(action)
                    && isPlayingGuess()) {
                if (!tipShown) {
                    switchTip(true);
                }
                if (animRunning) {
                    LogUtil.debug("testguess", "BUFFERING_RESUME_PLAY");
                    showLoading(false);
                }
                // The frame animation is only touched once the playing icon is visible, meaning
                // updatePlayState has put the button into its playing state.
                if (playingIcon.getVisibility() == View.VISIBLE
                        && frameAnim != null)
                    frameAnim.start();

            } else if ("com.zaltatro.android.play_buffering".equals(action)
                    && PlaybackServiceUtil.isBuffering()
                    && isPlayingGuess()) {
                if (playingIcon.getVisibility() == View.VISIBLE
                        && frameAnim != null)
                    frameAnim.stop();

            }
        }

    };

    /**
     * The distance is the first value from getScreenSize minus the stop tip's x position; for
     * example 1080 and 200 give 880. Over one second the stop tip moves 880 px left and out while
     * the playing tip moves in from 880 px to the right, and setFillAfter keeps the end positions.
     */
    private void slideTipsToPlaying() {
        if (stopTipView == null || playingTipView == null)
            return;
        int[] loc = new int[2];
        stopTipView.getLocationOnScreen(loc);
        int dis = NetworkUtils.getScreenSize(getContext())[0]
                - loc[0];
        TranslateAnimation aniForStopTip = new TranslateAnimation(0, -dis, 0, 0);
        aniForStopTip.setDuration(1000);
        aniForStopTip.setFillAfter(true);
        TranslateAnimation aniForPlayingTip = new TranslateAnimation(dis, 0, 0,
                0);
        aniForPlayingTip.setDuration(1000);
        aniForPlayingTip.setFillAfter(true);
        playingTipView.setVisibility(View.VISIBLE);
        playingTipView.startAnimation(aniForPlayingTip);
        stopTipView.startAnimation(aniForStopTip);
        stopTipView.setVisibility(View.INVISIBLE);
        tipShown = true;

    }

    /**
     * Mirror of slideTipsToPlaying, measured from the playing tip: the stop tip slides in from
     * -dis to its place and the playing tip slides out to +dis.
     */
    private void slideTipsToStop() {
        if (stopTipView == null || playingTipView == null)
            return;
        int[] loc = new int[2];
        playingTipView.getLocationOnScreen(loc);
        int dis = NetworkUtils.getScreenSize(getContext())[0]
                - loc[0];
        TranslateAnimation aniForStopTip = new TranslateAnimation(-dis, 0, 0, 0);
        aniForStopTip.setDuration(1000);
        aniForStopTip.setFillAfter(true);
        TranslateAnimation aniForPlayingTip = new TranslateAnimation(0, dis, 0,
                0);
        aniForPlayingTip.setDuration(1000);
        aniForPlayingTip.setFillAfter(true);

        stopTipView.setVisibility(View.VISIBLE);
        stopTipView.startAnimation(aniForStopTip);
        playingTipView.startAnimation(aniForPlayingTip);
        playingTipView.setVisibility(View.INVISIBLE);
        tipShown = false;

    }

    /**
     * Reuses a single MessageDialog and only updates its message, so positiveBtnId takes effect
     * only when the dialog is first created. Nothing is shown if the dialog is already showing or
     * the activity is gone or finishing.
     */
    private void showDialog(final int caseId, final int positiveBtnId) {
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                if (loadFailDialog == null) {
                    loadFailDialog = new MessageDialog(getContext(), caseId,
                            positiveBtnId);
                } else {
                    loadFailDialog.setMessage(caseId);
                }
                if (loadFailDialog.isShowing())
                    return;
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing())
                    return;
                loadFailDialog.show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        updateTipVisibility();
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {

    }

    /**
     * Dismisses a visible dialog, unregisters the playback receiver and drops pending handler
     * messages, so no startGuess runs after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.debug("arvintest", "guess destroy");

        if (loadFailDialog != null && loadFailDialog.isShowing()) {
            loadFailDialog.dismiss();
            loadFailDialog = null;
        }
        if (playStateReceiver != null) {
            this.unregisterReceiver(playStateReceiver);
        }
        if (guessHandler != null) {
            guessHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onGetSongDataComplete(KGSong[] songs) {

    }

    /**
     * Clears requesting first so the button responds again. A null array means the request failed
     * and an empty one means no results; both show a dialog and hide the spinner. Otherwise the
     * first song goes into the channel history and all the songs are played, with the spinner left
     * for the buffering_resume_play broadcast to hide. Fewer than 10 results, for example 7, also
     * shows a few-results dialog.
     */
    @Override
    public void onGetRadioSongDataComplete(KGSong[] songs, int pageSize, int radioType) {
        requesting = false;
        if (songs == null) {
            showDialog(R.string.fav_guess_failed, R.string.fav_guess_ok);
            showLoading(false);
        } else if (songs.length == 0) {
            showDialog(R.string.fav_guess_no_songs, R.string.fav_guess_ok);
            showLoading(false);
        } else {
            EnvManager.setChannelSongsHistory(new KGSong[]{songs[0]});
            PlaybackServiceUtil.playChannelMusic(getContext(), songs, -4, getPagePath());
            if (songs.length < 10) {
                showDialog(R.string.fav_guess_few_results, R.string.fav_guess_ok);
            }
        }
    }

    public void showNormalLayout() {
        normalLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Holds the fragment through a weak reference so pending messages do not keep it alive;
     * messages are dropped once the fragment is collected or no longer alive, and only message 1
     * is handled.
     */
    static class GuessHandler extends Handler {
        WeakReference<FavAudioGuessFragment> fragmentRef;

        GuessHandler(Looper looper, FavAudioGuessFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<FavAudioGuessFragment>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            FavAudioGuessFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 1:
                        fragment.startGuess();
                        break;
                }
            }
        }

    }

}
