/*
 * Prompts the user to recharge when star coins run short, and opens the recharge screen inside
 * MallSwipeBackActivity.
 */
package com.zaltatro.fanxing.mall.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.util.DialogUtils;

public class RechargeHelper
{
    public static void promptRecharge(Context context)
    {
        DialogUtils.createTextDialog(context, "星币不足，请先充值", "马上充值", "取消", new DialogUtils.DialogListener()
        {

            @Override
            public void onOk(Dialog dialog)
            {
                // Starts the recharge screen from the dialog's own context, then closes the
                // dialog.
                startRechargeActivity(dialog.getContext());
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog)
            {
                dialog.dismiss();

            }
        });
    }

    public static void startRechargeActivity(Context context)
    {
        Intent rechargeIntent = new Intent(context, MallSwipeBackActivity.class);
        // EXTRA_CLASS names the fragment that the host activity shows.
        rechargeIntent.putExtra("EXTRA_CLASS", RechargeFragment.class.getName());
        // Marks the recharge screen as started through its own activity.
        rechargeIntent.putExtra("EXTRA_FROM_ACTIVITY", true);
        context.startActivity(rechargeIntent);

    }

}
