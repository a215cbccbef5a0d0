/*
 * List adapter that binds live rooms into cards showing a cover image, host name, current song,
 * viewer count, a followed-room icon and an offline mask. Image sizes come from the screen width
 * and are computed once, then reused on every bind. It also keeps a per-position map of checked
 * flags for a multiple-choice mode: the map is filled from each room's subscribe flag, edited by
 * toggleChecked and clearChecked, and written back by applySubscribeStates. In that mode the
 * overridden notifyDataSetChanged rebuilds the map from the rooms, so refresh, toggleChecked and
 * clearChecked call the base version to keep edits.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livelist.FocusRoomManager;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.widget.FxSelectableRoundedImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LiveRoomListAdapter extends BaseAdapter {
    private static final String TAG = LiveRoomListAdapter.class.getSimpleName();
    private Context context = null;
    private LayoutInflater inflater;
    /**
     * Starts as the location name read in the constructor and can be replaced through
     * setSourceTag.
     */
    String sourceTag = "";
    /**
     * Read by index on every call; getView, getCount and the checked-state methods all assume it
     * is non-null.
     */
    private List<Room> rooms;
    private int imageWidth;
    private int imageHeight;
    private LinearLayout.LayoutParams itemParams;
    private int topMargin;
    private int spacing;
    private int rightMargin;
    private final ImageLoader imageLoader;
    /**
     * Set through setMode, which also runs the overridden notifyDataSetChanged, so switching to
     * CHOICE_MULTIPLE resets checked states.
     */
    private RoomListAdapter.ClickMode mode = RoomListAdapter.ClickMode.SINGLE_CLICK;
    /**
     * 是否可多选
     */
    private boolean multiChoice = false;
    /**
     * 保存被选择的item
     */
    @SuppressLint({"UseSparseArrays"})
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * view宽度
     */
    private int columnWidth = 0;
    /**
     * view高度
     */
    private int columnHeight = 0;

    public LiveRoomListAdapter(Context context, List<Room> rooms) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.rooms = rooms;
        this.inflater = LayoutInflater.from(this.context);
        this.sourceTag = LocationHelper.getInstance(this.context).getLocationName();
        this.imageLoader = ImageLoadController.getImageLoader();
        // Computed as (screen width - 33dp) / 2, with height at 5/8 of the width. Example: a 1080
        // px screen where 33dp is 99 px gives 981 / 2 = 490 px wide and 490 * 5 / 8 = 306 px tall.
        columnWidth = (NetworkUtils.getScreenSize(this.context)[0] - DensityUtil.dipToPx(this.context, 33.0F)) / 2;
        columnHeight = columnWidth * 5 / 8;

        this.computeImageSizes();
        FocusRoomManager.getInstance().refresh();
    }

    private void computeImageSizes() {
        // Runs only while a size is still 0, so the first successful call fixes all sizes;
        // bindRoom calls it on every bind and pays nothing after that.
        if (this.imageWidth == 0 || this.imageHeight == 0) {
            // Example: a 1080 px screen where 36dp is 108 px gives (1080 - 108) / 2 = 486 px wide
            // and 486 * 5 / 8 = 303 px tall, the height used for itemParams.
            this.imageWidth = (NetworkUtils.getScreenSize(this.context)[0] - NetworkUtils.dipToPx(this.context, 36.0F)) / 2;
            this.imageHeight = this.imageWidth * 5 / 8;
            // -1 is MATCH_PARENT, so the image container fills the card width and takes the
            // computed height.
            this.itemParams = new LinearLayout.LayoutParams(-1, this.imageHeight);
            this.topMargin = DensityUtil.dipToPx(this.context, 3.0F);
            this.spacing = DensityUtil.dipToPx(this.context, 4.0F);
            this.rightMargin = DensityUtil.dipToPx(this.context, 7.0F);
        }

    }

    public void setRooms(List<Room> rooms) {
        // Swaps the list but neither redraws nor rebuilds checked states, so keys in checkedStates
        // keep pointing at old positions until notifyDataSetChanged or syncChecked runs.
        this.rooms = rooms;
        FocusRoomManager.getInstance().refresh();
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Room room = this.getRoom(position);
        RoomViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.fx_base_live_list_item, parent, false);
            holder = new RoomViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }

        // Binding is skipped when the holder or the room is null, which leaves a recycled view
        // showing its previous room.
        if (holder != null && room != null) {
            this.bindRoom(holder, room);
        }

        return convertView;
    }

    @SuppressWarnings("ConstantConditions")
    private void bindRoom(RoomViewHolder holder, Room room) {
        if (room != null) {
            holder.coverImage.setDefaultImageResId(R.drawable.kg_kan_all_default_img);
            this.computeImageSizes();
            holder.coverImage.setMaxImageSize(this.imageWidth);
            holder.imageContainer.setLayoutParams(this.itemParams);
            holder.coverImage.setCropTop(false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.childContainer.getLayoutParams();
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) holder.playText.getLayoutParams();
            RelativeLayout.LayoutParams singerParams = (RelativeLayout.LayoutParams) holder.singerText.getLayoutParams();
            holder.titleText.setText(room.getNickName());
            this.bindSongName(holder.singerText, room, params);
            holder.iconView.setVisibility(View.GONE);
            holder.personText.setVisibility(View.GONE);
            this.bindViewerCount(holder.playText, room);

            // addRule(verb, 0) removes a rule; 0 and 12 are RelativeLayout.LEFT_OF and
            // ALIGN_PARENT_BOTTOM, so the song text is no longer placed left of another view or
            // pinned to the bottom.
            singerParams.addRule(0, 0);
            singerParams.addRule(12, 0);
            singerParams.rightMargin = this.rightMargin;
            // 11 is ALIGN_PARENT_RIGHT, removed here, and 3 is BELOW, which stacks the viewer
            // count under the song text with no left margin.
            playParams.addRule(11, 0);
            playParams.addRule(3, R.id.tv_singer);
            playParams.topMargin = this.topMargin;
            playParams.leftMargin = 0;

            if (FocusRoomManager.getInstance().isFocused(room.getRoomid())) {
                holder.focusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.focusIcon.setVisibility(View.GONE);
            }

            // The cover URL is built in two steps, toFullUrl here and getFullUrl below, before it
            // reaches the network image view.
            String imgUrl = ImageUrlUtil.toFullUrl(room.getImgPath());
            this.bindActivityPic(holder.actionImage, room.activityPic);
            imgUrl = ImageUrlUtil.getFullUrl(imgUrl);
            holder.coverImage.setImageUrl(imgUrl, this.imageLoader);
            // Hidden first because the view may be recycled from an offline room; only a room
            // whose status is not 1 shows the mask again.
            holder.offlineMask.setVisibility(View.GONE);

            if (room.getStatus() != 1) {
                holder.offlineMask.setVisibility(View.VISIBLE);
                if (room.getLastOnlineTime() > 0L) {
                    // lastOnlineTime is in seconds, hence * 1000 to match currentTimeMillis. The
                    // relative time replaces the viewer count set above, which is why
                    // bindViewerCount runs earlier; a time of 0 or less keeps the count.
                    holder.playText.setText(DateUtils.getRelativeTime(System.currentTimeMillis() - room.getLastOnlineTime() * 1000L) + "开播");
                }
            }
        }

    }

    private void bindSongName(TextView singerText, Room room, LinearLayout.LayoutParams params) {
        // An empty song hides the line. In both branches the child container's bottom margin
        // becomes topMargin.
        if (TextUtils.isEmpty(room.getSongName())) {
            singerText.setText(room.getSongName());
            singerText.setVisibility(View.GONE);
            params.bottomMargin = this.topMargin;
        } else {
            singerText.setText("在唱:" + room.getSongName());
            singerText.setVisibility(View.VISIBLE);
            params.bottomMargin = this.topMargin;
        }
    }

    private void bindActivityPic(NetworkImageView imageView, String activityPic) {
        // Empty or null hides the image. Otherwise the default and error images are set before the
        // URL, so fx_ic_action_empty shows both while loading and when a load fails.
        if (TextUtils.isEmpty(activityPic)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setDefaultImageResId(R.drawable.fx_ic_action_empty);
            imageView.setErrorImageResId(R.drawable.fx_ic_action_empty);
            activityPic = ImageUrlUtil.toFullUrl(activityPic);
            imageView.setImageUrl(activityPic, this.imageLoader);
        }

    }

    private void bindViewerCount(TextView playText, Room room) {
        String playStatics = "";
        // The comparisons are strict, so 10,000 shows as the raw 10000 with the 人 suffix. 25,300
        // becomes 2.5 with the 万人 suffix, and 12,345,678 becomes 1.2 with the 千万人 suffix.
        if (room.getViewerNum() > 10000000L) {
            playStatics = String.format("%.1f", room.getViewerNum() / 1.0E7D) + "千万人";
        } else if (room.getViewerNum() > 10000L) {
            playStatics = String.format("%.1f", room.getViewerNum() / 10000.0D) + "万人";
        } else {
            playStatics = room.getViewerNum() + "人";
        }

        playText.setText(playStatics);
    }

    public void setMode(RoomListAdapter.ClickMode mode) {
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    public RoomListAdapter.ClickMode getMode() {
        return this.mode;
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    public void toggleChecked(int position) {
        // Unboxes the stored flag, so the position must already have an entry from syncChecked or
        // from notifyDataSetChanged in CHOICE_MULTIPLE mode; a missing key throws
        // NullPointerException.
        boolean value = this.checkedStates.get(position).booleanValue();
        this.checkedStates.put(position, !value);
        // Calls the base notify on purpose, because the override would rebuild the map from the
        // rooms and discard this toggle.
        super.notifyDataSetChanged();
    }

    public void clearChecked() {
        Iterator iterator = this.checkedStates.keySet().iterator();

        while (iterator.hasNext()) {
            Integer key = (Integer) iterator.next();
            boolean origin = this.checkedStates.get(key).booleanValue();
            if (origin) {
                // Putting to an existing key is not a structural change to the HashMap, so the key
                // iterator stays valid; every key is kept and only set to false.
                this.checkedStates.put(key, !origin);
            }
        }

        super.notifyDataSetChanged();
    }

    public void syncChecked() {
        int count = this.rooms.size();

        for (int i = 0; i < count; ++i) {
            // Adds or overwrites one key per current room but removes none, so keys from a longer
            // earlier list survive, and applySubscribeStates skips them. Nothing is redrawn here.
            this.checkedStates.put(i, this.rooms.get(i).getHasSubscribe());
        }
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return this.checkedStates;
    }

    @Override
    public void notifyDataSetChanged() {
        if (this.mode == RoomListAdapter.ClickMode.CHOICE_MULTIPLE) {
            // In CHOICE_MULTIPLE mode every notification discards checked edits not yet saved with
            // applySubscribeStates and reloads each room's subscribe flag.
            this.checkedStates.clear();
            for (int i = 0; i < this.rooms.size(); ++i) {
                Room room = this.rooms.get(i);
                this.checkedStates.put(i, room.getHasSubscribe());
            }
        }

        super.notifyDataSetChanged();
    }

    /**
     * Writes checked flags back into the rooms. A key at or past the current list size is skipped.
     */
    public void applySubscribeStates() {
        Iterator iterator = this.checkedStates.keySet().iterator();

        while (iterator.hasNext()) {
            Integer integer = (Integer) iterator.next();
            if (integer >= this.rooms.size()) {
                continue;
            }
            boolean value = this.checkedStates.get(integer).booleanValue();
            this.rooms.get(integer).setHasSubscribe(value);
        }

    }

    public void refresh() {
        // Redraws without touching checked states, unlike the overridden notifyDataSetChanged.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getRoom(position);
    }

    public Room getRoom(int position) {
        return this.rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Looks up the card's views once per inflated row, so bindRoom can work without repeated
     * findViewById calls.
     */
    private class RoomViewHolder {
        public RelativeLayout singerContainer;
        public RelativeLayout imageContainer;
        public View rootView;
        public FxSelectableRoundedImageView coverImage;
        public ImageView focusIcon;
        public ImageViewCompat offlineMask;
        public RelativeLayout childContainer;
        public ImageView iconView;
        public TextView titleText;
        public TextView singerText;
        public NetworkImageView actionImage;
        public TextView personText;
        public TextView playText;

        public RoomViewHolder(View rootView) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.rootView = rootView;
            this.imageContainer = (RelativeLayout) rootView.findViewById(R.id.rl_img);
            this.singerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_singer);
            this.titleText = (TextView) rootView.findViewById(R.id.title);
            this.personText = (TextView) rootView.findViewById(R.id.tv_person);
            this.playText = (TextView) rootView.findViewById(R.id.tv_play);
            this.singerText = (TextView) rootView.findViewById(R.id.tv_singer);
            this.coverImage = (FxSelectableRoundedImageView) rootView.findViewById(R.id.img);
            this.iconView = (ImageView) rootView.findViewById(R.id.icon);
            this.childContainer = (RelativeLayout) rootView.findViewById(R.id.rl_child);
            this.focusIcon = (ImageView) rootView.findViewById(R.id.fx_live_list_item_focus);
            this.offlineMask = (ImageViewCompat) rootView.findViewById(R.id.offlive_black);
            this.actionImage = (NetworkImageView) rootView.findViewById(R.id.fx_live_list_item_action);
        }
    }
}
