/*
 * Binds the interview program list. Each row shows a cover image, the show title, the guest name
 * and the start time formatted to the minute. Rows alternate between two default cover drawables
 * by position. The start time arrives in seconds and is turned into milliseconds by formatTime
 * before it is formatted.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.proto.show.Fstarlane;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowProgramAdapter extends BaseListAdapter<Fstarlane.ShowDetail>
{

    private LayoutInflater inflater = null;
    private Context context;
    private ImageLoader imageLoader;

    public ShowProgramAdapter(Context context, ImageLoader imageLoader)
    {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row keeps its child views in a holder stored in the view's tag; recycled rows read
        // that holder back.
        ProgramViewHolder holder = null;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fx_star_interview_home_program_item, null);
            holder = new ProgramViewHolder();
            holder.coverImage = (NetworkImageView)convertView.findViewById(R.id.star_itv_image);
            holder.roomNameText = (TextView)convertView.findViewById(R.id.star_itv_room_name_item);
            holder.starNameText = (TextView)convertView.findViewById(R.id.star_itv_star_name_item);
            holder.timeText = (TextView)convertView.findViewById(R.id.star_itv_time_item);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ProgramViewHolder)convertView.getTag();
        }
        Fstarlane.ShowDetail show = getItem(position);

        // Even positions switch to default2 and odd ones keep default1, so neighbouring
        // placeholders differ.
        int defaultImg = R.drawable.fx_star_itv_home_program_default1;

        if (position % 2 == 0)
        {
            defaultImg = R.drawable.fx_star_itv_home_program_default2;
        }
        // Stays empty when the show has no mobile cover.
        String coverUrl = "";
        if (!TextUtils.isEmpty(show.getMobileCover()))
        {
            coverUrl = show.getMobileCover();
        }
        else if (!TextUtils.isEmpty(show.getMobileCover()))
        {
            coverUrl = show.getMobileCover();
        }
        // The default drawable is set before the image request is made.
        holder.coverImage.setDefaultImageResId(defaultImg);
        holder.coverImage.a(UrlUtil.fullImageUrl(coverUrl), imageLoader);
        holder.roomNameText.setText(show.getTitle());
        holder.starNameText.setText("嘉宾：" + show.getGuest());
        holder.timeText.setText("时间：" + formatTime("yyyy-MM-dd HH:mm", show.getShowTime()));

        return convertView;
    }

    /**
     * Milliseconds are built by appending three zeros to the decimal text rather than multiplying;
     * for example, 90 becomes "90000". If the resulting text is out of long range, parseLong
     * throws and the time falls back to 0, the epoch.
     */
    private String formatTime(String timeFormat, long time)
    {
        long timeTemp = 0;
        try
        {
            // Seconds to milliseconds
            timeTemp = Long.parseLong(time + "000");
        }
        catch (Exception ignored)
        {
        }
        Date beginDate = new Date(timeTemp);
        // The Chinese locale fixes the format symbols, while the device's default time zone
        // decides the displayed hour.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.CHINA);
        return sdf.format(beginDate);
    }

    static class ProgramViewHolder
    {
        NetworkImageView coverImage;
        TextView roomNameText;
        TextView starNameText;
        TextView timeText;
    }
}
