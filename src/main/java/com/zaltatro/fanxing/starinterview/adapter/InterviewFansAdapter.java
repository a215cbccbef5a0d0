/*
 * Turns a list of fan records into rows showing a one-based rank, avatar, nickname, level icon and
 * an abbreviated count. getView builds or recycles a row, caching its child views in a
 * FansViewHolder kept as the row's tag, then fills it from getItem. The helpers pick rank styling
 * from the zero-based position and shorten large totals into unit-suffixed text.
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
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewFansInfoModel;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.R;

public class InterviewFansAdapter extends BaseListAdapter<InterviewFansInfoModel> {
    
    private Context context;
    
    public InterviewFansAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder holder;
        // A null convertView means no row can be reused, so one is inflated and its children are
        // looked up once; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            holder = new FansViewHolder();
            convertView = View.inflate(context, R.layout.fx_star_interview_liveroom_fans_list_item, null);
            holder.indexView = (TextView) convertView.findViewById(R.id.liveroom_fans_item_index);
            holder.iconView = (ImageViewCompat) convertView.findViewById(R.id.liveroom_fans_item_icon);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.liveroom_fans_item_nickname);
            holder.coinView = (TextView) convertView.findViewById(R.id.liveroom_fans_item_coin);
            holder.levelIconView = (ImageViewCompat) convertView.findViewById(R.id.liveroom_tab_item_icon_center);
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }
        InterviewFansInfoModel info = getItem(position);
        holder.indexView.setTextColor(textColorFor(position));
        holder.indexView.setBackgroundResource(numberBackgroundFor(position));
        // Positions are zero-based, so the first row reads "1".
        holder.indexView.setText(String.valueOf(position + 1));
        holder.nicknameView.setText(info.getNickName());
        holder.levelIconView.setImageResource(UserLevelUtil.getRichLevelResId(context, info.getRichLevel()));
        holder.coinView.setText(formatCount(info.getTotal()));
        // The default image goes on first so a recycled row does not keep the previous avatar
        // before the new load finishes.
        holder.iconView.setImageResource(R.drawable.icon_user_image_default_square);
        // A logo matching this one address is cleared on the model itself, so later reads of this
        // item also see an empty logo.
        if (ImageUrlUtil.normalize(info.getUserLogo()).equals("http://cdn.example/avatar/system.gif")) {
            info.userLogo = "";
        }
        ImageLoadController.getInstance().displayImage(info.getUserLogo(), holder.iconView);

        return convertView;
    }

    /**
     * Only positions 0 to 2, the top three ranks, get white text; every other row uses the same
     * grey.
     */
    private int textColorFor(int position) {
        return (position == 0 || position == 1 || position == 2) ? Color.WHITE : Color.parseColor("#848484");
    }

    /**
     * Each of the top three positions has its own badge background; all lower positions share one.
     */
    private int numberBackgroundFor(int position) {
        int background;
        switch (position) {
            case 0:
                background = R.drawable.fx_liveroom_viewer_num_bg_1;
                break;
            case 1:
                background = R.drawable.fx_liveroom_viewer_num_bg_2;
                break;
            case 2:
                background = R.drawable.fx_liveroom_viewer_num_bg_3;
                break;
            default:
                background = R.drawable.fx_liveroom_viewer_num_bg_other;
                break;
        }
        return background;
    }

    /**
     * Counts under 10000 (negatives included) print as-is: 123456 gives t=12 and "12万+"; 25000000
     * gives t=2500, then 2 and "2千万+"; 1500000000 gives t=150000, then 150, then 15 and "15亿+".
     */
    private static String formatCount(int count) {
        String result = "";
        int t = count / 10000;
        if (t < 1) {
            result = String.valueOf(count);
        } else if (t < 1000) {
            result = t + "万+";
        } else {
            t = t / 1000;
            if (t < 10) {
                result = t + "千万+";
            } else {
                t = t / 10;
                result = t + "亿+";
            }
        }

        return result;
    }

    static class FansViewHolder {
        TextView indexView;
        ImageViewCompat iconView;
        TextView nicknameView;
        TextView coinView;
        ImageViewCompat levelIconView;

        /**
         * Hack is referenced only when SupportConfig.hackEnabled is true.
         */
        FansViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
