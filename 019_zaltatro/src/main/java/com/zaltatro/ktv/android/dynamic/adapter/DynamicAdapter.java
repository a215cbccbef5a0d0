/*
 * Binds each feed event row: the poster's avatar and name, the relative time, the description, the
 * work block or an unavailable notice, the praise avatars, and an embedded comment list backed by
 * a fresh CommentAdapter. Most taps go through PositionClickListener as (row position, tapped
 * view), so the ItemClickListener must tell actions apart by the view. Avatar and name taps open
 * the zone fragment directly. Play state comes from the DynamicFeedController delegate.
 * expandedOpusIds records which works have their comments expanded and is cleared whenever
 * setItems replaces the list. setImageLoader and setDelegate must be called before rows bind,
 * since binding uses both without null checks.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.common.widget.NoScrollListView;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.ZoneTextUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.proto.sing.Event;
import com.zaltatro.proto.sing.Opus;
import com.zaltatro.proto.sing.Scommon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DynamicAdapter extends BaseListAdapter<Event.EventInfo> {

    protected ItemClickListener itemClickListener;
    private CommentAdapter.CommentItemClickListener commentClickListener;
    protected ImageLoader imageLoader;
    protected DynamicFeedController delegate;
    protected KtvBaseFragment fragment;

    /**
     * Holds the ids of works whose "more" comment button is hidden in bindComments. Changing this
     * set does not refresh the list, so callers must trigger a redraw themselves.
     */
    private Set<Long> expandedOpusIds = new HashSet<Long>();

    public void expandOpus(long opusId) {
        expandedOpusIds.add(opusId);
    }

    public void collapseOpus(long opusId) {
        expandedOpusIds.remove(opusId);
    }

    public void clearExpandedOpus() {
        expandedOpusIds.clear();
    }

    public void setDelegate(DynamicFeedController delegate) {
        this.delegate = delegate;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public DynamicAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void setItems(List<Event.EventInfo> items) {
        // Cleared before the new list is set, because ids kept from the old list would otherwise
        // keep hiding the "more" button.
        clearExpandedOpus();
        super.setItems(items);
    }

    @Override
    public int[] getViewIds() {
        return new int[]{
                R.id.ktv_dynamic_song_name,
                R.id.ktv_dynamic_parent_user_name,
                R.id.ktv_dynamic_play_count,
                R.id.ktv_dynamic_parent_user_img,
                R.id.ktv_dynamic_play_btn,
                R.id.ktv_dynamic_opus_info,
                R.id.ktv_dynamic_play_layout,
                R.id.ktv_dynamic_head_img,
                R.id.ktv_dynamic_user_name,
                R.id.ktv_dynamic_create_time,
                R.id.ktv_dynamic_song_description,
                R.id.ktv_dynamic_btn_comment,
                R.id.ktv_dynamic_btn_relay,
                R.id.ktv_dynamic_praise_layout,
                R.id.ktv_dynamic_relay_explain,
                R.id.ktv_dynamic_comment_layout,
                R.id.ktv_opus_praise_parent_layout,
                R.id.ktv_dynamic_praise_layout_divide,
                R.id.ktv_dynamic_deleted_view,
        };
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an event when the list changes.
        return position;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_friend_dynamic_item, null);
    }

    @Override
    public void bindView(int position, View convertView, ViewHolder holder) {
        // A null event leaves whatever a recycled row showed before.
        Event.EventInfo item = getItemAt(position);
        if (item != null) {
            bindItem(position, holder, item);
        }
    }

    public void bindItem(final int position, ViewHolder holder, final Event.EventInfo item) {
        ImageView imgHead = (ImageView) holder.getView(R.id.ktv_dynamic_head_img);
        TextView name = (TextView) holder.getView(R.id.ktv_dynamic_user_name);
        TextView time = (TextView) holder.getView(R.id.ktv_dynamic_create_time);
        TextView desc = (TextView) holder.getView(R.id.ktv_dynamic_song_description);
        TextView ktv_dynamic_relay_explain = (TextView) holder.getView(R.id.ktv_dynamic_relay_explain);
        RelativeLayout content = (RelativeLayout) holder.getView(R.id.ktv_dynamic_comment_layout);
        TextView comment = (TextView) holder.getView(R.id.ktv_dynamic_btn_comment);
        TextView opusRelay = (TextView) holder.getView(R.id.ktv_dynamic_btn_relay);
        RelativeLayout ktv_dynamic_praise_layout = (RelativeLayout) holder.getView(R.id.ktv_dynamic_praise_layout);
        LinearLayout ktv_opus_praise_parent_layout = (LinearLayout) holder.getView(R.id.ktv_opus_praise_parent_layout);
        // The work block, the comments and the praise avatars are bound first; the header fields
        // and click listeners follow.
        bindOpusState(position, holder, item);
        bindComments(position, item, content);
        bindPraiseList(item, ktv_opus_praise_parent_layout, holder);
        Opus.OpusBaseInfo opusBaseInfo = item.getOpusBaseInfo();
        Scommon.PlayerBase player = item.getEventPlayer();
        // imageLoader must already be set through setImageLoader, or this line throws.
        imageLoader.b(UrlUtils.getThumb160Url(player.getHeadImg()), imgHead, R.drawable.ktv_circular_head_size_62);
        name.setText(player.getNickname());
        time.setText(TimeUtils.formatRelativeTime(opusBaseInfo.getCreateTime()));
        desc.setText(ZoneTextUtils.formatText(context, desc, opusBaseInfo.getDescr()));
        // Type 2 hides the relay button and shows the relay explanation text instead. Every other
        // type shows the button and hides the text.
        if (opusBaseInfo.getType() == 2) {
            opusRelay.setVisibility(View.GONE);
            ktv_dynamic_relay_explain.setVisibility(View.VISIBLE);
        } else {
            opusRelay.setVisibility(View.VISIBLE);
            ktv_dynamic_relay_explain.setVisibility(View.GONE);
        }
        // The praise layout gets a PositionClickListener below, but updatePraiseState disables it
        // once the event is praised, so an already praised row sends no praise clicks.
        updatePraiseState(item, ktv_dynamic_praise_layout);
        imgHead.setOnClickListener(new ZoneClickListener(item.getEventPlayer().getPlayerId()));
        name.setOnClickListener(new ZoneClickListener(item.getEventPlayer().getPlayerId()));
        opusRelay.setOnClickListener(new PositionClickListener(position));
        comment.setOnClickListener(new PositionClickListener(position));
        ktv_dynamic_praise_layout.setOnClickListener(new PositionClickListener(position));

    }

    private void updatePraiseState(Event.EventInfo item, RelativeLayout praiseViewParent) {
        ImageView praiseView = (ImageView) praiseViewParent.findViewById(R.id.ktv_dynamic_praise_iv);
        TextView praiseTxt = (TextView) praiseViewParent.findViewById(R.id.ktv_dynamic_praise_tv);
        // Both branches set the enabled state, icon, label and color, so a recycled row never
        // keeps the previous event's praise look.
        if (item.getHasPraise()) {
            praiseViewParent.setEnabled(false);
            praiseView.setImageResource(R.drawable.ktv_dynamic_praised);
            praiseTxt.setText(R.string.ktv_dynamic_praised);
            praiseTxt.setTextColor(Color.parseColor("#ff95a5"));
        } else {
            praiseViewParent.setEnabled(true);
            praiseView.setImageResource(R.drawable.ktv_dynamic_no_praise);
            praiseTxt.setText(R.string.ktv_dynamic_praise);
            praiseTxt.setTextColor(Color.parseColor("#686868"));
        }
    }

    private void bindOpusState(int position, ViewHolder holder, Event.EventInfo item) {
        Opus.OpusBaseInfo opusBaseInfo = item.getOpusBaseInfo();
        View opusLayout = (View) holder.getView(R.id.ktv_dynamic_opus_info);
        View playLayout = (View) holder.getView(R.id.ktv_dynamic_play_layout);
        View deletedView = (View) holder.getView(R.id.ktv_dynamic_deleted_view);

        int opusStatus = opusBaseInfo.getStatus();
        // Any status below 1 hides the work and play layouts and shows the deleted view with text
        // from getStatusMessage. A status of -1 or 0 gets a message; another value, such as -2,
        // gets empty text.
        if (opusStatus < 1) {
            opusLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);

            deletedView.setVisibility(View.VISIBLE);
            ((TextView) deletedView.findViewById(R.id.delete_message)).setText(getStatusMessage(opusStatus));
        } else {
            deletedView.setVisibility(View.GONE);

            opusLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.VISIBLE);

            TextView opusName = (TextView) holder.getView(R.id.ktv_dynamic_song_name);
            TextView singerName = (TextView) holder.getView(R.id.ktv_dynamic_parent_user_name);
            CheckBox play = (CheckBox) holder.getView(R.id.ktv_dynamic_play_btn);
            ImageView opusUserImageView = (ImageView) holder.getView(R.id.ktv_dynamic_parent_user_img);
            TextView playCount = (TextView) holder.getView(R.id.ktv_dynamic_play_count);

            opusLayout.setOnClickListener(new PositionClickListener(position));
            opusName.setText(opusBaseInfo.getOpusName());
            singerName.setText(opusBaseInfo.getPlayer().getNickname());
            playCount.setText(context.getString(R.string.ktv_opus_play_count, item.getListenNum()));
            // The box is checked only when the delegate is playing and its playing position equals
            // this row, so recycled rows are unchecked otherwise. The delegate must be set before
            // binding.
            play.setChecked(delegate.isPlaying() && position == delegate.getPlayingPosition());
            imageLoader.a(UrlUtils.getThumb160Url(opusBaseInfo.getPlayer().getHeadImg()), opusUserImageView, R.drawable.ktv_dynamic_play_btn_bg);


            play.setOnClickListener(new PositionClickListener(position));
        }
    }

    /**
     * Only -1 and 0 have messages. Every other status returns an empty string.
     */
    private String getStatusMessage(int opusStatus) {
        if (opusStatus == -1) {
            return "作品违规，被送进小黑屋出不来啦";
        }

        if (opusStatus == 0) {
            return "作品被主人狠心的删除啦";
        }

        return "";
    }

    private void bindPraiseList(Event.EventInfo item, LinearLayout praiseParentLayout, ViewHolder holder) {
        View ktv_dynamic_praise_layout_divide = (View) holder.getView(R.id.ktv_dynamic_praise_layout_divide);
        int praisePlayerCount = item.getPraisePlayerCount();
        // With no praise players, the avatar strip and its divider are both hidden.
        if (praisePlayerCount == 0) {
            praiseParentLayout.setVisibility(View.GONE);
            ktv_dynamic_praise_layout_divide.setVisibility(View.GONE);
        } else {
            praiseParentLayout.setVisibility(View.VISIBLE);
            ktv_dynamic_praise_layout_divide.setVisibility(View.VISIBLE);
            // Old avatars are removed first, because a recycled row would otherwise pile new
            // avatars on top of the previous event's ones.
            praiseParentLayout.removeAllViews();
            // At most five avatars are shown. With 8 praise players, only the first 5 in the list
            // are added; with 3, all 3 are.
            int praiseCount = Math.min(5, praisePlayerCount);
            for (int i = 0; i < praiseCount; i++) {
                Scommon.PlayerBase praiseInfoPlayer = item.getPraisePlayerList().get(i);
                addPraiseAvatar(praiseParentLayout, praiseInfoPlayer);
            }
            // This uses the praise number, not the list size. For example, with 3 players listed
            // and a praise number of 12, the strip shows 3 avatars followed by the count text.
            if (item.getPraiseNum() > 5) {
                TextView praiseNumsView = new TextView(context);
                praiseNumsView.setText(context.getString(R.string.ktv_dynamic_praise_count, item.getPraiseNum()));
                // Padding values are raw pixels, not density-scaled.
                praiseNumsView.setPadding(14, 4, 4, 4);
                praiseParentLayout.addView(praiseNumsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void addPraiseAvatar(LinearLayout praiseParentLayout, Scommon.PlayerBase praiseInfoPlayer) {
        View praiseActionLayout = LayoutInflater.from(context).inflate(R.layout.ktv_friend_dynamic_praise_item, null);
        ImageView praiseUserImageView = (ImageView) praiseActionLayout.findViewById(R.id.ktv_opus_praise_user_img);
        imageLoader.b(UrlUtils.getThumb160Url(praiseInfoPlayer.getHeadImg()), praiseUserImageView, R.drawable.ktv_circular_head_size_62);
        praiseActionLayout.setOnClickListener(new ZoneClickListener(praiseInfoPlayer.getPlayerId()));

        // Dimension resources are converted to whole pixels for the avatar size; the same margin
        // is applied on all four sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) fragment.getResources().getDimension(R.dimen.ktv_dynamic_image_width),
                (int) fragment.getResources().getDimension(R.dimen.ktv_dynamic_image_height));
        int margin = (int) fragment.getResources().getDimension(R.dimen.ktv_dynamic_image_margin);
        params.setMargins(margin, margin, margin, margin);
        praiseParentLayout.addView(praiseActionLayout, params);
    }


    private void openZone(int playerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", playerId);
        bundle.putBoolean("flag_new_instance", true);
        fragment.startFragment(ZoneFragment.class, bundle);
    }

    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Captures the row position at bind time and reports it with the tapped view. Clicks are
     * dropped while no ItemClickListener is set.
     */
    public class PositionClickListener implements View.OnClickListener {

        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, v);
            }
        }
    }

    /**
     * Opens the zone fragment for the player id given at bind time; it needs no listener from
     * outside.
     */
    public class ZoneClickListener implements View.OnClickListener {
        private int userId;

        public ZoneClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            openZone(userId);
        }
    }


    /**
     * 绑定评论
     */
    private void bindComments(final int parentPosition, Event.EventInfo item, RelativeLayout content) {
        // With no comments, the whole comment area is hidden and the rest of the method is
        // skipped.
        int commentCount = item.getCommentListCount();
        if (commentCount == 0) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            View commendFootView = content.findViewById(R.id.ktv_dynamic_comment_foot_view);
            View commentFootViewDivider = content.findViewById(R.id.ktv_comment_foot_view_divider);
            // The footer and its divider appear once there are at least 5 comments.
            int visible = commentCount >= 5 ? View.VISIBLE : View.GONE;
            commendFootView.setVisibility(visible);
            commentFootViewDivider.setVisibility(visible);
            View commentMore = commendFootView.findViewById(R.id.ktv_dynamic_comment_more);
            View commentPackUp = commendFootView.findViewById(R.id.ktv_dynamic_comment_packup);
            commentPackUp.setVisibility(commentCount > 5 ? View.VISIBLE : View.GONE);
            // "More" shows when the count is 5 plus a multiple of 10. For 5, 15 or 25 comments it
            // shows; for 7 or 16 it does not. The pack-up button needs more than 5.
            commentMore.setVisibility((commentCount - 5) % 10 == 0 ? View.VISIBLE : View.GONE);
            // For an expanded work, "more" stays hidden whatever the count.
            if (expandedOpusIds.contains(item.getOpusBaseInfo().getOpusId())) {
                commentMore.setVisibility(View.GONE);
            }
            //如果两个按钮同时显示，则显示分割线
            View commentBtnDivider = commendFootView.findViewById(R.id.ktv_comment_btn_divider);
            // isShown is true only when the view and all its ancestors are visible and attached to
            // a window, so the divider depends on the row's current on-screen state as well as the
            // two flags set above.
            if (commentMore.isShown() && commentPackUp.isShown()) {
                commentBtnDivider.setVisibility(View.VISIBLE);
            } else {
                commentBtnDivider.setVisibility(View.GONE);
            }
            commentMore.setOnClickListener(new PositionClickListener(parentPosition));
            commentPackUp.setOnClickListener(new PositionClickListener(parentPosition));
            NoScrollListView commentListView = (NoScrollListView) content.findViewById(R.id.ktv_dynamic_comment_content_layout);
            // A new CommentAdapter is built on every bind from the event's comment list; the old
            // one is not reused.
            CommentAdapter commentAdapter = new CommentAdapter(fragment, item.getCommentListList());
            commentListView.setAdapter(commentAdapter);
            // Wraps the comment rows' clicks so the outer listener receives this feed row's
            // position in place of the 0 that CommentAdapter reports.
            commentAdapter.setItemClickListener(new CommentAdapter.CommentItemClickListener() {
                @Override
                public void onCommentClick(Opus.CommentData comment, int position) {
                    if (commentClickListener != null) {
                        commentClickListener.onCommentClick(comment, parentPosition);
                    }

                }
            });
        }
    }

    public void setCommentClickListener(CommentAdapter.CommentItemClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

}
