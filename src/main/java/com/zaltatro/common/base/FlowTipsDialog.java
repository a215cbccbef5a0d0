package com.zaltatro.common.base;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.R;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogOption;

/**
 * The data-cost tip before a job on mobile data ({@code action}, e.g. "播放"): the user may
 * continue ("继续" + action) and, where a free-data package can be bought, get it first
 * ("免流量" + action, which opens the carrier package purchase).
 */
public class FlowTipsDialog extends CustomDialog {

    /** Broadcast that opens the carrier data package purchase. */
    public static final String ACTION_GO_TO_BUY = "com.zaltatro.android.action_unicom_go_to_buy";

    private final String action;
    private DialogOption continueOption;
    private DialogOption freeFlowOption;

    public FlowTipsDialog(Context context, String action) {
        super(context);
        this.action = action == null ? "" : action;
        setTitle(R.string.continue_play_title);
        setMessage(R.string.net_mobile_network_message);
        setButtonMode(MODE_NEGATIVE_ONLY);
        setNegativeText(context.getString(R.string.continue_play_cancel));
        setCanceledOnTouchOutside(false);
    }

    /** Which choices to offer: continuing, and getting a free-data package first. */
    public FlowTipsDialog setup(boolean offerContinue, boolean offerFreeFlow) {
        if (offerFreeFlow) {
            freeFlowOption = addOption(getContext().getString(R.string.flow_tips_free_flow, action));
        }
        if (offerContinue) {
            continueOption = addOption(getContext().getString(R.string.flow_tips_continue, action));
        }
        return this;
    }

    @Override
    protected void onOptionClick(DialogOption option) {
        super.onOptionClick(option);
        if (option == freeFlowOption) {
            BroadcastHelper.sendBroadcast(new Intent(ACTION_GO_TO_BUY));
        }
    }
}
