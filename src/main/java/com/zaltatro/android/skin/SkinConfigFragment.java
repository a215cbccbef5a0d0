/*
 * Drives the skin alpha slider and the daily-skin checkbox. The slider progress is the inverse of
 * the stored alpha, so progress equals 255 minus alpha. Dragging only previews the alpha through
 * the host's AlphaListener, while releasing the thumb snaps it, saves the alpha with SkinResources
 * and previews it. The checkbox reflects SkinResources.isChangeSkinDaily, and toggling it starts
 * or resets the daily skin state through SkinConfigUtil, with a tip dialog when turned on. The
 * host must call setAlphaListener before onActivityCreated, because initSeekBar hands the listener
 * to the seek bar at that point.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.tips.TipsDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.skin.widget.SkinPreViewSeekBar;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

public class SkinConfigFragment extends DelegateFragment {
    private CheckBox dailyCheckBox;
    private SkinPreViewSeekBar alphaSeekBar;
    private SkinTipDialog tipDialog;
    private AlphaListener alphaListener;

    /**
     * applyAlpha calls onAlphaChanged and onPositionChanged. The same object is also handed to the
     * seek bar through setSkinAlphaChangedListener.
     */
    public interface AlphaListener {
        void onAlphaChanged(int alpha);
        void onPositionChanged(int position);
        void onSkinReset();
        void onSkinApplied();
    }

    public void setAlphaListener(AlphaListener listener) {
        this.alphaListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skin_config_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // These lookups run here, after onCreateView has produced the layout.
        alphaSeekBar = (SkinPreViewSeekBar)findViewById(R.id.alpha_seek_bar);
        dailyCheckBox = (CheckBox)findViewById(R.id.daily_checkbox);

        initSeekBar();
        initCheckBox();
    }

    private void initSeekBar() {
        // Inverts the stored alpha. For example, a stored alpha of 200 puts the thumb at progress
        // 55.
        alphaSeekBar.setProgress(255 - SkinResources.getSkinAlpha());
        // The 200 ms delay lets the seek bar be laid out first, because before layout its width
        // and window position are still 0. setBarBounds then receives the width minus 20dp and the
        // left x plus 10dp.
        alphaSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                alphaSeekBar.getLocationInWindow(location);
                int leftPadding = alphaSeekBar.getWidth() - NetworkUtils.dipToPx(getContext(), 20.0f);
                int leftAnchor = location[0] + NetworkUtils.dipToPx(getContext(), 10.0f);
                alphaSeekBar.setBarBounds(leftPadding, leftAnchor);
            }
        }, 200);

        alphaSeekBar.setSkinAlphaChangedListener(alphaListener);

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.e("SkinConfigFragment", "onStopTrackingTouch");
                int onlineOpacity = seekBar.getProgress();
                // Snap progress close to 64 onto 64
                if (onlineOpacity >=53 && onlineOpacity <=72) {
                    onlineOpacity = 64;
                    alphaSeekBar.setProgress(onlineOpacity);
                }

                // Only releasing the thumb saves the alpha. The other two callbacks just preview
                // it.
                SkinResources.setSkinAlpha(255 - onlineOpacity);
                applyAlpha(255 - onlineOpacity);

                BackgroundServiceUtil.trace(new TraceTask(getActivity(), EasyTraceEvent.SKIN_ALPHA_CHANGED));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.e("SkinConfigFragment", "onStartTrackingTouch");
                applyAlpha(255 - seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.e("SkinConfigFragment", "onProgressChanged@" + progress);
                applyAlpha(255 - progress);
            }
        });
    }

    private void applyAlpha(int onlineOpacity) {
        // Does nothing until both the listener and the seek bar are set. Otherwise it passes the
        // alpha and the seek bar's center position to the preview.
        if (alphaListener != null && alphaSeekBar != null) {
            alphaListener.onAlphaChanged(onlineOpacity);
            alphaListener.onPositionChanged(alphaSeekBar.getCenterPosition());
        }
    }

    private void initCheckBox() {
        boolean isChangeSkinDaily = SkinResources.isChangeSkinDaily();
        // The saved state is set before the listener is attached, so restoring it neither starts
        // nor resets the daily state and traces nothing.
        dailyCheckBox.setChecked(isChangeSkinDaily);

        // The wrapper and the label toggle the box through performClick, which runs the same
        // change listener as a direct tap.
        findViewById(R.id.daily_checkbox_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyCheckBox.performClick();
            }
        });

        findViewById(R.id.daily_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyCheckBox.performClick();
            }
        });

        dailyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SkinConfigUtil.initSkinState(getContext());
                    // The dialog is built once and reused. Its message is set again on each
                    // turn-on before it is shown.
                    if (tipDialog == null) {
                        tipDialog = new SkinTipDialog(getContext());
                        tipDialog.setTitleRes(R.string.daily_loading_tip_title);
                        tipDialog.setButtonVisibility(8);
                    }
                    tipDialog.setMessageRes(R.string.daily_loading_tip_text);
                    tipDialog.show();
                    BackgroundServiceUtil.trace(new TraceTask(getActivity(), EasyTraceEvent.SKIN_DAILY_CHANGE_ON));
                } else {
                    // Turning the option off resets the daily skin state and traces the
                    // switch-off.
                    SkinConfigUtil.resetSkinState();
                    BackgroundServiceUtil.trace(new TraceTask(getActivity(), EasyTraceEvent.SKIN_DAILY_CHANGE_OFF));
                }
            }
        });
    }

    /**
     * Adds nothing to TipsDialog beyond its constructor, giving this fragment its own dialog type.
     */
    class SkinTipDialog extends TipsDialog {

        public SkinTipDialog(Context context) {
            super(context);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
