package com.zaltatro.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;

/**
 * The app's toasts. One toast is shown at a time: a new one replaces the one on screen. A toast
 * asked for from another thread is shown on the main thread. Empty texts show nothing.
 * <p>
 * The two-argument {@code show...} names are the names the callers use for a short text toast;
 * the {@code ...Long} names show a long one. The {@code make...} and {@code create...} methods
 * with two arguments show the toast and hand it back (the callers keep it to cancel it); those
 * with a duration hand it back unshown, as {@link Toast#makeText} does.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Toast current;

    // ---- short text toasts ----

    /** Shows the text; the toast shown (null when it is shown later, from another thread). */
    public static Toast show(Context context, CharSequence text) {
        return showText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast show(Context context, int resId) {
        return show(context, text(context, resId));
    }

    public static Toast showToast(Context context, CharSequence text) {
        return show(context, text);
    }

    public static Toast showToast(Context context, int resId) {
        return show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static Toast showShort(Context context, CharSequence text) {
        return show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, resId);
    }

    public static Toast showTip(Context context, CharSequence text) {
        return show(context, text);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }

    public static void showTips(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showFailToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showSuccess(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWarning(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWarningToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    // ---- names that take a string resource ----

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static Toast showToastRes(Context context, int resId) {
        return show(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    // ---- long toasts ----

    public static void showLong(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, text(context, resId));
    }

    public static void showLongToast(Context context, CharSequence text) {
        showLong(context, text);
    }

    public static void showLongToast(Context context, int resId) {
        showLong(context, resId);
    }

    public static void showLongToastRes(Context context, int resId) {
        showLong(context, resId);
    }

    public static void showToastLong(Context context, CharSequence text) {
        showLong(context, text);
    }

    // ---- placed and iconed toasts ----

    public static void showCenter(Context context, CharSequence text) {
        showToastWithGravity(context, text, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    public static void showToastWithGravity(final Context context, final CharSequence text, final int gravity,
                                            final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        onMain(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                toast.setGravity(gravity, 0, 0);
                replace(toast);
            }
        });
    }

    /** A toast with an icon (none when {@code iconResId} is -1 or 0). */
    public static void showToast(final Context context, final int iconResId, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        onMain(new Runnable() {
            public void run() {
                replace(makeText(context, iconResId, text, duration));
            }
        });
    }

    public static void showIconToast(Context context, int iconResId, CharSequence text, int duration) {
        showToast(context, iconResId, text, duration);
    }

    public static void showToastWithIcon(Context context, int textResId, int iconResId) {
        showToast(context, iconResId, text(context, textResId), Toast.LENGTH_SHORT);
    }

    // ---- toasts handed back ----

    /** Shows a short toast and hands it back (null when it is shown later, from a thread without a looper). */
    public static Toast makeText(Context context, CharSequence text) {
        if (Looper.myLooper() == null) {
            return showText(context, text, Toast.LENGTH_SHORT);
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text == null ? "" : text, Toast.LENGTH_SHORT);
        if (!TextUtils.isEmpty(text)) {
            replace(toast);
        }
        return toast;
    }

    public static Toast makeText(Context context, int resId) {
        return makeText(context, text(context, resId));
    }

    public static Toast makeToast(Context context, CharSequence text) {
        return makeText(context, text);
    }

    public static Toast makeToast(Context context, int resId) {
        return makeText(context, resId);
    }

    public static Toast showAndGetToast(Context context, CharSequence text) {
        return makeText(context, text);
    }

    public static Toast createToast(Context context, CharSequence text) {
        return makeText(context, text);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text == null ? "" : text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, text(context, resId), duration);
    }

    /** A toast with an icon (none when {@code iconResId} is -1 or 0), not yet shown. */
    public static Toast makeText(Context context, int iconResId, CharSequence text, int duration) {
        Context app = context.getApplicationContext();
        Toast toast = Toast.makeText(app, text == null ? "" : text, duration);
        if (iconResId != -1 && iconResId != 0) {
            LinearLayout layout = new LinearLayout(app);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    app.getResources().getDisplayMetrics());
            layout.setPadding(pad, pad, pad, pad);
            layout.setBackgroundColor(0xCC000000);
            ImageView icon = new ImageView(app);
            icon.setImageResource(iconResId);
            layout.addView(icon);
            TextView label = new TextView(app);
            label.setText(text);
            label.setTextColor(0xFFFFFFFF);
            layout.addView(label);
            toast.setView(layout);
        }
        return toast;
    }

    public static Toast makeText(Context context, int iconResId, int textResId, int duration) {
        return makeText(context, iconResId, text(context, textResId), duration);
    }

    /** The toast shown when an action could not be carried out, not yet shown. */
    public static Toast from(Context context) {
        return makeText(context, R.string.toast_action_failed, Toast.LENGTH_SHORT);
    }

    // ---- short toasts at a place of the screen (gravity 0: the usual place) ----

    public static void show(final Context context, final CharSequence text, final int gravity) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        onMain(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, 0);
                }
                replace(toast);
            }
        });
    }

    public static void show(Context context, int resId, int gravity) {
        show(context, text(context, resId), gravity);
    }

    public static void showMessage(Context context, CharSequence text, int gravity) {
        show(context, text, gravity);
    }

    // ----

    private static Toast showText(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
            replace(toast);
            return toast;
        }
        onMain(new Runnable() {
            public void run() {
                replace(Toast.makeText(context.getApplicationContext(), text, duration));
            }
        });
        return null;
    }

    private static CharSequence text(Context context, int resId) {
        return context == null ? null : context.getText(resId);
    }

    private static synchronized void replace(Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
