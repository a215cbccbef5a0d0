package com.zaltatro.fanxing.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * Gives a dialog's own layout the skin's look: its input boxes the skin's text and hint colours,
 * its buttons the skin's framed button.
 */
public class DialogViewHelper {

    public static void init(View content, Context context) {
        if (content instanceof EditText) {
            EditTextHelper.setupEditText((EditText) content, context,
                    context.getResources().getColor(com.zaltatro.android.R.color.skin_primary_text),
                    context.getResources().getColor(com.zaltatro.android.R.color.skin_secondary_text));
        } else if (content instanceof Button) {
            EditTextHelper.applyButtonStyle(content, context);
        } else if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            for (int i = 0; i < group.getChildCount(); i++) {
                init(group.getChildAt(i), context);
            }
        }
    }
}
