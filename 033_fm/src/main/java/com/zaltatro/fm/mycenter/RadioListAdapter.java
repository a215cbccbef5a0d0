/*
 * Feeds a ListView with a radio page made of a favourites section and a recent section, each with
 * a header, up to two channel rows or an empty-state row. Callers stage rows with addPending and
 * addItems, and commitPending copies the staged list into the shown items and redraws. Click
 * positions are mapped back to indexes of the full favourite or recent lists, which
 * playChannelList hands to PlayHelper. Long presses and each row's more button open an actions
 * area through toggleMoreState. The fields moreSelectedPosition and isCollected carry the expanded
 * row and its collect label from those handlers into the next getView binding.
 */
package com.zaltatro.fm.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fm.db.dao.FmChannelDao;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.nearpage.ListItemExpansion;
import com.zaltatro.fm.play.helper.PlayHelper;
import com.zaltatro.fm.stats.NearStatsReporter;
import com.zaltatro.fm.util.ResourceHelper;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.glide.RoundedBorderTransformation;
import com.zaltatro.res.R;

import java.util.ArrayList;

public class RadioListAdapter extends BaseAdapter {

  private Fragment fragment;
  final Activity activity;
  final ListView listView;
  private final LayoutInflater inflater;
  /**
   * Rows currently shown. getCount, getItem and getView read only this list, and it changes
   * through commitPending, clearAll and the delete action.
   */
  final ArrayList<RadioEntry> items;
  /**
   * Reset to 0 by resetClickState and by the row actions; onItemClick checks for -1 together with
   * a repeat tap on lastClickedPosition.
   */
  int pendingState = 0;
  private int lastClickedPosition = AdapterView.INVALID_POSITION;
  private boolean canOpen = true;
  /**
   * Staging list. Entries from addPending and addItems stay hidden until commitPending copies them
   * into items and empties this list.
   */
  public ArrayList<RadioEntry> pendingItems;
  boolean expandedFlag = false;
  /**
   * While true, onItemClick ignores every tap; commitPending and the collect and delete actions
   * set it back to false.
   */
  boolean loading = false;
  /**
   * Position of the last handled tap. A second tap on the same position is dropped until
   * resetClickState clears it, and that also runs on every itemView bind.
   */
  private int lastPosition = AdapterView.INVALID_POSITION;
  /**
   * Adapter position whose actions area is expanded, or INVALID_POSITION; itemView uses it to
   * restore the expanded look when that row is rebound.
   */
  private int moreSelectedPosition = AdapterView.INVALID_POSITION;

  /**
   * Hold at most the first two entries of collectItems and recentItems; the size of collectDisplay
   * drives the position arithmetic in onItemClick and itemView.
   */
  ArrayList<RadioEntry> collectDisplay;
  ArrayList<RadioEntry> recentDisplay;
  /**
   * Full lists from the last addItems call, used for playback and to decide whether a header shows
   * its more link.
   */
  private ArrayList<RadioEntry> collectItems;
  private ArrayList<RadioEntry> recentItems;
  private final ArrayList<Long> channelIds;
  /**
   * Rounded fallback logo handed to Glide; stays null when building it ran out of memory.
   */
  private BitmapDrawable defaultLogo;
  /**
   * Collect state of the row whose actions were last opened or toggled; itemView uses it for the
   * label of the expanded row.
   */
  boolean isCollected = false;

  private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      System.out.println("12321323");
      boolean handled = false;
      // ListView header views count toward the reported position, so they are subtracted; a press
      // on such a header gives a negative position and is not handled.
      position = position - listView.getHeaderViewsCount();
      final TextView collectText = (TextView) view.findViewById(R.id.fm_mine_collect);
      final ImageView moreButton = (ImageView) view.findViewById(R.id.fm_mine_more_btn_view);
      if (position >= 0) {
        toggleMoreState(position, listView, collectText, moreButton, items.get(position));
        handled = true;
      }
      // Returning true consumes the long press, so the list does not also deliver an item click
      // for it.
      return handled;
    }

  };

  private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
      // Errors from the collector are swallowed so they cannot stop the click handling below.
      try {
        DataCollector.getInstance().onItemClick(parent, view, position, id);
      } catch (Throwable e) {
      }
      // Taps are ignored while loading and when the same position was tapped last, which filters
      // repeated taps until the click state is reset.
      if (loading || lastPosition == position) {
        return;
      }
      lastPosition = position;
      // While an expanded row is flagged, tapping any other row only resets the click state and
      // redraws.
      if (expandedFlag&& lastClickedPosition != position) {
        resetClickState();
        notifyDataSetChanged();
      } else {
        if (canOpen && pendingState == -1 && lastClickedPosition == position) {
          resetClickState();
        } else {
          if (canOpen) {
            // The arithmetic assumes the order favourites header, favourite rows, recent header,
            // recent rows. With two favourites the recent header sits at 3, so position 5 maps to
            // recent index 5 - 4 = 1. With none, the empty row fills 1 and the recent header 2, so
            // position 4 maps to 4 - 3 = 1. Favourite rows map to position - 1 with type 2.
            if(collectDisplay.size()>0&&position>(collectDisplay.size()+2)-1){
              int currentPosition = position - (collectDisplay.size()+2);
              playChannelList(currentPosition,1);
            }else if(collectDisplay.size()==0&&position>=3){
              int currentPosition=position-3;
              playChannelList(currentPosition,1);
           }else if(collectDisplay.size()>0&&position<collectDisplay.size()+1){
              int currentPosition=position-1;
              playChannelList(currentPosition,2);
           }
            resetClickState();
          } else {
            canOpen = true;
          }
        }
      }
    }

  };

  public RadioListAdapter(final Activity activity, final ListView parent, Fragment fragment) {
    super();
    this.activity = activity;
    this.fragment = fragment;
    listView = parent;
    inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    items = new ArrayList<RadioEntry>();
    pendingItems = new ArrayList<RadioEntry>();
    collectDisplay = new ArrayList<RadioEntry>();
    recentDisplay = new ArrayList<RadioEntry>();
    collectItems = new ArrayList<RadioEntry>();
    recentItems = new ArrayList<RadioEntry>();
    channelIds = new ArrayList<Long>(1);
    // The adapter installs its own listeners on the list, so replacing them on the ListView
    // bypasses playback and the actions area.
    listView.setOnItemClickListener(clickListener);
    listView.setOnItemLongClickListener(longClickListener);
    try {
      // Decodes the default logo, scales it to a square fm_channel_img_width pixels wide and
      // rounds its corners by fm_channel_img_round; on OutOfMemoryError defaultLogo stays null.
      defaultLogo = new BitmapDrawable(BitmapUtil.toRoundCorner(BitmapUtil.zoom(
          BitmapFactory.decodeResource(activity.getResources(),
              R.drawable.radio_play_default_logo),
          activity.getResources()
              .getDimensionPixelSize(R.dimen.fm_channel_img_width), activity
              .getResources().getDimensionPixelSize(R.dimen.fm_channel_img_width)), activity
          .getResources().getDimensionPixelSize(R.dimen.fm_channel_img_round)));
    } catch (OutOfMemoryError e) {
    }
  }

  public void addPending(RadioEntry entry) {
    // Null entries are dropped.
    if (entry != null) {
      pendingItems.add(entry);
    }
  }

  /**
   * 按类型添加{@link #pendingItems}数据，每类最多两条
   */
  public void addItems(ArrayList<RadioEntry> entrysList, int type) {
    // Type 2 replaces the favourite lists and type 1 the recent lists; other types and a null list
    // change nothing. With five favourites, collectItems keeps all five while two rows are staged,
    // and the size above two turns on the header's more link.
    if (entrysList != null) {
      if (2 == type) {
        collectItems.clear();
        collectDisplay.clear();
        collectItems.addAll(entrysList);
        int size = collectItems.size();
        if (size == 1) {
          collectDisplay.add(collectItems.get(0));
        } else if (size >= 2) {
          collectDisplay.addAll(collectItems.subList(0, 2));
        } else {
          collectDisplay.addAll(collectItems.subList(0, size));
        }
        pendingItems.addAll(collectDisplay);
      } else if (1 == type) {
        recentItems.clear();
        recentDisplay.clear();
        recentItems.addAll(entrysList);
        int size = recentItems.size();
        if (size == 1) {
          recentDisplay.add(recentItems.get(0));
        } else if (size >= 2) {
          recentDisplay.addAll(recentItems.subList(0, 2));
        } else {
          recentDisplay.addAll(recentItems.subList(0, size));
        }
        pendingItems.addAll(recentDisplay);
      }
    }
  }

  /**
   * 将缓存数据写入{@link #items}
   */
  public void commitPending() {
    // Replaces the shown rows wholesale with the staged ones. Header and empty-state rows must be
    // staged too, since addItems stages only channel rows.
    items.clear();
    items.addAll(pendingItems);
    pendingItems.clear();
    loading = false;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row ids are positions, so they shift when a row is removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Types 1 and 2 are headers, 4 and 5 channel rows, 6 and 7 empty states; any other type yields
    // a null view.
    RadioEntry entry = items.get(position);
    View view = null;
    switch (entry.getType()) {
      case 1:
        view = recentHeaderView(position, convertView, parent);
        break;
      case 2:
        view = collectHeaderView(position, convertView, parent);
        break;
      case 4:
        view = itemView(position, convertView, parent);
        break;
      case 5:
        view = itemView(position, convertView, parent);
        break;
      case 6:
        view=recentEmptyView(position, convertView, parent);
        break;
      case 7:
        view=collectEmptyView(position, convertView, parent);
        break;
      default:
        break;
    }
    return view;
  }

  public View recentHeaderView(int position, View view, ViewGroup parent) {
    // Header views are inflated anew on each call and ignore the recycled view.
    view = inflater.inflate(R.layout.fm_common_recent_headview_layout, null);
    final ImageView iconImg = (ImageView) view.findViewById(R.id.fm_common_head_icon);
    try {
      iconImg.setImageResource(R.drawable.fm_recent_icon);
    } catch (OutOfMemoryError exception) {

    }
    final TextView titleText = (TextView) view.findViewById(R.id.fm_common_head_title);
    final View moreView = view.findViewById(R.id.fm_common_head_more);
    // The more link appears only when the full recent list holds more than the two rows shown.
    if (recentItems.size() <= 2) {
      moreView.setVisibility(View.INVISIBLE);
    } else {
      moreView.setVisibility(View.VISIBLE);
    }
    moreView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {
        }
        // Opens the full recent list through the static FMMainFragment.instance and records a
        // statistics event.
        FMMainFragment.instance.startFragment(RecentFragment.class, null);
        StatisticsManager.send(new StatisticsEvent(activity, StatisticsKeys.RECENT_MORE_CLICK));
      }
    });
    titleText.setText("最近收听");
    return view;
  }
  public View collectHeaderView(int position, View view, ViewGroup parent) {
    view = inflater.inflate(R.layout.fm_common_collect_headview_layout, null);
    final ImageView iconImg = (ImageView) view.findViewById(R.id.fm_common_head_icon);
    try {
      iconImg.setImageResource(R.drawable.fm_collect_icon);
    } catch (OutOfMemoryError exception) {

    }
    final TextView titleText = (TextView) view.findViewById(R.id.fm_common_head_title);
    final View moreView = view.findViewById(R.id.fm_common_head_more);
    // Same rule for favourites: the more link shows only above two entries.
    if (collectItems.size() <= 2) {
      moreView.setVisibility(View.INVISIBLE);
    } else {
      moreView.setVisibility(View.VISIBLE);
    }
    moreView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {
        }
        FMMainFragment.instance.startFragment(CollectFragment.class, null);
        StatisticsManager.send(new StatisticsEvent(activity, StatisticsKeys.COLLECT_MORE_CLICK));
      }
    });
    titleText.setText("我的收藏");
    return view;
  }
  
  
  
 /**
  * Empty-state rows differ only in their string resource and are inflated anew on each call.
  */
 public View recentEmptyView(int position, View view, ViewGroup parent){
    view=inflater.inflate(R.layout.fm_mine_fm_adapter_item_no_data, null);
    TextView noData=(TextView)view.findViewById(R.id.fm_mine_fm_item_no_data);
    noData.setText(activity.getResources().getString(R.string.fm_mine_recent_fm));
    return view;
  }
 
 public View collectEmptyView(int position, View view, ViewGroup parent){
    view=inflater.inflate(R.layout.fm_mine_fm_adapter_item_no_data, null);
    TextView noData=(TextView)view.findViewById(R.id.fm_mine_fm_item_no_data);
    noData.setText(activity.getResources().getString(R.string.fm_mine_collect_fm));
    return view;
  }
  

  public View itemView(final int position, View view, ViewGroup parent) {
    final RadioEntry entry = items.get(position);
    final ViewHolder tag;
    // A recycled view is reused only when it carries a ViewHolder, which the header and empty rows
    // do not get here; otherwise the channel layout is inflated and its children cached in a new
    // holder.
    if (view != null && (ViewHolder) view.getTag() != null) {
      tag = (ViewHolder) view.getTag();
    } else {
      tag = new ViewHolder();
      view = inflater.inflate(R.layout.fm_mine_fm_adapter_item, null);
      tag.icon = (ImageView) view.findViewById(R.id.fm_mine_fm_image_url);
      tag.playMark = (ImageView) view.findViewById(R.id.fm_mine_fm_play_mark);
      tag.titleText = (TextView) view.findViewById(R.id.fm_mine_fm_txt_name);
      tag.moreButton = (ImageView) view.findViewById(R.id.fm_mine_more_btn_view);
      tag.childView = view.findViewById(R.id.fm_mine_item_child_view);
      tag.collectText = (TextView) view.findViewById(R.id.fm_mine_collect);
      tag.deleteText = (TextView) view.findViewById(R.id.fm_mine_delete);
      view.setTag(tag);
    }
    // Binding any channel row clears the click state, including the repeat-tap guard in
    // onItemClick.
    resetClickState();
    tag.titleText.setText(entry.getName());
    // For the expanded row selectPosition becomes INVALID_POSITION and so differs from position,
    // giving it the default_pressed image; other rows get default_press. With row 4 expanded,
    // binding 4 picks pressed and binding 5 picks press.
    int selectPosition = position;
    if (selectPosition == moreSelectedPosition) {
      selectPosition = AdapterView.INVALID_POSITION;
    }
    if (selectPosition != position) {
      tag.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
    } else {
      tag.moreButton.setImageResource(R.drawable.fm_item_more_btn_default_press);
    }
    // Toggles this row's actions area, the same path as a long press.
    tag.moreButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {
          DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {
        }
        if (listView != null) {
          toggleMoreState(position, listView, tag.collectText, tag.moreButton, entry);
        }
      }
    });
    // Delete shows only on recent rows: from position 4 on with two favourites, from 3 on with
    // none; favourite rows hide it. A position matching no branch keeps the recycled visibility.
    if(collectDisplay.size()>0&&position>(collectDisplay.size()+2)-1){
      tag.deleteText.setVisibility(View.VISIBLE);
    }else if(collectDisplay.size()==0&&position>=3){
      tag.deleteText.setVisibility(View.VISIBLE);
   }else if(collectDisplay.size()>0&&position<collectDisplay.size()+1){
      tag.deleteText.setVisibility(View.GONE);
   }
    
    tag.collectText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        try {
          DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {
        }
        if((collectDisplay.size()>0&&position>(collectDisplay.size()+2)-1)||(collectDisplay.size()==0&&position>=3)||(collectDisplay.size()>0&&position<collectDisplay.size()+1)){
        }
        // Flips the favourite state. The row collapses and the label, icon and toast change at
        // once, while the CollectManager write runs 300 ms later on the view's handler; the last
        // report argument is 2 for removal and 1 for adding.
        if (CollectManager.getInstance().isCollect(entry.getId())) {
          clearMoreState(position, listView, tag.moreButton);
          tag.collectText.setText("收藏");
          tag.collectText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
              .getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
          isCollected = false;
          ToastUtils.makeText(activity.getApplicationContext(), R.string.fm_collect_cancel_tip, 0).show();
          v.postDelayed(new Runnable() {

            @Override
            public void run() {
              CollectManager.getInstance().setCollect(entry, false, 0);
            }
          }, 300);
          // 添加统计
          NearStatsReporter.getInstance(activity).report(5, 0l, 0l, 0, 2);
        } else {
          clearMoreState(position, listView, tag.moreButton);
          tag.collectText.setText("已收藏");
          tag.collectText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
              .getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
          isCollected = true;
          ToastUtils.makeText(activity.getApplicationContext(), R.string.fm_collect_success_tip, 0).show();
          v.postDelayed(new Runnable() {

            @Override
            public void run() {
              CollectManager.getInstance().setCollect(entry, true, 0);
            }
          }, 300);
          // 添加统计
          NearStatsReporter.getInstance(activity).report(5, 0l, 0l, 0, 1);
        }
        // Clears these click fields directly, leaving lastPosition and canOpen as they are.
        pendingState = 0;
        expandedFlag = false;
        loading = false;
      }
    });
    tag.deleteText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        try {
          DataCollector.getInstance().onClick(v);
        } catch (Throwable e) {
        }
        // Recent index by the same arithmetic as onItemClick; a position outside the recent range
        // leaves it 0.
        int currentPosition=0;
        if(collectDisplay.size()>0&&position>(collectDisplay.size()+2)-1){
          currentPosition = position - (collectDisplay.size()+2);
        }else if(collectDisplay.size()==0&&position>=3){
          currentPosition=position-3;
       }
        
        clearMoreState(position, listView, tag.moreButton);
        // Deletes stored FmChannelDao records whose key is the entry id and whose type is 2.
        String[] keyValue = { String.valueOf(entry.getId()), String.valueOf(2) };
        FmChannelDao.getInstance().delete("key = ? and type = ? ", keyValue);
        // Removes from the live list and notifies the list; the KG_ACTION_RECENT_DATA
        // broadcast sent 300 ms later is the follow-up reload signal here.
        items.remove(position);
        recentDisplay.remove(currentPosition);
        notifyDataSetChanged();
        
        v.postDelayed(new Runnable() {

          @Override
          public void run() {
            BroadcastHelper.sendBroadcast(new Intent("KG_ACTION_RECENT_DATA"));
          }
        }, 300);
        pendingState = 0;
        expandedFlag = false;
        loading = false;
        ToastUtils.makeText(activity.getApplicationContext(), "已从最近收听中移除", 0).show();
      }
    });

    // Rebinding the expanded row restores its look: the label follows the shared isCollected flag,
    // and the child area and rotated button are set only when ListItemExpansion is not animating
    // this position, so a running animation is not overridden.
    if (moreSelectedPosition == position) {
      if (isCollected) {
        tag.collectText.setText("已收藏");
        tag.collectText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
            .getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
      } else {
        tag.collectText.setText("收藏");
        tag.collectText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
            .getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
      }
      if (!ListItemExpansion.isAnimating(position)) {
        tag.childView.setVisibility(View.VISIBLE);
        BitmapUtil.rotate(tag.moreButton, 180);
      }
    } else {
      if (!ListItemExpansion.isAnimating(position)) {
        tag.childView.setVisibility(View.GONE);
        BitmapUtil.rotate(tag.moreButton, 0);
      }
    }

    // Loads the channel image with Glide bound to the fragment, passing defaultLogo through a(...)
    // and applying RoundedBorderTransformation with the fm_channel_img_round dimension given
    // twice.
    Glide.with(fragment).load(entry.getImageUrl()).a(defaultLogo)
        .transform(new BitmapTransformation[] { new RoundedBorderTransformation(activity,
            ResourceHelper.getDimension(R.dimen.fm_channel_img_round),
            ResourceHelper.getDimension(R.dimen.fm_channel_img_round),
            -3552823, 1.0f) }).into(tag.icon);
    return view;
  }

  public void playChannelList(int position,int type) {
    // Positions index the full lists; the display lists are their first two entries, so display
    // index 1 is also index 1 there. Recent plays send RECENT_ITEM_PLAY unless the tapped channel
    // is already playing or buffering, favourites send no event, and an empty list plays nothing.
    if(type==1&&recentItems.size()>0){
      if (KGFmPlaybackServiceUtil.isKGFmPlaying()||KGFmPlaybackServiceUtil.isKGFmBuffering()) {
        long currentPlayId = KGFmPlaybackServiceUtil.getKGFmCurrentChannelId();
        long currentId = recentItems.get(position).getId();
        if (currentPlayId != currentId) {
          StatisticsManager.send(new StatisticsEvent(activity, StatisticsKeys.RECENT_ITEM_PLAY));
        }
      } else {
        StatisticsManager.send(new StatisticsEvent(activity, StatisticsKeys.RECENT_ITEM_PLAY));
      }
      PlayHelper.getInstance().play(activity,recentItems, position);  
    }else if(type==2&&collectItems.size()>0){
       PlayHelper.getInstance().play(activity,collectItems, position);      
    }
    
  }

  /**
   * Returns every click-tracking field to its idle value.
   */
  public void resetClickState() {
    canOpen = true;
    lastClickedPosition = AdapterView.INVALID_POSITION;
    pendingState = 0;
    expandedFlag = false;
    lastPosition = AdapterView.INVALID_POSITION;
  }

  /**
   * 清空所有数据
   */
  public void clearAll() {
    // Also drops defaultLogo, and does not redraw, so the caller must notify or commit afterwards.
    if (items != null) {
      items.clear();
    }
    if (pendingItems != null) {
      pendingItems.clear();
    }
    if (collectDisplay != null) {
      collectDisplay.clear();
    }
    if (recentDisplay != null) {
      recentDisplay.clear();
    }
    if (collectItems != null) {
      collectItems.clear();
    }
    if (recentItems != null) {
      recentItems.clear();
    }
    if (defaultLogo != null) {
      defaultLogo = null;
    }
  }

  /**
   * Clears only the backing favourite lists; items and pendingItems stay as they are until the
   * next commitPending.
   */
  public void clearCollectLists() {
    if (collectDisplay != null) {
      collectDisplay.clear();
    }
    if (collectItems != null) {
      collectItems.clear();
    }
  }
  /**
   * Same as clearCollectLists, for the recent lists.
   */
  public void clearRecentLists() {
    if (recentDisplay != null) {
      recentDisplay.clear();
    }
    if (recentItems != null) {
      recentItems.clear();
    }
  }


  /**
   * Expands the more-actions area of the given row, or collapses it when it is
   * already expanded, collapsing any previously expanded row.
   */
  private void toggleMoreState(int currentPosition, ListView listView, TextView collectText,
      ImageView moreButton, RadioEntry entry) {
    if (currentPosition < 0) {
      return;
    }
    int lastPosition = AdapterView.INVALID_POSITION;
    int nextPosition = AdapterView.INVALID_POSITION;
    // Tapping a new row collapses the previously expanded one and expands the new one; tapping the
    // expanded row collapses it. With row 4 open, tapping 5 gives last 4 and next 5; tapping 5
    // again gives last 5 and next INVALID_POSITION.
    if (currentPosition != moreSelectedPosition) {
      if (moreSelectedPosition >= 0) {
        lastPosition = moreSelectedPosition;
      }
      nextPosition = currentPosition;
      moreSelectedPosition = currentPosition;
    } else {
      lastPosition = currentPosition;
      moreSelectedPosition = AdapterView.INVALID_POSITION;
    }
    // Reads the current favourite state from CollectManager so the label and isCollected match it
    // before the area opens.
    if (entry != null && collectText != null) {
      if (CollectManager.getInstance().isCollect(entry.getId())) {
        collectText.setText("已收藏");
        collectText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
            .getDrawable(R.drawable.fm_list_item_collect_icon), null, null);
        isCollected = true;
      } else {
        collectText.setText("收藏");
        collectText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
            .getDrawable(R.drawable.fm_list_item_uncollect_icon), null, null);
        isCollected = false;
      }
    }

    ItemExpandHelper.switchExpanded(nextPosition, lastPosition, listView);

    // The tapped button flips its selected state, then the collapsed row's button, if a view for
    // it is returned, is set back to unselected; otherwise itemView restores it on its next bind.
    toggleMoreButton(moreButton);
    final View view = ListItemExpansion.getItemView(listView, lastPosition);
    if (null != view) {
      final ImageView moreBtn = (ImageView) view.findViewById(R.id.fm_mine_more_btn_view);
      if (null != moreBtn) {
        moreBtn.setImageResource(R.drawable.fm_item_more_btn_default_press);
        moreBtn.setSelected(false);
      }
    }
  }

  /**
   * Resets expanded more state.
   */
  private void clearMoreState(int position, ListView listView, ImageView moreButton) {
    // Negative positions are ignored; otherwise the row collapses, the selection clears and the
    // button flips.
    if (position >= 0) {
      ItemExpandHelper.switchExpanded(-1, position, listView);
      moreSelectedPosition = AdapterView.INVALID_POSITION;
      toggleMoreButton(moreButton);
    }
  }

  /**
   * Sets the expanded row without animating; itemView applies it the next time that row binds.
   */
  public void setMoreSelected(int position) {
    moreSelectedPosition = position;
  }

  /**
   * The selected state mirrors the image: selected pairs with default_pressed, unselected with
   * default_press.
   */
  private void toggleMoreButton(ImageView moreButton) {
    if (moreButton != null) {
      if (moreButton.isSelected()) {
        moreButton.setImageResource(R.drawable.fm_item_more_btn_default_press);
        moreButton.setSelected(false);
      } else {
        moreButton.setImageResource(R.drawable.fm_item_more_btn_default_pressed);
        moreButton.setSelected(true);
      }
    }
  }

  /**
   * Caches the child views of a channel row so a recycled view is bound without repeated
   * findViewById calls.
   */
  static class ViewHolder {
    ImageView icon;
    ImageView playMark;
    TextView titleText;
    TextView collectText;
    TextView deleteText;
    ImageView moreButton;

    View childView;
  }

}
