/*
 * Drives one volume seek bar on the record playback screen. Type 1 controls the vocal volume and
 * any other value controls the accompaniment. The constructor builds a tinted progress drawable
 * and sets the label, then listens for the end of a drag. The final progress goes to
 * AudioEffectController only then, not while the thumb moves. setVolume sets the bar and the
 * controller together from code, and the first user drag also sends a one-time statistics event.
 */
package com.zaltatro.ktv.android.record.helper;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 调播放或人声音量进度条
 */
public class VolumeDelegate extends BaseDelegate {

    private SeekBar volumeSeek;
    private TextView volumeLabel;
    /**
     * 1 selects the vocal volume; every other value is treated as the accompaniment volume, both
     * for the label and for which controller method is called.
     */
    private int volumeType;
    private RecordPlayFragment fragment;
    /**
     * Cleared after the first completed drag, so the adjust-voice statistics event is sent at most
     * once per delegate, tagged with the volume type.
     */
    private boolean adjustReported = true;

    public VolumeDelegate(final RecordPlayFragment mFragment, View parView, int type) {
        super(mFragment);
        this.fragment = mFragment;
        this.volumeType = type;
        volumeSeek = (SeekBar) parView.findViewById(R.id.play_volume_seek);
        volumeLabel = (TextView) parView.findViewById(R.id.ktv_volume_text);
        // The progress layer starts with effect colour index 1, the same default the offset
        // delegate uses.
        volumeSeek.setProgressDrawable(makeProgressDrawable(1));

        Drawable recordVolumeSeekBarProgressDrawable = mFragment.getResources().getDrawable(
                R.drawable.ktv_record_volume_seekbar_thumb_icon);
        volumeSeek.setThumb(recordVolumeSeekBarProgressDrawable);

        bindSeekListener();
        updateLabel();
    }

    private void bindSeekListener() {
        if (volumeSeek != null) {
            volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Volume is applied only when the finger lifts, so dragging back and forth sends
                // one controller call instead of one per progress step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if(adjustReported) {

                        //合唱统计
                        if(fragment.getChorusOpusInfo() != null) {
                            KtvStatistics.onEvent(hostFragment.getActivity(), "ktv_click_recordfinish_adjust_voice_chorus", String.valueOf(volumeType));
                        }

                        KtvStatistics.onEvent(hostFragment.getActivity(), "ktv_click_recordfinish_adjust_voice", String.valueOf(volumeType));
                        adjustReported = false;
                    }
                    // 调节那种音量
                    if (volumeType == 1) {
                        // The seek bar's progress is passed as the percent value; the record path
                        // passes true and the play path passes 1 as the second argument.
                        AudioEffectController.getInstance().setRecordVolumePercent(seekBar.getProgress(), true);
                    } else {
                        AudioEffectController.getInstance().setPlayVolumePercent(seekBar.getProgress(), 1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Left empty on purpose to match the release-only behaviour above; a programmatic
                // setProgress in setVolume therefore does not call the controller twice.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }
    }

    private void updateLabel() {
        if (volumeType == 1) {
            volumeLabel.setText("人声音量");
        } else {
            volumeLabel.setText("伴奏音量");
        }
    }

    /**
     * Sets the volume from code, for example when restoring saved settings. Unlike a user drag,
     * the accompaniment path passes 3 as the second argument, and no statistics event is sent.
     */
    public void setVolume(int volume) {
        if (volumeSeek != null) {
            volumeSeek.setProgress(volume);
        }

        if (volumeType == 1) {
            AudioEffectController.getInstance().setRecordVolumePercent(volume,  true);
        } else {
            AudioEffectController.getInstance().setPlayVolumePercent(volume, 3);
        }
    }

    /**
     * Builds the progress drawable as two layers: the plain background, then the tinted progress
     * image wrapped in a ClipDrawable. The clip is anchored left and horizontal, so the SeekBar
     * shows a share of the image that grows from the left with the progress.
     */
    public Drawable makeProgressDrawable(int index) {
        if (index >= EffectResources.effectColors.length) {
            index = EffectResources.effectColors.length - 1;
        }

        int arrayColor = Color.parseColor(EffectResources.effectColors[index]);
        SkinManager manager = SkinManager.getInstance();
        Drawable originDrawable = activity.getResources().getDrawable(
                R.drawable.ktv_record_volume_seekbar_progress);
        if (originDrawable != null) {
            originDrawable.setBounds(0, 0, originDrawable.getMinimumWidth(), originDrawable.getMinimumHeight());
            originDrawable.setColorFilter(manager.getColorFilter(arrayColor));
        }
        Drawable maskDraw = activity.getResources().getDrawable(
                R.drawable.ktv_record_volume_seekbar_background);
        Drawable cDarwable = new ClipDrawable(originDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{maskDraw, cDarwable});
        // These ids let SeekBar find the background and progress layers inside the LayerDrawable;
        // the progress layer is the one whose level follows the bar.
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        return layer;
    }

    /**
     * Chooses the colour the same way as the offset delegate: position 0 uses the effect colour at
     * index and any other position uses the change colour at position. Both indexes are clamped to
     * the last entry of their array first.
     */
    public void applyColors(int index, int position) {
        SkinManager manager = SkinManager.getInstance();

        if (index >= EffectResources.effectColors.length) {
            index = EffectResources.effectColors.length - 1;
        }
        if (position >= EffectResources.changeColors.length) {
            position = EffectResources.changeColors.length - 1;
        }

        int arrayColor;
        if (position == 0) {
            // 用效果色
            arrayColor = Color.parseColor(EffectResources.effectColors[index]);
        } else {
            // 用变色
            arrayColor = Color.parseColor(EffectResources.changeColors[position]);
        }

        // The filter goes onto a drawable freshly loaded from the progress resource, and then the
        // seek bar is asked to redraw.
        Drawable originDrawable = activity.getResources().getDrawable(
                R.drawable.ktv_record_volume_seekbar_progress);
        if (originDrawable != null) {
            originDrawable.setColorFilter(manager.getColorFilter(arrayColor));
        }
        volumeSeek.invalidate();
    }

}
