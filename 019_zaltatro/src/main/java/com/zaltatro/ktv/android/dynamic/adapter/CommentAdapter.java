/*
 * Binds the comment rows shown under a feed entry: each row shows the nickname, the relative time
 * and the content, with a reply hint in front when the comment answers another player. Tapping the
 * nickname opens that player's zone fragment. Tapping the row forwards the comment to the listener
 * set through setItemClickListener. Long-pressing shows a copy popup that puts the comment text on
 * the clipboard. The hosting fragment supplies the context and is also used to start the zone
 * fragment.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.SafeClickListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.ClipPopupWindow;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.ZoneTextUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.proto.sing.Opus;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<Opus.CommentData> {

    private CommentItemClickListener itemClickListener;
    private KtvBaseFragment fragment;

    /**
     * The fragment must be attached when the adapter is built, because getActivity() is the
     * context used for inflating rows and reading strings.
     */
    public CommentAdapter(KtvBaseFragment fragment, List<Opus.CommentData> items) {
        super(fragment.getActivity(), items);
        this.fragment = fragment;
    }

    @Override
    public int[] getViewIds() {
        // Every id that bindView later fetches through holder.getView is listed here: the name,
        // the row layout, the time and the content.
        return new int[]{
                R.id.ktv_dynamic_comment_name,
                R.id.ktv_dynamic_comment_item_layout,
                R.id.ktv_dynamic_comment_time,
                R.id.ktv_dynamic_comment_content,};
    }

    public void setItemClickListener(CommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_friend_dynamic_comment_item, null);
    }

    @Override
    public void bindView(int position, View convertView, ViewHolder holder) {
        Opus.CommentData comment = items.get(position);
        // Null comments and comments with empty content clear the recycled row's text and
        // listeners of its previous comment.
        if (comment != null && !TextUtils.isEmpty(comment.getContent())) {
            View rootView = (View) holder.getView(R.id.ktv_dynamic_comment_item_layout);
            final TextView nameView = (TextView) holder.getView(R.id.ktv_dynamic_comment_name);
            TextView timeView = (TextView) holder.getView(R.id.ktv_dynamic_comment_time);
            final TextView contentView = (TextView) holder.getView(R.id.ktv_dynamic_comment_content);
            nameView.setText(comment.getPlayerNick());
            timeView.setText(TimeUtils.formatRelativeTime(comment.getTime()));
            // formatContent builds the reply hint plus the text, and ZoneTextUtils.formatText then
            // turns that string into what the content view displays.
            contentView.setText(ZoneTextUtils.formatText(context, contentView, formatContent(comment)));
            // Listeners are rebuilt on every bind, so a recycled row always acts on the comment it
            // currently shows rather than an earlier one.
            nameView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    openZone(comment.getPlayerId());
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // This adapter does not know which feed entry it belongs to, so it always
                        // passes 0. DynamicAdapter.bindComments wraps this listener and
                        // substitutes the real feed position.
                        itemClickListener.onCommentClick(comment, 0);
                    }
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup's click listener is replaced on each long press, so the copy
                    // action applies to the row that was long-pressed last.
                    ClipPopupWindow clipPopupWindow = ClipPopupWindow.getInstance(context);
                    clipPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Only the raw content is copied, without the reply hint that
                            // formatContent adds for display.
                            cmb.setText(comment.getContent());
                            ToastUtils.show(context, "已复制");
                        }
                    });
                    // The x offset is half the row width and the y offset is minus its height. For
                    // a 600x120 row, the popup sits 300 px to the right and is lifted to the row's
                    // top edge instead of hanging below it.
                    clipPopupWindow.showAsDropDown(rootView, rootView.getWidth() / 2, -rootView.getHeight());
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        } else {
            ((TextView) holder.getView(R.id.ktv_dynamic_comment_name)).setText("");
            ((TextView) holder.getView(R.id.ktv_dynamic_comment_time)).setText("");
            ((TextView) holder.getView(R.id.ktv_dynamic_comment_content)).setText("");
            ((View) holder.getView(R.id.ktv_dynamic_comment_name)).setOnClickListener(null);
            ((View) holder.getView(R.id.ktv_dynamic_comment_item_layout)).setOnClickListener(null);
            ((View) holder.getView(R.id.ktv_dynamic_comment_item_layout)).setOnLongClickListener(null);
        }
    }

    private String formatContent(Opus.CommentData comment) {
        StringBuffer content = new StringBuffer();
        // The hint is added only when there is a reply player with a positive id and a non-empty
        // nickname. An id of 0 or a blank nickname leaves just the comment text.
        if (comment.getReplyPlayerBase() != null && comment.getReplyPlayerBase().getPlayerId() > 0 && !TextUtils.isEmpty(comment.getReplyPlayerBase().getNickname())) {
            // The string resource is a format string that takes the replied player's nickname as
            // its argument.
            content.append(context.getString(R.string.ktv_reply_commend_hint, comment.getReplyPlayerBase().getNickname()));
        }
        content.append(comment.getContent());
        return content.toString();
    }

    /**
     * parentPosition is meant to be the feed row position, but CommentAdapter itself always
     * reports 0.
     */
    public interface CommentItemClickListener {
        void onCommentClick(Opus.CommentData comment, int parentPosition);
    }

    private void openZone(int playerId) {
        Bundle bundle = new Bundle();
        // These are the same two keys that DynamicAdapter.openZone puts into its bundle.
        bundle.putInt("zone_player_id", playerId);
        bundle.putBoolean("flag_new_instance", true);
        fragment.startFragment(ZoneFragment.class, bundle);
    }


}
