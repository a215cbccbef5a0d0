package com.zaltatro.common.dialog;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.KGProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading dialog of an activity: one per activity, shown while a job named by its tag runs
 * ({@link #showLoading(String)}) and closed when the job ends ({@link #dismiss()}).
 */
public class DialogUtils {

    private static final Map<Context, DialogUtils> INSTANCES = new WeakHashMap<Context, DialogUtils>();

    private final Context context;
    private KGProgressDialog dialog;
    private String tag;

    private DialogUtils(Context context) {
        this.context = context;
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
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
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
    }
}
