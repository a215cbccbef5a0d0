/*
 * Binds a list of FxMvEntity items to row views. An item whose mvId is 0 gets a separate
 * placeholder layout, while every other item fills a cached MvViewHolder with cover image, title,
 * director, counts, duration and add time. Two pieces of state shape each bind: selectedMvId picks
 * the row drawn in highlight colors, and editMode decides whether the delete control is shown.
 * Skin colors are read once when the adapter is built, and both replaceData and setEditMode
 * trigger a redraw through notifyDataSetChanged.
 */
package com.zaltatro.fanxing.mv.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment;
import com.zaltatro.fanxing.mv.MvDeleteListener;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.NumberParser;

import java.util.List;
import com.zaltatro.fanxing.R;

public class MvListAdapter
  extends BaseListAdapter<FxMvEntity>
{
  private Context context;
  private MyFollowerFragment.EditMode editMode = MyFollowerFragment.EditMode.COMPLETE;
  private boolean timeDetail = false;
  /**
   * Public, and compared against each item's mvId on every bind. The default of -1 highlights
   * nothing unless an entity carries that id, and a change only shows after the rows are redrawn.
   */
  public long selectedMvId = -1L;
  private MvDeleteListener deleteListener;
  /**
   * The colors below are captured at construction, so a skin change made later is not reflected by
   * this adapter.
   */
  private int selectedColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
  private int secondaryColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
  private int primaryColor = SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT);
  
  private int dividerColor = SkinManager.getInstance().getColor(SkinColor.DIVIDER);
  private int selectedDividerColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT_DIVIDER);
  
  /**
   * This form leaves timeDetail false, so rows show only the month and day, and it leaves
   * deleteListener unset.
   */
  public MvListAdapter(Context mContext, List<FxMvEntity> datas)
  {
    super(datas);
    this.context = mContext;
  }
  
  public MvListAdapter(boolean isTimeDetail, Context mContext, List<FxMvEntity> datas, MvDeleteListener fxMvDeleteMvListener)
  {
    super(datas);
    this.context = mContext;
    this.deleteListener = fxMvDeleteMvListener;
    this.timeDetail = isTimeDetail;
  }
  
  /**
   * Clears the existing list and adds the new items into it, so the list object the adapter holds
   * stays the same.
   */
  public void replaceData(List<FxMvEntity> datas)
  {
    this.dataList.clear();
    this.dataList.addAll(datas);
    
    notifyDataSetChanged();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    final FxMvEntity mv = getItem(position);
    // A zero mvId marks a placeholder entry, which is drawn from the empty layout instead of a
    // data row.
    if (mv.getMvId() != 0L)
    {
      MvViewHolder holder;
      // A recycled view may come from a placeholder row and then carries no holder, so a new item
      // view is inflated in that case.
      if (convertView == null || convertView.getTag() == null)
      {
        convertView = LayoutInflater.from(this.context).inflate(R.layout.fx_mvlist_item, null);
        
        holder = new MvViewHolder();
        holder.cover = ((NetworkImageView)convertView.findViewById(R.id.fx_mv_image));
        holder.commentCount = ((TextView)convertView.findViewById(R.id.fx_mv_commentcount_text));
        holder.director = ((TextView)convertView.findViewById(R.id.fx_mv_director_text));
        holder.duration = ((TextView)convertView.findViewById(R.id.fx_mv_duration_text));
        holder.title = ((TextView)convertView.findViewById(R.id.fx_mv_name_text));
        holder.playCount = ((TextView)convertView.findViewById(R.id.fx_mv_playcount_text));
        holder.deleteLayout = convertView.findViewById(R.id.fx_mv_delete_layout);
        holder.timeText = ((TextView)convertView.findViewById(R.id.fx_mv_time_TV));
        holder.followLayout = convertView.findViewById(R.id.fx_mv_follow_layout);
        holder.selectedLayout = convertView.findViewById(R.id.fx_mv_selected_layout);
        holder.playCountText = ((TextView)convertView.findViewById(R.id.fx_mv_playcount));
        holder.divider = convertView.findViewById(R.id.line);
        convertView.setTag(holder);
      }
      else
      {
        holder = (MvViewHolder)convertView.getTag();
      }
      if (holder != null)
      {
        holder.cover.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
        com.zaltatro.fanxing.util.ImageLoader imageLoader = ImageLoadController.getLoader();
        holder.cover.setImageUrl(ImageUrlUtils.getFullUrl(mv.getCoverUrl()), imageLoader);
        
        // A missing director name leaves the field blank instead of showing the label prefix
        // alone.
        holder.director.setText(TextUtils.isEmpty(mv.getDirectorName()) ? "" : new StringBuilder("导演：").append(mv.getDirectorName()).toString());
        holder.title.setText(TextUtils.isEmpty(mv.getTitle()) ? "" : mv.getTitle());
        if (holder.commentCount != null)
        {
          // Visibility 0 is View.VISIBLE. It is reset here because a recycled view may have had
          // the count hidden (8, View.GONE) while in edit mode.
          holder.commentCount.setVisibility(0);
          holder.commentCount.setText("评论：" + NumberParser.formatCount(mv.getCommentCnt()));
        }
        holder.playCount.setText(NumberParser.formatCount(mv.getPlayCnt()));
        holder.duration.setText(formatDuration(mv.getDuration()));
        if (this.timeDetail) {
          // The add time is turned into a String for DateUtils, and timeDetail adds hours and
          // minutes to the month and day.
          holder.timeText.setText(DateUtils.formatTime(String.valueOf(mv.getAddTime()), "HH:mm MM-dd"));
        } else {
          holder.timeText.setText(DateUtils.formatTime(String.valueOf(mv.getAddTime()), "MM-dd"));
        }
        if (this.selectedMvId == mv.getMvId())
        {
          holder.selectedLayout.setBackgroundColor(this.selectedColor);
          holder.title.setTextColor(this.selectedColor);
          holder.director.setTextColor(this.selectedColor);
          holder.playCount.setTextColor(this.selectedColor);
          holder.commentCount.setTextColor(this.selectedColor);
          holder.timeText.setTextColor(this.selectedColor);
          holder.playCountText.setTextColor(this.selectedColor);
          holder.divider.setBackgroundColor(this.selectedDividerColor);
        }
        else
        {
          // Every color and background is reset in this branch because a recycled view may still
          // carry the highlight of a previously selected row.
          holder.followLayout.setBackgroundColor(0);
          holder.selectedLayout.setBackgroundColor(0);
          holder.title.setTextColor(this.primaryColor);
          holder.director.setTextColor(this.secondaryColor);
          holder.playCount.setTextColor(this.secondaryColor);
          holder.commentCount.setTextColor(this.secondaryColor);
          holder.timeText.setTextColor(this.secondaryColor);
          holder.playCountText.setTextColor(this.secondaryColor);
          holder.divider.setBackgroundColor(this.dividerColor);
        }
        // Edit mode swaps the comment count and the time for the delete control.
        if (this.editMode == MyFollowerFragment.EditMode.EDIT)
        {
          holder.deleteLayout.setVisibility(0);
          EditTextSkinner.applySkin(holder.deleteLayout, this.context, this.secondaryColor);
          holder.commentCount.setVisibility(8);
          holder.timeText.setVisibility(8);
          // The listener is replaced on every bind and captures this position's mv, so a recycled
          // view deletes the item it now shows.
          holder.deleteLayout.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              DialogUtils.showConfirmDialog(MvListAdapter.this.context, "确定删除作品《" + mv.getTitle() + "》", "删除", "取消", new DialogUtils.DialogClickListener()
              {
                public void onOKClick(Dialog dialog)
                {
                  // Deletion is reported to the listener only after the user confirms; the list
                  // itself is not changed here.
                  dialog.dismiss();
                  MvListAdapter.this.deleteListener.onDeleteMv(mv.getMvId());
                }
                
                public void onCancelClick(Dialog dialog)
                {
                  dialog.dismiss();
                }
              });
            }
          });
        }
        else
        {
          holder.deleteLayout.setVisibility(8);
          // Only the time is restored here, because the comment count was already made visible
          // above.
          holder.timeText.setVisibility(0);
        }
      }
    }
    else
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.fx_mvlist_item_empty, null);
    }
    return convertView;
  }
  
  /**
   * Formats seconds as minutes and seconds, padding each to two digits. For example, 125 gives 2
   * and 5, so "02:05"; 754 gives "12:34"; and 605 gives "10:05". Minutes are not folded into
   * hours, so 3700 gives "61:40".
   */
  public String formatDuration(int seconds)
  {
    int minute = seconds / 60;
    int second = seconds % 60;
    String time = minute + ":" + second;
    if (minute < 10)
    {
      time = "0" + minute + ":" + second;
      if (second < 10) {
        time = "0" + minute + ":0" + second;
      }
    }
    else if (second < 10)
    {
      time = minute + ":0" + second;
    }
    return time;
  }
  
  /**
   * Redraws all rows so the delete controls appear or disappear at once.
   */
  public void setEditMode(MyFollowerFragment.EditMode mode)
  {
    this.editMode = mode;
    super.notifyDataSetChanged();
  }
  
  /**
   * Caches the row's child views in the view tag so recycled rows skip findViewById.
   */
  static class MvViewHolder
  {
    NetworkImageView cover;
    TextView duration;
    TextView title;
    TextView director;
    TextView playCount;
    TextView commentCount;
    View deleteLayout;
    TextView timeText;
    View selectedLayout;
    View followLayout;
    TextView playCountText;
    View divider;
  }
}
