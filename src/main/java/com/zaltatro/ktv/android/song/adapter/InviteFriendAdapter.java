/*
 * Feeds a pinned-header sectioned list with up to three groups of players: invite entries, plain
 * players and favorites. Each group becomes a section only while its list is non-empty, and the
 * groups always keep that order. The setters copy the caller's list and refresh, and
 * getSectionCount, getCountForSection, getItem and getSectionHeaderView each work out the
 * section-to-list mapping again from which lists are empty. getItemView binds both
 * InviteFavoriteInfo and PlayerBase rows to one layout and passes throttled row taps to the
 * registered OnPlayerClickListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友-adapter
 *
 */
public class InviteFriendAdapter extends SectionedBaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private AbsFrameworkFragment fragment;

    private ImageLoader imageLoader;
    private DownloadManager downloader;

    private OnPlayerClickListener playerClickListener;
    /**
     * The set and clear methods keep these three lists non-null; an empty list hides its section.
     */
    private List<InviteFavoriteInfo> inviteInfos = new ArrayList<InviteFavoriteInfo>();
    private List<PlayerBase> playerBases = new ArrayList<PlayerBase>();
    private List<InviteFavoriteInfo> favoriteInfos = new ArrayList<InviteFavoriteInfo>();

    /**
     * Total shown in the player-section header as "（count）"; it is kept apart from
     * playerBases.size().
     */
    private int inviteCount;

    public InviteFriendAdapter(AbsFrameworkFragment fragment, ImageLoader imageLoader) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
        downloader = DownloadManager.getInstance(context);
        this.imageLoader = imageLoader;
    }

    /**
     * Copies the input so later changes to the caller's list don't change the rows; null or empty
     * input gives an empty list, which removes the invite section.
     */
    public void setInviteList(List<InviteFavoriteInfo> pbList) {
        if (ListUtils.isEmpty(pbList))
            inviteInfos = new ArrayList<InviteFavoriteInfo>();
        else
            inviteInfos = new ArrayList<InviteFavoriteInfo>(pbList);
        notifyDataSetChanged();
    }

    public void setPlayerList(List<PlayerBase> pbList) {
        if (ListUtils.isEmpty(pbList))
            playerBases = new ArrayList<PlayerBase>();
        else
            playerBases = new ArrayList<PlayerBase>(pbList);
        notifyDataSetChanged();
    }

    /**
     * Unlike setPlayerList this adds to the current list in place, for paging; a null or empty
     * batch leaves the list alone and skips the refresh.
     */
    public void appendPlayerList(List<PlayerBase> pbList){
        if (!ListUtils.isEmpty(pbList)) {
            playerBases.addAll(pbList);
            notifyDataSetChanged();
        }
    }

    public int getPlayerCount() {
        return playerBases.size();
    }

    public void setFavoriteList(List<InviteFavoriteInfo> favList) {
        if (ListUtils.isEmpty(favList))
            favoriteInfos = new ArrayList<InviteFavoriteInfo>();
        else
            favoriteInfos = new ArrayList<InviteFavoriteInfo>(favList);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so the player header shows the new count only after the next
     * notifyDataSetChanged, for example from one of the set methods.
     */
    public void setInviteCount(int count){
        this.inviteCount = count;
    }

    public void clearPlayerList(){
        playerBases.clear();
        notifyDataSetChanged();
    }

    public void clearFavoriteList(){
        favoriteInfos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int section, int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public Object getItem(int section, int position) {
        // Sections map to lists by skipping empty ones in the order invite, player, favorite.
        // Example: no invites, 3 players and 2 favorites give section 0 = players and section 1 =
        // favorites; with all three lists non-empty, section 2 is favorites.
        if (section == 0)
            return isInviteListEmpty() ? (isPlayerListEmpty() ? favoriteInfos.get(position) : playerBases.get(position)) : inviteInfos.get(position);
        else if (section == 1)
            return isInviteListEmpty() ? favoriteInfos.get(position) : (isPlayerListEmpty() ? favoriteInfos.get(position) : playerBases.get(position));
        else
            return favoriteInfos.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Follows the same mapping as getItem; the two must change together or positions would
        // index the wrong list.
        if (section == 0)
            return isInviteListEmpty() ? (isPlayerListEmpty() ? favoriteInfos.size() : playerBases.size()) : inviteInfos.size();
        else if (section == 1)
            return isInviteListEmpty() ? favoriteInfos.size() : (isPlayerListEmpty() ? favoriteInfos.size() : playerBases.size());
        else
            return favoriteInfos.size();
    }

    @Override
    public int getSectionCount() {
        // One section per non-empty list, so 0 to 3; when all lists are empty nothing is shown.
        int count = 0;
        if (!isPlayerListEmpty())
            count++;
        if (!isInviteListEmpty())
            count++;
        if (!isFavoriteListEmpty())
            count++;
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(section, position);

        if (viewType == -1) {
            return convertView;
        }

        // Invite and favorite sections give InviteFavoriteInfo and the player section gives
        // PlayerBase; the instanceof branch below tells them apart.
        final Object item = getItem(section, position);
        ItemViewHolder holder;
        // A new row looks up its child views once and keeps them in its tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = obtainItemView(viewType);

            holder = new ItemViewHolder();
            holder.headImage = (NetworkImageView) convertView.findViewById(R.id.ktv_invite_item_head_img);
            holder.infoView = (TextView) convertView.findViewById(R.id.ktv_invite_item_info);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.ktv_invite_item_txt);
            holder.fxIcon = convertView.findViewById(R.id.ktv_auth_icon_fx);
            holder.starIcon = convertView.findViewById(R.id.ktv_auth_icon_star);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        PlayerBase pb;
        if (item instanceof InviteFavoriteInfo) {
            pb = ((InviteFavoriteInfo) item).getPlayerBase();
            int _count = ((InviteFavoriteInfo) item).getInviteCount();
            // The count line appears only for positive counts; it is hidden otherwise and for
            // plain players, so a recycled row does not keep stale text.
            if (_count > 0) {
                holder.infoView.setText(context.getString(R.string.ktv_invite_count, _count + ""));
                holder.infoView.setVisibility(View.VISIBLE);
            } else {
                holder.infoView.setVisibility(View.GONE);
            }

        } else {
            pb = (PlayerBase) item;
            holder.infoView.setVisibility(View.GONE);
        }

        holder.item = item;
        holder.nicknameView.setText(pb.getNickname());
        // Sex 1 gets the male icon; any other value gets the female icon.
        if (pb.getSex() == 1)
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_male_icon, 0);
        else
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_female_icon, 0);

        holder.headImage.setImageRound(true);
        holder.headImage.setDefaultImageResId(R.drawable.icon_singer_image_default);
        holder.headImage.setErrorImageResId(R.drawable.icon_singer_image_default);
        holder.headImage.setImageUrl(ImageUrlUtils.getImageUrl(pb.getHeadImg()), imageLoader);

        // The star badge wins over the fx badge; each branch sets both views because the row may
        // be recycled.
        if (FeatureFlags.isStarSong(pb.getIsStar())) {
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.fxIcon.setVisibility(View.GONE);
        } else if (FeatureFlags.isFxWithIcon(pb.getIsFx(), pb.getShowFxIcon())) {
            holder.fxIcon.setVisibility(View.VISIBLE);
            holder.starIcon.setVisibility(View.GONE);
        } else {
            holder.fxIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
        }

        // The final copy lets the listener capture this row's player; a new listener is set on
        // every bind, so a recycled view reports the player it now shows.
        final PlayerBase base = pb;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when no listener is set or when ClickThrottle.isFastClick
                // reports a click within the 500 interval.
                if (playerClickListener != null && !ClickThrottle.isFastClick(500)) {
                    playerClickListener.onPlayerClick(base);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder hold;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.ktv_invite_friend_item_header, null);
            hold = new HeaderViewHolder();
            hold.titleView = (TextView) convertView.findViewById(R.id.ktv_invite_item_header_txt);
            convertView.setTag(hold);
        } else {
            hold = (HeaderViewHolder) convertView.getTag();
        }

        // Titles follow the same skip-empty mapping as getItem: title1 for invites, title2 plus
        // the invite count for players, title3 for favorites.
        if (section == 0) {
            if (!isInviteListEmpty()) {
                hold.titleView.setText(context.getString(R.string.ktv_invite_list_title1));
            } else {
                if (isPlayerListEmpty()) {
                    hold.titleView.setText(context.getString(R.string.ktv_invite_list_title3));
                } else {
                    hold.titleView.setText(context.getString(R.string.ktv_invite_list_title2)+"（" +inviteCount+ "）");
                }
            }
        } else if (section == 1) {
            if (isInviteListEmpty()) {
                hold.titleView.setText(context.getString(R.string.ktv_invite_list_title3));
            } else {
                if (!isPlayerListEmpty()) {
                    hold.titleView.setText(context.getString(R.string.ktv_invite_list_title2)+"（" +inviteCount+ "）");
                } else {
                    hold.titleView.setText(context.getString(R.string.ktv_invite_list_title3));
                }
            }
        } else {
            hold.titleView.setText(context.getString(R.string.ktv_invite_list_title3));
        }

        return convertView;
    }

    /**
     * Returns an empty View when inflation gives null, so getItemView always gets a non-null view.
     */
    private View obtainItemView(int viewType) {
        final View view = inflateItemView(viewType);
        if (view == null)
            return new View(context);
        return view;
    }

    private View inflateItemView(int viewType) {
        View view = null;
        if (viewType == 0)
            view = inflater.inflate(R.layout.ktv_invite_friend_item, null);
        else if (viewType == 1)
            view = inflater.inflate(R.layout.ktv_invite_friend_item, null);
        return view;
    }

    private boolean isInviteListEmpty() {
        return !(inviteInfos.size() > 0);
    }

    private boolean isPlayerListEmpty() {
        return !(playerBases.size() > 0);
    }

    private boolean isFavoriteListEmpty() {
        return !(favoriteInfos.size() > 0);
    }

    /**
     * Holds a row's child views so a bind skips the findViewById calls; item records what the row
     * currently shows.
     */
    static class ItemViewHolder {
        NetworkImageView headImage;
        TextView infoView;
        TextView nicknameView;
        Object item;
        View fxIcon;
        View starIcon;

        ItemViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    class HeaderViewHolder {
        private TextView titleView;

        HeaderViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 设置点击玩家的监听器
     */
    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        // Null is allowed and makes row taps do nothing.
        this.playerClickListener = onPlayerClickListener;
    }

    /**
     * Receives the PlayerBase of the tapped row, whichever section it is in.
     */
    public interface OnPlayerClickListener {
        public void onPlayerClick(PlayerBase base);
    }

}
