package com.zaltatro.android.common.delegate;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.android.common.adapter.MenuItemClickListener;

/**
 * The list of a music screen: the {@code android.R.id.list} view of the page (or activity), its
 * adapter, and its clicks handed to the screen's {@link Callback}.
 */
public class ListDelegate {

    /**
     * What the list tells its screen. Each screen overrides the form it was written with; each
     * form hands on to the next by default, so whichever one a screen overrides is reached.
     */
    public interface Callback extends MenuItemClickListener {
        default void onItemClick(ListView listView, View view, int position, long id) {
            onListItemClick(listView, view, position, id);
        }

        default void onListItemClick(ListView listView, View view, int position, long id) {
            onItemSelected(position);
        }

        default void onItemSelected(int position) {
            onListItemSelected(position);
        }

        default void onListItemSelected(int position) {
        }

        default boolean onItemLongClick(int position) {
            return onListItemLongClick(position);
        }

        default boolean onListItemLongClick(int position) {
            return false;
        }

        @Override
        default void onMenuItemClick(MenuItem item, int position, View view) {
            onMenuItemSelected(item, position, view);
        }

        default void onMenuItemSelected(MenuItem item, int position, View view) {
            onItemMenuClick(item, position, view);
        }

        default void onItemMenuClick(MenuItem item, int position, View view) {
            onItemMenuSelected(item, position, view);
        }

        default void onItemMenuSelected(MenuItem item, int position, View view) {
        }

        default void onMoreClick(int position) {
            onMoreButtonClick(position);
        }

        default void onMoreButtonClick(int position) {
            onMenuToggle(position);
        }

        default void onMenuToggle(int position) {
            onQuickMenuClick(position);
        }

        default void onQuickMenuClick(int position) {
        }

        default void onStateChanged(int state) {
        }

        default void onLoadFinished(int loadedTask) {
        }

        default void onLoadMore(int position) {
        }

        default boolean isItemSelectable(int position) {
            return isItemEnabled(position);
        }

        default boolean isItemEnabled(int position) {
            return true;
        }

        default boolean isItemCheckable(int position) {
            return true;
        }

        default boolean isMenuEnabled(int position) {
            return true;
        }
    }

    public interface ListCallback extends Callback {
    }

    public interface ListItemListener extends Callback {
    }

    public interface ItemCallback extends Callback {
    }

    public interface OnItemListener extends Callback {
    }

    public interface ListDelegateCallback extends Callback {
    }

    private final DelegateFragment fragment;
    private final Activity activity;
    private final Callback callback;
    private ListView listView;
    private ListAdapter adapter;

    public ListDelegate(DelegateFragment fragment, Callback callback) {
        this.fragment = fragment;
        this.activity = null;
        this.callback = callback;
    }

    /** The list of a screen that is an activity. */
    public ListDelegate(Activity activity, Callback callback) {
        this.fragment = null;
        this.activity = activity;
        this.callback = callback;
    }

    private View root() {
        return fragment != null ? fragment.getView() : activity.findViewById(android.R.id.content);
    }

    /** Takes the page's list now and wires it to the callback. */
    public void init() {
        getListView();
    }

    public Callback getCallback() {
        return callback;
    }

    /** The rows' quick menus are always on here; the screens that ask for them are served. */
    public void setMenuEnabled(boolean enabled) {
    }

    /** What the rows' quick menus tell: the screen's callback. */
    public MenuItemClickListener getMenuListener() {
        return callback;
    }

    public MenuItemClickListener getMenuCallback() {
        return callback;
    }

    /** The page's list ({@code android.R.id.list}), wired to the callback on first use. */
    public ListView getListView() {
        if (listView == null && root() != null) {
            listView = (ListView) root().findViewById(android.R.id.list);
            if (listView != null && callback != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EditModeDelegate edit = fragment == null ? null : fragment.getEditModeDelegate();
                        if (edit != null && edit.isEditMode()) {
                            // in edit mode a row with a check box is checked, not played
                            if (!callback.isItemCheckable(position)
                                    || edit.checkRow(view, position - listView.getHeaderViewsCount())) {
                                return;
                            }
                        }
                        if (callback.isItemSelectable(position)) {
                            callback.onItemClick(listView, view, position, id);
                        }
                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        return callback.onItemLongClick(position);
                    }
                });
            }
        }
        return listView;
    }

    /**
     * The page's list shows the adapter; an adapter that another list of the page already shows
     * (a tab's own list) stays there and is only refreshed.
     */
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof BaseAdapter && shownByOtherList(root(), adapter)) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
            return;
        }
        this.adapter = adapter;
        if (getListView() != null) {
            listView.setAdapter(adapter);
        }
    }

    private boolean shownByOtherList(View view, ListAdapter adapter) {
        if (view instanceof ListView && view != listView) {
            ListAdapter shown = ((ListView) view).getAdapter();
            if (shown instanceof android.widget.HeaderViewListAdapter) {
                shown = ((android.widget.HeaderViewListAdapter) shown).getWrappedAdapter();
            }
            return shown == adapter;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shownByOtherList(group.getChildAt(i), adapter)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Shows the adapter's data again. */
    public void notifyDataSetChanged() {
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    /** Shows the adapter's rows again, setting it on the list first when the list shows another. */
    public void refreshAdapter(ListAdapter adapter) {
        if (this.adapter != adapter) {
            setAdapter(adapter);
        }
        notifyDataSetChanged();
    }

    public void updateAdapter(ListAdapter adapter) {
        refreshAdapter(adapter);
    }

    public void refresh(ListAdapter adapter) {
        refreshAdapter(adapter);
    }

    /** Hands a row's "more" button (its tag the row's position) to the callback. */
    public View.OnClickListener getMoreClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && v.getTag() instanceof Integer) {
                    callback.onMoreClick((Integer) v.getTag());
                }
            }
        };
    }

    public void updateAdapter() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        getListView().addHeaderView(view);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        getListView().addHeaderView(view, data, isSelectable);
    }

    public void addFooterView(View view) {
        getListView().addFooterView(view);
    }

    /** Adds a footer to the given list of a page that has several (tabs), not to the page's own list. */
    public void addFooterView(android.widget.ListView list, View view) {
        list.addFooterView(view);
    }

    public void removeFooterView(android.widget.ListView list, View view) {
        list.removeFooterView(view);
    }

    public void addFooterView(View view, Object data, boolean selectable) {
        getListView().addFooterView(view, data, selectable);
    }

    public void removeFooterView(View view) {
        getListView().removeFooterView(view);
    }

    public void scrollToTop() {
        if (getListView() != null) {
            listView.setSelection(0);
        }
    }
}
