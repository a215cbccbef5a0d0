/*
 * Drives a two-tab list from one adapter: tab 0 shows comments and tab 1 shows ranked gift senders
 * (FansDevote). currentTab decides which list getCount, getItem, getItemViewType and getView read.
 * An empty list still yields one row, and the loaded and error flags turn it into a loading, empty
 * or error placeholder. setComments, addComments, clearData and a real tab change each call
 * notifyDataSetChanged. The flag setters do not, so their effect shows only at the next of those
 * calls. Tapping an avatar opens the player's zone through openZone.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情-点评
 */
public class CommentGiftAdapter extends SafeBaseAdapter {
    /**
     * Row types returned by getItemViewType. They run from 0 to 4, which getViewTypeCount relies
     * on.
     */
    final int TYPE_LOADING = 0;
    final int TYPE_EMPTY = 1;
    final int TYPE_ERROR = 2;
    final int TYPE_COMMENT = 3;
    final int TYPE_GIFT = 4;

    private Context context;

    private ImageLoader imageLoader;
    /**
     * The adapter's own list. getComments returns this same object, not a copy.
     */
    private ArrayList<CommentData> comments = new ArrayList<CommentData>();
    private ArrayList<FansDevote> fansDevotes = new ArrayList<FansDevote>();
    /**
     * With an empty list, a false loaded flag gives a loading row. A true flag gives an empty row,
     * or an error row when the matching error flag is also set.
     */
    private boolean commentLoaded = false;
    private boolean giftLoaded = false;
    private boolean commentError = false;
    private boolean giftError = false;
    /**
     * 0 selects comments and 1 gift senders. Any other value leaves getCount at 1 and getItem at
     * null.
     */
    private int currentTab = 0;

    public CommentGiftAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * setCurrentTab(0) notifies only when the tab actually changes, so the final notify is what
     * redraws the emptied lists when tab 0 was already showing. The gift loaded and error flags
     * are not touched here.
     */
    public void clearData() {
        comments.clear();
        fansDevotes.clear();
        setCommentLoaded(false);
        setCommentError(false);
        setCurrentTab(0);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row is reported for an empty list so the placeholder can be drawn. For example,
        // three comments give 3 and zero comments give 1.
        int count = 1;
        switch (getCurrentTab()) {
            case 0:
                count = comments.size() == 0 ? 1 : comments.size();
                break;
            case 1:
                count = fansDevotes.size() == 0 ? 1 : fansDevotes.size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        switch (getCurrentTab()) {
            case 0:
                // The bounds test returns null for the lone placeholder row at position 0 of an
                // empty list.
                o = comments.size() > 0 && position < comments.size() ? comments.get(position) : null;
                break;
            case 1:
                o = fansDevotes.size() > 0 && position < fansDevotes.size() ? fansDevotes.get(position) : null;
                break;
        }
        return o;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        switch (getCurrentTab()) {
            case 0:
                // With no comments, the row is TYPE_LOADING before loading finishes, then
                // TYPE_ERROR or TYPE_EMPTY depending on the error flag. Once any comment exists,
                // every row is TYPE_COMMENT. The gift tab below follows the same rule.
                type = comments.size() == 0 ? (isCommentLoaded() ? (isCommentError() ? TYPE_ERROR : TYPE_EMPTY) : TYPE_LOADING) : TYPE_COMMENT;
                break;
            case 1:
                type = fansDevotes.size() == 0 ? (isGiftLoaded() ? (isGiftError() ? TYPE_ERROR : TYPE_EMPTY) : TYPE_LOADING) : TYPE_GIFT;
                break;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, 0 through 4, so each value getItemViewType can return fits a recycling slot.
        return 1 + TYPE_GIFT;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Placeholder rows are inflated fresh on every call and carry no tag. Only comment and
        // gift rows reuse the passed-in view.
        int type = getItemViewType(position);
        if (type == TYPE_EMPTY) {
            view = View.inflate(context, R.layout.ktv_playopus_empty_view, null);
            TextView text = (TextView) view.findViewById(R.id.empty_text);
            // The placeholder text depends on the tab: a no-comments or no-gifts message here, and
            // a load-failure message in the error branch.
            if (currentTab == 0) {
                text.setText("还没有人评论");
            } else if (currentTab == 1) {
                text.setText("还没有人送礼");
            }
        } else if (type == TYPE_ERROR) {
            view = View.inflate(context, R.layout.ktv_playopus_empty_view, null);
            TextView text = (TextView) view.findViewById(R.id.empty_text);
            if (currentTab == 0) {
                text.setText("获取评论列表失败！");
            } else if (currentTab == 1) {
                text.setText("获取送礼列表失败！");
            }
        } else if (type == TYPE_LOADING) {
            view = View.inflate(context, R.layout.ktv_playopus_loading_view, null);
        } else if (type == TYPE_COMMENT) {
            final CommentHolder holder;
            // A recycled view is reused only when its tag is a CommentHolder. A placeholder or
            // gift row view falls through to a fresh inflate.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof CommentHolder)) {
                holder = new CommentHolder();
                view = View.inflate(context, R.layout.ktv_playopus_comment_item, null);
                holder.headView = (NetworkImageView) view.findViewById(R.id.headView);
                holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
                holder.contentView = (TextView) view.findViewById(R.id.content_text);
                holder.timeView = (TextView) view.findViewById(R.id.create_time);
                holder.fxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
                holder.starIcon = view.findViewById(R.id.ktv_auth_icon_star);
                view.setTag(holder);
            } else {
                holder = (CommentHolder) view.getTag();
            }
            // When getItem gives null, binding is skipped and the holder keeps whatever the row
            // showed before.
            final CommentData cd = (CommentData) getItem(position);
            if (cd != null) {
                holder.headView.setImageRound(true);
                holder.headView.setDefaultImageResId(R.drawable.ktv_circular_head_size_62);
                holder.headView.setErrorImageResId(R.drawable.ktv_circular_head_size_62);
                holder.headView.setImageUrl(ImageUrlUtils.getImageUrl(cd.getPlayerHeadimg()), imageLoader);

                holder.nicknameView.setText(cd.getPlayerNick());
                // A star takes precedence over the fx icon. Each branch also resets the other
                // icon, so a recycled row does not keep a stale icon.
                if (FlagUtil.isStarred(cd.getIsStar())) {
                    holder.starIcon.setVisibility(View.VISIBLE);
                    holder.fxIcon.setVisibility(View.GONE);
                } else if (FlagUtil.isFxEnabled(cd.getIsFx(), cd.getShowFxIcon())) {
                    holder.fxIcon.setVisibility(View.VISIBLE);
                    holder.starIcon.setVisibility(View.GONE);
                } else {
                    holder.fxIcon.setVisibility(View.GONE);
                    holder.starIcon.setVisibility(View.GONE);
                }

                String content = cd.getContent();
                // The reply prefix is added only when the reply target has a positive id and a
                // non-empty nickname. For example, target nickname X and content hi give 对X说:hi.
                if (cd.getReplyPlayerBase() != null && cd.getReplyPlayerBase().getPlayerId() > 0 && !TextUtils.isEmpty(cd.getReplyPlayerBase().getNickname())) {
                    content = "对" + cd.getReplyPlayerBase().getNickname() + "说:" + content;
                }
                EmoticonHelper.setEmoticonText(context, holder.contentView, content);

                holder.timeView.setText(TimeUtils.formatRelative(cd.getTime()));
            }
            // The listener is replaced on every bind and captures this row's CommentData, so a tap
            // opens the zone of the row's current commenter.
            holder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cd != null) {
                        openZone(cd.getPlayerId());
                    }
                }
            });
        } else if (type == TYPE_GIFT) {// 送礼列表
            final GiftHolder holder;
            // Same reuse rule as comment rows, keyed on GiftHolder.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof GiftHolder)) {
                holder = new GiftHolder();
                view = View.inflate(context, R.layout.ktv_playopus_gift_item, null);
                holder.rankIndex = (TextView) view.findViewById(R.id.ktv_gift_index);
                holder.vipIcon = (ImageView) view.findViewById(R.id.ktv_playopus_vip_img);
                holder.avatar = (NetworkImageView) view.findViewById(R.id.headimg);
                holder.nickname = (TextView) view.findViewById(R.id.nickname);
                holder.giftDesc = (TextView) view.findViewById(R.id.giftDesc);
                holder.giftImage = (ImageView) view.findViewById(R.id.gift_image);
                holder.giftCount = (TextView) view.findViewById(R.id.gift_count);

                view.setTag(holder);
            } else {
                holder = (GiftHolder) view.getTag();
            }
            // Only the click listener is set here. bindGiftItem fetches the same item again by
            // position and fills the views.
            final FansDevote fansDevote = (FansDevote) getItem(position);
            if (fansDevote != null) {
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPlayer() may be null, so it is checked here as in bindGiftItem.
                        if (fansDevote.getPlayer() != null) {
                            openZone(fansDevote.getPlayer().getPlayerId());
                        }
                    }
                });

                bindGiftItem(position, holder);
            }
        }
        return view;
    }

    /**
     * Fills a gift row. If the entry or its player is null, nothing is written and the row keeps
     * its previous contents.
     */
    private void bindGiftItem(int position, GiftHolder holder) {
        FansDevote pi = (FansDevote) getItem(position);
        if (pi != null && pi.getPlayer() != null) {
            holder.avatar.setImageRound(true);
            holder.avatar.setImageUrl(ImageUrlUtils.getImageUrl(pi.getPlayer().getHeadImg()), imageLoader);

            holder.nickname.setText(pi.getPlayer().getNickname());

            // Ranks are 1-based, so position 0 shows 1.
            holder.rankIndex.setText(position + 1 + "");

            String countText;
            // Counts above 100000000 are divided by 100000000 and shown with 亿. Counts above 10000
            // are divided by 10000 and shown with 万; for example, 250000 gives ×25万. A count of
            // exactly 10000 is not above the bound and is shown as 10000.
            if (pi.getTopGiftNum() > 100000000) {
                countText = (pi.getTopGiftNum() / 100000000) + "亿";
            } else if (pi.getTopGiftNum() > 10000) {
                countText = (pi.getTopGiftNum() / 10000) + "万";
            } else {
                countText = pi.getTopGiftNum() + "";
            }
            holder.giftCount.setText("×" + countText);
            holder.giftDesc.setText(pi.getTotalPriceStr());
            imageLoader.b(ImageUrlUtils.getImageUrl(pi.getTopGiftImg()), holder.giftImage, R.drawable.ktv_gift_default_icon_100);

            // The first three positions get white text, their own background and their own badge.
            // All other rows reset colour, background and icon, so a recycled top-three row loses
            // its styling.
            if (position == 0) {//第一名
                holder.rankIndex.setTextColor(0xffffffff);
                holder.rankIndex.setBackgroundResource(R.drawable.ktv_opus_devote_bg_1);
                holder.vipIcon.setImageResource(R.drawable.ktv_lbs_no_1);
            } else if (position == 1) {//第二名
                holder.rankIndex.setTextColor(0xffffffff);
                holder.rankIndex.setBackgroundResource(R.drawable.ktv_opus_devote_bg_2);
                holder.vipIcon.setImageResource(R.drawable.ktv_lbs_no_2);
            } else if (position == 2) {//第三名
                holder.rankIndex.setTextColor(0xffffffff);
                holder.rankIndex.setBackgroundResource(R.drawable.ktv_opus_devote_bg_3);
                holder.vipIcon.setImageResource(R.drawable.ktv_lbs_no_3);
            } else {
                holder.rankIndex.setTextColor(Color.parseColor("#808080"));
                holder.rankIndex.setBackgroundResource(R.drawable.ktv_transparent_img);
                holder.vipIcon.setImageResource(R.drawable.ktv_opus_devote_bg_nor);
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Redraws only on an actual change, so setting the current tab again does nothing.
     */
    public void setCurrentTab(int currTab) {
        if (this.currentTab != currTab) {
            this.currentTab = currTab;
            this.notifyDataSetChanged();
        }
    }

    public boolean isCommentLoaded() {
        return commentLoaded;
    }

    public void setCommentLoaded(boolean loaded) {
        commentLoaded = loaded;
    }

    public boolean isGiftLoaded() {
        return giftLoaded;
    }

    public boolean isCommentError() {
        return commentError;
    }

    public void setCommentError(boolean error) {
        commentError = error;
    }

    public boolean isGiftError() {
        return giftError;
    }

    /**
     * Replaces the list contents. Null leaves it empty, which produces a placeholder row.
     */
    public void setComments(List<CommentData> commentDatas) {
        comments.clear();
        if (commentDatas != null) {
            comments.addAll(commentDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the list. Null or empty input leaves the list unchanged but still triggers a
     * redraw.
     */
    public void addComments(List<CommentData> commentDatas) {
        if (commentDatas != null && commentDatas.size() > 0) {
            comments.addAll(commentDatas);
        }
        notifyDataSetChanged();
    }

    public ArrayList<CommentData> getComments() {
        return comments;
    }

    /**
     * Ids below 1 are ignored. Otherwise ZoneFragment starts with the player id and the
     * new-instance flag set to true.
     */
    private void openZone(int playerId) {
        if (playerId >= 1) {
            Bundle args = new Bundle();
            args.putInt("zone_player_id", playerId);
            args.putBoolean("flag_new_instance", true);
            FragmentLauncher.startFragment(ZoneFragment.class, args);
        }
    }

    /**
     * Caches a comment row's views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    static class CommentHolder {
        NetworkImageView headView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        View fxIcon;
        View starIcon;
    }

    /**
     * Caches a gift row's views. getView checks the tag's type before reusing a row.
     */
    static class GiftHolder {
        TextView rankIndex;// 排名
        ImageView vipIcon;// vip标识
        NetworkImageView avatar;// 头像
        TextView nickname;// 昵称
        TextView giftDesc;// 礼物描述
        ImageView giftImage;// 礼物图片
        TextView giftCount;// 礼物数量
    }
}
