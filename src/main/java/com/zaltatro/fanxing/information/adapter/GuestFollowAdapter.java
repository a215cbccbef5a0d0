/*
 * Binds each GuestFollowInfo row of a visitor's follow or follower list into a recycled item view
 * showing avatar, nickname, star and rich level icons and a follow status button. getView inflates
 * the row layout only when no view is recycled and caches its child views in a
 * GuestFollowViewHolder kept as the view's tag. The status button carries the row's user id,
 * follow flag and nickname as view tags, and its click handler reads them back and reports the
 * opposite follow state to the listener. That listener is called directly, so
 * setFollowToggleListener needs to run before any status button is clicked.
 */
package com.zaltatro.fanxing.information.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.information.protocol.GuestFollowInfo;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.UserLevelUtils;

/**
 *
 *访客的关注、被关注列表
 *
 */
public class GuestFollowAdapter extends ListDataAdapter<GuestFollowInfo> {
    private static String TAG = "GuestFollowListAdapter";
    private Context mContext;
    private ImageLoader mImageLoader;

    public interface FollowToggleListener {
        /**
         * @param userId
         * @param followStatus 要切换到的关注状态：0，取消关注；1，加关注
         */
        void onFollowChanged(long userId, int followStatus, String nickname);
    }

    /**
     * Receives follow toggle requests from status clicks; it is called without a null check.
     */
    private FollowToggleListener mListener;

    public void setFollowToggleListener(FollowToggleListener l) {
        mListener = l;
    }

    /**
     * The context inflates rows and resolves level icons and drawables; the loader is handed to
     * every avatar NetworkImageView.
     */
    public GuestFollowAdapter(Context context, ImageLoader imageLoader) {
        this.mContext = context;
        this.mImageLoader = imageLoader;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GuestFollowViewHolder viewHolder = null;
        View container = convertView;
        // Only a freshly inflated row builds a holder; a recycled row reuses the holder from its
        // tag, so findViewById runs once per view.
        if (container == null) {
            container = LayoutInflater.from(mContext).inflate(R.layout.fx_information_guest_follow_list_item, parent, false);
            viewHolder = new GuestFollowViewHolder();
            viewHolder.itemContainer = container.findViewById(R.id.item_container);
            viewHolder.avatar = (NetworkImageView) container.findViewById(R.id.image);
            viewHolder.nickname = (TextView) container.findViewById(R.id.text);
            viewHolder.starIcon = (ImageView) container.findViewById(R.id.exp_icon);
            viewHolder.richIcon = (ImageView) container.findViewById(R.id.money_icon);
            viewHolder.statusLayout = container.findViewById(R.id.fx_info_guest_follow_status_layout);
            viewHolder.statusText = (TextView) container.findViewById(R.id.fx_info_guest_follow_status_text);
            container.setTag(viewHolder);
        } else {
            viewHolder = (GuestFollowViewHolder) container.getTag();
        }
        GuestFollowInfo info = getItem(position);
        // Set on every bind so the placeholder shows while the avatar URL from getFullUrl loads.
        viewHolder.avatar.setDefaultImageResId(R.drawable.fx_icon_user_default_106);
        viewHolder.avatar.setImageUrl(ImageUrlUtils.getFullUrl(info.getUserLogo()), mImageLoader);
        viewHolder.nickname.setText(info.getNickName());

        viewHolder.starIcon.setImageResource(UserLevelUtils.getStarLevelIcon(mContext, info.getStarLevel()));
        viewHolder.richIcon.setImageResource(UserLevelUtils.getRichLevelIcon(mContext, info.getRichLevel()));

        // Only the value 1 counts as followed; any other value shows the plain label and clears an
        // icon left over from a recycled row.
        if (info.isFollow == 1) {
            //已关注
            viewHolder.statusText.setText("已关注");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.fx_myfollower_followed);
            // setCompoundDrawables draws nothing without bounds, so the minimum size is applied
            // first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.statusText.setCompoundDrawables(drawable, null, null, null);
        } else {
            viewHolder.statusText.setText("关注");
            viewHolder.statusText.setCompoundDrawables(null, null, null, null);

        }

        // Row data is kept on the clicked view itself: the plain tag holds the user id and keyed
        // tags hold the follow flag and nickname.
        viewHolder.statusLayout.setTag(info.userId);
        viewHolder.statusLayout.setTag(R.id.fx_guest_follow_status, info.isFollow);
        viewHolder.statusLayout.setTag(R.id.fx_myfollow_list_item_nickname_id, info.getNickName());


        // A new click listener replaces the previous one on every bind.
        viewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object tagObj = v.getTag();
                // The click is ignored unless the plain tag is a Long and the follow tag an
                // Integer.
                if (tagObj != null && tagObj instanceof Long) {
                    long userId = (Long) tagObj;
                    Object followObj = v.getTag(R.id.fx_guest_follow_status);
                    if (followObj != null && followObj instanceof Integer) {
                        // Requests the opposite state: a flag of 1 sends 0 (unfollow), and 0 or
                        // any other value sends 1 (follow).
                        int isFollow = (Integer) followObj == 1 ? 0 : 1;
                        // Falls back to an empty nickname when that tag is missing or not a
                        // String.
                        String nickname = "";
                        Object object = v.getTag(R.id.fx_myfollow_list_item_nickname_id);
                        if (object != null && object instanceof String) {
                            nickname = (String) object;
                        }
                        mListener.onFollowChanged(userId, isFollow, nickname);
                    }
                }
            }
        });
        return container;
    }

    /**
     * Cached child views of one inflated row.
     */
    static class GuestFollowViewHolder {
        View itemContainer;
        NetworkImageView avatar;
        TextView nickname;
        ImageView starIcon;
        ImageView richIcon;
        View statusLayout;
        TextView statusText;
    }

}
