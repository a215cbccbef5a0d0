/*
 * Renders one list of a live room's tab, either a fans ranking or another list such as viewers,
 * from FlaggedValueTuple entries. In each entry, flag marks a section title, count holds a rank
 * and payload holds the user data. For the Fans type, getItemViewType sorts entries into four row
 * kinds and getView inflates a matching layout and holder; any other type uses one layout with
 * TabItemHolder. Each holder is built once per inflated row, stored as the row's tag, and rebound
 * through bind on every getView, so bind has to set everything a previous entry may have changed.
 * The caller's list is held directly, and clear empties that same list.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomListFragment;
import com.zaltatro.fanxing.liveroom.entity.FlaggedValueTuple;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.room.ViewerInfo;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.List;

public class RoomTabAdapter extends BaseAdapter {

    private List<FlaggedValueTuple> entries;
    /**
     * Decides both which row kinds exist and which holder binds each row; it is fixed at
     * construction.
     */
    private BaseLiveRoomListFragment.ListType tabType;
    private Context context;
    int checkedTextColor = 0;

    public FlaggedValueTuple getEntity(int position) {
        return entries.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    public RoomTabAdapter(Context context, BaseLiveRoomListFragment.ListType type,
                          List<FlaggedValueTuple> entries) {
        this.context = context;
        this.tabType = type;
        this.entries = entries;
        checkedTextColor = context.getResources().getColor(
                R.color.fx_room_tab_text_checked);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        int resid = 0;
        // For Fans, a title entry is type 0, rank 0 is the empty placeholder type 3, rank 1 gets
        // the head layout type 2, and every other rank is type 1; e.g. count 5 maps to 1.
        if (tabType == BaseLiveRoomListFragment.ListType.Fans) {

            FlaggedValueTuple entry = entries.get(position);
            if (entry.flag) {
                resid = 0;
            } else if (entry.count == 0) {
                resid = 3;
            } else if (entry.count == 1) {
                resid = 2;
            } else {
                resid = 1;
            }

        } else {
            resid = 1;
        }
        return resid;
    }

    @Override
    public int getViewTypeCount() {
        // The count has to cover the four values getItemViewType returns for Fans, so the list
        // view recycles a row only into a row of the same kind.
        return tabType == BaseLiveRoomListFragment.ListType.Fans ? 4 : 1;
    }

    /**
     * Empties the list shared with the caller; the caller still has to call notifyDataSetChanged
     * for the list view to redraw.
     */
    public void clear() {
        if (entries != null) {
            entries.clear();
        }
    }

    private LayoutInflater inflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created lazily from the parent's context on the first getView instead of from the
        // constructor's context.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        FlaggedValueTuple entry = entries.get(position);
        BaseHolder holder = null;
        View view = null;

        // A new row's layout and holder follow its view type. A recycled convertView comes from
        // the same view type, so its stored holder already fits and is reused as is.
        if (convertView == null) {
            if (tabType == BaseLiveRoomListFragment.ListType.Fans) {
                final int viewType = this.getItemViewType(position);

                if (viewType == 0) {
                    view = inflater.inflate(R.layout.fx_liveroom_fans_header_layout,
                            parent, false);
                    holder = new TitleHolder(view);
                } else if (viewType == 3) {
                    view = inflater.inflate(R.layout.fx_liveroom_contribute_empty_layout,
                            parent, false);
                    holder = new EmptyHolder(view);
                } else if (viewType == 2) {
                    view = inflater.inflate(R.layout.fx_liveroom_fans_item_head_layout,
                            parent, false);
                    holder = new FansHolder(view);
                } else {
                    view = inflater.inflate(R.layout.fx_liveroom_fans_item_layout,
                            parent, false);
                    holder = new FansHolder(view);
                }

            } else {
                view = inflater.inflate(R.layout.fx_liveroom_list_tab_item,
                        parent, false);
                holder = new TabItemHolder(view);
            }
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (BaseHolder) view.getTag();
        }

        // Binding runs for new and recycled rows alike, which is why each bind resets colors and
        // visibility it may have changed.
        holder.bind(entry, tabType);

        return view;
    }

    /**
     * Each subclass caches the child views of one row layout and fills them from an entry.
     */
    private static abstract class BaseHolder {
        public abstract void bind(FlaggedValueTuple entry, BaseLiveRoomListFragment.ListType listType);
    }

    /**
     * Public id under which FansHolder stores its entry on the row view, so code holding the row
     * can read which entry it shows.
     */
    public static final int rankTextId = R.id.rank_text;

    /**
     * Placeholder row for an empty ranking; bind has nothing to fill.
     */
    private static class EmptyHolder extends BaseHolder {
        private View view;

        EmptyHolder(View view) {
            this.view = view;
        }

        @Override
        public void bind(FlaggedValueTuple entry, BaseLiveRoomListFragment.ListType listType) {
        }
    }

    /**
     * Section title row for the Fans list; it sets the title text and the fixed background, text
     * and divider colors on every bind.
     */
    private static class TitleHolder extends BaseHolder {
        private TextView titleText;
        private View topDivider;
        private View bottomDivider;

        public TitleHolder(View view) {

            titleText = (TextView) view.findViewById(R.id.title_text);
            topDivider = view.findViewById(R.id.item_divider_top);
            bottomDivider = view.findViewById(R.id.item_divider_bottom);
        }

        @Override
        public void bind(FlaggedValueTuple entry, BaseLiveRoomListFragment.ListType listType) {

            Context context = titleText.getContext();

            titleText.setText(entry.name);

            titleText.setBackgroundColor(context.getResources().getColor(
                    R.color.fx_background_color));

            titleText.setTextColor(context.getResources().getColor(
                    R.color.fx_c_333333));

            topDivider
                    .setBackgroundColor(context.getResources().getColor(
                            R.color.fx_default_gray1));

            bottomDivider
                    .setBackgroundColor(context.getResources().getColor(
                            R.color.fx_default_gray1));
        }
    }

    /**
     * Ranked row for the Fans list, used by both the first-place head layout and the ordinary row
     * layout, so both layouts must contain the same view ids.
     */
    private static class FansHolder extends BaseHolder {

        View rootView;
        TextView rankText;
        ImageView userImage;
        TextView nameText;
        TextView coinText;
        ImageView richLevelIcon;
        View divider;

        FansHolder(View rootView) {
            this.rootView = rootView;
            rankText = (TextView) rootView.findViewById(R.id.rank_text);
            userImage = (ImageView) rootView.findViewById(R.id.user_image);
            nameText = (TextView) rootView.findViewById(R.id.user_name_text);
            richLevelIcon = (ImageView) rootView.findViewById(R.id.user_rich_level_logo);
            coinText = (TextView) rootView.findViewById(R.id.user_coin_text);
            divider = rootView.findViewById(R.id.item_divider);
        }

        @Override
        public void bind(FlaggedValueTuple entry, BaseLiveRoomListFragment.ListType listType) {
            // The payload must be a RoomFansInfo; any other type fails here with a
            // ClassCastException.
            RoomFansInfo data = (RoomFansInfo) entry.payload;
            Context context = rootView.getContext();

            rootView.setTag(rankTextId, entry);

            // Second and third place show a place background with no text. Any other rank, first
            // place included, shows its number on a plain background.
            if (entry.count == 2) {
                rankText.setBackgroundResource(R.drawable.fx_second_place_bg);
                rankText.setText("");
            } else if (entry.count == 3) {
                rankText.setBackgroundResource(R.drawable.fx_third_place_bg);
                rankText.setText("");
            } else {
                rankText.setBackgroundResource(0);
                rankText.setTextColor(context.getResources().getColor(
                        R.color.fx_c_333333));
                rankText.setText(String.valueOf(entry.count));
            }

            nameText.setText(data.nickName);
            coinText.setText(NumberUtils.formatCount(data.total));

            richLevelIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, data.richLevel));

            // The avatar is requested unless the image view's tag already holds the same URL; it
            // is asked for at 200x200 with a default drawable.
            String oldUrl = (String) userImage.getTag();
            String newUrl = data.userLogo;
            if (TextUtils.isEmpty(oldUrl) || !TextUtils.equals(newUrl, oldUrl)) {
                RequestQueueHolder.getQueue().displayImage(ImageUrlUtil.formatUrl(
                        ImageUrlResizer.resize(newUrl, "200x200")), userImage,
                        R.drawable.icon_user_image_default);
            }

            // Colors are reset on every bind because a recycled row may still carry first place's
            // name color.
            rootView.setBackgroundColor(context.getResources().getColor(
                    R.color.fx_white));
            nameText.setTextColor(context.getResources().getColor(
                    R.color.fx_c_333333));
            divider.setBackgroundColor(context.getResources().getColor(
                    R.color.fx_default_gray1));

            rankText.setTextColor(context.getResources().getColor(
                    R.color.fx_c_333333));

            // First place draws its name in a fixed highlight color, set after the reset above so
            // it takes effect.
            if (entry.count == 1) {
                nameText.setTextColor(Color.parseColor("#E9B226"));
            }
        }

    }

    /**
     * Row for list types other than Fans. It shows either a title strip or a user row by toggling
     * the visibility of the two layouts.
     */
    private static class TabItemHolder extends BaseHolder {

        ViewGroup titleLayout;
        ViewGroup contentLayout;

        TextView titleText;
        TextView rightText;
        TextView nicknameText;
        TextView numText;

        NetworkImageView logoImage;
        ImageViewCompat micIcon;
        ImageViewCompat masterIcon;
        ImageViewCompat centerIcon;
        ImageViewCompat vipIcon;

        public TabItemHolder(View view) {

            titleLayout = (ViewGroup) view.findViewById(R.id.fx_liveroom_tab_item_title);
            titleText = (TextView) view.findViewById(R.id.fx_liveroom_tab_item_title_tv);

            contentLayout = (ViewGroup) view.findViewById(R.id.fx_liveroom_tab_item_content);

            logoImage = (NetworkImageView) view.findViewById(R.id.fx_liveroom_tab_item_logo);
            // Logos are drawn round.
            logoImage.setImageRound(true);
            micIcon = (ImageViewCompat) view.findViewById(R.id.fx_liveroom_tab_item_icon_left_mic);
            masterIcon = (ImageViewCompat) view.findViewById(R.id.fx_liveroom_tab_item_icon_left_master);

            centerIcon = (ImageViewCompat) view.findViewById(R.id.fx_liveroom_tab_item_icon_center);
            vipIcon = (ImageViewCompat) view.findViewById(R.id.vip_level);

            rightText = (TextView) view.findViewById(R.id.fx_liveroom_tab_item_text_right);

            nicknameText = (TextView) view.findViewById(R.id.fx_liveroom_tab_item_nickname);
            numText = (TextView) view.findViewById(R.id.fx_liveroom_tab_item_text_num);
        }

        @Override
        public void bind(FlaggedValueTuple entry, BaseLiveRoomListFragment.ListType listType) {

            String imageUrl = "";
            Context context = titleText.getContext();

            // Title entries show only the title strip and return before the payload is read, so
            // their payload is never cast.
            if (entry.flag) {
                titleLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                titleText.setText(entry.name);
                return;
            }

            titleLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            switch (listType) {

                case Fans:
                    RoomFansInfo fansInfo = (RoomFansInfo) entry.payload;

                    String nickName = fansInfo.getNickName();
                    imageUrl = fansInfo.getUserLogo();
                    centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, fansInfo.getRichLevel()));

                    rightText.setVisibility(View.VISIBLE);
                    numText.setVisibility(View.VISIBLE);
                    // The rank is shown in a badge whose text color and background depend on the
                    // rank, and the formatted total goes on the right.
                    numText.setText(String.valueOf(entry.count));
                    numText.setTextColor(getNumTextColor(entry.count));
                    numText.setBackgroundResource(getNumBackground(entry.count));

                    rightText.setText(NumberUtils.formatCount(fansInfo.getTotal()));
                    nicknameText.setText(nickName);
                    nicknameText.setTextColor(context.getResources().getColor(R.color.fx_room_tab_text_unchecked));
                    break;
                // Viewer rows hide the rank and total and show the vip, admin and mic icons
                // instead.
                case Viewer:

                    ViewerInfo viewerInfo = (ViewerInfo) entry.payload;
                    imageUrl = viewerInfo.getUserlogo();
                    centerIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, viewerInfo.getRichlevel()));

                    //set vip icon by the viewer's vip level
                    if (viewerInfo.getVipLevel() == 1) {
                        vipIcon.setImageResource(R.drawable.fx_vip_1);
                    } else if (viewerInfo.getVipLevel() == 2) {
                        vipIcon.setImageResource(R.drawable.fx_vip_2);
                    } else {
                        // Resource 0 clears the icon, so a recycled row does not keep another
                        // viewer's vip badge.
                        vipIcon.setImageResource(0);
                    }

                    rightText.setVisibility(View.GONE);
                    numText.setVisibility(View.GONE);

                    nicknameText.setText(viewerInfo.getNickname());
                    // An admin value of 1 shows the master icon; any other value hides it.
                    if (viewerInfo.getAdmin() == 1) {
                        masterIcon.setVisibility(View.VISIBLE);
                    } else {
                        masterIcon.setVisibility(View.GONE);
                    }

                    // The mic icon appears only when the star value is 1 and the viewer's id
                    // equals the id from getSelfUserId.
                    if (viewerInfo.getStar() == 1 && viewerInfo.getUserid() == getSelfUserId()) {
                        micIcon.setVisibility(View.VISIBLE);
                    } else {
                        micIcon.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }

            Logger.debug("BaseLiveRoomListFragment", "image url :" + imageUrl);
            // The logo is requested at 100x100. An empty result, or the fixed system avatar
            // address below, shows the default drawable without any network load.
            String url = ImageUrlResizer.resize(imageUrl, "100x100");

            if (TextUtils.isEmpty(url)) {
                logoImage.setImageResource(R.drawable.icon_user_image_default);

            } else if (url.equals("http://static.example/useravatar/system.gif")) {
                logoImage.setImageResource(R.drawable.icon_user_image_default);

            } else {
                // The default drawable is set before the URL is handed to the loader.
                logoImage.setDefaultImageResId(R.drawable.icon_user_image_default);
                logoImage.setImageUrl(url, RequestQueueHolder.getQueue());
            }

        }

        /**
         * Reads the current user's id from the shared LiveRoomState, narrowed from long to int for
         * the comparison. It gives -1 when the room info or its mm info is absent.
         */
        private int getSelfUserId() {
            return LiveRoomState.enterRoomInfo != null
                    && LiveRoomState.enterRoomInfo.getMmInfo() != null
                    ? (int) LiveRoomState.enterRoomInfo.getMmInfo().getUserId()
                    : -1;
        }

        /**
         * Ranks 1, 2 and 3 get white text; every other rank, including 0, gets gray.
         */
        private int getNumTextColor(int rank) {
            return rank == 1 || rank == 2 || rank == 3 ? Color.WHITE : Color.parseColor("#848484");
        }

        /**
         * Ranks 1, 2 and 3 each get their own circle background, and any other rank gets the
         * shared one; e.g. rank 4 gets the "other" background.
         */
        private int getNumBackground(int rank) {
            int resID = 0;
            switch (rank) {
                case 1:
                    resID = R.drawable.fx_liveroom_viewer_num_bg_circle_1;
                    break;
                case 2:
                    resID = R.drawable.fx_liveroom_viewer_num_bg_circle_2;
                    break;
                case 3:
                    resID = R.drawable.fx_liveroom_viewer_num_bg_circle_3;
                    break;
                default:
                    resID = R.drawable.fx_liveroom_viewer_num_bg_other;
                    break;
            }
            return resID;
        }
    }
}
