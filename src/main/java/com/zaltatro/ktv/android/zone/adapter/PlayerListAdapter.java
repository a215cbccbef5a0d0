/*
 * Lists players as rows with a head image, a nickname and at most one auth icon. setEntries
 * replaces the list and addEntries appends to it. Each refreshes the view only when
 * ListUtils.isNotEmpty accepts the given list, so an empty one leaves the current rows in place.
 * getView inflates a row once, keeps its views in a ViewHolder stored as the view's tag, and
 * rebinds them from the entry at that position, loading the head image through the ImageLoader
 * passed in.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.entity.PlayerBaseEntity;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends SafeBaseAdapter {

    /**
     * Owned by the adapter; incoming lists have their elements copied in, and the lists themselves
     * are never kept.
     */
    private List<PlayerBaseEntity> entries = new ArrayList<PlayerBaseEntity>();
    private Context context;
    private ImageLoader imageLoader;

    public PlayerListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setEntries(List<PlayerBaseEntity> entities) {
        if (ListUtils.isNotEmpty(entities)) {
            this.entries.clear();
            this.entries.addAll(entities);
            notifyDataSetChanged();
        }
    }

    public void addEntries(List<PlayerBaseEntity> entities) {
        if (ListUtils.isNotEmpty(entities)) {
            this.entries.addAll(entities);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public Object getItem(int pos) {
        return getEntry(pos);
    }



    public PlayerBaseEntity getEntry(int pos) {
        // Positions outside 0 to getCount() - 1 make List.get throw IndexOutOfBoundsException.
        return this.entries.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids are not stable across setEntries.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup group) {
        ViewHolder holder = null;
        // A new view is inflated and its holder stored as the tag; a recycled view hands back its
        // holder, so findViewById runs only once per row view.
        if(convertView==null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ktv_zone_fans_follow_item, null);
            holder.headView = (ImageView)convertView.findViewById(R.id.zone_fans_follow_item_head);
            holder.nicknameView = (TextView)convertView.findViewById(R.id.zone_fans_follow_item_nickname);
            holder.fxIcon = convertView.findViewById(R.id.ktv_auth_icon_fx);
            holder.starIcon = convertView.findViewById(R.id.ktv_auth_icon_star);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder)convertView.getTag();
        }
        imageLoader.displayImage(ImageUrlUtils.getImageUrl(this.entries.get(pos).headImage), holder.headView);
        holder.nicknameView.setText(this.entries.get(pos).nickName);

        // Star wins over fx. Both icons are set in every branch, so a recycled row drops any icon
        // left from an earlier player.
        if(FeatureFlags.isStarSong(entries.get(pos).fansCount)){
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.fxIcon.setVisibility(View.GONE);
        }else if(FeatureFlags.isFxWithIcon(entries.get(pos).followCount,entries.get(pos).opusCount)){
            holder.fxIcon.setVisibility(View.VISIBLE);
            holder.starIcon.setVisibility(View.GONE);
        }else{
            holder.fxIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

   class ViewHolder{
        ImageView headView;
        TextView nicknameView;
        View fxIcon;
        View starIcon;

        ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
