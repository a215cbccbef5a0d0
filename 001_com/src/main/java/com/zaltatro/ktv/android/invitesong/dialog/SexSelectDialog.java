/*
 * Lets the user pick which sex to filter by (female, male or both) and hands the pick to a
 * SexSelectListener as 0, 1 or 2. Each show call inflates a fresh layout, rebinds the three option
 * fields to it and marks the current choice. It then wires every option to dismiss and report its
 * code, while Cancel only dismisses. The dialog field is assigned last, after the click handlers
 * are set, which works because those handlers read it only when tapped.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.DialogBuilder;

public class SexSelectDialog {

    private SexSelectListener sexListener;
    private Activity activity;
    TextView maleText, femaleText, allText;
    private Dialog dialog;

    public SexSelectDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param type 0 女生 1 男生 2 两者都想抖
     */
    public void show(int type) {
        // Any type other than 0 or 1 highlights the "all" row; for example, 5 shows as both.
        int sexCurrent = type;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.ktv_shake_song_sex_dialog_layout, null);
        maleText = (TextView) rootView.findViewById(R.id.ktv_shake_song_select_male);
        femaleText = (TextView) rootView.findViewById(R.id.ktv_shake_song_select_female);
        allText = (TextView) rootView.findViewById(R.id.ktv_shake_song_select_all);

        if (sexCurrent == 0) {
            highlightSelected(femaleText);
        } else if (sexCurrent == 1) {
            highlightSelected(maleText);
        } else {
            highlightSelected(allText);
        }

        rootView.findViewById(R.id.ktv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        maleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener is told after the dialog starts closing;
                // with no listener set, the tap only closes it.
                dialog.dismiss();
                if (sexListener != null) {
                    sexListener.onSexSelected(1);
                }
            }
        });
        femaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sexListener != null) {
                    sexListener.onSexSelected(0);
                }
            }
        });
        allText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (sexListener != null) {
                    sexListener.onSexSelected(2);
                }
            }
        });
        dialog = DialogBuilder.showCustomViewDialog(activity, rootView);
    }

    /**
     * Clears color and check mark from all three rows before marking one, so only one row ends up
     * marked.
     */
    private void highlightSelected(TextView selectedText) {
        allText.setTextColor(Color.parseColor("#333333"));
        femaleText.setTextColor(Color.parseColor("#333333"));
        maleText.setTextColor(Color.parseColor("#333333"));
        allText.setCompoundDrawables(null, null, null, null);
        femaleText.setCompoundDrawables(null, null, null, null);
        maleText.setCompoundDrawables(null, null, null, null);
        updateTextStyle(selectedText, true);
    }

    private void updateTextStyle(TextView selectedText, boolean checked) {
        if (checked) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ktv_edit_information_checked);
            // setCompoundDrawables draws with the drawable's own bounds, so without this call the
            // check mark would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The mark is tinted with the current skin's filter and the text uses the skin
            // highlight color, so the selection follows the theme.
            drawable.setColorFilter(SkinManager.getSkinColorFilter());
            selectedText.setTextColor(SkinResources.getHighlightColor(activity));
            selectedText.setCompoundDrawables(null, null, drawable, null);
        } else {
            selectedText.setTextColor(Color.parseColor("#333333"));
            selectedText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * False before the first show, since dialog is still null.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setSexSelectListener(SexSelectListener clickListener) {
        this.sexListener = clickListener;
    }

    public interface SexSelectListener {
        void onSexSelected(int type);
    }
}
