package com.zaltatro.android.common.delegate;

import android.view.MenuItem;
import android.view.View;

import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.widget.KGPullListView;

/**
 * The list of a detail page that has a stretching picture header: the page's
 * {@code android.R.id.list}, a {@link KGPullListView}, with the clicks of {@link ListDelegate}.
 */
public class KGPullListDelegate extends ListDelegate {

    /** What the list tells its page; a row's menu item reaches onContextMenuItemClick. */
    public interface Callback extends ListDelegate.Callback {
        @Override
        default void onItemMenuSelected(MenuItem item, int position, View view) {
            onContextMenuItemClick(item, position, view);
        }

        default void onContextMenuItemClick(MenuItem item, int position, View view) {
        }

        /** Whether the row may be dragged to another place in edit mode. */
        default boolean isItemDraggable(int position) {
            return true;
        }
    }

    public interface ListCallback extends Callback {
    }

    public KGPullListDelegate(DelegateFragment fragment, Callback callback) {
        super(fragment, callback);
    }

    @Override
    public KGPullListView getListView() {
        return (KGPullListView) super.getListView();
    }

    /** A tap on a row's "more" button (its tag the row's position) opens the row's menu. */
    public View.OnClickListener getItemTouchHandler() {
        return getMoreClickListener();
    }

    /** What a row's quick menu tells: the page's callback. */
    public MenuItemClickListener getItemLongClickHandler() {
        return getMenuListener();
    }

    public void removeHeaderView(View view) {
        getListView().removeHeaderView(view);
    }
}
