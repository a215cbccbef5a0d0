package com.zaltatro.android.common.widget;

import android.view.View;

/**
 * The edit bar of a song list in edit mode: the list that enters edit mode registers its
 * listener here; the bar tells it of a tap on one of its buttons and of its closing (when edit
 * mode ends), after which the listener is dropped.
 */
public class EditBarHelper {

    public interface Listener {
        void onBarClick(View v);

        void onBarDismiss();
    }

    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    /** A button of the bar was tapped. */
    public static void onBarClick(View v) {
        if (listener != null) {
            listener.onBarClick(v);
        }
    }

    /** The bar closes: its listener is told once and dropped. */
    public static void dismiss() {
        Listener l = listener;
        listener = null;
        if (l != null) {
            l.onBarDismiss();
        }
    }
}
