/*
 * Shows a dialog that plays back a re-recorded file through the shared KtvServiceSingleton so the
 * user can listen before keeping or dropping it. The caller sets the path, the time window and the
 * sound settings with setPlayerParams or setPlayerParams2 before play is pressed; the first press
 * loads the file at the window's start, and the prepared callback then applies effect, volumes and
 * tone and starts playing. A repeating check on the Handler stops playback once the position
 * passes the window's end, and dismissing the dialog clears that check and stops the player. The
 * reset link and the dialog's two bottom buttons are reported to a ReRecordDoneListener.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.controller.AudioSettings;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.OnPlayerCompletionListener;
import com.zaltatro.ktv.framework.service.OnPlayerErrorListener;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.OnPlayerPreparedListener;

/**
 * 重录完成后的试听弹窗
 */
public class ReRecordDonePlayDialog extends KtvBaseDialog implements View.OnClickListener {
    private final String logTag = "ReRecordDonePlayDialog";
    private Activity activity;
    private SkinCommonTransBtn playButton, pauseButton;
    private View resetRecordWrap;
    /**
     * Created on the thread that builds the dialog, so progressChecker runs on that thread's
     * looper; removeCallbacksAndMessages(null) is used throughout to cancel every pending check at
     * once.
     */
    private Handler handler = new Handler();
    private String recordPath;
    /**
     * startTime and endTime bound the part to play; both are shifted back by lyricAdjust before
     * being used as player positions.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long lyricAdjust = 0;
    private int effect = 0;
    private int playVolume = 0;
    /** The voice's loudness that the 001 screen gives (setPlayerParams2); -1: the player's own. */
    private int recordVolume = -1;
    private int accompanyTone = 0;
    /**
     * Makes the first play press always load the file, even if the shared player already reports
     * status 6 from earlier playback.
     */
    private boolean isFirstPlay = true;

    public ReRecordDonePlayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitleVisible(false);
        setNegativeText("放弃");
        setPositiveText("替换");
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
        // Registered here and again before each play, so the callbacks set on the shared player
        // are this dialog's when it prepares.
        registerPlayerCallbacks();
    }

    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_rerecord_done_play_dialog, null);
    }

    private void initViews() {
        playButton = findViewById(R.id.ktv_rerecord_done_play_btn);
        pauseButton = findViewById(R.id.ktv_rerecord_done_pause_btn);
        resetRecordWrap = findViewById(R.id.ktv_rerecord_done_reset_record_wrap);

        // The button container gets a rounded background: 40 dp corners filled with the skin's
        // primary text colour at 5% alpha.
        View btnContainer = (View) playButton.getParent();
        if (btnContainer != null) {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(NetworkUtils.dpToPx(getContext(), 40.0F));
            int color1 = ColorUtil.adjustAlpha(SkinManager.getInstance().getColor("skin_primary_text", R.color.skin_primary_text), 0.05f);
            gd.setColor(color1);
            btnContainer.setBackgroundDrawable(gd);
        }
    }

    private void bindListeners() {
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        resetRecordWrap.setOnClickListener(this);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels pending position checks first so none runs after the dialog is gone; the
                // player is told to stop unless it already reports status 8.
                handler.removeCallbacksAndMessages(null);
                if (KtvServiceSingleton.getInstance().getPlayStatus() != 8) {
                    KtvServiceSingleton.getInstance().stopPlay();
                }
            }
        });
    }

    /**
     * Only stores the values; they take effect at the next onPrepared, so changes made while
     * paused are not applied by a resume.
     */
    public void setPlayerParams(String recordPath, long startTime, long endTime, long lyricAdjust, int effect, int playVolume, int accompanyTone) {
        LogUtil.debugWithTag(logTag, "setPlayerParams() called with: recordPath = [" + recordPath + "], startTime = [" + startTime + "], endTime = [" + endTime + "], lyricAdjust = [" + lyricAdjust + "], effect = [" + effect + "], playVolume = [" + playVolume + "], accompanyTone = [" + accompanyTone + "]");
        this.recordPath = recordPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lyricAdjust = lyricAdjust;
        this.effect = effect;
        this.playVolume = playVolume;
        this.accompanyTone = accompanyTone;
    }

    /**
     * The 001 record screen's form: the voice's and the accompaniment's loudness in percent and the
     * effect; the accompaniment's tone is the sound settings' one.
     */
    public void setPlayerParams2(String recordPath, long startTime, long endTime, long lyricAdjust, int recordVolume, int playVolume, int effect) {
        // setPlayerParams leaves recordVolume alone, so it is assigned afterwards.
        setPlayerParams(recordPath, startTime, endTime, lyricAdjust, effect, playVolume,
                AudioSettings.getInstance().loadAccompanyTone());
        this.recordVolume = recordVolume;
    }

    private void startPlayback() {
        if (TextUtils.isEmpty(recordPath)) {
            ToastUtils.show(activity, "播放地址错误");
        } else {
            registerPlayerCallbacks();
            // Status 6 after an earlier press resumes with startPlay and skips preparing, so
            // onPrepared and its settings do not run again; any other status reloads the file.
            if (KtvServiceSingleton.getInstance().getPlayStatus() == 6 && !isFirstPlay) {
                KtvServiceSingleton.getInstance().startPlay();
            } else {
                isFirstPlay = false;

                // Example: startTime 12000 and lyricAdjust 500 load at 11500; a lyricAdjust larger
                // than startTime would give a negative position, so it is raised to 0.
                long buffer = startTime - lyricAdjust;
                if (buffer <= 0) {
                    buffer = 0;
                }
                KtvServiceSingleton.getInstance().setPlaySourceWithPosition(recordPath, buffer);
            }
            // The buttons switch to playing at once, before the player reports anything; the
            // completion and error callbacks switch them back.
            updateButtons(true);
        }
    }

    private void pausePlayback() {
        // pausePlay is sent only in status 5, but the buttons show paused in every case.
        if (KtvServiceSingleton.getInstance().getPlayStatus() == 5) {
            KtvServiceSingleton.getInstance().pausePlay();
        }
        updateButtons(false);
    }

    private void registerPlayerCallbacks() {
        KtvServiceSingleton.getInstance().setPreparedListener(new OnPlayerPreparedListener.Stub() {
            @Override
            public void onPrepared() throws RemoteException {
                // Runs after setPlaySourceWithPosition has loaded the file; the equalizer is
                // turned off and the stored settings applied before startPlay so playback starts
                // with them, then the position check restarts, first after 300 ms.
                LogUtil.trace(logTag, "onPrepared...");
                KtvServiceSingleton.getInstance().setEqualizer(false);
                KtvServiceSingleton.getInstance().applyReverbPreset(effect);
                KtvServiceSingleton.getInstance().setPlayVolume(playVolume);
                if (recordVolume >= 0) {
                    KtvServiceSingleton.getInstance().setRecordVolume(recordVolume);
                }
                KtvServiceSingleton.getInstance().setPitchSemiTones(accompanyTone, false);
                KtvServiceSingleton.getInstance().startPlay();

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressChecker, 300);
            }
        });

        KtvServiceSingleton.getInstance().setCompletionListener(new OnPlayerCompletionListener.Stub() {
            @Override
            public void onCompletion() throws RemoteException {
                // Arrives as a binder callback, hence runOnUiThread for the buttons; position
                // checks end here as well.
                LogUtil.trace(logTag, "onCompletion...");
                if (KtvServiceSingleton.getInstance().getPlayStatus() != 8) {
                    KtvServiceSingleton.getInstance().stopPlay();
                }
                handler.removeCallbacksAndMessages(null);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(false);
                    }
                });
            }
        });

        KtvServiceSingleton.getInstance().setErrorListener(new OnPlayerErrorListener.Stub() {
            @Override
            public void onError(final int what, int extra) throws RemoteException {
                // Codes 1, 2, 5 and 7 each show their own message; any other code only resets the
                // buttons.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(false);
                        if (what == 1) {
                            ToastUtils.show(activity, "找不到这首作品");
                        } else if (what == 2) {
                            ToastUtils.show(activity, "格式不支持");
                        } else if (what == 5) {
                            ToastUtils.show(activity, "连接失败");
                        } else if (what == 7) {
                            ToastUtils.show(activity, "播放失败");
                        }
                    }
                });
            }
        });

        KtvServiceSingleton.getInstance().setPlayControlProtocolListener(new AskStopCallback.Stub() {
            @Override
            public void onAskStop() throws RemoteException {
                // Only logs; the request is not acted on.
                LogUtil.trace(logTag, "askStop");
            }
        });
    }

    private void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        KtvServiceSingleton.getInstance().stopPlay();
        updateButtons(false);
    }

    private void updateButtons(boolean isPlaying) {
        if (isPlaying) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // dismiss() runs first, so its listener stops playback before onResetRequested is called.
        if (id == R.id.ktv_rerecord_done_reset_record_wrap) {
            dismiss();
            if (listener != null) {
                listener.onResetRequested();
            }
        } else if (id == R.id.ktv_rerecord_done_play_btn) {
            startPlayback();
        } else if (id == R.id.ktv_rerecord_done_pause_btn) {
            pausePlayback();
        }
    }

    private ReRecordDoneListener listener;

    public void setReRecordDoneListener(ReRecordDoneListener listener) {
        this.listener = listener;
    }

    /**
     * Example: endTime 60000 and lyricAdjust 500 stop playback once the position passes 59500,
     * checking every 100 ms after the first run; when endTime - lyricAdjust is 0 or less it keeps
     * polling and playback runs until onCompletion.
     */
    private Runnable progressChecker = new Runnable() {

        @Override
        public void run() {
            long currentPos = KtvServiceSingleton.getInstance().getPlayPosition();
            long endPos = endTime - lyricAdjust;
            if (currentPos > endPos && endPos > 0) {
                stopPlayback();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onNegativeClick() {
        // The negative button reports onDialogStarted and the positive button onDialogStopped,
        // each after the base dialog's own handling.
        super.onNegativeClick();
        if (listener != null) {
            listener.onDialogStarted();
        }
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        if (listener != null) {
            listener.onDialogStopped();
        }
    }

    public interface ReRecordDoneListener {
        void onResetRequested();

        void onDialogStarted();

        void onDialogStopped();
    }
}
