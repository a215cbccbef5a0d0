/*
 * Draws star square rows from FriendInfo: the head image, a badge chosen by the static
 * StarSquareFragment.currentTab, a follow button styled by isFocus, the verification text and the
 * recently sung song. The follow button is hidden on the signed-in user's own row. Tapping it logs
 * a statistics event and passes the player id, the follow type and the position to the
 * OnFocusClickListener registered through setOnFocusClickListener.
 */
package com.zaltatro.ktv.android.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.friend.activity.StarSquareFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class StarSquareAdapter extends BaseItemAdapter<FriendInfo> {

    private ImageLoader imageLoader;
    private OnFocusClickListener clickListener;
    /**
     * Read once in the constructor, so a session change after construction is not reflected in the
     * rows.
     */
    private int currentUserId;

    public StarSquareAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        currentUserId = UserSession.getUserId();
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[]{R.id.ktv_star_img, R.id.ktv_star_vip, R.id.ktv_zhubo_vip,
                R.id.ktv_star_focus, R.id.ktv_star_name, R.id.ktv_star_authInfo,
                R.id.ktv_star_song};
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_star_square_item, null);
    }

    @Override
    public void bindItemView(final int position, View convertView, ViewHolder viewHolder) {
        final FriendInfo info = getItemAt(position);
        NetworkImageView img = (NetworkImageView) viewHolder.findView(R.id.ktv_star_img);
        ImageView vipImg = (ImageView) viewHolder.findView(R.id.ktv_star_vip);
        ImageView zhuboVipImg = (ImageView) viewHolder.findView(R.id.ktv_zhubo_vip);
        final TextView focus = (TextView) viewHolder.findView(R.id.ktv_star_focus);
        TextView name = (TextView) viewHolder.findView(R.id.ktv_star_name);
        TextView authInfo = (TextView) viewHolder.findView(R.id.ktv_star_authInfo);
        TextView song = (TextView) viewHolder.findView(R.id.ktv_star_song);
        img.setDefaultImageResId(R.drawable.ktv_circular_head_size_96);
        img.setErrorImageResId(R.drawable.ktv_circular_head_size_96);
        img.setImageRound(true);
        img.setImageUrl(ImageUrlUtils.getImageUrl(info.getHeadImg()), imageLoader);
        // On the all tab the star badge wins over the fx badge. The sing tab shows only the star
        // badge, the fx tab shows only the fx badge, and any other tab value hides both.
        if (StarSquareFragment.currentTab == StarSquareFragment.TAB_ALL) {
            if (info.getIsStar() == 1) {
                vipImg.setVisibility(View.VISIBLE);
                zhuboVipImg.setVisibility(View.GONE);
            } else if (info.getIsFx() == 1) {
                vipImg.setVisibility(View.GONE);
                zhuboVipImg.setVisibility(View.VISIBLE);
            } else {
                vipImg.setVisibility(View.GONE);
                zhuboVipImg.setVisibility(View.GONE);
            }
        } else if (StarSquareFragment.currentTab == StarSquareFragment.TAB_SING) {
            if (info.getIsStar() == 1) {
                vipImg.setVisibility(View.VISIBLE);
                zhuboVipImg.setVisibility(View.GONE);
            } else {
                vipImg.setVisibility(View.GONE);
                zhuboVipImg.setVisibility(View.GONE);
            }
        } else if (StarSquareFragment.currentTab == StarSquareFragment.TAB_FX) {
            if (info.getIsFx() == 1) {
                vipImg.setVisibility(View.GONE);
                zhuboVipImg.setVisibility(View.VISIBLE);
            } else {
                vipImg.setVisibility(View.GONE);
                zhuboVipImg.setVisibility(View.GONE);
            }
        } else {
            vipImg.setVisibility(View.GONE);
            zhuboVipImg.setVisibility(View.GONE);
        }
        // No follow button is shown on the signed-in user's own row.
        if (currentUserId == info.getPlayerId()) {
            focus.setVisibility(View.GONE);
        } else {
            focus.setVisibility(View.VISIBLE);
            // 0 shows the follow prompt, 1 the following state and 2 the mutual state; each sets
            // its own text, color, left icon and background.
            if (info.getIsFocus() == 0) {
                focus.setText(R.string.ktv_find_friend_star_square_add_focus);
                focus.setTextColor(context.getResources().getColor(R.color.ktv_star_square_list_add_focus));
                focus.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ktv_star_square_focus), null, null, null);
                focus.setBackgroundResource(R.drawable.ktv_star_square_focus_bg);
            } else if (info.getIsFocus() == 1) {
                focus.setText(R.string.ktv_find_friend_star_square_have_focus);
                focus.setTextColor(context.getResources().getColor(R.color.ktv_star_square_list_have_focus));
                focus.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ktv_star_square_have_focus), null, null, null);
                focus.setBackgroundResource(R.drawable.ktv_star_square_have_focus_bg);
            } else if (info.getIsFocus() == 2) {
                focus.setText(R.string.ktv_find_friend_star_square_mutual_focus);
                focus.setTextColor(context.getResources().getColor(R.color.ktv_star_square_list_mutual_focus));
                focus.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ktv_star_square_mutual_focus), null, null, null);
                focus.setBackgroundResource(R.drawable.ktv_star_square_mutual_focus_bg);
            }
        }
        name.setText(info.getNickname());
        if (info.getSex() == 0) {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    context.getResources().getDrawable(R.drawable.ktv_female_icon), null);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    context.getResources().getDrawable(R.drawable.ktv_male_icon), null);
        }
        // Empty or null verification text hides the line instead of leaving a blank row.
        if (!TextUtils.isEmpty(info.getAuthExplain())) {
            authInfo.setText(info.getAuthExplain());
            authInfo.setVisibility(View.VISIBLE);
        } else {
            authInfo.setVisibility(View.GONE);
        }
        // The name field is shown with a recently-sung prefix, and hidden when it is empty.
        if (!TextUtils.isEmpty(info.getName())) {
            song.setText("最近唱过:" + info.getName());
            song.setVisibility(View.VISIBLE);
        } else {
            song.setVisibility(View.GONE);
        }
        // Collapses the follow state to 1 when already following (isFocus 1 or 2) and to 0
        // otherwise; for example, isFocus 2 gives 1.
        final int focusType = info.getIsFocus() == 1 || info.getIsFocus() == 2 ? 1 : 0;
        // These values are captured at bind time, so the click handler uses the row as it was last
        // bound.
        final int itemPosition = position;
        final int friendId = info.getPlayerId();
        final int isStar = info.getIsStar();
        final int isFx = info.getIsFx();
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Events are logged only when the tap is a follow, that is focusType 0. A row with
                // both isStar and isFx equal to 1 logs only the star event.
                if (isStar == 1 && focusType == 0) {
                    KtvStatistics.onEvent(context, "ktv_star_follow");
                } else if (isFx == 1 && focusType == 0) {
                    KtvStatistics.onEvent(context, "ktv_anchor_follow");
                }
                // Without a registered listener the tap only logs statistics.
                if (clickListener != null) {
                    clickListener.onFocusClick(((TextView) v), friendId, focusType, itemPosition);
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnFocusClickListener(OnFocusClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the tapped button, the player id, the collapsed follow type (0 or 1) and the row
     * position.
     */
    public interface OnFocusClickListener {
        void onFocusClick(TextView view, int friendId, int type, int position);
    }
}
