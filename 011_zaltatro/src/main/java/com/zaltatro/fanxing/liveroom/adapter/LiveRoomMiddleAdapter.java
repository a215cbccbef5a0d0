/*
 * Supplies the four pages of the live room's middle pager, creating each fragment once in the
 * constructor at a fixed index: 0 public chat, 1 private chat, 2 audience, 3 fans. getItem hands
 * out these stored instances. The typed getters let callers reach a page only once its view is
 * ready.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomAudienceFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomChatListViewFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFansFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomPrivateChatListViewFragment;

public class LiveRoomMiddleAdapter extends FragmentStatePagerAdapter{

	/**
	 * Index order must match the typed getters below and getCount.
	 */
	private BaseFragment[] fragments=new BaseFragment[4];
	
	public Fragment getItem(int index){
		BaseFragment fragment = getFragment(index);
		return fragment;
	}

	public LiveRoomMiddleAdapter(FragmentManager fm) {
		super(fm);
		fragments[0]=new LiveRoomChatListViewFragment(); 
		fragments[1]=new LiveRoomPrivateChatListViewFragment();
		fragments[2]=new LiveRoomAudienceFragment();
		fragments[3]=new LiveRoomFansFragment();
	}
	
	public BaseFragment getFragment(int index){
		// An out-of-range index returns null instead of throwing.
		if (index<0 || index>=fragments.length){
			return null;
		}
		return fragments[index];
	}

	@Override
	public int getCount() {
		return 4;
	}
	
	public LiveRoomChatListViewFragment getChatListFragment(){
		// Returns null until the fragment reports isViewReady, so callers must check before
		// updating the chat list; the other three getters follow the same rule.
		if (!(fragments[0] instanceof LiveRoomChatListViewFragment) || !fragments[0].isViewReady()){
			return null;
		}
		return (LiveRoomChatListViewFragment)fragments[0];
	}
	
	public LiveRoomPrivateChatListViewFragment getPrivateChatListFragment(){
		if (!(fragments[1] instanceof LiveRoomPrivateChatListViewFragment) || !fragments[1].isViewReady()){
			return null;
		}
		return (LiveRoomPrivateChatListViewFragment)fragments[1];
	}
	
	public LiveRoomAudienceFragment getAudienceFragment(){
		if (!(fragments[2] instanceof LiveRoomAudienceFragment) || !fragments[2].isViewReady()){
			return null;
		}		
		return (LiveRoomAudienceFragment)fragments[2];
	}
	
	public LiveRoomFansFragment getFansFragment(){
		if (!(fragments[3] instanceof LiveRoomFansFragment) || !fragments[3].isViewReady()){
			return null;
		}		
		return (LiveRoomFansFragment)fragments[3];
	}

}
