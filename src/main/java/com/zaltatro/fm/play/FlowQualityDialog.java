/*
 * Dialog that lets the user pick the audio stream quality used on mobile data: low, high or auto.
 * On creation it reads the stored choice from MessagePrefs and marks the matching row and its
 * icon. Clicking a different option posts a statistics event, saves the new value, broadcasts the
 * change, dismisses the dialog and shows a toast. Clicking the option that is already chosen does
 * nothing.
 */
package com.zaltatro.fm.play;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.prefs.QualityConstants;

/**
 * 流量网络下音频流质量选择对话框
 */
public class FlowQualityDialog extends CustomDialog implements View.OnClickListener {
    /**
     * Read once in initQualityViews and only compared afterwards; it is not updated, since any
     * change dismisses the dialog.
     */
    private String currentQuality;
    private View[] contentViews;
    private RelativeLayout[] qualityLayouts;
    /**
     * This array and qualityIconIds are index-aligned: 0 is low, 1 is high and 2 is auto, matching
     * the indices used in initQualityViews.
     */
    private int[] qualityLayoutIds = { R.id.fm_flow_dialog_low_layout,
            R.id.fm_flow_dialog_high_layout, R.id.fm_flow_dialog_auto_layout };
    private int[] qualityIconIds = {R.id.fm_flow_low_ic, R.id.fm_flow_high_ic, R.id.fm_flow_auto_ic};
    private View titleView;
    private Context context;

    /**
     * setTitleText and initQualityViews read titleView and contentViews, which are set only in
     * createTitleView and createContentViews, so those must already have run during
     * super(context).
     */
    public FlowQualityDialog(Context context) {
        super(context);
        this.context = context;
        setTitleText();
        initQualityViews();
    }

    private void setTitleText() {
        TextView title = (TextView) titleView.findViewById(R.id.fm_flow_title);
        title.setText("切换音质");
    }

    private void initQualityViews() {
        qualityLayouts = new RelativeLayout[3];

        // For each content view the three rows are looked up again, so a later content view would
        // overwrite the entries; createContentViews makes only one.
        for (View view : contentViews) {
            for (int i = 0; i < qualityLayouts.length; ++i) {
                qualityLayouts[i] = (RelativeLayout) view.findViewById(qualityLayoutIds[i]);
                qualityLayouts[i].setOnClickListener(this);
            }
        }

        currentQuality = MessagePrefs.getPreferences().getFlowStream();
        // Any stored value other than low or high, including an unknown one, selects the auto row.
        if (currentQuality.equals(QualityConstants.QUALITY_LOW)) {
            qualityLayouts[0].setSelected(true);
            ((ImageButton) findViewById(qualityIconIds[0])).setVisibility(View.VISIBLE);
        } else if (currentQuality.equals(QualityConstants.QUALITY_HIGH)) {
            qualityLayouts[1].setSelected(true);
            ((ImageButton) findViewById(qualityIconIds[1])).setVisibility(View.VISIBLE);
        } else {
            qualityLayouts[2].setSelected(true);
            ((ImageButton) findViewById(qualityIconIds[2])).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createTitleView() {
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.fm_flow_title_layout, null);
        return titleView;
    }

    @Override
    protected View[] createContentViews() {
        contentViews = new View[1];
        contentViews[0] = LayoutInflater.from(getContext()).inflate(R.layout.fm_flow_layout, null);

        return contentViews;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicking the option that is already chosen leaves the dialog open and changes nothing.
        if (id == R.id.fm_flow_dialog_low_layout) {
            if (!currentQuality.equals(QualityConstants.QUALITY_LOW)) {

                StatisticsManager.postEvent(new StatisticsEvent(context, StatisticsKeys.FM_FLOW_LOW_QUALITY));

                MessagePrefs.getPreferences().setFlowStream(QualityConstants.QUALITY_LOW);
                // The preference is written before the broadcast, so a receiver that reads it gets
                // the new value.
                sendQualityChangeBroadcast();
                dismiss();

                // The application context is used, so the toast does not depend on the dialog that
                // was just dismissed.
                Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.fm_flow_low_tip),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.fm_flow_dialog_high_layout) {
            if (!currentQuality.equals(QualityConstants.QUALITY_HIGH)) {

                StatisticsManager.postEvent(new StatisticsEvent(context, StatisticsKeys.FM_FLOW_HIGH_QUALITY));

                MessagePrefs.getPreferences().setFlowStream(QualityConstants.QUALITY_HIGH);
                sendQualityChangeBroadcast();
                dismiss();

                Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.fm_flow_high_tip),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.fm_flow_dialog_auto_layout) {
            if (!currentQuality.equals(QualityConstants.QUALITY_AUTO)) {

                StatisticsManager.postEvent(new StatisticsEvent(context, StatisticsKeys.FM_FLOW_AUTO_QUALITY));

                MessagePrefs.getPreferences().setFlowStream(QualityConstants.QUALITY_AUTO);
                sendQualityChangeBroadcast();
                dismiss();

                Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.fm_flow_auto_tip),
                        Toast.LENGTH_SHORT).show();
            }
        } 
    }

    /**
     * The intent carries no extras; the new quality is available only from the preference.
     */
    private void sendQualityChangeBroadcast() {
        Intent intent = new Intent("android.kugou.fm.quality.stream.change");
        BroadcastHelper.sendBroadcast(intent);
    }
}
