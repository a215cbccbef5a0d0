/*
 * Supplies the three middle tabs of the interview live room to a ViewPager: chat, audience and
 * fans, in that order. All three fragments are created once in the constructor, and getItem
 * returns those same instances. Callers can reach them through getFragment or getAudienceFragment
 * while the pager shows them.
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

    @Override
    public Fragment getItem(int position)
    {
        return getFragment(position);
    }

    public StarInterviewLiveRoomMiddleAdapter(FragmentManager fm)
    {
        super(fm);
        LiveRoomChatListViewFragment chatFra = new LiveRoomChatListViewFragment();
        // Span clicks are turned off on the chat list here, before the pager ever shows it.
        chatFra.setSpanClickEnabled(false);
        fragments[0] = chatFra;
        fragments[1] = new StarInterviewLiveRoomAudienceFragment();
        fragments[2] = new StarInterviewLiveRoomFansFragment();
    }

    public BaseFragment getFragment(int position)
    {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= fragments.length)
            return null;
        return fragments[position];
    }

    @Override
    public int getCount()
    {
        // Always 3, the fixed length of the array.
        return fragments.length;
    }

    public StarInterviewLiveRoomAudienceFragment getAudienceFragment()
    {
        // Returns the audience fragment only once it reports its own view ready; otherwise null.
        if (fragments[1] instanceof StarInterviewLiveRoomAudienceFragment && fragments[1].isViewReady())
        {
            return (StarInterviewLiveRoomAudienceFragment) fragments[1];
        }
        return null;
    }
}
