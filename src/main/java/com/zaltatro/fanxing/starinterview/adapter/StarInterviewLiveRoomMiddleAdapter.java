/*
 * Supplies the three tabs of the live room's middle pager: a chat list, an audience list and a
 * fans list. The fragments are created once in the constructor, and getItem hands back those same
 * instances, so callers can also reach them through getFragment and getAudienceFragment.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomChatListViewFragment;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomAudienceFragment;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomFansFragment;

public class StarInterviewLiveRoomMiddleAdapter extends FragmentStatePagerAdapter
{
  final int pageCount = 3;
  private BaseFragment[] fragments = new BaseFragment[3];

  public StarInterviewLiveRoomMiddleAdapter(FragmentManager fragmentManager)
  {
    super(fragmentManager);
    LiveRoomChatListViewFragment chatFragment = new LiveRoomChatListViewFragment();
    // The chat fragment is set to chat mode 1 with user cards off before the pager first requests
    // it.
    chatFragment.setChatMode(1);
    chatFragment.setUserCardEnabled(false);
    this.fragments[0] = chatFragment;
    this.fragments[1] = new StarInterviewLiveRoomAudienceFragment();
    this.fragments[2] = new StarInterviewLiveRoomFansFragment();
  }

  public Fragment getItem(int position)
  {
    return getFragment(position);
  }

  public BaseFragment getFragment(int position)
  {
    // An out-of-range position returns null instead of throwing.
    if ((position >= 0) && (position < this.fragments.length))
      return this.fragments[position];
    return null;
  }

  public int getCount()
  {
    // Always three, the length of the fragments array filled in the constructor.
    return this.fragments.length;
  }

  public StarInterviewLiveRoomAudienceFragment getAudienceFragment()
  {
    // The audience fragment is returned only while it is itself alive; until then callers get
    // null.
    if ((this.fragments[1] instanceof StarInterviewLiveRoomAudienceFragment) && (this.fragments[1].isAlive()))
      return (StarInterviewLiveRoomAudienceFragment)this.fragments[1];
    return null;
  }
}
