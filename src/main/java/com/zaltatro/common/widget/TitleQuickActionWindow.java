package com.zaltatro.common.widget;

import android.content.Context;

/**
 * The quick-action menu of a web page's title bar: a PopupMenuWindow filled with ActionItems.
 */
public class TitleQuickActionWindow extends PopupMenuWindow {

    public interface TitleMenuItemClickListener extends OnMenuItemClickListener {
    }

    public TitleQuickActionWindow(Context context, TitleMenuItemClickListener listener) {
        super(context, listener);
    }

    public void addActionItem(ActionItem item) {
        addItem(item);
    }

    public void clearAllActionItems() {
        clearItems();
    }
}
