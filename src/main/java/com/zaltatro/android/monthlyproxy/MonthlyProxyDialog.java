/*
 * Shows a message dialog on the product layout, with its body text in contentText. The static
 * helpers build one with no callback, hide the cancel button and label the confirm button.
 * showMessage and showMessageById show it at once, while createDialog returns it unshown.
 * setStatusMessage and setDialogType choose the body text from an integer code, and some codes
 * also post a statistics task.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.common.business.unicom.UnicomStatisticsTask;
import com.zaltatro.common.statistics.StatisticsManager;

public class MonthlyProxyDialog extends ConfirmDialog {
    private Context context;

    public MonthlyProxyDialog(Context context, DialogCallback onButtonClickListener) {
        super(context, onButtonClickListener);
        this.context = context;
        // The layout is set before the title and view lookups, which rely on views from it.
        setContentView(R.layout.monthly_proxy_product_dialog);
        setTitle(context.getString(R.string.Monthly_Proxy_Acount));
        titleView.setVisibility(View.GONE);
        contentText = (TextView) findViewById(R.id.dialog_ok_content);
        subText = (TextView) findViewById(R.id.monthly_dialog_tip);
    }

    /**
     * Both are looked up in the constructor, so they are set once it returns.
     */
    TextView contentText, subText;

    public static void showMessage(Context context, String str) {
        final MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(context, null);
        dialogMonthlyProxy.setMessage(str);
        dialogMonthlyProxy.setButtonVisibility(View.GONE);
        dialogMonthlyProxy.setPositiveButtonText(R.string.Monthly_Proxy_Query);
        dialogMonthlyProxy.show();
    }

    /**
     * Same as showMessage, but the text comes from setStatusMessage's code table.
     */
    public static void showMessageById(Context context, int str) {
        final MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(context, null);
        dialogMonthlyProxy.setStatusMessage(str);
        dialogMonthlyProxy.setButtonVisibility(View.GONE);
        dialogMonthlyProxy.setPositiveButtonText(R.string.Monthly_Proxy_Query);
        dialogMonthlyProxy.show();
    }

    /**
     * The caller must show the returned dialog; resIdOkBtn labels its confirm button.
     */
    public static Dialog createDialog(Context context, String str, int resIdOkBtn) {
        final MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(context, null);
        dialogMonthlyProxy.setMessage(str);
        dialogMonthlyProxy.setButtonVisibility(View.GONE);
        dialogMonthlyProxy.setPositiveButtonText(resIdOkBtn);
        return dialogMonthlyProxy;
    }

    public void setMessage(String str) {
        contentText.setText(str);
    }

    public void setStatusMessage(int s) {
        // Codes 1, 5 and 10 share one message, and code 7 also posts statistics task 11 before
        // setting its text. A code outside 1 to 10, such as 0, leaves the text unchanged.
        if (s == 1 || s == 10) {
            contentText.setText(context.getString(R.string.cell_phone_not_support_try));
        } else if (s == 2) {
            contentText.setText(context.getString(R.string.cell_phone_not_normal_state));
        } else if (s == 3) {
            contentText.setText(context.getString(R.string.sub_unicom_server_exception));
        } else if (s == 4) {
            contentText.setText(context.getString(R.string.sub_unicom_network_exception));
        } else if (s == 5) {
            contentText.setText(context.getString(R.string.cell_phone_not_support_try));
        } else if (s == 6) {
            contentText.setText("您的手机号此前已开通正式服务。");
        } else if (s == 7) {
            StatisticsManager.post(new UnicomStatisticsTask(
                    getContext(), 11));
            contentText.setText("您的手机号曾开通免费试用或正式服务，不能再享受免费试用。");
        } else if (s == 8) {
            contentText.setText("您的手机号已开通免费试用服务，无需重复开通。");
        } else if (s == 9) {
            contentText.setText(context.getString(R.string.cell_phone_non_unicom_user));
        }
    }

    public void setDialogType(int type) {
        // Types 1, 2 and 3 post statistics tasks 12, 13 and 14 respectively, then set their text;
        // any other type does nothing.
        if (type == 1) {
            StatisticsManager.post(new UnicomStatisticsTask(
                    getContext(), 12));
            contentText.setText(context.getString(R.string.sub_unicom_success));
        } else if (type == 2) {
            StatisticsManager.post(new UnicomStatisticsTask(
                    getContext(), 13));
            contentText.setText(context.getString(R.string.free_try_order_success));
        } else if (type == 3) {
            StatisticsManager.post(new UnicomStatisticsTask(
                    getContext(), 14));
            contentText.setText(context.getString(R.string.order_trysucess_to_payagency_fail));
        }
    }

    public void setButtonVisibility(int b) {
        // Acts on the cancel button only; the confirm button keeps its visibility.
        cancelButton.setVisibility(b);
    }

    public void setHintVisibility(int b) {
        // Acts on the confirm button, not on a separate hint view.
        confirmButton.setVisibility(b);
    }

    @Override
    public void setPositiveButtonText(int resStringID) {
        // Resolves the string through the context stored by the constructor.
        confirmButton.setText(context.getString(resStringID));

    }

}
