package com.zaltatro.common.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog8.CustomDialog;

/**
 * Tells the user that a function is not available (its module is not in this build or failed to
 * start): a dialog with one button over a running screen, else a short toast.
 */
public class ModuleUnavailableHint {

    private final Context context;

    private ModuleUnavailableHint(Context context) {
        this.context = context;
    }

    public static ModuleUnavailableHint from(Context context) {
        return new ModuleUnavailableHint(context);
    }

    public void show() {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(R.string.module_unavailable_title);
            dialog.setMessage(R.string.module_unavailable_message);
            dialog.setButtonMode(CustomDialog.MODE_POSITIVE_ONLY);
            dialog.setPositiveText(context.getString(R.string.module_unavailable_ok));
            dialog.show();
        } else {
            Toast.makeText(context, R.string.module_unavailable_message, Toast.LENGTH_SHORT).show();
        }
    }
}
