/*
 * Lists fan or follower players with an avatar, nickname and at most one badge, star or fx. Rows
 * come from an internal list that setPlayers replaces and addPlayers extends; either refreshes the
 * list only when the given list is non-empty. getView reuses inflated rows through a tag-held
 * FollowViewHolder and rebinds every field from the player at that position.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ObserverSafeAdapter;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FansFollowAdapter extends ObserverSafeAdapter {

    /**
     * Only the two setters change this list, and getCount, getItem and getView all read from it.
     */
    private List<PlayerBaseEntity> players = new ArrayList();
    private Context context;
    private ImageLoader imageLoader;

    /**
     * Returns the PlayerBaseEntity at that position, which throws for an index outside the list.
     */
    @Override
    public Object getItem(int position) {
        return getPlayer(position);
    }

    public FansFollowAdapter(Context context, ImageLoader imageloader) {
        this.context = context;
        this.imageLoader = imageloader;
    }

    /**
     * Replaces the whole list. A list that ListUtils reports as empty is ignored, so the rows
     * already shown stay in place.
     */
    public void setPlayers(List<PlayerBaseEntity> lists) {
        if (ListUtils.isNotEmpty(lists)) {
            this.players.clear();
            players.addAll(lists);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing rows. An empty batch adds nothing and skips the refresh.
     */
    public void addPlayers(List<PlayerBaseEntity> lists) {
        if (ListUtils.isNotEmpty(lists)) {
            players.addAll(lists);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return players.size();
    }

    public PlayerBaseEntity getPlayer(int position) {
        return players.get(position);
    }

    /**
     * The row id is the position itself, so ids change whenever rows are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and caches the views only for a new row. A recycled row takes its holder from the
     * tag, and every field below is then rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        FollowViewHolder holder = null;
        if (convertView == null) {
            holder = new FollowViewHolder();
            convertView = LayoutInflater
                    .from(context)
                    .inflate(
                            R.layout.ktv_zone_fans_follow_item,
                            null);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.zone_fans_follow_item_head);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.zone_fans_follow_item_nickname);
            holder.fxIcon = convertView
                    .findViewById(R.id.ktv_auth_icon_fx);
            holder.starIcon = convertView
                    .findViewById(R.id.ktv_auth_icon_star);

            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }

        // The avatar, nickname and badges are set on every call, so a recycled row shows nothing
        // left from its previous player.
        imageLoader.displayImage(
                ImageUrlUtils.getImageUrl(players.get(position).headImg),
                holder.avatar);
        holder.nickname.setText(players.get(position).nickname);
        // Star takes priority over fx. Each branch sets both icons so that exactly the right one,
        // or neither, is visible.
        if (AuthIconHelper.isStarAuth(players.get(position).isStar)) {//明星
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.fxIcon.setVisibility(View.GONE);
        }else if (AuthIconHelper.isFxAuth(players.get(position).isFx, players.get(position).showFxIcon)) {//有房间
            holder.fxIcon.setVisibility(View.VISIBLE);
            holder.starIcon.setVisibility(View.GONE);
        }else{
            holder.fxIcon.setVisibility(View.GONE);  
            holder.starIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's views after the first findViewById, so binding a recycled row does not
     * search the layout again.
     */
    class FollowViewHolder {
        ImageView avatar;
        TextView nickname;
        View fxIcon;
        View starIcon;
    }

}
