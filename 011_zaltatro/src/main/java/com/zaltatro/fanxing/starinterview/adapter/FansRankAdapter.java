/*
 * Binds the fan ranking list. Each row shows the one-based rank, the nickname, a rich-level badge,
 * the fan's total shortened by formatCount, and an avatar requested through the shared image
 * loader. Rank styling comes only from the row position, so the list must already be in rank
 * order. The first three rows get white text on their own badge backgrounds, and all later rows
 * share one grey style.
 */
package com.zaltatro.fanxing.starinterview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.proto.show.Fstarlane;

public class FansRankAdapter extends BaseListAdapter<Fstarlane.InterviewFansInfo>
{
    private Context context;
    private ImageLoader imageLoader;

    public FansRankAdapter(Context context, ImageLoader imageLoader)
    {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row stores its looked-up child views in a holder kept in the view's tag; recycled
        // rows read that holder back.
        FansViewHolder holder;
        if (convertView == null)
        {
            holder = new FansViewHolder();
            convertView = View.inflate(context,
                    R.layout.fx_star_interview_liveroom_fans_list_item, null);
            holder.indexText = (TextView) convertView.findViewById(R.id.liveroom_fans_item_index);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.liveroom_fans_item_icon);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.liveroom_fans_item_nickname);
            holder.coinText = (TextView) convertView.findViewById(R.id.liveroom_fans_item_coin);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.liveroom_tab_item_icon_center);
            convertView.setTag(holder);
        }
        else
        {
            holder = (FansViewHolder) convertView.getTag();
        }

        Fstarlane.InterviewFansInfo info = getItem(position);
        // Text colour, background and number are all set on every bind, so a recycled row moving
        // from rank 1 to rank 8 loses the top-three styling.
        holder.indexText.setTextColor(getRankTextColor(position));
        holder.indexText.setBackgroundResource(getRankBackground(position));
        // Position 0 is shown as rank 1.
        holder.indexText.setText(String.valueOf(position + 1));
        holder.nicknameText.setText(info.getNickName());
        holder.levelIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, info.getRichLevel()));
        holder.coinText.setText(formatCount(info.getTotal()));

        imageLoader.c(R.drawable.fx_photo_item_bg_default);
        imageLoader.a(info.getUserLogo(), holder.iconImage);

        return convertView;
    }

    /**
     * Positions 0 to 2, which are ranks 1 to 3, get white text to sit on their coloured badges;
     * every later position gets grey.
     */
    private int getRankTextColor(int num)
    {
        switch (num)
        {
            case 0:
            case 1:
            case 2:
                return Color.WHITE;

            default:
                return Color.parseColor("#848484");
        }
    }

    /**
     * Each of the first three positions has its own badge drawable, and all later positions share
     * one.
     */
    private int getRankBackground(int num)
    {
        switch (num)
        {
            case 0:
                return R.drawable.fx_liveroom_viewer_num_bg_1;
            case 1:
                return R.drawable.fx_liveroom_viewer_num_bg_2;
            case 2:
                return R.drawable.fx_liveroom_viewer_num_bg_3;

            default:
                return R.drawable.fx_liveroom_viewer_num_bg_other;
        }
    }

    // Shortens large counts to units of ten thousand, ten million or hundred million
    private static String formatCount(int num)
    {
        // Integer division truncates at each step. 9999 gives tmp 0 and is printed unchanged.
        // 56789 gives tmp 5 and the ten-thousand suffix. 25,000,000 gives tmp 2500, then 2, with
        // the ten-million suffix. 123,456,789 gives 12345, then 12, then 1, with the
        // hundred-million suffix. A negative total has tmp below 1 and is printed unchanged.
        String result;
        int tmp = num / 10000;
        if (tmp < 1)
        {
            result = String.valueOf(num);
        }
        else if (tmp < 1000)
        {
            result = tmp + "万+";
        }
        else if ((tmp = tmp / 1000) < 10)
        {
            result = tmp + "千万+";
        }
        else
        {
            tmp = tmp / 10;
            result = tmp + "亿+";
        }
        return result;
    }

    static class FansViewHolder
    {
        TextView indexText;
        ImageView iconImage;
        TextView nicknameText;
        TextView coinText;
        ImageView levelIcon;
    }
}
