/*
 * Runs the record screen's bottom bar: it finds its views in the given layout, starts hidden with
 * the pause button disabled, and turns each button press into a call on RecordFragment plus
 * statistics events. Each press is throttled by ClickThrottle and ignored when there is no
 * fragment. The complete and accompaniment-tone buttons each have two off modes: a hard one that
 * disables the view, and a soft one that keeps it pressable but shows a tip in the headphones tips
 * view for 5 seconds instead of acting. Other code drives the bar's look through show, hide,
 * setPauseState and the enable methods, and can close the two popups the bar opens.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.controller.AccompanyTonePopup;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.framework.service.KtvServiceSingleton;

public class RecordBottomBar implements View.OnClickListener {
    private View bottomLayout;
    private View repeatLayout;
    private View pauseLayout;
    private View completeLayout;
    private View accToneLayout;
    private TextView pauseText;
    private ImageView pauseIcon;
    private ImageView accToneImage;
    private TextView accToneText;
    private View voiceLayout;
    private TextView headphonesTips;
    /**
     * Cleared only by setAccToneEnabled(false); while false, the tone button ignores presses.
     */
    private boolean accToneAllowed = true;
    /**
     * Last state given to setCompleteState, starting true, so a first call with true changes
     * nothing.
     */
    private boolean completeEnabled = true;
    private Drawable pauseDrawable;
    private Drawable playDrawable;

    private RecordFragment recordFragment;
    private Activity activity;

    /**
     * The pause event is logged only for the first pause in this bar's life.
     */
    private boolean pauseLogPending = true;

    /**
     * Soft-off flags: while one is true, pressing that button shows a tip instead of acting.
     */
    private boolean completeDisabled = false;
    private boolean accToneDisabled = false;

    public RecordBottomBar(Activity activity, RecordFragment recordFragment, View view){
        this.activity = activity;
        this.recordFragment = recordFragment;
        bindViews(view);
        bindListeners();
    }

    private ImageView completeImage;

    private void bindViews(View view) {
        // The background is tinted with the theme colour before it is set on the layout.
        Drawable bgDrawable = activity.getResources().getDrawable(R.drawable.ktv_record_bottom_bar_bg);
        applyTint(bgDrawable);

        bottomLayout = view.findViewById(R.id.bottom_layout);
        headphonesTips = view.findViewById(R.id.ktv_headphones_tips);
        bottomLayout.setBackgroundDrawable(bgDrawable);
        repeatLayout = view.findViewById(R.id.ktv_record_repeate_layout);
        pauseLayout = view.findViewById(R.id.ktv_record_pause_layout);
        pauseText = view.findViewById(R.id.ktv_record_pause_tv);
        pauseIcon =  view.findViewById(R.id.ktv_record_pause_icon);
        voiceLayout = view.findViewById(R.id.ktv_record_bottom_bar_voice_layout);
        accToneLayout = view.findViewById(R.id.ktv_record_acc_tone_layout);
        accToneImage = view.findViewById(R.id.ktv_record_acc_tong_iv);
        accToneText = view.findViewById(R.id.ktv_record_acc_tong_tv);
        completeLayout = view.findViewById(R.id.ktv_record_complete_layout);
        completeImage = view.findViewById(R.id.ktv_record_record_done_img);

        bottomLayout.setVisibility(View.GONE);

        // Pause stays disabled until setControlsEnabled(true), which resetButtons calls.
        pauseLayout.setEnabled(false);

        // Bounds are set once here because setPauseState swaps these two drawables on every
        // change.
        pauseDrawable = activity.getResources().getDrawable(R.drawable.ktv_record_pause_btn_selector);
        pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(),
                pauseDrawable.getMinimumHeight());
        playDrawable = activity.getResources().getDrawable(R.drawable.ktv_record_play_btn_selector);
        playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(),
                playDrawable.getMinimumHeight());
    }

    private void bindListeners() {
        repeatLayout.setOnClickListener(this);
        pauseLayout.setOnClickListener(this);
        accToneLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_record_repeate_layout) {
            // Most buttons use a 700 throttle; the pause button uses 200.
            if (ClickThrottle.isFastClick(700) || recordFragment == null) return;
            // Invite-song re-records log only their own event; other re-records log the general
            // event, with a chorus event first for a chorus.
            if (recordFragment.inviteSongInfo != null) {
                KtvStatistics.onEvent(activity, "ktv_click_record_invitesong_rerecord");
            } else {
                if (recordFragment.isChorus()) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_rerecord_chorus");
                }
                KtvStatistics.onEvent(activity, "ktv_click_record_rerecord");

            }
            recordFragment.reRecord();
        } else if (id == R.id.ktv_record_pause_layout) {
            if (ClickThrottle.isFastClick(200) || recordFragment == null) return;
            // Status 5 pauses and status 6 resumes; any other status ignores the press.
            int status = KtvServiceSingleton.getInstance().getRecordStatus();
            if (status == 5) {
                recordFragment.pauseRecord();
                if (pauseLogPending) {
                    if (recordFragment.isChorus()) {
                        KtvStatistics.onEvent(activity, "ktv_click_record_pause_chorus");
                    }
                    KtvStatistics.onEvent(activity, "ktv_click_record_pause");
                    pauseLogPending = false;
                }
            } else if (status == 6) {
                recordFragment.resumeFromPause();
            }
        } else if (id == R.id.ktv_record_bottom_bar_voice_layout) {
            if (ClickThrottle.isFastClick(700) || recordFragment == null) return;

            KtvStatistics.onEvent(activity, "ktv_click_record_voice");

            // A new popup on each press; the field keeps the latest one for dismissPopups. The y
            // offset is the popup's height plus 20 dp and the x offset is 5 dp.
            voiceWindow = new VoiceWindow(activity);
            int offY = voiceWindow.getHeight()
                    + NetworkUtils.dpToPx(activity, 20.0F);
            int offX = NetworkUtils.dpToPx(activity, 5.0F);
            voiceWindow.showAsDropDown(getVoiceView(), offX, offY);
        } else if (id == R.id.ktv_record_acc_tone_layout) {
            // setAccToneEnabled sets accToneAllowed; while it is false this button does not open
            // the popup.
            if (ClickThrottle.isFastClick(700) || recordFragment == null || !accToneAllowed)
                return;

            // In the soft-off mode the tip appears and no popup opens.
            if (accToneDisabled) {
                showTips(R.string.ktv_record_acc_tone_disable_tips);

            } else {
                if (recordFragment.isChorus()) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_adjustvoice_chorus");
                }
                KtvStatistics.onEvent(activity, "ktv_click_record_adjustvoice");

                accToneWindow = new AccompanyTonePopup(activity);
                int offY = accToneWindow.getHeight()
                        + NetworkUtils.dpToPx(activity, 20.0F);
                int offX = NetworkUtils.dpToPx(activity, 2.0F);
                accToneWindow.showAsDropDown(getAccToneView(), offX, offY);
            }
        } else if (id == R.id.ktv_record_complete_layout) {

            if (ClickThrottle.isFastClick(700) || recordFragment == null) return;

            if (completeDisabled) {
                showTips(R.string.ktv_record_complete_disable_tips);
            } else {
                // Part recordings log the finish event with "6"; others log it with "1", with a
                // chorus event first for a chorus.
                if (recordFragment.isPartRecord()) {
                    KtvStatistics.onEvent(activity, "ktv_click_record_finish", "6");
                } else {
                    if (recordFragment.isChorus()) {
                        KtvStatistics.onEvent(activity, "ktv_click_record_finish_chorus");
                    }

                    KtvStatistics.onEvent(activity, "ktv_click_record_finish", "1");
                }
                // With a source file the recording is paused first when the status is 5, then
                // finished early; without one it is saved directly.
                if (recordFragment.hasSourceFile()) {
                    int status = KtvServiceSingleton.getInstance().getRecordStatus();
                    if (status == 5) {
                        recordFragment.pauseRecord();
                    }

                    recordFragment.finishEarly();
                } else {
                    recordFragment.saveRecord();
                }
            }
        }
    }

    /**
     * Removing the pending hide before reposting makes repeated tips stay 5000 ms from the last
     * call; a resId of 0 or a missing tips view shows nothing.
     */
    private void showTips(int resId) {
        if (headphonesTips == null || resId == 0)
            return;
        headphonesTips.setText(resId);
        headphonesTips.setVisibility(View.VISIBLE);
        headphonesTips.removeCallbacks(hideTipsRunnable);
        headphonesTips.postDelayed(hideTipsRunnable, 5000);
    }

    Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            headphonesTips.setVisibility(View.GONE);
        }
    };

    /**
     * true shows the pause icon and text for an active recording, false shows the play icon and
     * the continue text.
     */
    public void setPauseState(boolean isRecording) {
        pauseText.setText(isRecording ? "暂停" : "继续");
        if (isRecording) {
            pauseIcon.setBackgroundDrawable(pauseDrawable);
        } else {
            pauseIcon.setBackgroundDrawable(playDrawable);
        }

    }

    /**
     * While complete is soft-off, its state is left as setCompleteState set it (enabled and
     * clickable), so its tip can still show; setControlsEnabled keeps the same rule.
     */
    public void setControlsClickable(boolean clickable) {
        repeatLayout.setClickable(clickable);
        pauseLayout.setClickable(clickable);
        if (!completeDisabled) {
            completeLayout.setClickable(clickable);
        }
        voiceLayout.setClickable(clickable);
        accToneLayout.setClickable(clickable);
    }

    public void setControlsEnabled(boolean isEnable) {
        repeatLayout.setEnabled(isEnable);
        pauseLayout.setEnabled(isEnable);
        if (!completeDisabled) {
            completeLayout.setEnabled(isEnable);
        }

        voiceLayout.setEnabled(isEnable);
        accToneLayout.setEnabled(isEnable);
    }

    public void disableAccTone() {
        setAccToneDisabled(true);

    }

    /**
     * true is the hard mode: the view is neither clickable nor enabled and accToneDisabled is
     * unchanged. false is the soft mode: the view stays pressable and the flag makes a press show
     * a tip. Both put in the disabled image and dim the text to 0.4.
     */
    public void setAccToneDisabled(boolean isRealDisable) {
        if (isRealDisable) {
            accToneLayout.setClickable(false);
            accToneLayout.setEnabled(false);
        } else {
            accToneDisabled = true;
        }

        Drawable accToneBtnDisabel =
                activity.getResources().getDrawable(R.drawable.ktv_record_acc_tone_btn_disable);
        accToneBtnDisabel.setBounds(0, 0, accToneBtnDisabel.getMinimumWidth(),
                accToneBtnDisabel.getMinimumHeight());
        accToneImage.setBackgroundDrawable(accToneBtnDisabel);
        accToneText.setAlpha(0.4f);
    }

    /** While the song loads, nothing on the bar can be pressed. */
    public void showLoadingState() {
        setControlsEnabled(false);
    }

    /** Ready to record: the bar shows recording and its buttons work. */
    public void resetButtons() {
        setPauseState(true);
        setControlsEnabled(true);
    }

    /** A chorus keeps the first singer's key: the accompaniment's tone cannot change. */
    public void prepareChorus() {
        disableAccTone();
    }

    public void show() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        bottomLayout.setVisibility(View.GONE);
    }

    public AccompanyTonePopup accToneWindow;

    public View getAccToneView() {
        return accToneLayout;
    }

    public VoiceWindow voiceWindow;

    private View getVoiceView() {
        return voiceLayout;
    }

    /**
     * Goes through onClick, so the 200 throttle and the record-status check both apply.
     */
    public void triggerPause() {
        pauseLayout.performClick();
    }

    /**
     * Only the latest popup of each kind is reachable from here.
     */
    public void dismissPopups() {
        if (accToneWindow != null && accToneWindow.isShowing())
            accToneWindow.dismiss();
        if (voiceWindow != null && voiceWindow.isShowing())
            voiceWindow.dismiss();
    }

    private void applyTint(Drawable drawable) {
        int replacedColor = SkinManager.getThemeColor();
        ColorFilter cf = SkinManager.getInstance().getColorFilter(replacedColor);
        drawable.setColorFilter(cf);
    }

    /**
     * Disabled means alpha 0.1, dimmer than the 0.4 text of setAccToneDisabled.
     */
    public void setAccToneEnabled(boolean isEnabled) {
        if (accToneLayout != null) {
            // Clears the soft-disable and sets accToneAllowed to match isEnabled.
            accToneDisabled = false;

            accToneLayout.setEnabled(isEnabled);
            accToneLayout.setClickable(isEnabled);
            accToneAllowed=isEnabled;
            if (isEnabled) {
                accToneLayout.setAlpha(1);
            }else{
                accToneLayout.setAlpha(0.1f);
            }
        }
    }

    /**
     * 录音完成（按钮）
     */
    public void setCompleteEnabled(boolean isEnable) {
        setCompleteState(isEnable, true);
    }

    /**
     * Acts only when isEnable differs from the last state, so changing mode at the same isEnable
     * does nothing. Example: setCompleteState(false, false) dims the button to 0.4 but keeps it
     * enabled, clickable and listening, with completeDisabled true so a press shows the tip;
     * setCompleteState(false, true) instead drops the click listener and disables the view.
     */
    public void setCompleteState(boolean isEnable, boolean isRealEnableButton) {
        if (completeLayout != null && completeEnabled != isEnable) {
            if (isEnable) {
                completeImage.setBackgroundResource(R.drawable.ktv_record_complete_btn_selector);
                // Setting the listener again restores what the hard mode removed.
                completeLayout.setOnClickListener(this);
                completeLayout.setAlpha(1);
                completeLayout.setBackgroundResource(R.drawable.ktv_record_bottom_complete_btn_selector);
            } else {
                completeImage.setBackgroundResource(R.drawable.ktv_record_complete_btn_disable);
                if (isRealEnableButton) {
                    completeLayout.setOnClickListener(null);
                }
                completeLayout.setAlpha(0.4f);
                completeLayout.setBackgroundResource(R.drawable.ktv_record_bottom_complete_btn_normal);
            }

            if (isRealEnableButton) {
                completeLayout.setEnabled(isEnable);
                completeLayout.setClickable(isEnable);
                // The hard mode always clears the soft flag, so a press never shows the tip
                // afterwards.
                completeDisabled = false;

            } else {
                completeLayout.setEnabled(true);
                completeLayout.setClickable(true);
                completeDisabled = !isEnable;
            }

            completeEnabled = isEnable;
        }
    }

}
