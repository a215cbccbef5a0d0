/*
 * Shows a list of FlaggedValueTuple items in which each item is either a section title (flag true)
 * or a user row. User rows are filled from a RoomFansInfo payload when the constructor's viewType
 * is 1 and from a ViewerInfo payload when it is 0. One layout holds both a title container and a
 * content container, and getView shows one and hides the other, so any recycled view fits any
 * item. In the fans view the rank badge comes from getRankTextColor and getRankBackground. In the
 * viewer view the mic icon depends on the current user id read from LiveRoomState.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.middle;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.FlaggedValueTuple;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.List;

public class FansListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored without copying, so the caller's changes to the list change getCount and the rows.
     */
    private List<FlaggedValueTuple> items;
    /**
     * 1 selects fans rows and 0 selects viewer rows; any other value leaves the content views
     * unfilled except for the default logo.
     */
    private int viewType;
    /**
     * Created from the parent's context on the first inflate and kept afterwards.
     */
    private LayoutInflater inflater;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public FansListAdapter(Context context, int viewType, List<FlaggedValueTuple> items) {
        this.context = context;
        this.viewType = viewType;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FlaggedValueTuple getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder holder;
        View ret = convertView;
        // A single layout serves every item, so any non-null convertView is reused.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            ret = inflater.inflate(R.layout.fx_kugoulive_fans_list_item, parent, false);

            holder = new FansViewHolder();

            holder.titleContainer = (ViewGroup) ret.findViewById(R.id.fx_liveroom_tab_item_title);
            holder.titleText = (TextView) ret.findViewById(R.id.fx_liveroom_tab_item_title_tv);

            holder.contentContainer = (ViewGroup) ret.findViewById(R.id.fx_liveroom_tab_item_content);
            holder.logoImage = (NetworkImageView) ret.findViewById(R.id.fx_liveroom_tab_item_logo);
            holder.micIcon = (ImageViewCompat) ret.findViewById(R.id.fx_liveroom_tab_item_icon_left_mic);
            holder.masterIcon = (ImageViewCompat) ret.findViewById(R.id.fx_liveroom_tab_item_icon_left_master);
            holder.centerIcon = (ImageViewCompat) ret.findViewById(R.id.fx_liveroom_tab_item_icon_center);
            holder.rightText = (TextView) ret.findViewById(R.id.fx_liveroom_tab_item_text_right);
            holder.nicknameText = (TextView) ret.findViewById(R.id.fx_liveroom_tab_item_nickname);
            holder.numText = (TextView) ret.findViewById(R.id.fx_liveroom_tab_item_text_num);

            ret.setTag(holder);
        } else {
            holder = (FansViewHolder) ret.getTag();
        }
        // Errors while binding, such as a payload that does not match viewType, are printed, and
        // the partly bound row is still returned.
        try {
            FlaggedValueTuple item = items.get(position);

            // A title row shows only item.name.
            if (item.flag) {
                holder.titleContainer.setVisibility(View.VISIBLE);
                holder.contentContainer.setVisibility(View.GONE);

                holder.titleText.setText(item.name);
            } else {
                holder.titleContainer.setVisibility(View.GONE);
                holder.contentContainer.setVisibility(View.VISIBLE);

                // The logo starts empty, so rows for an unknown viewType fall through to the
                // default icon.
                String logo = "";
                switch (viewType) {
                    case 1: {
                        // Fans row: item.count is the rank shown in the badge, and the total
                        // appears on the right after a leading space.
                        RoomFansInfo data = (RoomFansInfo) item.payload;

                        logo = data.getUserLogo();
                        String nickname = data.getNickName();
                        holder.centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, data.getRichLevel()));

                        holder.rightText.setVisibility(View.VISIBLE);
                        holder.numText.setVisibility(View.VISIBLE);
                        holder.numText.setText(String.valueOf(item.count));
                        // For example, count 2 gives white text on the circle_2 background, while
                        // count 7 gives the parsed color on the "other" background.
                        holder.numText.setTextColor(getRankTextColor(item.count));
                        holder.numText.setBackgroundResource(getRankBackground(item.count));
                        holder.rightText.setText(" " + data.getTotal());
                        holder.nicknameText.setText(nickname);
                        break;
                    }
                    case 0: {
                        // Viewer row: the nickname is colored by VIP level, and the rank badge and
                        // total are hidden.
                        ViewerInfo data = (ViewerInfo) item.payload;
                        SpannableString nameStr = new SpannableString(data.getNickname());

                        int vip = data.getVipLevel();
                        int color = 0;
                        if (vip >= 2) {
                            color = Color.parseColor("");
                            nameStr.setSpan(new ForegroundColorSpan(color), 0, nameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        } else if (vip == 1) {
                            color = Color.parseColor("");
                            nameStr.setSpan(new ForegroundColorSpan(color), 0, nameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        } else {
                            color = context.getResources().getColor(R.color.fx_kugoulive_common_black);
                            nameStr.setSpan(new ForegroundColorSpan(color), 0, nameStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        logo = data.getUserlogo();
                        // Drops the size suffix, so "a/b_45x45.jpg" becomes "a/b" before the URL
                        // is built.
                        if (!TextUtils.isEmpty(logo) && logo.endsWith("_45x45.jpg")) {
                            logo = logo.replace("_45x45.jpg", "");
                        }
                        holder.centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, data.getRichlevel()));
                        holder.rightText.setVisibility(View.GONE);
                        holder.numText.setVisibility(View.GONE);
                        holder.nicknameText.setText(nameStr);
                        // The master icon shows only when getAdmin() is 1.
                        holder.masterIcon.setVisibility(data.getAdmin() == 1 ? View.VISIBLE : View.GONE);
                        // The mic icon shows only on the current user's own row when getStar() is
                        // 1. getCurrentUserId returns -1 when room info is absent.
                        if(data.getStar() == 1 && data.getUserid() == getCurrentUserId()) {
                            holder.micIcon.setVisibility(View.VISIBLE);
                        }else{
                            holder.micIcon.setVisibility(View.GONE);
                        }
                    }
                    break;
                    default:
                        break;
                }
                Logger.log("KugouliveFansAdapter", "image url :" + logo);
                // An empty logo shows the default icon directly; otherwise the default is set as a
                // placeholder while the URL from ImageUrlUtil.buildUrl loads.
                if (TextUtils.isEmpty(logo)) {
                    holder.logoImage.setImageResource(R.drawable.fx_kugoulive_user_icon_default);
                } else {
                    holder.logoImage.setDefaultImageResId(R.drawable.fx_kugoulive_user_icon_default);
                    holder.logoImage.setImageUrl(ImageUrlUtil.buildUrl(logo), ImageLoadController.getImageLoader());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Ranks 1 to 3 get white text; every other rank uses the parsed color.
     */
    private int getRankTextColor(int rank) {
        int color;
        switch (rank) {
            case 1:
            case 2:
            case 3:
                color = 0xFFFFFFFF;
                break;
            default:
                color = Color.parseColor("");
                break;
        }
        return color;
    }

    /**
     * Ranks 1 to 3 get their own circle drawable; any other rank, including 0 or a negative one,
     * keeps the "other" background.
     */
    private int getRankBackground(int rank) {
        int drawableid = R.drawable.fx_liveroom_viewer_num_bg_other;
        switch (rank) {
            case 1:
                drawableid = R.drawable.fx_liveroom_viewer_num_bg_circle_1;
                break;
            case 2:
                drawableid = R.drawable.fx_liveroom_viewer_num_bg_circle_2;
                break;
            case 3:
                drawableid = R.drawable.fx_liveroom_viewer_num_bg_circle_3;
                break;
        }
        return drawableid;
    }

    /**
     * Cached in the row's tag so views are looked up only once per inflated row.
     */
    private final class FansViewHolder {
        //title
        ViewGroup titleContainer;
        TextView titleText;

        //content
        ViewGroup contentContainer;
        NetworkImageView logoImage;
        ImageViewCompat micIcon;
        ImageViewCompat masterIcon;
        ImageViewCompat centerIcon;
        TextView rightText;
        TextView nicknameText;
        TextView numText;
    }

    /**
     * Reads the user id from enterRoomInfo's getMmInfo and casts it to int; returns -1 when either
     * object is null.
     */
    private int getCurrentUserId() {
        return LiveRoomState.enterRoomInfo!= null && LiveRoomState.enterRoomInfo.getMmInfo() != null ?
                (int)LiveRoomState.enterRoomInfo.getMmInfo().getUserId() : -1;
    }
}
