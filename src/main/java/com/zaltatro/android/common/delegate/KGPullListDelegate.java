package com.zaltatro.android.common.delegate;

import android.view.View;

import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.common.adapter.MenuItemClickListener;

/**
 * The list delegate of a page whose list ({@code android.R.id.list}) is a {@link DragSortListView}
 * with a slide header: the rows can be reordered, and the header stretches when the list is
 * pulled down. The rows' "more" buttons and quick menus hand on to the page's callback.
 */
public class KGPullListDelegate extends ListDelegate {

    public KGPullListDelegate(DelegateFragment fragment, Callback callback) {
        super(fragment, callback);
    }

    @Override
    public DragSortListView getListView() {
        return (DragSortListView) super.getListView();
    }

    public DragSortListView getDragSortListView() {
        return getListView();
    }

    public DragSortListView getDragListView() {
        return getListView();
    }

    /** A tap on a row's "more" button (its tag the row's position) opens the row's menu. */
    public View.OnClickListener getItemTouchHandler() {
        return getMoreClickListener();
    }

    /** What a row's quick menu tells: the page's callback. */
    public MenuItemClickListener getItemLongClickHandler() {
        return getMenuListener();
    }

    public void notifyAdapter() {
        notifyDataSetChanged();
    }
}
