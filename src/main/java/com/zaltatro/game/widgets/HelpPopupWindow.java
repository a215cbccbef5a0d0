package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The help menu of the recharge page: customer service, recharge and consumption records, and the
 * recharge help. A tap closes the menu and tells the listener.
 */
public class HelpPopupWindow extends PopupWindow {

    public interface OnHelpItemClickListener {
        void onCustomerServiceClick();

        void onRecordClick();

        void onRechargeHelpClick();
    }

    public HelpPopupWindow(Context context, final OnHelpItemClickListener listener) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        addItem(menu, "客服", new Runnable() {
            @Override
            public void run() {
                listener.onCustomerServiceClick();
            }
        });
        addItem(menu, "记录", new Runnable() {
            @Override
            public void run() {
                listener.onRecordClick();
            }
        });
        addItem(menu, "充值帮助", new Runnable() {
            @Override
            public void run() {
                listener.onRechargeHelpClick();
            }
        });
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addItem(LinearLayout menu, String text, final Runnable action) {
        TextView item = new TextView(menu.getContext());
        int padding = (int) (12 * menu.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextColor(Color.DKGRAY);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                action.run();
            }
        });
        menu.addView(item);
    }
}
