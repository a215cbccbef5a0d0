/*
 * Feeds a view pager with one PlayItemFragment per RadioEntry in the array given to
 * setRadioEntries, and getCount treats a null array as empty. getItemPosition returns
 * POSITION_NONE, so on notifyDataSetChanged the pager treats every existing page as removed and
 * re-creates it from the current array. Callers therefore swap or clear the array first and notify
 * afterwards.
 */
package com.zaltatro.fm.play.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.volley.toolbox.ImageLoader;

public class PlayAdater extends FragmentStatePagerAdapter
{
  private RadioEntry[] radioEntries;
  private FragmentManager fragmentManager = null;
  private Context context = null;
  private ImageLoader imageLoader;
  public void setRadioEntries(RadioEntry[] radioEntries2)
  {
    if (radioEntries != null)
    {
      radioEntries = null;
    }
    radioEntries = radioEntries2;
  }
  
  public void clearRadioEntries()
  {
    radioEntries = null;
  }

  public PlayAdater(FragmentManager fm, Context context, ImageLoader loader)
  {
    super(fm);
    this.context = context;
    this.imageLoader = loader;
    fragmentManager = fm;
  }

  public int getItemPosition(Object object)
  {
    return PagerAdapter.POSITION_NONE;
  }

  public int getCount()
  {
    return radioEntries == null ? 0 : radioEntries.length;
  }

  /**
   * Builds a new fragment on each call, passing the position, the entry and the shared image
   * loader; returns null if the array was cleared.
   */
  public Fragment getItem(int position)
  {
    PlayItemFragment playItemFragment = null;
    if (radioEntries != null)
    {
      final RadioEntry mRadioEntry = radioEntries[position];
      playItemFragment = PlayItemFragment.newInstance(position, mRadioEntry, imageLoader);
    }
    return playItemFragment;
  }

  public void destroyItem(ViewGroup container, int position, Object object)
  {
    super.destroyItem(container, position, object);
    context = null;
  }
}
