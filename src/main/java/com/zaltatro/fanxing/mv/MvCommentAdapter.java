/*
 * Binds MvCommentModel items to rows showing avatar, nickname, text, relative time, a reply button
 * and a like button, and turns clicks into MvCommentListener calls. Which comments the user has
 * already supported is kept in supportedMap: updateSupportStates fills it in bulk, and
 * markCommentSupported sets one entry and restyles a single like view at once. getView reads that
 * map to pick the like icon and colours, and the like click handler reads it again to refuse a
 * second support. Each clickable view carries its comment model as a keyed tag, so the shared
 * click handlers know which row was hit.
 */
package com.zaltatro.fanxing.mv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvCommentAdapter extends ListDataAdapter<MvCommentModel>
{
    private MvCommentListener listener;
    private LayoutInflater inflater;

    private Context context;
    /**
     * Maps a comment id in string form to its support state; only the value 1 counts as supported,
     * and a missing entry or any other value is drawn and handled as not supported.
     */
    private Map<String, Integer> supportedMap;
    /**
     * Text colour for the not-supported like count, read from the skin once at construction; the
     * supported state reads its colour on every bind instead.
     */
    private int supportColor;

    public MvCommentAdapter(Context context, List<MvCommentModel> list, MvCommentListener listener)
    {
        super(list);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.supportedMap = new HashMap<String, Integer>();

        this.supportColor = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
        this.context = context;
        // The listener is called on reply and support clicks without a null check, so it must be
        // non-null.
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Merges server-reported states into supportedMap, with later values overwriting existing
     * entries for the same id, then redraws the list so every visible row picks up the new like
     * state; a null map changes nothing and triggers no redraw.
     */
    public void updateSupportStates(Map<String, Integer> supportStates) {
        if (supportStates != null)
        {
            try {
                this.supportedMap.putAll(supportStates);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.notifyDataSetChanged();
        }
    }


    class CommentViewHolder {
        public NetworkImageView headImage;
        public TextView nickName;
        public TextView contentText;
        public TextView timeText;
        public TextView commentText;
        public TextView likeText;
        public TextView replyText;
        public TextView replyNickText;
        public TextView sayText;
        public View likeLayout;

        CommentViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    @SuppressLint({"InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CommentViewHolder holder;
        if (convertView == null)
        {
            holder = new CommentViewHolder();

            convertView = inflater.inflate(R.layout.fx_mv_comment_list_item, null);

            holder.headImage = (NetworkImageView)convertView.findViewById(R.id.head);
            holder.nickName = (TextView)convertView.findViewById(R.id.nickname);
            holder.contentText = (TextView)convertView.findViewById(R.id.content);
            holder.timeText = (TextView)convertView.findViewById(R.id.time);
            holder.commentText = (TextView)convertView.findViewById(R.id.comment);
            holder.likeText = (TextView)convertView.findViewById(R.id.like);
            holder.replyText = (TextView)convertView.findViewById(R.id.reply);
            holder.replyNickText = (TextView)convertView.findViewById(R.id.reply_nickname);
            holder.sayText = (TextView)convertView.findViewById(R.id.say);
            holder.likeLayout = convertView.findViewById(R.id.like_layout);
            convertView.setTag(holder);
        }
        else {
            holder = ((CommentViewHolder)convertView.getTag());
        }
        final MvCommentModel comment = getItem(position);

        if (comment == null)
            return null;
        holder.headImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);

        // When the formatted logo URL equals this one fixed address, the model's userLogo is
        // cleared, so the image view is given an empty URL for this comment on this and every
        // later bind.
        if (ImageUrlUtil.formatUrl(comment.getUserLogo()).equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
            comment.userLogo = "";
        }

        holder.headImage.setImageUrl(ImageUrlUtil.formatUrl(comment.getUserLogo()), ImageLoadController.getImageLoader());
        // The user id rides on the view's tag rather than being captured, so the click handler
        // always sees the id of the comment currently bound to this recycled view.
        holder.headImage.setTag(Long.valueOf(comment.getUserId()));

        holder.headImage.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Object tagId = v.getTag();
                if ((tagId != null) && ((tagId instanceof Long))) {
                    long userId = ((Long)tagId).longValue();
                    // Tapping one's own avatar does nothing; any other user opens
                    // InformationMyInfoActivity without a menu, with both the current and target
                    // user ids as extras.
                    if (userId == GlobalUser.getFanxingId()) return;
                    Intent intent = new Intent(context, InformationMyInfoActivity.class);
                    intent.putExtra("flag_has_menu", false);
                    intent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                    intent.putExtra("target_user_id", userId);
                    context.startActivity(intent);
                }
            }
        });

        holder.nickName.setText(comment.getNickName());
        holder.contentText.setText(comment.getContent());
        holder.timeText.setText(formatCommentTime(comment.getCommentTime()));

        // The keyed tag carries the model for the click handler; the plain tag is a string such as
        // "42&comment" for comment id 42.
        holder.commentText.setTag(R.id.fx_mv_comment_id, comment);
        holder.commentText.setTag(comment.getCommentId() + "&" + "comment");
        holder.commentText.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.fx_mv_comment_id);
                if ((tag != null) && ((tag instanceof MvCommentModel))) {
                    MvCommentModel clickedComment = (MvCommentModel)tag;
                    if (clickedComment != null) {
                        MvCommentAdapter.this.listener
                                .onReply(clickedComment.getCommentId(), clickedComment
                                        .getUserId(), clickedComment.getNickName());
                    }
                }
            }
        });
        // Looked up by the same string form of the id that updateSupportStates and
        // markCommentSupported use; an id of 42 is stored and read under "42".
        Integer supported = this.supportedMap.get(String.valueOf(comment.getCommentId()));

        EditTextHelper.applyColor(holder.likeLayout, context,
                SkinManager.getInstance().getColor(SkinColor.PRIMARY));

        // Not-supported state: the count uses supportColor, and a count of zero is replaced by a
        // fixed text label, so 0 shows the label while 3 shows the formatted number.
        if ((supported == null) || (supported.intValue() != 1))
        {
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.fx_mv_comment_liked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());


            int color = SkinManager.getInstance().getColor(SkinColor.PRIMARY);

            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));

            holder.likeText.setCompoundDrawables(drawable, null, null, null);
            holder.likeText.setText(NumberUtils.formatCount(comment.getSupportNum()) + "");
            holder.likeText.setTextColor(this.supportColor);
            if (comment.getSupportNum() == 0)
                holder.likeText.setText("支持");
        }
        else {
            // Supported state: same tint as above but a different drawable and the PRIMARY_TEXT
            // colour, with the formatted count shown even when it is zero.
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.fx_mv_comment_to_like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int color = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
            drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));
            holder.likeText.setCompoundDrawables(drawable, null, null, null);
            holder.likeText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
            holder.likeText.setText(NumberUtils.formatCount(comment.getSupportNum()) + "");
        }

        // For comment 42 the plain tag becomes "42&like"; the keyed tag is what
        // markCommentSupported later reads to update the model's count.
        holder.likeText.setTag(R.id.fx_mv_comment_id, comment);
        holder.likeText.setTag(comment.getCommentId() + "&" + "like");
        holder.likeText.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.fx_mv_comment_id);
                if ((tag != null) && ((tag instanceof MvCommentModel))) {
                    MvCommentModel clickedComment = (MvCommentModel)tag;
                    if (clickedComment != null) {
                        long commentId = clickedComment.getCommentId();
                        // The map is checked again at click time rather than relying on the state
                        // from bind time, so a support recorded since the row was drawn blocks a
                        // second request with a toast.
                        Integer supportedNow = MvCommentAdapter.this.supportedMap.get(String.valueOf(commentId));
                        if ((supportedNow != null) && (supportedNow.intValue() == 1)) {
                            ToastUtils.showToast(MvCommentAdapter.this.context, "你已经支持了！");
                        } else
                            MvCommentAdapter.this.listener.onSupport(commentId, clickedComment.getSupportNum());
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Records commentId as supported, writes supportedNum into the model tagged on textView, and
     * restyles that view at once with the same drawable, tint and colour as the supported branch
     * of getView, so no full list refresh is needed. textView is expected to be a like view bound
     * by getView; without the MvCommentModel tag, the map and the view still change but the
     * model's count does not.
     */
    public void markCommentSupported(long commentId, TextView textView, int supportedNum) {
        Logger.debug("MvPlayCommentFragment", "supportComment supportNum = " + supportedNum);

        this.supportedMap.put(String.valueOf(commentId), Integer.valueOf(1));
        Object tag = textView.getTag(R.id.fx_mv_comment_id);
        if ((tag != null) && ((tag instanceof MvCommentModel))) {
            MvCommentModel comment = (MvCommentModel)tag;

            comment.supportNum = supportedNum;
            Logger.debug("MvPlayCommentFragment", "comment.supportNum = " + comment.supportNum);
        }

        Drawable drawable = this.context.getResources().getDrawable(R.drawable.fx_mv_comment_to_like);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int color = SkinManager.getInstance().getColor(SkinColor.PRIMARY);
        drawable.setColorFilter(SkinManager.getInstance().getColorFilter(color));

        textView.setCompoundDrawables(drawable, null, null, null);

        textView.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
        textView.setText(NumberUtils.formatCount(supportedNum) + "");
    }

    private String formatCommentTime(long commentTime)
    {
        // Passes elapsed milliseconds, so commentTime must be in the same epoch milliseconds as
        // System.currentTimeMillis(); a comment made 90000 ms ago passes 90000.
        return DateUtils.getRelativeTime(System.currentTimeMillis() - commentTime);
    }
}
