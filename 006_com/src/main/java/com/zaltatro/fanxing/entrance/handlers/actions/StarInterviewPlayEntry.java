/*
 * For JSON code 1005, starts the star interview play activity with the show id parsed from
 * classifyParams.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handlers.JumpEntry;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewPlayActivity;

public class StarInterviewPlayEntry extends JumpEntry {

    public StarInterviewPlayEntry() {
        super(1005);
    }

    @Override
    protected void enter(Context context) {
        // An empty or non-numeric classifyParams, for example "abc", returns without starting
        // anything, while "42" becomes show id 42.
        if (!TextUtils.isEmpty(classifyParams)) {
            Intent newIntent = new Intent(context, StarInterviewPlayActivity.class);
            Long showId;
            try {
                showId = Long.valueOf(classifyParams);
            } catch (NumberFormatException e) {
                return;
            }
            newIntent.putExtra("SHOWID", showId);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
        }
    }
}
