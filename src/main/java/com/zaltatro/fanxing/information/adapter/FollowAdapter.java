/*
 * Renders the list of followed users, using the same FansInfo entries and row content as the fans
 * list but a separate row layout. Each row shows an avatar fetched through the shared ImageLoader,
 * a nickname, level icons and a live badge. Inflated rows keep a FollowViewHolder in their tag so
 * recycled rows skip the view lookups.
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

public class FollowAdapter extends BaseListAdapter<Fplayer.FansInfo> {
    private Context context;
    private ImageLoader imageLoader;

    public FollowAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fx_information_follow_list_item, parent, false);
            holder = new FollowViewHolder();
            holder.itemContainer = convertView.findViewById(R.id.item_container);
            holder.avatar = (NetworkImageView) convertView.findViewById(R.id.image);
            holder.nickname = (TextView) convertView.findViewById(R.id.text);
            holder.expIcon = (ImageView) convertView.findViewById(R.id.exp_icon);
            holder.moneyIcon = (ImageView) convertView.findViewById(R.id.money_icon);
            // Kept as a plain View with no cast, because this adapter only toggles its visibility.
            holder.liveIcon = convertView.findViewById(R.id.live_img);
            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }
        
        Fplayer.FansInfo info = getItem(position);
        // A live flag of exactly 1 shows the badge; anything else hides it. Setting it on every
        // bind clears state left on a recycled row.
        if(info != null && info.getIsLive() == 1) {
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        holder.avatar.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
        // The default drawable set just above shows until this URL loads, and the shared loader
        // handles fetching and caching.
        holder.avatar.setImageUrl(info.getUserLogo(), imageLoader);
        holder.nickname.setText(info.getNickName());
        holder.expIcon.setImageResource(UserLevelUtil.getStarLevelResId(context, info.getStarLevel()));
        holder.moneyIcon.setImageResource(UserLevelUtil.getRichLevelResId(context, info.getRichLevel()));
        return convertView;
    }
    
    /**
     * Holds the child views of an inflated fx_information_follow_list_item row. It is stored with
     * setTag and read back with getTag, so its view types must match that layout.
     */
    static class FollowViewHolder {
        View itemContainer;
        NetworkImageView avatar;
        TextView nickname;
        ImageView expIcon;
        ImageView moneyIcon;
        View liveIcon;
    }
}
