package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/** The drop-down of all circle headers: one row per title, the chosen one marked. */
public class HeaderPopup extends PopupWindow {

    private final LinearLayout list;
    private HorizontalHeaderLinear.OnItemClickListener listener;

    public HeaderPopup(Context context, ArrayList<String> titles, int selection) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView row = new TextView(context);
            row.setText(titles.get(i));
            row.setPadding(padding, padding, padding, padding);
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            list.addView(row);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setSelection(selection);
    }

    public void setOnItemClickListener(HorizontalHeaderLinear.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelection(int selection) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(i == selection ? 0xFF2B89D8 : 0xFF333333);
        }
    }
}
