package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * The game section's grouped list: each group's header tells its adapter whether it is expanded,
 * and a group click is handed to the page before the group opens or closes.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    /** The adapter's side: the group's state and the kind of row at a position. */
    public interface PinnedHeaderAdapter {
        int getChildIndicatorType(int groupPosition, int childPosition);

        void setGroupState(int groupPosition, int state);

        int getGroupState(int groupPosition);

        void configurePinnedHeader(View header, View firstVisibleGroup, int firstVisibleGroupPos,
                int firstVisibleChildPos, int state);
    }

    public interface OnExpandableGroupClickListener {
        void onGroupClick(ExpandableListView parent, View v, int groupPosition, long id);
    }

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpandableGroupClickListener(final OnExpandableGroupClickListener listener) {
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listener != null) {
                    listener.onGroupClick(parent, v, groupPosition, id);
                }
                return false;
            }
        });
    }
}
