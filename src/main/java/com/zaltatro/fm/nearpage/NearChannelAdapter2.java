/*
 * Backs one ListView of nearby radio channels grouped under category headers: each adapter
 * position divisible by four is a header from the categories list, and the positions between map
 * to channels through the arithmetic in toChannelIndex and toIndexForType. A channel row opens,
 * one at a time, through its more button or a long press to show collect, program and share
 * actions. expandedPosition and the collected flag hold that state. toggleExpand and
 * collapseExpanded change it, start ListExpandAnimator and call notifyDataSetChanged, so
 * bindChannelView redraws each visible row to match. Callers fill the lists with addChannels and
 * addCategories and must notify the adapter themselves afterwards.
 */
package com.zaltatro.fm.nearpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.mycenter.CollectManager;
import com.zaltatro.fm.program.ProgramFragment;
import com.zaltatro.fm.share.RadioShareAction;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NearChannelAdapter2
  extends BaseAdapter
{
  /**
   * Adapter position of the expanded channel row, or -1 when none is open; toggleExpand replaces
   * it rather than adding to it, so at most one row is expanded.
   */
  private int expandedPosition = -1;

  private final Context context;
  private final LayoutInflater inflater;
  /**
   * Channels in row order; a header is skipped every four rows, so channel 3 sits at position 5.
   */
  private final ArrayList<RadioEntry> channels = new ArrayList();
  private final ArrayList<CategoryItem> categories = new ArrayList();
  /**
   * Grows and clears together with channels through addChannels, clearChannels and release; in
   * this class only getOriginalChannels reads it.
   */
  private final ArrayList<RadioEntry> originalChannels = new ArrayList();
  private final AbsFrameworkFragment ownerFragment;
  private BitmapDrawable defaultLogo;
  private final ImageLoader imageLoader;
  private final ListView listView;
  /**
   * Tag passed to CollectManager.setCollect with this adapter's own collect changes; setCollect
   * compares incoming tags against it.
   */
  private int  pageTag;
  /**
   * Last play-mark animation found while binding; each row that shows a mark overwrites it.
   */
  private AnimationDrawable currentAnimation;
  /**
   * Collect state shown by the expanded row; bindChannelView reads it only for that row, while
   * toggleExpand, the collect click and setCollect write it.
   */
  private boolean collected = false;
  
  public NearChannelAdapter2(AbsFrameworkFragment fragment, ListView expandableListView, ImageLoader imageLoader, int pageTag)
  {
    this.ownerFragment = fragment;
    // getActivity is read once here, so the fragment must be attached when the adapter is built or
    // the next line throws; the activity then serves as context for inflating, resources, toasts
    // and statistics.
    this.context = fragment.getActivity();
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
    
    this.imageLoader = imageLoader;
    this.listView = expandableListView;
    this.pageTag = pageTag;

    // itemLongClickListener is declared further down, but field initializers run before the
    // constructor body, so it is already set here.
    this.listView.setOnItemLongClickListener(this.itemLongClickListener);
    try
    {
      // The default logo is the bundled image scaled to a square fm_channel_img_width pixels wide,
      // with a corner radius of 0; if this runs out of memory the logo stays null and rows get a
      // null fallback drawable.
      int i = this.context.getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width);
      this.defaultLogo = new BitmapDrawable(BitmapUtil.roundCorner(BitmapUtil.scale(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.fm_play_default_logo), i, i), 0.0F));
      return;
    }
    catch (OutOfMemoryError ome)
    {
      ome.printStackTrace();
    }
  }
  
  private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener()
  {
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
      boolean isHandled = false;
      // ListView positions count header views first; with one header view, a long press on list
      // position 3 becomes adapter position 2, a channel row.
      int realPosition = position - listView.getHeaderViewsCount();
      // Category rows have no collect or more-button views, so these lookups can return null
      // there; the range and row-type check below still decides whether anything happens.
      TextView collectBtn = (TextView)view.findViewById(R.id.fm_near_collect);
      ImageView moreBtn = 
        (ImageView)view.findViewById(R.id.fm_near_more_btn_view);
      // Selecting the button first means the flip in toggleMoreButton leaves it unselected with
      // the press image whenever the long press is handled.
      if (moreBtn != null) {
        moreBtn.setSelected(true);
      }
      // Only channel rows in range expand; a header row, or a list header or footer whose position
      // falls outside the adapter, returns false so the press is not consumed.
      if ((realPosition >= 0) && (realPosition < getCount()) && (getItemViewType(realPosition) == 2))
      {
        RadioEntry entry = channels.get(toChannelIndex(realPosition));
        toggleExpand(realPosition, listView, collectBtn, moreBtn, entry);
        isHandled = true;
      }
      return isHandled;
    }
  };
  
  /**
   * Appends to both channel lists and ignores null; it does not notify the list, so the caller
   * must call notifyDataSetChanged.
   */
  public void addChannels(ArrayList<RadioEntry> channels)
  {
    if (channels != null)
    {
      this.channels.addAll(channels);
      this.originalChannels.addAll(channels);
    }
  }
  
  /**
   * There is no null check here, so null makes ArrayList.addAll throw; this does not notify the
   * list either.
   */
  public void addCategories(ArrayList<CategoryItem> categories)
  {
    this.categories.addAll(categories);
  }
  
  /**
   * Returns the live list, not a copy, so the caller's edits change the rows on the next refresh.
   */
  public synchronized ArrayList<RadioEntry> getChannels()
  {
    return this.channels;
  }
  
  public synchronized ArrayList<RadioEntry> getOriginalChannels()
  {
    return this.originalChannels;
  }
  
  /**
   * Categories stay, so getCount afterwards counts only headers.
   */
  public void clearChannels()
  {
    this.channels.clear();
    this.originalChannels.clear();
  }
  
  /**
   * Categories stay; with the default logo dropped, later binds pass a null fallback to the image
   * loader.
   */
  public void release()
  {
    if (this.channels != null) {
      this.channels.clear();
    }
    if (this.originalChannels != null) {
      this.originalChannels.clear();
    }
    if (this.defaultLogo != null) {
      this.defaultLogo = null;
    }
  }
  
  /**
   * Checks run in order: no network shows a toast, offline mode shows the offline tip, and only
   * when both pass is a share action built, flagged as not coming from the play page.
   */
  private void shareChannel(RadioEntry entry)
  {
    if (!NetworkUtils.isNetworkAvailable(this.context.getApplicationContext())) {
      Toast.makeText(this.context, this.context.getString(R.string.comm_no_network), Toast.LENGTH_SHORT).show();
    } else if (!UserEnvironment.isOnlineMode()) {
      NetworkUtils.showOfflineModeTip(this.context);
    } else {
      HashMap<String, Object> playInfo = new HashMap<String, Object>();
      playInfo.put("from_play_page", false);
      playInfo.put("play_page_screenshot_path", "fm_path");
      new RadioShareAction(entry, playInfo).share(this.context);
    }
  }
  
  /**
   * Sums both lists; the row arithmetic only lines up when each category is followed by three
   * channels, e.g. 2 categories and 6 channels give 8 rows with headers at positions 0 and 4.
   */
  public int getCount()
  {
    return this.channels.size() + this.categories.size();
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View result = null;
    
    // getItemViewType yields only 1 or 2, so one branch always runs and result is not left null.
    int type = getItemViewType(position);
    switch (type)
    {
    case 1: 
      result = buildCategoryView(position, convertView, parent);
      break;
    case 2: 
      result = buildChannelView(position, convertView, parent);
      break;
    }
    return result;
  }
  
  /**
   * Header rows ignore convertView and inflate a fresh layout each time; their HeaderViewHolder
   * tag also lets buildChannelView recognise a header view and not reuse it.
   */
  private View buildCategoryView(int position, View convertView, ViewGroup parent)
  {
    // For a header row toChannelIndex returns position / 4, e.g. position 8 gives category 2.
    CategoryItem entry = categories.get(toChannelIndex(position));
    HeaderViewHolder headerCache = new HeaderViewHolder();
    View v = this.inflater.inflate(R.layout.fm_near_category_title_layout, parent, false);
    headerCache.title = 
      ((TextView)v.findViewById(R.id.fm_near_category_header_title));
    headerCache.moreButton = 
      ((Button)v.findViewById(R.id.fm_near_category_header_btn_more));
    v.setTag(headerCache);
    
    headerCache.title.setText(entry.title);
    headerCache.moreButton.setOnClickListener(entry.clickListener);
    
    return v;
  }
  
  class HeaderViewHolder
  {
    TextView title;
    Button moreButton;
  }
  
  /**
   * Reuses convertView only when its tag is a ChannelViewHolder; a recycled header view gets
   * replaced by a freshly inflated channel row, and bindChannelView then fills every view either
   * way.
   */
  private View buildChannelView(final int position, View convertView, ViewGroup parent)
  {
    // Position 6 maps to channel 6 - (6 / 4 + 1) = 4.
    final RadioEntry radioEntry = this.channels.get(toChannelIndex(position));
    
    ChannelViewHolder groupCache = null;
    if (convertView == null)
    {
      groupCache = new ChannelViewHolder();
      convertView = this.inflater.inflate(R.layout.fm_listview_item_test, parent, false);
      groupCache.logo = ((ImageView)convertView.findViewById(R.id.fm_near_img));
      groupCache.playMark = ((ImageView)convertView.findViewById(R.id.fm_near_play_mark));
      groupCache.channelName = ((TextView)convertView.findViewById(R.id.fm_near_channel_name));
      groupCache.frequency = ((TextView)convertView.findViewById(R.id.fm_near_channel_hz));
      groupCache.programName = ((TextView)convertView.findViewById(R.id.fm_near_program_name));
      groupCache.moreButton = ((ImageView)convertView.findViewById(R.id.fm_near_more_btn_view));
      groupCache.childView = convertView.findViewById(R.id.fm_list_item_child_view);
      groupCache.collectView = 
        ((TextView)convertView.findViewById(R.id.fm_near_collect));
      groupCache.showProgramView = 
        ((TextView)convertView.findViewById(R.id.fm_near_show_program));
      groupCache.shareView = 
        ((TextView)convertView.findViewById(R.id.fm_near_share));
      groupCache.listenerCount = 
        ((TextView)convertView.findViewById(R.id.fm_near_people));
      convertView.setTag(groupCache);
    }
    else
    {
      // A view from the header type carries a different tag, so groupCache stays null and the
      // branch below inflates a new row.
      Object holder = convertView.getTag();
      if ((holder instanceof ChannelViewHolder)) {
        groupCache = (ChannelViewHolder)holder;
      }
      if (groupCache == null)
      {
        groupCache = new ChannelViewHolder();
        convertView = this.inflater.inflate(R.layout.fm_listview_item_test, parent, false);
        groupCache.logo = ((ImageView)convertView.findViewById(R.id.fm_near_img));
        groupCache.playMark = ((ImageView)convertView.findViewById(R.id.fm_near_play_mark));
        groupCache.channelName = ((TextView)convertView.findViewById(R.id.fm_near_channel_name));
        groupCache.frequency = ((TextView)convertView.findViewById(R.id.fm_near_channel_hz));
        groupCache.programName = ((TextView)convertView.findViewById(R.id.fm_near_program_name));
        groupCache.moreButton = ((ImageView)convertView.findViewById(R.id.fm_near_more_btn_view));
        groupCache.childView = convertView.findViewById(R.id.fm_list_item_child_view);
        groupCache.collectView = 
          ((TextView)convertView.findViewById(R.id.fm_near_collect));
        groupCache.showProgramView = 
          ((TextView)convertView.findViewById(R.id.fm_near_show_program));
        groupCache.shareView = 
          ((TextView)convertView.findViewById(R.id.fm_near_share));
        groupCache.listenerCount = 
          ((TextView)convertView.findViewById(R.id.fm_near_people));
        convertView.setTag(groupCache);
      }
    }
    bindChannelView(groupCache, position, radioEntry);
    
    return convertView;
  }
  
  /**
   * Everything is rebound on each call, listeners included, because a recycled row may last have
   * shown another channel or position; each click handler captures this call's position, entry and
   * holder.
   */
  private void bindChannelView(final ChannelViewHolder groupCache, final int position, final RadioEntry entry)
  {
    // For the expanded row tempPosition becomes -1 and the row gets the pressed image; every other
    // row gets the press image. With row 5 expanded, binding 5 picks pressed and binding 6 picks
    // press.
    int tempPosition = this.expandedPosition == position ? -1 : position;
    if (tempPosition != position) {
      groupCache.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
    } else {
      groupCache.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_press);
    }
    // Toggles this row and reports a statistic; nothing happens if listView is null.
    groupCache.moreButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (listView != null)
        {
          toggleExpand(position, listView, groupCache.collectView, groupCache.moreButton, entry);
          
          KpiStatistics.getInstance(NearChannelAdapter2.this.context).report(7, 0L, 0L, 
            0, 0);
        }
      }
    });
    // This channel playing starts the mark animation; this channel loaded as the radio source but
    // paused shows the mark with its animation stopped; any other channel hides the mark.
    // Out-of-memory while loading the animation is swallowed so the rest of the row still binds.
    if ((AppListenerRegistry.isPlaying()) && (AppListenerRegistry.getPlayingRadioKey() == entry.getRadioKey()))
    {
      try
      {
        groupCache.playMark.setImageResource(R.drawable.fm_channel_play_anim);
        groupCache.playMark.setBackgroundResource(R.drawable.fm_channel_mark_bg);
        currentAnimation = ((AnimationDrawable)groupCache.playMark.getDrawable());
        currentAnimation.start();
        groupCache.playMark.setVisibility(View.VISIBLE);
      }
      catch (OutOfMemoryError e) {}
    }
    else if ((AppListenerRegistry.isRadioSource()) && (!AppListenerRegistry.isPlaying()) && (AppListenerRegistry.getPlayingRadioKey() == entry.getRadioKey()))
    {
      try
      {
        groupCache.playMark.setImageResource(R.drawable.fm_channel_play_anim);
        groupCache.playMark.setBackgroundResource(R.drawable.fm_channel_mark_bg);
        groupCache.playMark.setVisibility(View.VISIBLE);
        currentAnimation = ((AnimationDrawable)groupCache.playMark.getDrawable());
        currentAnimation.stop();
      }
      catch (OutOfMemoryError e) {}
    }
    else
    {
      groupCache.playMark.setVisibility(View.GONE);
    }
    groupCache.playMark.setTag(Long.valueOf(entry.getRadioKey()));
    
    groupCache.channelName.setText(entry.getRadioName());
    // The frequency shows as FM plus its value only when non-empty; the program line starts with a
    // separator only while the frequency is visible, and a fixed fallback label stands in for an
    // empty program name.
    if (!TextUtils.isEmpty(entry.getRadioHz()))
    {
      groupCache.frequency.setText("FM " + entry.getRadioHz());
      groupCache.frequency.setVisibility(View.VISIBLE);
    }
    else
    {
      groupCache.frequency.setVisibility(View.GONE);
    }
    if (groupCache.frequency.getVisibility() == View.VISIBLE) {
      groupCache.programName.setText("  |  ");
    } else {
      groupCache.programName.setText("");
    }
    if (TextUtils.isEmpty(entry.getProgramName())) {
      groupCache.programName.append("直播节目");
    } else {
      groupCache.programName.append(String.valueOf(entry.getProgramName()));
    }
    // Counts above 99999 are capped in the text: 100000 prints 99999+, while 99999 prints itself.
    if (entry.getListenerCount() > 99999) {
      groupCache.listenerCount.setText("99999+");
    } else {
      groupCache.listenerCount.setText(String.valueOf(entry.getListenerCount()));
    }
    // defaultLogo is the fallback drawable here and may be null after an out-of-memory in the
    // constructor or after release.
    this.imageLoader.displayRoundedImage(entry.getImageUrl(), groupCache.logo, 0.0F, 0.0F, -1118482, 1, 
      this.defaultLogo);
    
    // Label, icon and collected flag change at once, based on what CollectManager reports now; the
    // store itself changes 300 ms later, so a second tap inside that delay still sees the old
    // state and takes the same branch.
    groupCache.collectView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(final View v)
      {
        if (CollectManager.getInstance().isCollect(entry.getRadioKey()))
        {
          // Each branch first collapses the row, which also flips the more button and rebinds the
          // list.
          collapseExpanded(position, listView, groupCache.moreButton);
          groupCache.collectView.setText("收藏");
          groupCache.collectView.setCompoundDrawablesWithIntrinsicBounds(

            null, 
            context.getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), 
            null, 
            null);
          collected = false;
          
          Toast.makeText(context.getApplicationContext(), R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT).show();
          
          v.postDelayed(new Runnable()
          {
            public void run()
            {
              CollectManager.getInstance().setCollect(entry, false, pageTag);
            }
          }, 300L);
          // The statistic and event are posted at once, not after the delay.
          KpiStatistics.getInstance(NearChannelAdapter2.this.context).report(5, 0L, 0L, 
                  0, 2);
          
          EventBus2.post(new StatisticsEvent(context, StatisticsKeys.CANCEL_COLLECT_CHANNEL));
        }
        else
        {
          collapseExpanded(position, listView, groupCache.moreButton);
          groupCache.collectView.setText("已收藏");
          groupCache.collectView.setCompoundDrawablesWithIntrinsicBounds(
            null, 
            context.getResources().getDrawable(R.drawable.fm_list_item_collect_icon), 
            null, null);
          collected = true;
          
          Toast.makeText(context.getApplicationContext(), R.string.fm_collect_success_tip, Toast.LENGTH_SHORT).show();
          
          v.postDelayed(new Runnable()
          {
            public void run()
            {
              CollectManager.getInstance().setCollect(entry, true, pageTag);
            }
          }, 300L);
          KpiStatistics.getInstance(context).report(5, 0L, 0L, 0, 
            1);
          
          EventBus2.post(new StatisticsEvent(context, StatisticsKeys.COLLECT_CHANNEL));
        }
      }
    });
    // The row collapses even in offline mode; online, the program page opens 350 ms later with the
    // channel name and key in its arguments.
    groupCache.showProgramView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        collapseExpanded(position, listView, groupCache.moreButton);
        if (!UserEnvironment.isOnlineMode()) {
          NetworkUtils.showOfflineModeTip(context);
        } else {
          final Bundle argu = new Bundle();
          argu.putString("radioName", entry.getRadioName());
          argu.putLong("radioKey", entry.getRadioKey());
          v.postDelayed(new Runnable()
          {
            public void run()
            {
              ownerFragment.startFragment(ProgramFragment.class, argu);
            }
          }, 350L);
          EventBus2.post(new StatisticsEvent(context, StatisticsKeys.SHOW_CHANNEL_PROGRAM));
        }
      }
    });
    // shareChannel runs 300 ms after the tap and repeats the network and online-mode checks at
    // that moment.
    groupCache.shareView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        collapseExpanded(position, listView, groupCache.moreButton);
        if (!UserEnvironment.isOnlineMode()) {
          NetworkUtils.showOfflineModeTip(context);
        } else {
          if (entry != null) {
            v.postDelayed(new Runnable()
            {
              public void run()
              {
                shareChannel(entry);
              }
            }, 300L);
          }
          EventBus2.post(new StatisticsEvent(context, StatisticsKeys.SHARE_CHANNEL));
        }
      }
    });
    try
    {
      // Only the expanded row's collect label is set here, from the collected flag rather than
      // CollectManager, so it matches what the last toggle or collect tap showed; collapsed rows
      // keep the recycled view's label inside their child view.
      if (this.expandedPosition == position)
      {
        if (this.collected)
        {
          groupCache.collectView.setText("已收藏");
          groupCache.collectView.setCompoundDrawablesWithIntrinsicBounds(null, context
            .getResources().getDrawable(R.drawable.fm_list_item_collect_icon), 
            null, null);
        }
        else
        {
          groupCache.collectView.setText("收藏");
          groupCache.collectView.setCompoundDrawablesWithIntrinsicBounds(null, context
            .getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), 
            null, null);
        }
        // While ListExpandAnimator animates this row, visibility and rotation are left to the animation
        // so a redraw does not cut it short.
        if (!ListExpandAnimator.isAnimating(position))
        {
          groupCache.childView.setVisibility(View.VISIBLE);
          // A 180-degree turn marks the open state; collapsed rows go back to 0.
          BitmapUtil.rotate(groupCache.moreButton, 180.0F);
        }
      }
      else if (!ListExpandAnimator.isAnimating(position))
      {
        groupCache.childView.setVisibility(View.GONE);
        BitmapUtil.rotate(groupCache.moreButton, 0.0F);
      }
    }
    catch (OutOfMemoryError e) {}
  }
  
  /**
   * Works out which row opens and which closes: with row 2 expanded, toggling 5 gives expand 5 and
   * collapse 2, and toggling 5 again gives expand -1 and collapse 5. The collect label is
   * refreshed from CollectManager, then the animation starts, the given more button flips and the
   * list rebinds.
   */
  private void toggleExpand(int position, ListView listView, TextView collectBtn, ImageView moreBtn, RadioEntry entry)
  {
    // Negative positions and positions past getCount return before any state changes.
    if ((position < 0) || (position > getCount())) {
      return;
    }
    int expandPos = -1;
    int collapsPos = -1;
    if (position != this.expandedPosition)
    {
      // The old row is collapsed only if one is open; when the same row is toggled off, expandPos
      // stays -1.
      if (this.expandedPosition >= 0) {
        collapsPos = this.expandedPosition;
      }
      this.expandedPosition = (expandPos = position);
      
      // The expand event is posted only when a row opens, not when one closes.
      EventBus2.post(new StatisticsEvent(this.context, StatisticsKeys.EXPAND_CHANNEL_ITEM));
    }
    else
    {
      this.expandedPosition = -1;
      collapsPos = position;
    }
    // Without a collect view the label and the collected flag are left unchanged.
    if ((entry != null) && (collectBtn != null))
    {
      if (CollectManager.getInstance().isCollect(entry.getRadioKey()))
      {
        collectBtn.setText("已收藏");
        collectBtn.setCompoundDrawablesWithIntrinsicBounds(null, this.context
          .getResources().getDrawable(R.drawable.fm_list_item_collect_icon), 
          null, null);
        this.collected = true;
      }
      else
      {
        collectBtn.setText("收藏");
        collectBtn.setCompoundDrawablesWithIntrinsicBounds(null, this.context
          .getResources().getDrawable(R.drawable.fm_list_item_uncollect_icon), 
          null, null);
        this.collected = false;
      }
    }
    ListExpandAnimator.animateExpandCollapse(expandPos, collapsPos, listView);
    
    toggleMoreButton(moreBtn);
    
    // Rebinding makes bindChannelView apply expandedPosition to every visible row, more-button
    // image included.
    notifyDataSetChanged();
  }
  
  /**
   * Closes the given row whatever expandedPosition holds, then clears it; a negative position
   * skips the animation and the button flip but still rebinds.
   */
  private void collapseExpanded(int position, ListView listView, ImageView moreBtn)
  {
    if (position >= 0)
    {
      ListExpandAnimator.animateExpandCollapse(-1, position, listView);
      
      this.expandedPosition = -1;
      
      toggleMoreButton(moreBtn);
    }
    notifyDataSetChanged();
  }
  
  public void setCollect(boolean collected, int pageTag)
  {
    // The expanded row shows its own channel's state, whichever channel the change was for.
    if (this.expandedPosition >= 0 && this.expandedPosition < getCount()
        && getItem(this.expandedPosition) instanceof RadioEntry) {
      // getItem returns a RadioEntry only for channel positions, so the instanceof check above
      // skips header positions.
      collected = CollectManager.getInstance().isCollect(((RadioEntry) getItem(this.expandedPosition)).getRadioKey());
    }
    this.collected = collected;
    // A rebind happens only for tags other than this adapter's own pageTag, the tag its collect
    // clicks pass to CollectManager; those clicks already redraw the row themselves.
    if (pageTag != this.pageTag) {
      notifyDataSetChanged();
    }
  }
  
  /**
   * Holds a channel row's views, looked up once at inflation and stored as the view tag so rebinds
   * skip findViewById.
   */
  static class ChannelViewHolder
  {
    ImageView logo;
    ImageView playMark;
    TextView channelName;
    TextView frequency;
    TextView programName;
    ImageView moreButton;
    View childView;
    TextView collectView;
    TextView showProgramView;
    TextView shareView;
    TextView listenerCount;
  }
   
  /**
   * Handles a header's more button: indexes 1, 2, 4, 6 and 9 post their own statistic event, any
   * other index posts none, and every click then opens FmCategoryChannelFragment with the title
   * and index in its arguments.
   */
  public class CategoryClickListener 
    implements View.OnClickListener
  {
    private int index;
    private FmNearFragment fragment;
    private String title;
    
    public CategoryClickListener(int index, String title, FmNearFragment fragment)
    {
      this.index = index;
      this.fragment = fragment;
      this.title = title;
    }
    
    public void onClick(View v)
    {
      switch (this.index)
      {
      case 1: 
        EventBus2.post(new StatisticsEvent(NearChannelAdapter2.this.context, StatisticsKeys.NEAR_CATEGORY_1_MORE));
        
        break;
      case 4: 
        EventBus2.post(new StatisticsEvent(NearChannelAdapter2.this.context, StatisticsKeys.NEAR_CATEGORY_4_MORE));
        
        break;
      case 6: 
        EventBus2.post(new StatisticsEvent(NearChannelAdapter2.this.context, StatisticsKeys.NEAR_CATEGORY_6_MORE));
        
        break;
      case 2: 
        EventBus2.post(new StatisticsEvent(NearChannelAdapter2.this.context, StatisticsKeys.NEAR_CATEGORY_2_MORE));
        
        break;
      case 9: 
        EventBus2.post(new StatisticsEvent(NearChannelAdapter2.this.context, StatisticsKeys.NEAR_CATEGORY_9_MORE));
      }
      Bundle args = new Bundle();
      args.putString("fm_near_category_title", this.title);
      args.putInt("fm_near_category_index", this.index);
      this.fragment.startFragment(
        FmCategoryChannelFragment.class, args);
    }
  }
  
  /**
   * The row arithmetic below writes these values as literals: 4 for the group of one header plus
   * three channels, 1 for headers and 2 for channels.
   */
  private final int groupSize = 4;
  private final int typeCategory = 1;
  private final int typeChannel = 2;
  
  /**
   * Returns a CategoryItem for header rows and a RadioEntry for channel rows; the final null needs
   * a type other than 1 or 2, which getItemViewType does not produce.
   */
  public Object getItem(int position)
  {
    int type = getItemViewType(position);
    switch (type)
    {
    case 1: 
      return this.categories.get(toIndexForType(position, 1));
    case 2: 
      return this.channels.get(toIndexForType(position, 2));
    }
    return null;
  }
  
  // Every fourth row is a category header; the rows in between are channels.
  private int toChannelIndex(int position)
  {
    int index = 0;
    int type = getItemViewType(position);
    switch (type)
    {
    case 1: 
      // For headers this is the category index, which is why buildCategoryView can call this
      // method too.
      index = position / 4;
      break;
    case 2: 
      // Subtracts the headers up to and including this group: position 7 has 7 / 4 + 1 = 2 headers
      // before it, so it is channel 5.
      index = position - (position / 4 + 1);
    }
    return index;
  }
  
  /**
   * Same arithmetic as toChannelIndex, but the caller names the type and it is not checked against
   * the position.
   */
  private int toIndexForType(int position, int type)
  {
    int index = 0;
    switch (type)
    {
    case 1: 
      index = position / 4;
      break;
    case 2: 
      index = position - (position / 4 + 1);
    }
    return index;
  }
  
  public int getItemViewType(int position)
  {
    // Positions 0, 4, 8 and so on are headers.
    if (position % 4 == 0) {
      return 1;
    }
    return 2;
  }
  
  /**
   * Flips selection and image together: a selected button becomes unselected with the press image,
   * an unselected one becomes selected with the pressed image.
   */
  private void toggleMoreButton(ImageView moreBtn)
  {
    if (moreBtn.isSelected())
    {
      moreBtn.setImageResource(R.drawable.fm_item_more_btn_default_press);
      moreBtn.setSelected(false);
    }
    else
    {
      moreBtn.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
      moreBtn.setSelected(true);
    }
  }
  
  /**
   * Title and click listener for one header row; buildCategoryView attaches the listener to that
   * header's more button.
   */
  public class CategoryItem
  {
    String title;
    View.OnClickListener clickListener;
    
    public CategoryItem(String title, View.OnClickListener clickListener)
    {
      this.title = title;
      this.clickListener = clickListener;
    }
  }
}
