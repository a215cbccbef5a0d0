/*
 * Supplies a view pager with four fixed fragments (chat, fans, play list and star value), all
 * created in the constructor and held in one array. getItem and getCount read that array, and each
 * typed getter hands out its fragment only while its isAlive reports true, otherwise null.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.fanxing.base.BaseFragment;

public class KugouLiveMiddleAdapter extends FragmentStatePagerAdapter {

	/**
	 * Slot order fixes page positions: 0 chat, 1 fans, 2 play list, 3 star value; the typed
	 * getters rely on these indices.
	 */
	private BaseFragment fragments[] = new BaseFragment[4];


	public KugouLiveMiddleAdapter(FragmentManager fm) {
		super(fm);
		fragments[0] = new KugouLiveRoomChatFragment();
		fragments[1] = new KugouLiveRoomFansFragment();
		fragments[2] = new KugouLiveRoomPlayListFragment();
		fragments[3] = new KugouLiveRoomStarValueFragment();
	}
	
	public BaseFragment getFragment(int index){
		// An index outside 0 to 3, such as -1 or 4, yields null instead of throwing.
		if(index >= 0 && index < fragments.length){
			return fragments[index];
		}
		return null;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}
	
	public KugouLiveRoomChatFragment getChatFragment(){
		// Returns null while the chat fragment is not alive, so callers must check before use.
		return (fragments[0] instanceof KugouLiveRoomChatFragment && fragments[0].isAlive()) ?(KugouLiveRoomChatFragment) fragments[0] : null;
	}
	
	
	public KugouLiveRoomFansFragment getFansFragment(){
		return (fragments[1] instanceof KugouLiveRoomFansFragment && fragments[1].isAlive()) ?(KugouLiveRoomFansFragment) fragments[1] : null;
	}
	
	public KugouLiveRoomPlayListFragment getPlayListFragment(){
		return (fragments[2] instanceof KugouLiveRoomPlayListFragment && fragments[2].isAlive()) ?(KugouLiveRoomPlayListFragment) fragments[2] : null;
	}
	public KugouLiveRoomStarValueFragment getStarValueFragment(){
		return (fragments[3] instanceof KugouLiveRoomStarValueFragment && fragments[3].isAlive()) ?(KugouLiveRoomStarValueFragment) fragments[3] : null;
	}
}
