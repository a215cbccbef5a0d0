/*
 * View contract that receives the list type, an item count and an edit mode.
 */
package com.zaltatro.fanxing.information.myfollower;

public interface MyFollowerView {
	
	void setRoomListType(MyFollowerAdapter.FollowType roomListType);

	void setCount(int count);

	void setEditMode(MyFollowerFragment.EditMode editMode);

}
