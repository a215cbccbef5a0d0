package com.zaltatro.ktv.android.match.result;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

/** No challenger came on a day (result 4): the day and the stars the user holds. */
public class NoMatchDialog extends Dialog {
    private final TextView dateText;
    private final TextView starText;

    public NoMatchDialog(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = NetworkUtils.dip2px(activity, 16.0F);
        content.setPadding(padding, padding, padding, padding);
        dateText = new TextView(activity);
        starText = new TextView(activity);
        Button okButton = new Button(activity);
        okButton.setText(R.string.ktv_match_result_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(dateText);
        content.addView(starText);
        content.addView(okButton);
        setContentView(content);
    }

    public void setStarNum(int starNum) {
        starText.setText(getContext().getString(R.string.ktv_match_no_match_stars, starNum));
    }

    public void setDate(String date) {
        dateText.setText(getContext().getString(R.string.ktv_match_no_match_date, date));
    }
}
