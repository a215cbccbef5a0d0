/*
 * Binds programme entries to list rows that show a cover image, title, guest, show time and VIP
 * label. Rows are reused through a ProgramViewHolder kept as the view tag. The cover is loaded by
 * URL through a NetworkImageView with a default image, and the show time, given in seconds, goes
 * through formatShowTime.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProgramListAdapter extends ListDataAdapter<ShowDetail>
{
  private LayoutInflater inflater = null;
  private Context context;

  public ProgramListAdapter(Context context)
  {
    // references the hotfix Hack class when enabled
    if (SupportConfig.hackEnabled)
      System.out.println(Hack.class);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ProgramViewHolder holder;
    if (convertView == null)
    {
      // The holder is created only alongside a fresh inflate, so every row passed back as
      // convertView carries a ProgramViewHolder tag.
      convertView = this.inflater.inflate(R.layout.fx_star_interview_home_program_item, null);
      holder = new ProgramViewHolder();
      holder.coverView = ((NetworkImageView)convertView.findViewById(R.id.star_itv_image));
      holder.roomNameView = ((TextView)convertView.findViewById(R.id.star_itv_room_name_item));
      holder.starNameView = ((TextView)convertView.findViewById(R.id.star_itv_star_name_item));
      holder.timeView = ((TextView)convertView.findViewById(R.id.star_itv_time_item));
      holder.vipLabelView = ((TextView)convertView.findViewById(R.id.star_itv_vipFree_Label));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ProgramViewHolder)convertView.getTag();
    }
    ShowDetail show = getItem(position);
    int i = R.drawable.fx_star_itv_home_program_default1;
    if (position % 2 == 0)
    {
      int j = R.drawable.fx_star_itv_home_program_default2;
    }
    // The cover URL stays empty when the show has no mobile cover, and it is normalized before
    // loading either way.
    String str = "";
    if (!TextUtils.isEmpty(show.getMobileCover())) {
      str = show.getMobileCover();
    } else if (!TextUtils.isEmpty(show.getMobileCover())) {
      str = show.getMobileCover();
    }
    // The default image is set before setImageUrl so the view already has it when the request
    // starts.
    holder.coverView.setDefaultImageResId(R.drawable.fx_star_itv_home_program_default1);
    holder.coverView.setImageUrl(ImageUrlUtil.normalizeUrl(str), ImageLoadController.getInstance());
    holder.roomNameView.setText(show.getTitle());
    // Guest and time are shown behind fixed Chinese captions.
    holder.starNameView.setText("嘉宾：" + show.getGuest());
    holder.timeView.setText("时间：" + formatShowTime("yyyy-MM-dd HH:mm", show.getShowTime()));
    // A videoLimit of 0 hides the label (8 is View.GONE) and 1 shows it (0 is View.VISIBLE).
    if (show.getVideoLimit() == 0)
      holder.vipLabelView.setVisibility(8);
    else if (show.getVideoLimit() == 1)
      holder.vipLabelView.setVisibility(0);
    return convertView;
  }

  /**
   * showTime is in seconds; appending "000" turns it into milliseconds, e.g. 1500000000 becomes
   * 1500000000000. If parsing fails, epoch 0 is formatted.
   */
  private String formatShowTime(String pattern, long showTime)
  {
    long l = 0L;
    try
    {
      l = Long.parseLong(showTime + "000");
    }
    catch (Exception e)
    {
    }
    Date date = new Date(l);
    // SimpleDateFormat uses the device's default time zone, so the same showTime can print
    // differently on devices set to different zones.
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
    return format.format(date);
  }

  static class ProgramViewHolder
  {
    NetworkImageView coverView;
    TextView roomNameView;
    TextView starNameView;
    TextView timeView;
    TextView vipLabelView;

    ProgramViewHolder()
    {
      if (SupportConfig.hackEnabled)
        System.out.println(Hack.class);
    }
  }
}
