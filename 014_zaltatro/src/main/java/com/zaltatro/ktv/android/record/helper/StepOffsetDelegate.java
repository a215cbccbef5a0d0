/*
 * Shows the voice-offset panel: a seek bar and plus and minus buttons that move the recorded vocal
 * earlier or later against the backing track. Every input path goes through the same steps. It
 * reads the seek bar's progress and refreshes the text hint with updateToast. It then sends
 * progress minus 55 to AudioEffectController as the move step. Progress 55 is the neutral centre,
 * and setStep converts back the other way by adding 55. The first adjustment of any kind sends one
 * statistics event, plus a chorus variant when the fragment has chorus info. applyColors re-tints
 * the bar and thumb when the effect or colour selection changes.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBtn;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.seekbar.SeekBarPressure;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 调人声前后移提示层和进度条
 */
public class StepOffsetDelegate extends BaseDelegate {

    private TextView titleText;
    private TextView valueText;
    private View hintView;
    private SkinBasicTransBtn plusButton;
    private SkinBasicTransBtn minusButton;
    private SeekBarPressure stepSeek;
    private View layoutView;
    /**
     * Starts true and is cleared after the first report, so each delegate instance sends the
     * adjust statistics event at most once, whichever of the three controls is used first.
     */
    private boolean adjustReported = true;

    private RecordPlayFragment fragment;

    /**
     * Views are bound before listeners, because bindListeners checks the button and seek-bar
     * fields for null and skips any that are missing.
     */
    public StepOffsetDelegate(RecordPlayFragment fragment, View parView) {
        super(fragment);
        this.fragment = fragment;
        bindViews(parView);
        bindListeners();
    }

    private void bindViews(View parView) {
        layoutView = parView.findViewById(R.id.record_rensheng_toast_layout);
        titleText = (TextView) parView.findViewById(R.id.record_rensheng_toast_text1);
        valueText = (TextView) parView.findViewById(R.id.record_rensheng_toast_text2);
        hintView = parView.findViewById(R.id.record_rensheng_toast_text4);

        plusButton = (SkinBasicTransBtn) parView.findViewById(R.id.record_rensheng_plus_btn);
        minusButton = (SkinBasicTransBtn) parView.findViewById(R.id.record_rensheng_minus_btn);
        stepSeek = (SeekBarPressure) parView.findViewById(R.id.record_rensheng_step_seek);
        // The untouched track keeps its plain drawable, while the filled part and thumb are tinted
        // with effect colour index 1 until applyColors is called.
        stepSeek.setNotScrollBarBg(getContext().getResources().getDrawable(
                R.drawable.ktv_record_play_rensheng_seek_bg));

        Drawable hasScrollBarBgDrawable = makeEffectDrawable(
                R.drawable.ktv_record_play_rensheng_seekbar_progress, 1);
        stepSeek.setHasScrollBarBg(hasScrollBarBgDrawable);

        Drawable thumbDrawable = makeEffectDrawable(
                R.drawable.ktv_record_play_rensheng_seekbar_thumb, 1);
        stepSeek.setThumbDrawable(thumbDrawable);

        // Starts in the neutral state: the offset text layout is hidden and the hint view is
        // shown, the same as updateToast does for an offset of 0.
        if (layoutView != null && hintView != null) {
            layoutView.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
        }
        // Registers the seek bar with the fragment as an ignored view.
        fragment.addIgnoredView(stepSeek);
    }

    /**
     * Loads the drawable, sets its bounds to its minimum size and applies the skin colour filter
     * for the chosen effect colour. An index past the end of EffectResources.effectColors is
     * clamped to the last entry. For example, with four colours, index 9 uses entry 3.
     */
    private Drawable makeEffectDrawable(int drawableId, int i) {
        if (i >= EffectResources.effectColors.length) {
            i = EffectResources.effectColors.length - 1;
        }

        int arrayColor = Color.parseColor(EffectResources.effectColors[i]);
        Drawable originDrawable = getContext().getResources().getDrawable(drawableId);
        if (originDrawable != null) {
            originDrawable.setBounds(0, 0, originDrawable.getMinimumWidth(), originDrawable.getMinimumHeight());
            originDrawable.setColorFilter(SkinManager.getInstance().getColorFilter(arrayColor));
        }
        return originDrawable;
    }

    /**
     * Same as makeEffectDrawable but picks from EffectResources.changeColors, with the same
     * clamping to the last entry.
     */
    private Drawable makeChangeDrawable(int drawableId, int i) {
        if (i >= EffectResources.changeColors.length) {
            i = EffectResources.changeColors.length - 1;
        }

        int arrayColor = Color.parseColor(EffectResources.changeColors[i]);
        Drawable originDrawable = getContext().getResources().getDrawable(drawableId);
        if (originDrawable != null) {
            originDrawable.setBounds(0, 0, originDrawable.getMinimumWidth(), originDrawable.getMinimumHeight());
            originDrawable.setColorFilter(SkinManager.getInstance().getColorFilter(arrayColor));
        }
        return originDrawable;
    }


    /**
     * Each listener both moves the bar and pushes the new step straight to the audio controller,
     * so the audio follows every click or drag. The statistics value tells the paths apart: "2"
     * for plus, "1" for minus and "3" for a finished drag.
     */
    private void bindListeners() {
        if (plusButton != null) {
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int progress = stepSeek.getProgress();
                    progress += 1;
                    LogUtil.debug("seekbar", "plus progress: " + progress);
                    // Capping at 110 keeps the step sent below at most +55. The minus button
                    // floors at 0, so the step can go no lower than -55.
                    if (progress > 110) {
                        progress = 110;
                    }
                    stepSeek.setProgressHigh(progress);
                    updateToast(progress);
                    // Example: progress 58 gives step 3, which updateToast shows as "后移 +60".
                    AudioEffectController.getInstance().setVoiceMoveStep(progress - 55);
                    if(adjustReported) {

                        //合唱统计
                        if(fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_recordfinish_adjust_chorus", "2");
                        }

                        KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_recordfinish_adjust", "2");
                        adjustReported = false;
                    }
                }
            });
        }

        if (minusButton != null) {
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int progress = stepSeek.getProgress();
                    progress -= 1;
                    LogUtil.debug("seekbar", "minus progress: " + progress);
                    if (progress < 0) {
                        progress = 0;
                    }
                    stepSeek.setProgressHigh(progress);
                    updateToast(progress);
                    AudioEffectController.getInstance().setVoiceMoveStep(progress - 55);
                    if(adjustReported) {

                        //合唱统计
                        if(fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_recordfinish_adjust_chorus", "1");
                        }

                        KtvStatistics.onEvent(fragment.getActivity(), "ktv_click_recordfinish_adjust", "1");
                        adjustReported = false;
                    }
                }
            });
        }

        if (stepSeek != null) {
            stepSeek.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

                @Override
                public void onProgressBefore() {
                }

                @Override
                public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
                    // Uses the bar's integer progress, not the double progressHigh passed in, so
                    // drags use the same 55-centred value as the buttons.
                    int progress = seekBar.getProgress();
                    LogUtil.debug("seekbar", "move progressHigh: " + progressHigh);
                    LogUtil.debug("seekbar", "move progress: " + progress);
                    updateToast(progress);
                    AudioEffectController.getInstance().setVoiceMoveStep(progress - 55);
                }

                // The drag is reported only when the gesture ends, not on every change, and it
                // shares the one-time flag with the buttons.
                @Override
                public void onProgressAfter() {
                    if (adjustReported) {

                        //合唱统计
                        if (fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEvent(activity, "ktv_click_recordfinish_adjust_chorus", "3");
                        }

                        KtvStatistics.onEvent(activity, "ktv_click_recordfinish_adjust", "3");
                        adjustReported = false;
                    }
                }
            });
        }
    }

    /**
     * Returns early if any of the four text views was not found in the layout, so a layout without
     * the panel just skips the text update. The shown value is the step times 20. For example,
     * progress 50 gives (50 - 55) * 20 = -100, shown as "前移 -100". Progress 55 gives 0, which
     * hides the value and shows the hint instead.
     */
    private void updateToast(int stepProgress) {
        if (layoutView == null || titleText == null ||
                valueText == null || hintView == null) {
            return;
        }

        int offset = (stepProgress - 55) * 20;
        if (offset == 0) {
            layoutView.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            layoutView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.INVISIBLE);
            if (offset > 0) {
                titleText.setText("后移");
                valueText.setText("+" + String.valueOf(Math.abs(offset)));
            } else {
                titleText.setText("前移");
                valueText.setText("-" + String.valueOf(Math.abs(offset)));
            }
        }
    }

    /**
     * Sets the bar from an outside step value, for example one restored for this recording. Step 0
     * maps to progress 55 and step -10 to progress 45. The step is sent to the audio controller
     * even when the seek bar is missing.
     */
    public void setStep(int step) {
        if (stepSeek != null) {
            int progress = step + 55;
            updateToast(progress);
            stepSeek.setProgressHigh(progress);
        }
        AudioEffectController.getInstance().setVoiceMoveStep(step);
    }

    /**
     * A non-zero position picks a change colour by position and ignores index. Position 0 falls
     * back to the effect colour at index. New tinted drawables replace the old ones, and
     * invalidate makes the bar redraw with them.
     */
    public void applyColors(int index, int position) {
        Drawable hasScrollBarBgDrawable;
        Drawable thumbDrawable;
        if (position != 0) {
            hasScrollBarBgDrawable = makeChangeDrawable(
                    R.drawable.ktv_record_play_rensheng_seekbar_progress, position);
            thumbDrawable = makeChangeDrawable(
                    R.drawable.ktv_record_play_rensheng_seekbar_thumb, position);
        } else {
            hasScrollBarBgDrawable = makeEffectDrawable(
                    R.drawable.ktv_record_play_rensheng_seekbar_progress, index);
            thumbDrawable = makeEffectDrawable(
                    R.drawable.ktv_record_play_rensheng_seekbar_thumb, index);
        }
        stepSeek.setHasScrollBarBg(hasScrollBarBgDrawable);
        stepSeek.setThumbDrawable(thumbDrawable);
        stepSeek.invalidate();
    }
}
