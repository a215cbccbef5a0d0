/*
 * Shows a popup with a vertical seek bar that mirrors and sets the music stream volume, and hides
 * itself after a delay. The constructor inflates the layout and loads the current and maximum
 * STREAM_MUSIC volume into the bar. volumeUp, volumeDown and user drags all move the bar, and
 * onProgressChanged writes each new value through MediaUtils.setVolume and restarts the auto-hide
 * timer. The Handler dismisses the popup on MSG_HIDE, which fires two seconds after show or five
 * seconds after the last change.
 */
package com.zaltatro.android.mv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.zaltatro.android.R;
import com.zaltatro.android.common.util.MediaUtils;
import com.zaltatro.android.common.widget.NewVertivalSeekBar;

@SuppressLint("HandlerLeak")
public class VolumePopup implements OnSeekBarChangeListener {
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private NewVertivalSeekBar seekBar;
    private int maxVolume;
    private int volume;
    private AudioManager audioManager;
    private Context context;
    private OnDismissListener dismissListener;
    // Hides the popup after a period without volume changes
    private static final int MSG_HIDE = 0xf01;
    /**
     * Bound to the looper of the thread that creates the popup; each change removes the pending
     * MSG_HIDE and sends it again, so only the latest delay counts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public VolumePopup(Context context, OnDismissListener listener) {
        this.context = context;
        dismissListener = listener;
        initView();
    }

    /**
     * The popup is created once at wrap-content size. A touch reaching the content view dismisses
     * it, and returning false leaves that event unconsumed. The constructor's listener is attached
     * for every dismissal, including the timed one.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.kg_mv_volume_layout, null);
        seekBar = (NewVertivalSeekBar) view.findViewById(R.id.volume_progress_bg);
        initVolume();
        seekBar.setOnSeekBarChangeListener(this);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return false;
                }
            });
            popupWindow.setOnDismissListener(dismissListener);
        }
    }

    /**
     * Sets the bar range to the stream maximum and its position to the current volume; the
     * secondary progress is also set to the maximum.
     */
    private void initVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(maxVolume);
        seekBar.setSecondaryProgress(maxVolume);
        seekBar.setProgress(volume);
        seekBar.refreshDisplay();
    }

    @SuppressWarnings("deprecation")
    private void refreshSeekBar() {
        if (seekBar != null && audioManager != null) {
            seekBar.refreshDisplay();
        }
    }

    /**
     * Reads the live stream volume first, so changes made elsewhere are respected, then moves the
     * bar one step if the result stays within maxVolume. The bar change triggers
     * onProgressChanged, which applies it; at the maximum nothing happens, so the hide timer is
     * not reset.
     */
    public void volumeUp() {
        if (seekBar != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume + 1 <= maxVolume) {
                seekBar.setProgress(volume + 1);
            }
        }
    }

    /**
     * Mirror of volumeUp, with a floor of 0.
     */
    public void volumeDown() {
        if (seekBar != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume - 1 >= 0) {
                seekBar.setProgress(volume - 1);
            }
        }
    }

    /**
     * Fires for user drags and for setProgress calls alike, so every change reschedules the hide
     * to five seconds later.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
        MediaUtils.setVolume(progress);
        refreshSeekBar();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void dismiss() {
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return (popupWindow != null) && popupWindow.isShowing();
    }

    /**
     * Shows the popup below parent, shifted by offX and offY, and schedules a hide after two
     * seconds unless a volume change extends it.
     */
    @SuppressWarnings("deprecation")
    public void show(Context context, View parent, int offX, int offY) {
        popupWindow.showAsDropDown(parent, offX, offY);
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, 2 * 1000);
    }

    /**
     * Returns the value read at construction or at the last volumeUp or volumeDown, not a fresh
     * read; drags do not update it.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Reads the bar's maximum, which initVolume set to the stream maximum; returns 0 when there is
     * no bar.
     */
    public int getMaxVolume() {
        return seekBar != null ? seekBar.getMax() : 0;
    }
}
