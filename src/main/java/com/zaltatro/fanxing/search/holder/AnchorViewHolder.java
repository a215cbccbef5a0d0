/*
 * Fills one anchor row of the search results from a SearchAnchorInfo. The constructor looks up the
 * row's views once, and bind() is called for each item shown in the row. bind() loads the avatar,
 * highlights the keyword in the nickname, sets the star-level and rich-level badges, and picks the
 * live-status text, colour and icon. The item is stored as the row's tag next to the click
 * listener that the caller supplies. The listener therefore reads the bound item from the clicked
 * view. formatLastLiveTime turns the offline anchor's last-live timestamp into a relative "ago"
 * label.
 */
package com.zaltatro.fanxing.search.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.search.entity.SearchAnchorInfo;
import com.zaltatro.fanxing.search.helper.KeywordHighlighter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.UserLevelUtil;

/**
 * 搜索结果页主播类型Holder
 */
public class AnchorViewHolder extends RecyclerView.ViewHolder {
    public ImageView logoView;
    public ImageView starLevelImage;
    public ImageView statusImage;
    public TextView nameView;
    public TextView themeTextView;
    public TextView statusTextView;

    public AnchorViewHolder(View itemView) {
        super(itemView);

        logoView = (ImageView) itemView.findViewById(R.id.logo);
        statusTextView = (TextView) itemView.findViewById(R.id.status_textview);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
        themeTextView = (TextView) itemView.findViewById(R.id.user_theme_tv);
        starLevelImage = (ImageView) itemView.findViewById(R.id.star_level_image);
        statusImage = (ImageView) itemView.findViewById(R.id.status_iv);
    }

    /**
     * A null item returns at once and changes nothing, so the row keeps what it showed before.
     * Every other field is written on each call because recycled rows arrive still holding the
     * last item's content.
     */
    public void bind(String keyword, SearchAnchorInfo searchAnchorInfo, View.OnClickListener clickListener) {
        if (searchAnchorInfo != null) {
            Context context = itemView.getContext();
            String logoUrl = ImageUrlResizer.resizeLogo(searchAnchorInfo.getLogo(), "85x85");
            ImageLoadController.getInstance().loadImage(logoUrl, logoView, R.drawable.fx_default_user_logo);

            String nickName = searchAnchorInfo.getNickname();
            if (!TextUtils.isEmpty(nickName)) {
                SpannableString sp = new SpannableString(nickName);
                // The offset is 0 because the span holds only the nickname. An empty nickname
                // falls to the else branch and clears the text, so a recycled row never shows the
                // previous anchor's name.
                KeywordHighlighter.highlight(keyword, nickName, sp, 0, context.getResources().getColor(R.color.skin_headline_text));
                nameView.setText(sp);
            } else {
                nameView.setText("");
            }

            starLevelImage.setImageResource(UserLevelUtil.getStarLevelResId(context, searchAnchorInfo.getStartLevel()));
            statusImage.setImageResource(UserLevelUtil.getRichLevelResId(context, searchAnchorInfo.getRichLevel()));
            statusImage.setVisibility(View.VISIBLE);

            // Removes any live icon left from an earlier binding before the status branches decide
            // whether to add one.
            statusTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Status 1 shows the online text. sType 1 adds the PC icon and sType 2 adds the mobile
            // icon. Any other sType wipes the online text again, leaving the label empty.
            if (searchAnchorInfo.getLiveStatus() == 1) {//在线
                statusTextView.setText(context.getString(R.string.fx_search_online));
                statusTextView.setTextColor(context.getResources().getColor(R.color.skin_headline_text));
                if (searchAnchorInfo.getsType() == 1) {
                    // mutate() gives this row its own drawable state, so the colour filter does
                    // not tint other views that share the same resource.
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.fx_pc_living).mutate();
                    d.setColorFilter(context.getResources().getColor(R.color.skin_headline_text), PorterDuff.Mode.SRC_ATOP);
                    statusTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (searchAnchorInfo.getsType() == 2) {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.fx_findpage_mobile_live_icon).mutate();
                    d.setColorFilter(context.getResources().getColor(R.color.skin_headline_text), PorterDuff.Mode.SRC_ATOP);
                    statusTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else {
                    statusTextView.setText("");
                }

            } else if (searchAnchorInfo.getLiveStatus() == 0) {//离线
                // Status 0 shows the last-live label in the secondary colour. An empty label from
                // formatLastLiveTime still goes through the format string.
                statusTextView.setText(context.getString(R.string.fx_search_last_live_time, formatLastLiveTime(searchAnchorInfo.getLastLiveTime())));
                statusTextView.setTextColor(context.getResources().getColor(R.color.skin_secondary_text));
            }

            itemView.setTag(searchAnchorInfo);
            itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 before it is subtracted from the
     * current time. For example, 3 days and 5 hours gives 277,200,000 ms, which is above one day,
     * so 277200000 / 86400000 = 3 and the label is "3天前". Each check is strict, so exactly 30 days
     * gives "30天前" and anything over 30 days gives "1个月前". Under one minute, or a timestamp in the
     * future, returns "".
     */
    private String formatLastLiveTime(long timestamp) {
        String strInterval = "";
        long interval = System.currentTimeMillis() - timestamp * 1000;
        long monthMillis = 1000L * 60 * 60 * 24 * 30;
        long dayMillis = 1000L * 60 * 60 * 24;
        long hourMillis = 1000L * 60 * 60;
        long minuteMillis = 1000L * 60;
        if (interval > monthMillis) {
            strInterval = "1个月前";
        } else if (interval > dayMillis) {
            strInterval = interval / dayMillis + "天前";
        } else if (interval > hourMillis) {
            strInterval = interval / hourMillis + "小时前";
        } else if (interval > minuteMillis) {
            strInterval = interval / minuteMillis + "分钟前";
        }
        return strInterval;
    }
}
