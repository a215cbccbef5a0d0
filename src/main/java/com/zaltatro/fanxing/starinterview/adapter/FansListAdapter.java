/*
 * Binds a ranked list of fans to rows that show a 1-based rank, nickname, rich-level icon,
 * shortened total and avatar. getView reuses rows through a FansViewHolder kept as the row tag.
 * The first three ranks get their own backgrounds and white text, and formatFansCount turns the
 * total into a short figure with a Chinese unit suffix.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewFansInfoModel;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;

public class FansListAdapter extends ListDataAdapter<InterviewFansInfoModel>
{
  private Context context;

  public FansListAdapter(Context context)
  {
    // references the hotfix Hack class when enabled
    if (SupportConfig.hackEnabled)
      System.out.println(Hack.class);
    this.context = context;
  }

  /**
   * Child views are inflated and cached only when no recycled row is passed; a recycled row must
   * carry the FansViewHolder tag set here, or the cast on the else path fails.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    FansViewHolder holder;
    if (convertView == null)
    {
      holder = new FansViewHolder();
      convertView = View.inflate(this.context, R.layout.fx_star_interview_liveroom_fans_list_item, null);
      holder.indexView = ((TextView)convertView.findViewById(R.id.liveroom_fans_item_index));
      holder.iconView = ((ImageViewCompat)convertView.findViewById(R.id.liveroom_fans_item_icon));
      holder.nicknameView = ((TextView)convertView.findViewById(R.id.liveroom_fans_item_nickname));
      holder.coinView = ((TextView)convertView.findViewById(R.id.liveroom_fans_item_coin));
      holder.levelIconView = ((ImageViewCompat)convertView.findViewById(R.id.liveroom_tab_item_icon_center));
      convertView.setTag(holder);
    }
    else
    {
      holder = (FansViewHolder)convertView.getTag();
    }
    InterviewFansInfoModel fan = getItem(position);
    // Rank styling depends only on position, so it is set on every call; otherwise a recycled row
    // would keep the colors of the rank it last showed.
    holder.indexView.setTextColor(getRankTextColor(position));
    holder.indexView.setBackgroundResource(getRankBackground(position));
    holder.indexView.setText(String.valueOf(position + 1));
    holder.nicknameView.setText(fan.getNickName());
    holder.levelIconView.setImageResource(UserLevelUtil.getRichLevelResId(this.context, fan.getRichLevel()));
    holder.coinView.setText(formatFansCount(fan.getTotal()));
    // The default avatar is set first so a reused row does not show the previous fan's picture
    // until loadImage replaces it.
    holder.iconView.setImageResource(R.drawable.icon_user_image_default_square);
    // When the normalized logo URL equals this fixed address, the model's userLogo is cleared in
    // place, so loadImage receives an empty string now and on later binds of the same item.
    if (ImageUrlUtil.normalizeUrl(fan.getUserLogo()).equals("http://img.example/avatar/system.gif")) {
      fan.userLogo = "";
    }
    ImageLoadController.getInstance().loadImage(fan.getUserLogo(), holder.iconView);
    return convertView;
  }

  /**
   * Positions 0 to 2 get -1, which as an ARGB int is opaque white; every other rank uses gray.
   */
  private int getRankTextColor(int rank)
  {
    switch (rank)
    {
    case 0:
    case 1:
    case 2:
      return -1;
    }
    return Color.parseColor("#848484");
  }

  private int getRankBackground(int rank)
  {
    switch (rank)
    {
    case 0:
      return R.drawable.fx_liveroom_viewer_num_bg_1;
    case 1:
      return R.drawable.fx_liveroom_viewer_num_bg_2;
    case 2:
      return R.drawable.fx_liveroom_viewer_num_bg_3;
    }
    return R.drawable.fx_liveroom_viewer_num_bg_other;
  }

  /**
   * Works in units of ten thousand and rounds down. Below 10000 the raw number is shown, negatives
   * included. 25000 gives i=2 and "2万+". 12,000,000 gives i=1200, j=1 and "1千万+". 150,000,000
   * gives j=15 and 15/10, so "1亿+".
   */
  private static String formatFansCount(int count)
  {
    String str = null;
    int i = count / 10000;
    if (i < 1)
      str = String.valueOf(count);
    else if (i < 1000)
    {
      str = i + "万+";
    }
    else
    {
      int j = i / 1000;
      if (j < 10)
        str = j + "千万+";
      else
        str = j / 10 + "亿+";
    }
    return str;
  }

  static class FansViewHolder
  {
    TextView indexView;
    ImageViewCompat iconView;
    TextView nicknameView;
    TextView coinView;
    ImageViewCompat levelIconView;

    FansViewHolder()
    {
      if (SupportConfig.hackEnabled)
        System.out.println(Hack.class);
    }
  }
}
