/*
 * Shows a prompt that outside taps can't cancel, with cancel and continue buttons plus a free-flow
 * purchase button when that offer applies. Each button records a statistics event. A static
 * current field tracks the most recently constructed dialog, and building a new one dismisses the
 * previous one. show() displays only when current isn't already showing and the host activity
 * isn't finishing. Any click handled here ends with dismiss().
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.util.DateUtils;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class FlowTipsDialog extends BaseDialog implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;
    private Button freeFlowButton;
    private View divider;
    private String tipText;
    private FlowTipsListener callBack;

    public static FlowTipsDialog current;

    public FlowTipsDialog(Context context, FlowTipsListener callBack) {
        super(context);
        this.callBack = callBack;
        // initViews runs after BaseDialog's constructor, so its setCanceledOnTouchOutside(false)
        // overrides the base default.
        initViews(contentView);

        // If dismissing the previous dialog throws, the error is printed and this instance still
        // becomes current.
        if (current != null) {
            try {
                current.dismiss();
                current = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        current = this;
    }

    public void setTipText(String text) {
        tipText = text;
        // For a text X the labels read 取消X, 继续X and 免流量X; the buttons exist because the
        // constructor already ran initViews.
        cancelButton.setText("取消" + text);
        confirmButton.setText("继续" + text);
        freeFlowButton.setText("免流量" + text);
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_flow_tips_dialog, null);
    }

    public void initViews(View view) {
        setCanceledOnTouchOutside(false);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        confirmButton = (Button) view.findViewById(R.id.confirm);
        freeFlowButton = (Button) view.findViewById(R.id.free_flow);
        divider = view.findViewById(R.id.line2);

        bindClickListeners();
        // The free-flow button and its divider are visible only when DateUtils reports the offer
        // enabled and UnicomManager reports no subscription. This is checked once, at
        // construction.
        if (DateUtils.isFreeFlowEnabled() && !UnicomManager.isSubscribed()) {
            freeFlowButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            freeFlowButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        freeFlowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and confirm log their events only when a callback is set.
        if (id == R.id.cancel) {
            if (callBack != null) {
                callBack.onCancel(this, v);
                KtvStatistics.onEvent(context, "ktv_click_flowpackage_operate", "3");
            }
        } else if (id == R.id.confirm) {
            if (callBack != null) {
                callBack.onConfirm(this, v);
                KtvStatistics.onEvent(context, "ktv_click_flowpackage_operate", "2");
            }
        } else if (id == R.id.free_flow) {
            // The free-flow button reports to the listener as a cancel, with v's id telling it
            // apart. It logs its event whether or not a callback is set, then broadcasts the buy
            // action.
            if (callBack != null) {
                callBack.onCancel(this, v);
            }
            KtvStatistics.onEvent(context, "ktv_click_flowpackage_operate", "1");
            Intent i = new Intent("com.zaltatro.android.action_unicom_go_to_buy");
            context.sendBroadcast(i);
        }
        // Runs after every branch, including a click whose id matches none of them.
        dismiss();
    }

    @Override
    public void show() {
        // Checks current rather than this: if a newer dialog was built, this one shows only while
        // the newer one is hidden. A finishing Activity context also blocks the show, and the show
        // event is logged only when super.show() is reached.
        if (!current.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            KtvStatistics.onEvent(context, "ktv_show_flowpackage_prompt");
            super.show();
        }
    }

    public interface FlowTipsListener {
        public void onCancel(Dialog dialog, View v);

        public void onConfirm(Dialog dialog, View v);
    }
}
