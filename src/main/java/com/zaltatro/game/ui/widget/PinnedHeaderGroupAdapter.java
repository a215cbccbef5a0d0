/*
 * An abstract expandable-list adapter that holds the group items, one child list per group, an
 * expanded flag per group and a map of pinned-header states that the list view reads and writes.
 * Counts and lookups read the group and child lists by position. The expand and collapse callbacks
 * update the flags, and getGroupType uses those flags to pick one of two group view types. The
 * flag list gets one entry per group only when the four-argument constructor receives a non-null
 * group list, and every flag access indexes it by group position.
 */
package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.os.Build;
import android.widget.BaseExpandableListAdapter;

import com.zaltatro.game.ui.widget.PinnedHeaderExpandableListView.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 带分组头的节点适配器
 */
public abstract class PinnedHeaderGroupAdapter extends BaseExpandableListAdapter implements PinnedHeaderAdapter {
    /**
     * One flag per group position, initialised to false. The expand and collapse callbacks write
     * it and getGroupType reads it.
     */
    private List<Boolean> groupExpanded;
    private List<Object> groupData;
    private List<List<Object>> childData;

    private Context context;
    private PinnedHeaderExpandableListView listView;

    /**
     * Pinned-header state keyed by group position, stored through setGroupState. A group that was
     * never set reports 0.
     */
    private HashMap<Integer, Integer> groupStates = new HashMap<Integer, Integer>();

    public PinnedHeaderGroupAdapter(Context context, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        groupExpanded = new ArrayList<Boolean>();
    }

    /**
     * Both lists are kept by reference, and childData.get(i) holds the children of
     * groupData.get(i).
     */
    public PinnedHeaderGroupAdapter(Context context, PinnedHeaderExpandableListView listView, List<Object> groupName, List<List<Object>> childName) {
        this(context, listView);
        this.groupData = groupName;
        this.childData = childName;
        // With a null group list no flags are added, so groupExpanded stays empty.
        if (groupData != null) {
            for (int i = 0; i < groupName.size(); i++) {
                groupExpanded.add(false);
            }
        }
    }

    @Override
    public int getChildIndicatorType(int groupPosition, int childPosition) {
        // Position -1 returns 0 before any child count is looked up.
        if (groupPosition == -1) {
            return 0;
        }
        int count = this.getChildrenCount(groupPosition);
        // Example with 3 children: child 2 is last and gets 2 above ECLAIR_MR1 (else 1), and
        // children 0 and 1 get 1. Child -1 gets 0 when the group is collapsed and 1 when it is
        // expanded, except in an empty group, where -1 equals count - 1 and takes this first
        // branch.
        if (childPosition == count - 1) {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ? 2 : 1;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        this.groupStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        // The containsKey check keeps a missing key from unboxing a null Integer.
        return this.groupStates.containsKey(groupPosition) ? this.groupStates.get(groupPosition) : 0;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range group or child positions yield null instead of throwing.
        if (childData == null || childData.size() <= groupPosition) {
            return null;
        }
        if (childData.get(groupPosition).size() <= childPosition) {
            return null;
        }
        return childData.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        // A negative or past-the-end group counts as having no children.
        if (groupPosition < 0 || groupPosition >= childData.size()) {
            return 0;
        }
        return childData.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    public int getGroupCount() {
        return groupData.size();
    }

    /**
     * Ids are positions, which is what hasStableIds promises to the list.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Example with 4 children: position 3 gets type 1 and positions 0 to 2 get type 0, so
        // recycled views never mix the last-row layout with the others.
        int childrenInGroup = getChildrenCount(groupPosition);
        return childPosition == childrenInGroup - 1 ? 1 : 0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Expanded groups get type 1 and collapsed groups get type 0, matching the two types
        // reported by getGroupTypeCount.
        return groupExpanded.get(groupPosition) ? 1 : 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Keeps the flag in step with the list so the next getGroupType returns the collapsed
        // type.
        groupExpanded.set(groupPosition, false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        groupExpanded.set(groupPosition, true);
    }

    /**
     * 是否有组头的数据
     */
    public boolean hasGroupData(int groupPosition) {
        // True only for a non-empty group list and a position inside it.
        return groupData != null && groupData.size() > 0 && groupPosition >= 0 && groupPosition < groupData.size();
    }

    /**
     * 是否有相应组头的项的数据
     */
    public boolean hasChildData(int groupPosition) {
        // Also requires that the child list exists at that position and is non-empty.
        return hasGroupData(groupPosition) && childData != null && childData.size() > 0 && groupPosition < childData.size() && childData.get(groupPosition) != null && childData.get(groupPosition).size() > 0;
    }
}
