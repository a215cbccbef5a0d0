package com.zaltatro.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.KGProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading dialog of an activity: one per activity, shown while a job named by its tag runs
 * ({@link #showLoading(String)}) and closed when the job ends ({@link #dismiss()}).
 */
public class DialogUtils {

    private static final Map<Context, DialogUtils> INSTANCES = new WeakHashMap<Context, DialogUtils>();

    private final WeakReference<Context> contextRef;
    private KGProgressDialog dialog;
    private String tag;

    private DialogUtils(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public static synchronized DialogUtils get(Context context) {
        DialogUtils utils = INSTANCES.get(context);
        if (utils == null) {
            utils = new DialogUtils(context);
            INSTANCES.put(context, utils);
        }
        return utils;
    }

    public static DialogUtils getInstance(Context context) {
        return get(context);
    }

    public static DialogUtils getDialog(Context context) {
        return get(context);
    }

    /** Shows the loading dialog for the job named {@code tag}, unless the activity is closing. */
    public void showLoading(String tag) {
        this.tag = tag;
        Context context = contextRef.get();
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new KGProgressDialog(context);
            dialog.setLoadingText(context.getText(R.string.dialog_loading));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void show(String tag) {
        showLoading(tag);
    }

    public void setTag(String tag) {
        showLoading(tag);
    }

    /** The job the dialog is showing for, null when closed. */
    public String getTag() {
        return tag;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        tag = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * A question with three answers (the running radio's GPS question: open the settings, run
     * indoors, cancel); the first two hand the click to their listeners, cancel only closes.
     */
    public static Dialog createDialog(Activity activity, int messageId, int firstId, int secondId, int cancelId,
            final View.OnClickListener first, final View.OnClickListener second) {
        return new AlertDialog.Builder(activity).setMessage(messageId)
                .setPositiveButton(firstId, clickTo(first))
                .setNeutralButton(secondId, clickTo(second))
                .setNegativeButton(cancelId, null).create();
    }

    /** Tells that the job failed and offers to try again; closing the dialog reaches onDismiss. */
    public static Dialog showRetryDialog(Activity activity, int messageId, int retryId, int cancelId,
            View.OnClickListener retry, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new AlertDialog.Builder(activity).setMessage(messageId)
                .setPositiveButton(retryId, clickTo(retry))
                .setNegativeButton(cancelId, null).create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener clickTo(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
    }
}
