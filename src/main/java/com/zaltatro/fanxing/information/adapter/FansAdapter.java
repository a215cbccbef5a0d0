/*
 * Renders a list of fan entries. Each row shows an avatar loaded through the shared ImageLoader, a
 * nickname, star and rich level icons, and a live badge. Entries come from BaseListAdapter through
 * getItem. Rows are recycled: a FansViewHolder is stored as the row's tag, so the findViewById
 * lookups run only when a new row is inflated.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.proto.show.Fplayer;

public class FansAdapter extends BaseListAdapter<Fplayer.FansInfo> {
    private Context context;
    private ImageLoader imageLoader;

    public FansAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_infotmation_fans_list_item, parent, false);
            holder = new FansViewHolder();
            holder.itemContainer = convertView.findViewById(R.id.item_container);
            holder.avatar = (NetworkImageView) convertView.findViewById(R.id.image);
            holder.liveIcon = (ImageView) convertView.findViewById(R.id.live_img);
            holder.nickname = (TextView) convertView.findViewById(R.id.text);
            holder.expIcon = (ImageView) convertView.findViewById(R.id.exp_icon);
            holder.moneyIcon = (ImageView) convertView.findViewById(R.id.money_icon);
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }
        
        // Both branches set visibility because a recycled row may still show the badge from the
        // fan it displayed before. Only getIsLive() == 1 shows the badge; 0 or any other value
        // hides it.
        Fplayer.FansInfo info = getItem(position);
        if(info != null && info.getIsLive() == 1) {
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        // The default image is set before the URL so the placeholder fills the view while the
        // avatar loads. It also replaces the previous fan's picture on a reused row.
        holder.avatar.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
        holder.avatar.setImageUrl(info.getUserLogo(), imageLoader);
        holder.nickname.setText(info.getNickName());
        // Raw star and rich level numbers are turned into drawable resource ids by UserLevelUtil,
        // which needs the context for the lookup.
        holder.expIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, info.getStarLevel()));
        holder.moneyIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, info.getRichLevel()));
        return convertView;
    }
    
    /**
     * Caches one row's child views. It is attached with setTag when a row is inflated and read
     * back with getTag on reuse. Its fields must correspond to the ids in
     * fx_infotmation_fans_list_item.
     */
    static class FansViewHolder {
        View itemContainer;
        NetworkImageView avatar;
        TextView nickname;
        ImageView expIcon;
        ImageView moneyIcon;
        ImageView liveIcon;
    }
}
