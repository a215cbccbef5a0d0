package com.zaltatro.ktv.android.match.result;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The result of the user's last contest challenge (won, lost, draw, won without a fight, still
 * judged) with the song; it counts as finished once the user has closed it with its button.
 */
public class MatchResultDialog extends Dialog {
    private final TextView resultText;
    private final TextView songText;
    private boolean finished;
    private KtvBaseFragment fragment;

    public MatchResultDialog(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = NetworkUtils.dip2px(activity, 16.0F);
        content.setPadding(padding, padding, padding, padding);
        resultText = new TextView(activity);
        resultText.setTextSize(20);
        songText = new TextView(activity);
        Button okButton = new Button(activity);
        okButton.setText(R.string.ktv_match_result_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished = true;
                dismiss();
            }
        });
        content.addView(resultText);
        content.addView(songText);
        content.addView(okButton);
        setContentView(content);
    }

    /** The page that the dialog belongs to. */
    public void setFragment(KtvBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void bindResult(CompetitionResultEntity result) {
        int textRes;
        switch (result.getResult()) {
            case 1:
            case 5:
                textRes = R.string.ktv_match_result_win;
                break;
            case 2:
                textRes = R.string.ktv_match_result_lose;
                break;
            case 3:
                textRes = R.string.ktv_match_result_draw;
                break;
            default:
                textRes = R.string.ktv_match_result_judging;
                break;
        }
        resultText.setText(textRes);
        songText.setText(result.getSongName() == null ? "" : result.getSongName());
    }

    /** Whether the user has closed the dialog with its button. */
    public boolean isFinished() {
        return finished;
    }
}
