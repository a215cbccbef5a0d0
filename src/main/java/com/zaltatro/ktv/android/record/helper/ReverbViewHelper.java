/*
 * Links the recording screen's reverb controls to the AudioSettings singleton. The controls are
 * five effect buttons with matching check marks, seek bars for record and playback volume, and an
 * optional voice move group: a seek bar, plus and minus buttons, and a toast. The effect and check
 * lists share one order, so one index selects both views and is also the index saved in
 * AudioSettings. Voice move progress is offset by 55: progress 55 means no shift, and progress
 * minus 55 is the step sent to settings. The setters here only move widgets. Only user actions
 * write values back to AudioSettings.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.controller.AudioSettings;

import java.util.ArrayList;

/**
 * 混响参数的界面调节
 */
public class ReverbViewHelper {
    /**
     * Parallel lists indexed 0..4, in the order the constructor receives MSM, Club, KTV, Hall and
     * Star.
     */
    private ArrayList<View> effectViews;
    private ArrayList<View> effectCheckViews;
    private SeekBar recordSeekBar;
    private SeekBar playSeekBar;
    private View renshengToastLayout;
    private TextView renshengToastText1;
    private TextView renshengToastText2;
    private View renshengToastText4;
    private View renshengPlus;
    private View renshengMinus;
    private SeekBar renshengSeek;

    /**
     * Form for screens with no voice move widgets. It passes null for all seven, and the null
     * checks below then skip those features.
     */
    public ReverbViewHelper(View recordMSM, View recordClub, View recordKTV, View recordHall, View recordStar,
            View recordMSMChecked, View recordClubChecked, View recordKTVChecked, View recordHallChecked,
            View recordStarChecked, SeekBar recordSeekBar, SeekBar playSeekBar) {

        this(recordMSM, recordClub, recordKTV, recordHall, recordStar, recordMSMChecked, recordClubChecked,
                recordKTVChecked, recordHallChecked, recordStarChecked, recordSeekBar, playSeekBar, null, null, null,
                null, null, null, null);
    }

    public ReverbViewHelper(View recordMSM, View recordClub, View recordKTV, View recordHall, View recordStar,
            View recordMSMChecked, View recordClubChecked, View recordKTVChecked, View recordHallChecked,
            View recordStarChecked, SeekBar recordSeekBar, SeekBar playSeekBar, View renshengToastLayout,
            TextView renshengToastText1, TextView renshengToastText2, View renshengToastText4, View renshengPlus,
            View renshengMinus, SeekBar renshengSeek) {
        effectViews = new ArrayList<View>();
        effectViews.add(recordMSM);
        effectViews.add(recordClub);
        effectViews.add(recordKTV);
        effectViews.add(recordHall);
        effectViews.add(recordStar);

        effectCheckViews = new ArrayList<View>();
        effectCheckViews.add(recordMSMChecked);
        effectCheckViews.add(recordClubChecked);
        effectCheckViews.add(recordKTVChecked);
        effectCheckViews.add(recordHallChecked);
        effectCheckViews.add(recordStarChecked);

        this.recordSeekBar = recordSeekBar;
        this.playSeekBar = playSeekBar;

        this.renshengToastLayout = renshengToastLayout;
        this.renshengToastText1 = renshengToastText1;
        this.renshengToastText2 = renshengToastText2;
        this.renshengToastText4 = renshengToastText4;
        this.renshengPlus = renshengPlus;
        this.renshengMinus = renshengMinus;
        this.renshengSeek = renshengSeek;
        // Starts with the neutral view showing and the toast hidden, which matches progress 55.
        if (renshengToastLayout != null && renshengToastText4 != null) {
            renshengToastLayout.setVisibility(View.INVISIBLE);
            renshengToastText4.setVisibility(View.VISIBLE);
        }

        // The index loaded from AudioSettings must be within 0..4, or get() throws. selectEffect
        // saves the index back once.
        selectEffect(AudioSettings.getInstance().loadEffectIndex());

        bindListeners();
    }
    
    
    /**
     * Needs all four toast views. If any one is missing, the method does nothing.
     */
    private void updateRenshengToast(int progress) {
        if (renshengToastLayout == null || renshengToastText1 == null || renshengToastText2 == null
                || renshengToastText4 == null) {
            return;
        }

        // Each step from 55 counts as 20. Progress 58 gives 60, shown with the "人声后移" label. 50
        // gives -100, shown as 100 with "人声前移". 55 gives 0, which hides the toast and shows the
        // neutral view.
        int tone = (progress - 55) * 20;
        if (tone == 0) {
            renshengToastLayout.setVisibility(View.INVISIBLE);
            renshengToastText4.setVisibility(View.VISIBLE);
        } else {
            renshengToastLayout.setVisibility(View.VISIBLE);
            renshengToastText4.setVisibility(View.INVISIBLE);
            if (tone > 0) {
                renshengToastText1.setText("人声后移");
            } else {
                renshengToastText1.setText("人声前移");
            }
            renshengToastText2.setText(String.valueOf(Math.abs(tone)));
        }
    }

    /**
     * 选择并应用混响效果
     * 
     * @param index
     */
    public void selectEffect(int index) {
        // Resets every effect before marking one. The loop uses the check list's size, and both
        // lists hold five views.
        int size = effectCheckViews.size();
        for (int i = 0; i < size; i++) {
            effectCheckViews.get(i).setVisibility(View.INVISIBLE);
            effectViews.get(i).setBackgroundResource(R.drawable.ktv_record_effect_bg_normal);
        }
        effectCheckViews.get(index).setVisibility(View.VISIBLE);
        effectViews.get(index).setBackgroundResource(R.drawable.ktv_record_effect_bg_check);
        Drawable bg = effectViews.get(index).getBackground();
        if (bg != null) {
            // The skin color filter is applied only to the selected effect's background.
            bg.setColorFilter(SkinManager.getSkinColorFilter());
        }
        AudioSettings.getInstance().setEffectIndex(index);
    }

    /**
     * 设置录音音量进度
     * 
     * @param progress
     */
    public void setRecordVolumeProgress(int progress) {
        if (recordSeekBar != null) {
            // setProgress does not fire onStopTrackingTouch, so a value set here is not saved to
            // AudioSettings.
            recordSeekBar.setProgress(progress);
        }
    }

    /**
     * 设置播放音量进度
     * 
     * @param progress
     */
    public void setPlayVolumeProgress(int progress) {
        if (playSeekBar != null) {
            playSeekBar.setProgress(progress);
        }
    }

    /**
     * 设置人声移动进度
     * 
     * @param progress
     */
    public void setVoiceMoveProgress(int progress) {
        if (renshengSeek != null) {
            // Takes a step, not a progress value: step -3 becomes progress 52. The toast is
            // updated before the bar moves, and nothing is saved.
            progress += 55;
            updateRenshengToast(progress);
            renshengSeek.setProgress(progress);
        }
    }

    // 按钮或触摸的事件
    private void bindListeners() {
        for (int i = 0; i < effectViews.size(); i++) {
            // Each listener captures its own position, so a click always selects that effect.
            effectViews.get(i).setOnClickListener(new EffectClickListener(i));
        }

        if (recordSeekBar != null) {
            recordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saves only when a drag ends. onProgressChanged is empty, so changes that do
                    // not end a drag are not saved.
                    AudioSettings.getInstance().setRecordVolumePercent(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });
        }

        if (playSeekBar != null) {
            playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    AudioSettings.getInstance().setPlayVolumePercent(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }

        if (renshengPlus != null) {
            renshengPlus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses renshengSeek without a null check, so the plus button must be passed
                    // together with the seek bar.
                    int progress = renshengSeek.getProgress();
                    progress++;
                    // The cap at 110 limits the saved step to 55.
                    if (progress > 110) {
                        progress = 110;
                    }
                    renshengSeek.setProgress(progress);
                    updateRenshengToast(progress);
                    AudioSettings.getInstance().setVoiceMoveStep(progress - 55);
                }
            });
        }

        if (renshengMinus != null) {
            renshengMinus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int progress = renshengSeek.getProgress();
                    progress--;
                    // The floor at 0 limits the saved step to -55.
                    if (progress < 0) {
                        progress = 0;
                    }
                    renshengSeek.setProgress(progress);
                    updateRenshengToast(progress);
                    AudioSettings.getInstance().setVoiceMoveStep(progress - 55);
                }
            });

        }

        if (renshengSeek != null) {
            renshengSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    updateRenshengToast(progress);
                    // onProgressChanged is empty, so the toast and the saved step change only when
                    // a drag is released.
                    AudioSettings.getInstance().setVoiceMoveStep(progress - 55);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });
        }
    }

    class EffectClickListener implements View.OnClickListener {
        /**
         * Fixed at construction to the index of the effect view this listener is attached to.
         */
        int position = 0;

        public EffectClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View arg0) {
            selectEffect(position);
        }
    }

}
