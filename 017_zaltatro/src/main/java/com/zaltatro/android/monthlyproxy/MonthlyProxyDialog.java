/*
 * Builds the message dialogs of the monthly package flow on one layout whose title is hidden.
 * Static helpers create a dialog with only an OK button, filled either with literal text or with a
 * status code. setStatusMessage and setDialogType turn codes into message text, and some codes
 * also dispatch a statistics event when the text is set.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.statistics.StatisticsManager;

/**
 * a common dialog
 * 
 */
public class MonthlyProxyDialog extends com.zaltatro.common.dialog.CommonDialog {

        private Context mDialogContext;
        TextView mMessageText;
        TextView mSubMessageText;
        
        /**
         * The listener goes to the base dialog, and the static helpers pass null for it. The title
         * is set from resources and then hidden right away.
         */
        public MonthlyProxyDialog(Context context, CommonDialogButtonOnClickListener listtener) {
            super(context, listtener);
            mDialogContext = context;
            setContentView(R.layout.p3_dialog_layout);

            setDialogTitle(mDialogContext.getString(R.string.dialog_title));
            mTitleText.setVisibility(View.GONE);
            // The message views are looked up by raw numeric ids rather than R constants.
            mMessageText = (TextView) findViewById(2131362696);
            mSubMessageText = (TextView) findViewById(2131362807);
        }
        
        /**
         * Builds and immediately shows a single-button dialog with the given text; the caller
         * keeps no reference to it.
         */
        public static void show(Context context, final String message) {
            MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(context, null);
            dialogMonthlyProxy.setMessage(message);
            dialogMonthlyProxy.setCancelVisibility(View.GONE);
            dialogMonthlyProxy.setOkButtonText(R.string.dialog_ok);
            dialogMonthlyProxy.show();
        }
        
        /**
         * Same as the text version, but the int is treated as a status code and mapped to text by
         * setStatusMessage.
         */
        public static void show(Context context, final int message) {
            MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(context, null);
            dialogMonthlyProxy.setStatusMessage(message);
            dialogMonthlyProxy.setCancelVisibility(View.GONE);
            dialogMonthlyProxy.setOkButtonText(R.string.dialog_ok);
            dialogMonthlyProxy.show();
        }
        
        /**
         * Unlike the show helpers, this returns the dialog without showing it, with the OK text
         * taken from the given resource id, so the caller decides when to show it.
         */
        public static Dialog createDialog(Context context, final String message, int resIdOkBtn) {
            MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(context, null);
            dialogMonthlyProxy.setMessage(message);
            dialogMonthlyProxy.setCancelVisibility(View.GONE);
            dialogMonthlyProxy.setOkButtonText(resIdOkBtn);
            return dialogMonthlyProxy;
        }
        
        public void setMessage(final String message) {
            mMessageText.setText(message);
        }
        
        /**
         * Codes 1, 5 and 10 share the first message; 2 to 4 and 9 map to their own resource
         * strings; 6 to 8 use literal text; any other value leaves the message unchanged. Example:
         * status 7 first dispatches statistics event 11 and then shows the text saying no further
         * free trial is possible.
         */
        public void setStatusMessage(int status) {
            if (status == 1 || status == 10) {
                mMessageText.setText(mDialogContext.getString(R.string.dialog_message_0));
            } else if (status == 2) {
                mMessageText.setText(mDialogContext.getString(R.string.dialog_message_1));
            } else if (status == 3) {
                mMessageText.setText(mDialogContext.getString(R.string.dialog_message_2));
            } else if (status == 4) {
                mMessageText.setText(mDialogContext.getString(R.string.dialog_message_3));
            } else if (status == 5) {
                mMessageText.setText(mDialogContext.getString(R.string.dialog_message_0));
            } else if (status == 6) {
                mMessageText.setText("您的手机号此前已开通正式服务。");
            } else if (status == 7) {
                StatisticsManager.dispatch(new com.zaltatro.common.business.unicom.UnicomStatisticsTask(getContext(), 11));
                mMessageText.setText("您的手机号曾开通免费试用或正式服务，不能再享受免费试用。");
            } else if (status == 8) {
                mMessageText.setText("您的手机号已开通免费试用服务，无需重复开通。");
            } else if (status == 9){
                mMessageText.setText(mDialogContext.getString(R.string.dialog_message_4));
            }
        }

        /**
         * Types 1, 2 and 3 each dispatch one statistics event, numbered 12, 13 and 14, before
         * setting their text; any other value does nothing.
         */
        public void setDialogType(int dialogType) {
            if (dialogType == 1) {
                StatisticsManager.dispatch(new com.zaltatro.common.business.unicom.UnicomStatisticsTask(getContext(), 12));
                mMessageText.setText(mDialogContext.getString(R.string.ucdialog_2));
            } else if (dialogType == 2) {
                StatisticsManager.dispatch(new com.zaltatro.common.business.unicom.UnicomStatisticsTask(getContext(), 13));
                mMessageText.setText(mDialogContext.getString(R.string.ucdialog_3));
            } else if (dialogType == 3) {
                StatisticsManager.dispatch(new com.zaltatro.common.business.unicom.UnicomStatisticsTask(getContext(), 14));
                mMessageText.setText(mDialogContext.getString(R.string.ucdialog_4));
            }
        }
        
        public void setCancelVisibility(int visibility) {
            mCancelButton.setVisibility(visibility);
        }
        
        public void setOkVisibility(int visibility) {
            mOkButton.setVisibility(visibility);
        }
        
        @Override
        public void setOkButtonText(int resStringID) {
            // Resolves the string through the context passed to the constructor.
            mOkButton.setText(mDialogContext.getString(resStringID));
        }
}
