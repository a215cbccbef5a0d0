/*
 * Feeds a pinned-header list with up to three sections, built from three separately stored lists:
 * invite records, players and favorite records, in that order. An empty list produces no section.
 * getSectionCount, getCountForSection, getItem and getSectionHeaderView each repeat the same
 * emptiness checks to map a section number onto one list, so any change to the order must be made
 * in all four. Every row uses the same layout and shows a player's head image, name and sex icon,
 * plus an invite count for invite or favorite records. A row click passes its PlayerBase to the
 * registered OnPlayerClickListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteListAdapter extends SectionedBaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private DownloadManager downloadManager;
    private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

    /**
     * The setters replace these lists with fresh copies, so later changes to a caller's list do
     * not reach the adapter.
     */
    private List<InviteFavoriteInfo> inviteInfos = new ArrayList<InviteFavoriteInfo>();

    private List<PlayerBase> playerBases = new ArrayList<PlayerBase>();

    private List<InviteFavoriteInfo> favoriteInfos = new ArrayList<InviteFavoriteInfo>();

    private OnPlayerClickListener clickListener;

    private AbsFrameworkFragment fragment;

    private int inviteCount;// 邀请人次

    public InviteListAdapter(AbsFrameworkFragment absFrameworkFragment, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader) {
        this.fragment = absFrameworkFragment;
        context = this.fragment.getActivity();
        inflater = LayoutInflater.from(context);
        this.downloadManager = DownloadManager.getInstance(context);
        this.imageLoader = imageLoader;
    }

    public void setInviteInfos(List<InviteFavoriteInfo> pbList) {
        // An argument that ListUtils treats as empty is replaced by a new empty list, so the field
        // holds a list after this call.
        if (ListUtils.isEmpty(pbList)) {
            this.inviteInfos = new ArrayList<InviteFavoriteInfo>();
        } else {
            this.inviteInfos = new ArrayList<InviteFavoriteInfo>(pbList);
        }
        notifyDataSetChanged();
    }

    public void setPlayerBases(List<PlayerBase> pbList) {
        if (ListUtils.isEmpty(pbList)) {
            this.playerBases = new ArrayList<PlayerBase>();
        } else {
            this.playerBases = new ArrayList<PlayerBase>(pbList);
        }
        notifyDataSetChanged();
    }
    
    public void appendPlayerBases(List<PlayerBase> pbList) {
        // Adds onto the current list, which grows the player section without replacing it.
        this.playerBases.addAll(pbList);
        notifyDataSetChanged();
    }

    public void setFavoriteInfos(List<InviteFavoriteInfo> favList) {
        if (ListUtils.isEmpty(favList)) {
            this.favoriteInfos = new ArrayList<InviteFavoriteInfo>();
        } else {
            this.favoriteInfos = new ArrayList<InviteFavoriteInfo>(favList);
        }
        notifyDataSetChanged();
    }

    public void setInviteCount(int count) {
        // Shown only in the player section's header. Setting it does not refresh the list, so the
        // new count appears on the next redraw.
        this.inviteCount = count;
    }

    public void clearPlayerBases() {
        this.playerBases.clear();
        notifyDataSetChanged();
    }

    public void clearFavoriteInfos() {
        this.favoriteInfos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int section, int position) {
        // The first row of each section gets type 0 and every other row gets type 1.
        // inflateItemView inflates the same layout for both types.
        return position == 0 ? 0 : 1;
    }

    @Override
    public Object getItem(int section, int position) {
        // Section 0 is the first non-empty list among invites, players and favorites. Section 1 is
        // players when both invites and players exist, and favorites otherwise. Any later section
        // is favorites. Example: with no invites, three players and two favorites, the sections
        // are players, then favorites.
        if (section == 0) {
            if (!isInviteListEmpty())
                return inviteInfos.get(position);
            else
                return (isPlayerListEmpty()) ? favoriteInfos.get(position) : playerBases.get(position);
        } else if (section == 1) {
            if (isInviteListEmpty()) {
                return favoriteInfos.get(position);
            } else {
                return (!isPlayerListEmpty()) ? playerBases.get(position) : favoriteInfos.get(position);
            }
        } else {
            return favoriteInfos.get(position);
        }

    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Uses the same mapping as getItem. With the example above, section 0 returns 3 and
        // section 1 returns 2.
        if (section == 0) {
            if (!isInviteListEmpty())
                return inviteInfos.size();
            else {
                return isPlayerListEmpty() ? favoriteInfos.size() : playerBases.size();
            }
        } else if (section == 1) {
            if (isInviteListEmpty())
                return favoriteInfos.size();
            return (!isPlayerListEmpty()) ? playerBases.size() : favoriteInfos.size();
        } else {
            return favoriteInfos.size();
        }
    }

    @Override
    public int getSectionCount() {
        // One section per non-empty list, so the count ranges from 0 to 3.
        int count = 0;
        if (!isPlayerListEmpty()) {
            ++count;
        }
        if (!isInviteListEmpty()) {
            ++count;
        }
        if (!isFavoriteListEmpty()) {
            ++count;
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(section, position);
        if (viewType == -1)
            return convertView;

        Object item = getItem(section, position);

        // A new view is inflated and its holder stored in the tag only when no view is recycled. A
        // recycled view reuses the holder found in its tag.
        ItemViewHolder hold;
        if (convertView == null) {
            convertView = createConvertView(viewType);
            hold = new ItemViewHolder();
            hold.headImg = (ImageView)convertView.findViewById(R.id.ktv_invite_item_head_img);
            hold.sexIcon = (ImageView)convertView.findViewById(R.id.ktv_invite_item_sex);
            hold.infoText = (TextView)convertView.findViewById(R.id.ktv_invite_item_info);
            hold.nameText = (TextView)convertView.findViewById(R.id.ktv_invite_item_txt);
            convertView.setTag(hold);
        } else {
            hold = (ItemViewHolder)convertView.getTag();
        }
        PlayerBase pb;
        // Invite and favorite records wrap a PlayerBase and carry a count, which is shown only
        // when above zero. Plain PlayerBase rows never show the info line. Hiding it on each bind
        // keeps a recycled view from showing a stale count.
        if (item instanceof InviteFavoriteInfo) {
            pb = ((InviteFavoriteInfo)item).getPlayerBase();
            int _count = ((InviteFavoriteInfo)item).getInviteCount();
            if (_count > 0) {
                hold.infoText.setText(context.getString(R.string.ktv_invite_count, "" + _count));
                hold.infoText.setVisibility(View.VISIBLE);
            } else {
                hold.infoText.setVisibility(View.GONE);
            }
        } else {
            pb = (PlayerBase)item;
            hold.infoText.setVisibility(View.GONE);
        }

        hold.item = item;
        hold.nameText.setText(pb.getNickname());
        // Any value other than 1 falls back to the female icon.
        if (pb.getSex() == 1) {// 1 为男
            hold.sexIcon.setImageResource(R.drawable.ktv_male_icon);
        } else {
            hold.sexIcon.setImageResource(R.drawable.ktv_female_icon);
        }

        imageLoader.b(ImageUrlUtils.getImageUrl(pb.getHeadImg()), hold.headImg);
        // Copied into a final local so the new listener captures this binding's player and
        // replaces any listener left from a recycled row.
        final PlayerBase base = pb;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPlayerClick(base);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHeaderHolder hold;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.ktv_invite_friend_item_header, null);
            hold = new SectionHeaderHolder();
            hold.titleText = (TextView)convertView.findViewById(R.id.ktv_invite_item_header_txt);
            convertView.setTag(hold);
        } else {
            hold = (SectionHeaderHolder)convertView.getTag();
        }
        // Titles follow the same section mapping: title1 for invites, title2 with the invite count
        // in full-width parentheses for players, and title3 for favorites.
        if (section == 0) {
            if (!isInviteListEmpty()) {
                hold.titleText.setText(context.getString(R.string.ktv_invite_list_title1));
            } else if (isPlayerListEmpty()) {
                hold.titleText.setText(context.getString(R.string.ktv_invite_list_title3));
            } else {
                hold.titleText.setText(context.getString(R.string.ktv_invite_list_title2) + "（" + this.inviteCount + "）");
            }
        } else if (section == 1) {
            if (isInviteListEmpty()) {
                hold.titleText.setText(context.getString(R.string.ktv_invite_list_title3));
            } else {
                if (!isPlayerListEmpty()) {
                    hold.titleText.setText(context.getString(R.string.ktv_invite_list_title2) + "（" + this.inviteCount + "）");
                } else {
                    hold.titleText.setText(context.getString(R.string.ktv_invite_list_title3));
                }
            }
        } else {
            hold.titleText.setText(context.getString(R.string.ktv_invite_list_title3));
        }
        return convertView;
    }

    static class ItemViewHolder {
        ImageView headImg;
        ImageView sexIcon;
        TextView infoText;
        TextView nameText;
        Object item;
    }

    class SectionHeaderHolder {
        private TextView titleText;
    }

    private View createConvertView(int viewType) {
        // Falls back to a blank View for any type other than 0 or 1, so a view is always returned.
        View view = inflateItemView(viewType);
        if (view == null) {
            view = new View(context);
        }

        return view;
    }

    private View inflateItemView(int viewType) {
        View view = null;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.ktv_invite_friend_item, null);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.ktv_invite_friend_item, null);
        }
        return view;
    }

    private boolean isInviteListEmpty() {
        return inviteInfos.size() <= 0 ? true : false;
    }

    private boolean isPlayerListEmpty() {
        return playerBases.size() <= 0 ? true : false;
    }

    private boolean isFavoriteListEmpty() {
        return favoriteInfos.size() <= 0 ? true : false;
    }

    /**
     * Receives the PlayerBase behind a tapped row, whether that row holds a record or a plain
     * player.
     */
    public interface OnPlayerClickListener {
        void onPlayerClick(PlayerBase pb);
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.clickListener = onPlayerClickListener;
    }

}
