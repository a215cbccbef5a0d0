/*
 * Holds one parsed follow-list reply: a count and the page of friend entries that
 * MyFriendsFragment shows.
 */
package com.zaltatro.fanxing.information.myfollower;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class MyFriendsListModel implements PtcBaseEntity {
    public int count;
    public List<MyFriendModel> friendList;

    public int getCount() {
        return count;
    }
    public List<MyFriendModel> getFriendList() {
        return friendList;
    }

}
