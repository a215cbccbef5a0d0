package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu that drops down below a title-bar button: one row (icon and title) per item, in the
 * order added. Tapping a row closes the menu and tells the listener the row's menu item.
 */
public class PopupMenuWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    private final Context context;
    private final LinearLayout itemsLayout;
    private final List<ActionItem> items = new ArrayList<ActionItem>();
    private OnMenuItemClickListener listener;

    public PopupMenuWindow(Context context, OnMenuItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        View content = LayoutInflater.from(context).inflate(R.layout.widget_popup_menu, null);
        itemsLayout = (LinearLayout) content.findViewById(R.id.widget_popup_menu_items);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background lets a touch outside the menu close it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void addItem(ActionItem item) {
        items.add(item);
        itemsLayout.addView(makeRow(item));
    }

    public void clearItems() {
        items.clear();
        itemsLayout.removeAllViews();
    }

    public List<ActionItem> getItems() {
        return items;
    }

    /** Opens the menu below the anchor, its right edge on the anchor's. */
    public void show(View anchor) {
        if (items.isEmpty()) {
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int xoff = anchor.getWidth() - content.getMeasuredWidth();
        showAsDropDown(anchor, xoff, 0);
    }

    private View makeRow(final ActionItem item) {
        View row = LayoutInflater.from(context).inflate(R.layout.widget_popup_menu_item, itemsLayout, false);
        ImageView icon = (ImageView) row.findViewById(R.id.widget_popup_menu_item_icon);
        TextView title = (TextView) row.findViewById(R.id.widget_popup_menu_item_title);
        title.setText(item.getTitle());
        if (item.getIcon() != null) {
            icon.setImageDrawable(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null && item.getMenuItem() != null) {
                    listener.onMenuItemClick(item.getMenuItem());
                }
            }
        });
        return row;
    }
}
