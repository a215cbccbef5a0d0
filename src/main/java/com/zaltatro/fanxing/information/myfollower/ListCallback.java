package com.zaltatro.fanxing.information.myfollower;

/**
 * The follow lists' host (the follow pages with the edit button): told when a list turns from the
 * user's follows to recommendations or back, when the list's edit mode changes, and whether the
 * edit button should show.
 */
public interface ListCallback {

    void onFollowTypeChanged(MyFollowerAdapter.FollowType type);

    void onEditModeChanged(MyFollowerFragment.EditMode mode);

    void setEditVisibility(int visibility);
}
