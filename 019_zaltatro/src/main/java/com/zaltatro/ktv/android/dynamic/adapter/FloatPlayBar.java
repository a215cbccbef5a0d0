/*
 * Manages a floating playback bar: a control layout holding a play button, an expanded "more"
 * section and an opus name label. Clicks pass through a SafeClickListener to the ActionListener,
 * and a click made while the more section is shown schedules a Timer task that collapses the bar
 * five seconds later; each click first cancels the pending task. The collapsed bar shows an
 * animated play background that runs only when PlayerFacade reports status 3. Touching the control
 * layout while it is expanded collapses it at once and consumes the touch. release stops the timer
 * thread and any pending collapse.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.SafeClickListener;
import com.zaltatro.ktv.framework.service.PlayerFacade;

import java.util.Timer;
import java.util.TimerTask;

public class FloatPlayBar {
    private Activity activity;
    private View parentView;
    private View controlLayout;
    private View playButton;
    private View moreLayout;
    private TextView opusNameView;
    private View locationListView;
    private View closeView;
    /**
     * A Timer runs its tasks on its own background thread, so hideTask must post view changes back
     * to the UI thread.
     */
    private Timer timer;
    private TimerTask hideTask;
    private ActionListener actionListener;
    private AnimationDrawable playAnimation;
    private View.OnClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View view) {
            // Cancelled first so a collapse scheduled by an earlier click cannot cut this
            // interaction short.
            if (hideTask != null) {
                hideTask.cancel();
            }
            if (actionListener != null) {
                int clickId = view.getId();
                if (clickId == R.id.ktv_dynamic_location_list) {
                    actionListener.onLocationClick(view);
                } else if (clickId == R.id.ktv_dynamic_float_play_btn) {
                    actionListener.onPlayClick(view);
                } else if (clickId == R.id.ktv_dynamic_close_view) {
                    actionListener.onCloseClick(view);
                } else if (clickId == R.id.ktv_dynamic_float_opus_name) {
                    actionListener.onOpusNameClick((TextView) view);
                }

                // Checked after the listener runs, so whatever the listener did to the more
                // section decides whether a collapse is scheduled.
                if (isControlShown()) {
                    hideTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Views may only be changed on the UI thread, while this task runs on
                            // the timer thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    opusNameView.setVisibility(View.GONE);
                                    moreLayout.setVisibility(View.GONE);
                                    // Collapsing puts back the animated background, which
                                    // setPlayBackground starts only while playing.
                                    setPlayBackground(R.drawable.ktv_dynamic_play_anim);
                                }
                            });
                        }
                    };
                    // Collapses the expanded section after 5000 ms without another click.
                    timer.schedule(hideTask, 5000);
                }

            }
        }
    };


    public FloatPlayBar(Activity activity, View floatView) {
        this.parentView = floatView;
        this.activity = activity;
        timer = new Timer();
        // All views are looked up and wired once here, so parentView must already contain every id
        // below.
        initViews();
    }

    private void initViews() {
        controlLayout = parentView.findViewById(R.id.ktv_dynamic_float_control_layout);
        // The bar starts hidden until showOpus or showControl.
        controlLayout.setVisibility(View.GONE);
        moreLayout = parentView.findViewById(R.id.ktv_dynamic_float_more_layout);
        locationListView = parentView.findViewById(R.id.ktv_dynamic_location_list);
        playButton = parentView.findViewById(R.id.ktv_dynamic_float_play_btn);
        closeView = parentView.findViewById(R.id.ktv_dynamic_close_view);
        opusNameView = (TextView) parentView.findViewById(R.id.ktv_dynamic_float_opus_name);

        locationListView.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        opusNameView.setOnClickListener(clickListener);

        // Returns true to consume the touch only when it collapses the section; otherwise the
        // touch passes on.
        controlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isControlShown()) {
                    moreLayout.setVisibility(View.GONE);
                    opusNameView.setVisibility(View.GONE);
                    setPlayBackground(R.drawable.ktv_dynamic_play_anim);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * View.isShown is false when any ancestor is not visible, so hiding controlLayout also reads
     * as not expanded.
     */
    public boolean isControlShown() {
        return moreLayout.isShown();
    }

    /**
     * Expands the bar; true shows the play selector, false the pause selector.
     */
    public void showPlaying(boolean showPlay) {
        moreLayout.setVisibility(View.VISIBLE);
        getOpusNameView().setVisibility(View.VISIBLE);
        if (showPlay) {
            setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
        } else {
            setPlayBackground(R.drawable.ktv_dynamic_float_pause_selector);
        }
    }

    public void setPlayBackground(int resId) {
        playButton.setBackgroundResource(resId);
        Drawable drawable = playButton.getBackground();
        if (drawable != null) {
            // The skin's color filter is applied to each background set here.
            drawable.setColorFilter(SkinManager.getColorFilter());
        }
        // Stopping first resets the animation; it starts again only when status is 3.
        if (resId == R.drawable.ktv_dynamic_play_anim && playButton.getBackground() instanceof AnimationDrawable) {
            playAnimation = (AnimationDrawable) playButton.getBackground();
            if (playAnimation != null) {
                playAnimation.stop();
                if (PlayerFacade.getPlayStatus() == 3)
                    playAnimation.start();
            }
        }
    }

    public void stopAnimation() {
        if (playButton.getBackground() instanceof AnimationDrawable) {
            playAnimation = (AnimationDrawable) playButton.getBackground();
            if (playAnimation != null) {
                playAnimation.stop();
            }
        }
    }

    /**
     * AnimationDrawable.start does nothing while it is running, so stopping first restarts it.
     */
    public void startAnimation() {
        if (playButton.getBackground() instanceof AnimationDrawable) {
            playAnimation = (AnimationDrawable) playButton.getBackground();
            if (playAnimation != null) {
                playAnimation.stop();
                playAnimation.start();
            }
        }
    }

    /**
     * When expanded, only the play selector changes and the name is kept; otherwise the collapsed
     * bar is shown with the new name and its animation started without checking the play status.
     */
    public void showOpus(String opusName) {
        if (isControlShown()) {
            setPlayBackground(R.drawable.ktv_dynamic_float_play_selector);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            opusNameView.setText(opusName);
            opusNameView.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            setPlayBackground(R.drawable.ktv_dynamic_play_anim);
            startAnimation();
        }
    }

    public void hideControl() {
        controlLayout.setVisibility(View.GONE);
    }

    public void showControl() {
        controlLayout.setVisibility(View.VISIBLE);
    }

    public View getMoreLayout() {
        return moreLayout;
    }

    public TextView getOpusNameView() {
        return opusNameView;
    }

    public void setActionListener(ActionListener onViewClickListener) {
        this.actionListener = onViewClickListener;
    }

    public interface ActionListener {
        void onPlayClick(View clicked);

        void onOpusNameClick(TextView opusName);

        void onCloseClick(View clicked);

        void onLocationClick(View clicked);
    }

    /**
     * Timer.cancel ends the timer thread; a cancelled Timer cannot take new tasks.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }
}
