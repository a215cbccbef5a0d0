package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * The judges' page's loading mark over the cards (its {@code ktv_judges_loading_layout} with the
 * word of what loads): shown while the next pair or its lyric loads, hidden when it plays.
 */
public class BufferLoadingView {

    private final View layout;
    private final TextView text;

    public BufferLoadingView(View root) {
        layout = root.findViewById(R.id.ktv_judges_loading_layout);
        text = (TextView) root.findViewById(R.id.ktv_judges_loading_text);
    }

    public void showLoading(int textRes) {
        if (text != null) {
            text.setText(textRes);
        }
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
