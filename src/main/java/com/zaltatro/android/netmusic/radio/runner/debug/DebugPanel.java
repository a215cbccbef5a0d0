/*
 * Wires a debug panel so that a typed interval, or one nudged by the plus and minus buttons, is
 * sent to the playback service as the third entry of a three-int array whose first two entries are
 * fixed at 1. The constructor finds every view from the given root and attaches the click
 * listeners, so the root must already hold all these ids. isVisible, setStatus and setCount then
 * only read or write the views it found.
 */
package com.zaltatro.android.netmusic.radio.runner.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class DebugPanel {

    private final View container;
    private final TextView statusText;
    private final EditText intervalInput;
    private final View applyButton;
    private final View increaseButton;
    private final View decreaseButton;
    private final TextView countText;

    public DebugPanel(final View rootView) {
        container = rootView.findViewById(R.id.runner_debug_container);
        statusText = (TextView) rootView.findViewById(R.id.runner_debug_status);
        applyButton = rootView.findViewById(R.id.runner_apply_interval_btn);
        intervalInput = (EditText) rootView.findViewById(R.id.runner_debug_interval_input);
        countText = (TextView) rootView.findViewById(R.id.runner_debug_count_text);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A blank or non-numeric entry makes parseInt throw, and the exception is
                    // printed, so nothing is sent.
                    String interval = intervalInput.getText().toString();
                    int intervaltime = Integer.parseInt(interval.trim());
                    PlaybackServiceUtil.setRunnerDebugArgs(new int[]{1, 1, intervaltime});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        increaseButton = rootView.findViewById(R.id.runner_debug_interval_increase_btn);
        decreaseButton = rootView.findViewById(R.id.runner_debug_interval_decrease_btn);
        // Shared by both buttons: steps the interval up or down by 50, starting from 350 if the input is not a number
        View.OnClickListener increaseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = 350;
                try {
                    String interval = intervalInput.getText().toString();
                    current = Integer.parseInt(interval.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any id other than the increase button's counts as a decrease, so input 400 with
                // minus sends and shows 350, and unreadable input with plus sends 400. No lower
                // bound is applied, so repeated presses can send zero or negative values.
                if (v.getId() == R.id.runner_debug_interval_increase_btn) {
                    current += 50;
                } else {
                    current -= 50;
                }
                PlaybackServiceUtil.setRunnerDebugArgs(new int[]{1, 1, current});
                // Writing the value back lets the next press step from it.
                intervalInput.setText("" + current);
            }
        };
        increaseButton.setOnClickListener(increaseListener);
        decreaseButton.setOnClickListener(increaseListener);
    }

    public boolean isVisible() {
        // True only for VISIBLE, so INVISIBLE and GONE both give false.
        return container.getVisibility() == View.VISIBLE;
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }

    public void setCount(int count) {
        // Concatenating with an empty string turns the count into text, since setText(int) would
        // treat the number as a string resource id.
        countText.setText(count + "");
    }

}
