/*
 * Shows live rooms in a two-column grid: each list row holds two room cells, so the row count is
 * half the room count rounded up. getView inflates a row once, keeps its two LiveItemHolder
 * objects in the row's tag, and binds the rooms at indices 2·row and 2·row+1 through bindItem.
 * bindItem fills one cell with the title, topic or song line, viewer count, followed marker from
 * FocusRoomManager, a cover URL chosen by resolveCover and resized by resizeCover, and an optional
 * activity image. Each cell's tag holds its bound RoomInfo, which RoomClickListener reads to
 * report clicks to the OnRoomClickListener.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlBuilder;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.widget.FxSelectableRoundedImageView;

import java.util.List;

public class CityLiveListAdapter extends BaseAdapter {
    String listTag = "";

    public void setListTag(String listTag) {
        this.listTag = listTag;
    }

    /**
     * One instance per cell; it forwards the RoomInfo that bindItem last stored in the cell's tag,
     * and does nothing when no listener is set or the cell was never bound.
     */
    private class RoomClickListener implements View.OnClickListener {

        private RoomClickListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            Log.i("CityLiveListAdapter", "onClick");
            if (clickListener != null) {
                Object tag = v.getTag();

                if (tag != null) {

                    RoomInfo room = (RoomInfo) tag;

                    clickListener.onRoomClick(room);

                }
            }

        }

    }

    private List<RoomInfo> rooms;
    private Context context;
    private final ImageLoader imageLoader;
    private LinearLayout.LayoutParams coverLayoutParams;
    private int topSpacing;
    private int smallSpacing;
    private int endMargin;
    private OnRoomClickListener clickListener;
    /**
     * Kept as a float so that getCount divides without integer truncation before rounding up.
     */
    private final float columnCount = 2;

    private int itemWidth = 0;
    private int itemHeight = 0;

    private int coverWidth = 0;
    private int coverHeight = 0;

    public interface OnRoomClickListener<T> {
        void onRoomClick(T room);
    }

    public CityLiveListAdapter(List<RoomInfo> rooms, Context context) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.rooms = rooms;
        this.context = context;
        this.imageLoader = ImageLoadController.getImageLoader();
        itemWidth = (NetworkUtils.getScreenSize(context)[0] - DensityUtil.dip2px(context, 33)) / 2;
        itemHeight = itemWidth * 5 / 8;
        updateSizes();

        // Reloads the followed-room state that bindItem queries with isFocused for each cell.
        com.zaltatro.fanxing.livelist.FocusRoomManager.getInstance().refresh();
    }


    @Override
    public int getCount() {
        // Rounds up so an odd last room still gets a row: 5 rooms give 5 / 2f = 2.5, which becomes
        // 3 rows.
        return rooms == null ? 0 : (int) Math.ceil(rooms.size() / columnCount);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class LiveItemHolder {
        public RelativeLayout coverContainer;
        public FxSelectableRoundedImageView coverImage;
        public RelativeLayout singerContainer;
        public TextView singerView;
        public TextView playView;
        public TextView titleView;
        public TextView personView;
        public ImageView iconView;
        public RelativeLayout childLayout;
        public View itemView;

        public ImageView focusView;
        public ImageViewCompat offlineBadge;
        public NetworkImageView actionImage;

        public LiveItemHolder(View itemView) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.itemView = itemView;
            coverContainer = (RelativeLayout) itemView.findViewById(R.id.rl_img);
            singerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_singer);
            titleView = (TextView) itemView.findViewById(R.id.title);
            personView = (TextView) itemView.findViewById(R.id.tv_person);
            playView = (TextView) itemView.findViewById(R.id.tv_play);
            singerView = (TextView) itemView.findViewById(R.id.tv_singer);
            coverImage = (FxSelectableRoundedImageView) itemView.findViewById(R.id.img);

            iconView = (ImageView) itemView.findViewById(R.id.icon);
            childLayout = (RelativeLayout) itemView.findViewById(R.id.rl_child);

            focusView = (ImageView) itemView.findViewById(R.id.fx_live_list_item_focus);
            offlineBadge = (ImageViewCompat) itemView.findViewById(R.id.offlive_black);
            actionImage = (NetworkImageView) itemView.findViewById(R.id.fx_live_list_item_action);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        LiveItemHolder[] holders;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fx_city_live_list_item, null);

            // Index 0 is the left cell and index 1 the right; the array is stored as the row's tag
            // so a recycled row reuses both holders and their click listeners.
            holders = new LiveItemHolder[2];
            holders[0] = new LiveItemHolder(view.findViewById(R.id.ll_content1));
            holders[1] = new LiveItemHolder(view.findViewById(R.id.ll_content2));

            holders[0].itemView.setOnClickListener(new RoomClickListener());
            holders[1].itemView.setOnClickListener(new RoomClickListener());

            view.setTag(holders);

        } else {
            view = convertView;

            holders = (LiveItemHolder[]) view.getTag();
        }

        // For every row below getCount, 2·row is below rooms.size(), so the left cell is always
        // bound; the check guards a null list.
        if (rooms != null && position * 2 < rooms.size()) {
            bindItem(holders[0], position * 2);
        }

        // With an odd room count the last row has no right room, and INVISIBLE keeps the empty
        // cell's space in the row instead of removing it.
        if (rooms != null && position * 2 + 1 < rooms.size()) {
            bindItem(holders[1], position * 2 + 1);
            holders[1].itemView.setVisibility(View.VISIBLE);
        } else {
            holders[1].itemView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private void bindItem(LiveItemHolder holder, int position) {
        // Returns without touching the views when the index is out of range or the room is null,
        // so such a cell keeps what it showed before.
        if (position < rooms.size()) {
            final RoomInfo room = rooms.get(position);

            if (room == null) {
                return;
            }
            holder.coverImage.setDefaultImageResId(R.drawable.kg_kan_all_default_img);
            // This tag is what RoomClickListener casts back to RoomInfo on click.
            holder.itemView.setTag(room);

            updateSizes();
            holder.coverImage.setMaxImageSize(coverWidth);
            // Every cover container receives the same LayoutParams instance built in updateSizes.
            holder.coverContainer.setLayoutParams(coverLayoutParams);
            // Reset before the mobile-live check below, so a recycled holder does not keep top
            // cropping from an earlier mobile room.
            holder.coverImage.setCropTop(false);

            LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams) holder.childLayout.getLayoutParams();
            RelativeLayout.LayoutParams playRl = (RelativeLayout.LayoutParams) holder.playView.getLayoutParams();
            RelativeLayout.LayoutParams singerRl = (RelativeLayout.LayoutParams) holder.singerView.getLayoutParams();

            holder.titleView.setText(room.nickName);
            bindTopic(holder.singerView, room, childLayoutParams);
            holder.iconView.setVisibility(View.GONE);
            holder.personView.setVisibility(View.GONE);
            bindViewers(holder.playView, room);

            if (room.isMobileLive == 1) {
                holder.coverImage.setCropTop(true);
            }
            // Passing 0 as the anchor removes a rule: the song line loses its left-of and bottom
            // alignment, and the viewer line is placed below it with topSpacing instead of against
            // the right edge.
            singerRl.addRule(RelativeLayout.LEFT_OF, 0);
            singerRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            singerRl.rightMargin = endMargin;
            playRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            playRl.addRule(RelativeLayout.BELOW, R.id.tv_singer);
            playRl.topMargin = topSpacing;
            playRl.leftMargin = 0;

            if (com.zaltatro.fanxing.livelist.FocusRoomManager.getInstance().isFocused(room.roomId)) {
                holder.focusView.setVisibility(View.VISIBLE);
            } else {
                holder.focusView.setVisibility(View.GONE);
            }

            String imageUrl = resolveCover(room);
            holder.coverImage.setImageUrl(imageUrl, imageLoader);

            bindImage(holder.actionImage, room.activityPic);

            // Hidden first so a recycled holder drops the badge; it is shown again only for a
            // status other than 1.
            holder.offlineBadge.setVisibility(View.GONE);

            if (room.getStatus() != 1) {
                holder.offlineBadge.setVisibility(View.VISIBLE);
                // lastOnlineTime is multiplied by 1000, treating it as seconds on the millisecond
                // clock, and the elapsed time replaces the viewer text set by bindViewers; a room
                // last online 1000 seconds ago passes 1,000,000 ms.
                holder.playView.setText(com.zaltatro.fanxing.util.DateUtils.getRelativeTime(System.currentTimeMillis() - room.getLastOnlineTime() * 1000L) + "开播");
            }
        }
    }

    /**
     * A null or empty URL hides the image view; otherwise the placeholder and error image are the
     * same empty drawable, and the URL goes through ImageUrlUtil.formatUrl first.
     */
    private void bindImage(NetworkImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setDefaultImageResId(R.drawable.fx_ic_action_empty);
            imageView.setErrorImageResId(R.drawable.fx_ic_action_empty);
            imageView.setImageUrl(ImageUrlUtil.formatUrl(url), imageLoader);
        }
    }

    /**
     * Later checks overwrite earlier ones, so imgPath wins over photoPath, which wins over
     * userLogo, and userLogo counts only for a followed room. A followed room with userLogo and
     * photoPath but an empty imgPath gets photoPath; if all three are empty the result stays "".
     */
    private String resolveCover(RoomInfo img) {
        String imgUrl = "";

        if (img.isMyFocus && !TextUtils.isEmpty(img.userLogo)) {
            imgUrl = img.userLogo;
        }

        if (!TextUtils.isEmpty(img.getPhotoPath())) {
            imgUrl = img.getPhotoPath();
        }
        if (!TextUtils.isEmpty(img.getImgPath())) {
            imgUrl = img.getImgPath();
        }

        imgUrl = resizeCover(imgUrl);

        return imgUrl;
    }

    /**
     * Picks a size template by path segment: room covers get the 352x220 variant, user logos get
     * the 400x400 one, and any other or empty URL is returned unchanged.
     */
    private String resizeCover(String url) {

        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/v2/fxroomcover/")) {
                //直播封面比例为 16:10
                url = ImageUrlBuilder.applyCoverSize(url, "_352x220");
            } else if (url.contains("/v2/fxuserlogo/")) {
                //用户头像使用方形模板
                url = ImageUrlBuilder.applyLogoSize(url, "_400x400");
            }
        }

        return url;
    }

    /**
     * Fills the second text line. Mobile rooms show "#topic#" followed by the title, so topic "a"
     * and title "b" give "#a#b"; other rooms show the "在唱:" prefix plus songName. The line is
     * hidden when there is nothing to show, and the child layout's bottom margin is set to
     * topSpacing in every branch.
     */
    private void bindTopic(TextView singerView, RoomInfo room, LinearLayout.LayoutParams childLayoutParams) {
        if (room.isMobileLive == 1) {
            String mobileTopic = "";

            if (!TextUtils.isEmpty(room.liveTopic)) {
                mobileTopic = "#" + room.liveTopic + "#";
            }

            // A null liveTitle adds nothing, so a room with neither topic nor title hides the view.
            mobileTopic = mobileTopic + (room.liveTitle == null ? "" : room.liveTitle);

            if (TextUtils.isEmpty(mobileTopic)) {
                singerView.setVisibility(View.GONE);
                childLayoutParams.bottomMargin = topSpacing;
            } else {
                singerView.setVisibility(View.VISIBLE);
                childLayoutParams.bottomMargin = topSpacing;
            }
            singerView.setText(mobileTopic);
        } else {
            String songName = "在唱:";
            if (TextUtils.isEmpty(room.songName)) {
                songName = room.songName;
                singerView.setText(room.songName);
                singerView.setVisibility(View.GONE);
                childLayoutParams.bottomMargin = topSpacing;
            } else {
                songName = songName + room.songName;
                singerView.setText(songName);
                singerView.setVisibility(View.VISIBLE);
                childLayoutParams.bottomMargin = topSpacing;
            }
        }
    }

    /**
     * The thresholds are strict, so exactly 10000 viewers prints "10000人". 25000 gives 25000 /
     * 10000.0 = 2.5 and "2.5万人", and 12,340,000 gives "1.2千万人". String.format uses the default
     * locale, so the decimal separator can vary.
     */
    private void bindViewers(TextView playView, RoomInfo room) {
        String playNum;
        if (room.viewerNum > 10000000) {
            playNum = String.format("%.1f", room.viewerNum / 10000000.0) + "千万人";
        } else if (room.viewerNum > 10000) {
            playNum = String.format("%.1f", room.viewerNum / 10000.0) + "万人";
        } else {
            playNum = room.viewerNum + "人";
        }

        playView.setText(playNum);
    }

    /**
     * Computes the cover size and spacings once, guarded by zero sizes: the width is half of the
     * screen width minus 36dp, and the height is 5/8 of that width. On a 1080px screen where 36dp
     * converts to 108px, the width is 486 and the height is 486 * 5 / 8 = 303 after integer
     * division.
     */
    private void updateSizes() {
        if (coverWidth == 0 || coverHeight == 0) {
            coverWidth = (NetworkUtils.getScreenSize(context)[0] - NetworkUtils.dip2px(context, 36)) / 2;
            coverHeight = coverWidth * 5 / 8;
            coverLayoutParams = new LinearLayout.LayoutParams(coverWidth, coverHeight);

            topSpacing = DensityUtil.dip2px(context, 3);
            smallSpacing = DensityUtil.dip2px(context, 4);
            endMargin = DensityUtil.dip2px(context, 7);

        }

    }

    /**
     * Swaps the list and refreshes the followed-room state, but unlike CityListAdapter.setCities
     * it does not call notifyDataSetChanged itself.
     */
    public void setRooms(List<RoomInfo> rooms) {
        this.rooms = rooms;
        com.zaltatro.fanxing.livelist.FocusRoomManager.getInstance().refresh();
    }

    public void clearRooms() {

        // Clears the caller-supplied list object in place, so any other holder of that reference
        // sees it empty; an exception from clear or refresh is printed and swallowed.
        try {
            if (rooms != null) {
                this.rooms.clear();
            }
            com.zaltatro.fanxing.livelist.FocusRoomManager.getInstance().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClickListener(OnRoomClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
