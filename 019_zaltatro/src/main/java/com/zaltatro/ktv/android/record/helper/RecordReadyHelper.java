/*
 * Drives the panel shown before recording starts. It finds the progress arc, the percentage text,
 * the frame animation and the tip text inside the given root view, then starts the animation and a
 * handler loop that shows a random tip every three seconds. The activity is used only to read the
 * tip array and to stop that loop once it is finishing. show and hide switch the panel and its
 * animation together, and setProgress writes one value to both the arc and the text.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.seekbar.ProgressArc;

import java.util.Random;

public class RecordReadyHelper {

    private ProgressArc progressArc;
    private View readyView;
    private TextView progressText;
    private Random random;
    private String[] tips;
    private int tipCount;
    /**
     * Starts at -1, so the first pick can land on any index.
     */
    private int lastTipIndex = -1;
    private ImageView readyAnim;
    private TextView tipText;
    private Activity activity;

    public RecordReadyHelper(Activity activity, View readyResVew) {
        this.activity = activity;
        progressArc = (ProgressArc) readyResVew.findViewById(R.id.ktv_download_progress);
        readyView = readyResVew.findViewById(R.id.ktv_ready_record_view);
        progressText = (TextView) readyResVew.findViewById(R.id.ktv_download_progress_text);
        readyAnim = (ImageView) readyResVew.findViewById(R.id.ktv_record_ready_anim);
        tipText = (TextView) readyResVew.findViewById(R.id.ktv_record_tip);
        // Runs before the tips are loaded. The background is cast to AnimationDrawable, so it must
        // be a frame animation or null.
        startReadyAnim();

        // Random tips
        tips = activity.getResources().getStringArray(R.array.record_tips);
        // The array must not be empty: random.nextInt(0) throws, and it would do so on the first
        // tip message.
        tipCount = tips.length;
        random = new Random();
        // This starts the tip loop. Each 1001 message shows a tip and queues the next one until the
        // activity is finishing.
        tipHandler.sendEmptyMessage(1001);
    }

    // 随机选取一个与上次不同的tips
    private int pickTipIndex() {
        // A repeat of the last index moves to the next one and wraps to 0 past the end. With 4
        // tips and a last index of 3, a draw of 3 becomes 0. With one tip, the index wraps back to
        // itself, so that tip repeats.
        int index = random.nextInt(tipCount);
        if (index != lastTipIndex) {
            lastTipIndex = index;
        } else {
            index++;
            if (index == tipCount) {
                index = 0;
            }
            lastTipIndex = index;
        }
        return index;
    }

    /**
     * Created with no Looper argument, so it binds to the thread that builds the helper.
     * handleMessage sets view text, so build the helper on the UI thread.
     */
    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    int index = pickTipIndex();
                    // pickTipIndex already returns a value in 0..tipCount-1, so this check only
                    // guards the array access.
                    if (index >= 0 && index < tipCount) {
                        tipText.setText(tips[index]);
                    }
                    // Re-posts itself every 3000 ms until the activity is finishing.
                    if (!activity.isFinishing()) {
                        tipHandler.sendEmptyMessageDelayed(1001, 3000);
                    }
                    break;
            }
        }

    };

    // 开启动画
    private void startReadyAnim() {
        AnimationDrawable anim = (AnimationDrawable) readyAnim.getBackground();
        if (anim != null) {
            anim.start();
        }
    }

    // 停止动画
    private void resumeReadyAnim() {
        // Despite its name, this stops the frame animation. hide calls it before it hides the
        // panel.
        AnimationDrawable anim = (AnimationDrawable) readyAnim.getBackground();
        if (anim != null) {
            anim.stop();
        }
    }

    public void show() {
        readyView.setVisibility(View.VISIBLE);
        startReadyAnim();
    }

    public void hide() {
        resumeReadyAnim();
        readyView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // isShown also needs every ancestor to be visible, so it can be false after show while a
        // parent is hidden.
        return readyView.isShown();
    }

    public void setProgress(int progress) {
        progressArc.setProgress(progress);
        // A progress of 42 shows as "42%".
        progressText.setText(new StringBuffer().append(progress).append("%"));
    }
}
