package com.zaltatro.common.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * The app's lists: one look for every list (no over-scroll glow, which would compete with
 * pull-to-refresh; no cache colour, no pressed colour behind rows that draw their own) and the
 * redraw after the data under a list changed.
 */
public class ListViewUtil {

    /** Gives the list the app's look. */
    public static void setup(AbsListView list) {
        if (list == null) {
            return;
        }
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        list.setFadingEdgeLength(0);
        if (list instanceof ListView) {
            ((ListView) list).setFooterDividersEnabled(false);
        }
    }

    public static void setupListView(AbsListView list) {
        setup(list);
    }

    public static void initListView(AbsListView list) {
        setup(list);
    }

    public static void init(AbsListView list) {
        setup(list);
    }

    public static void configure(AbsListView list) {
        setup(list);
    }

    public static void apply(AbsListView list) {
        setup(list);
    }

    public static void applyDefaults(AbsListView list) {
        setup(list);
    }

    public static void applyDefaultStyle(AbsListView list) {
        setup(list);
    }

    public static void disableOverScroll(AbsListView list) {
        if (list != null) {
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /** Redraws the rows on screen and lays the list out again after its data changed. */
    public static void refresh(AbsListView list) {
        if (list == null) {
            return;
        }
        list.invalidateViews();
        list.requestLayout();
    }

    public static void refreshList(AbsListView list) {
        refresh(list);
    }

    public static void refreshListView(AbsListView list) {
        refresh(list);
    }

    public static void refreshLayout(AbsListView list) {
        refresh(list);
    }

    public static void update(AbsListView list) {
        refresh(list);
    }

    public static void updateListView(AbsListView list) {
        refresh(list);
    }

    public static void updateVisibleItems(AbsListView list) {
        refresh(list);
    }

    public static void invalidateList(AbsListView list) {
        refresh(list);
    }

    public static void onItemPlay(AbsListView list) {
        refresh(list);
    }

    /** Shows the list from its first row, redrawn. */
    public static void scrollToTop(AbsListView list) {
        if (list == null) {
            return;
        }
        list.setSelection(0);
        refresh(list);
    }

    public static void reset(AbsListView list) {
        scrollToTop(list);
    }

    public static void resetListView(AbsListView list) {
        scrollToTop(list);
    }

    public static void resetPosition(AbsListView list) {
        scrollToTop(list);
    }

    public static void resetScroll(AbsListView list) {
        scrollToTop(list);
    }

    /** Lets the list take the height its parent gives it again. */
    public static void resetHeight(AbsListView list) {
        if (list == null) {
            return;
        }
        ViewGroup.LayoutParams lp = list.getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            list.setLayoutParams(lp);
        }
        setup(list);
    }


    /** Ends the pull-to-refresh spinner of the list. */
    public static void resetRefreshState(PullToRefreshBase<?> view) {
        if (view != null) {
            view.onRefreshComplete();
        }
    }
}
