/*
 * Binds MV comments to list rows and routes row taps to a CommentActionListener. getView fills
 * each row from its MvCommentModel with avatar, nickname, content and elapsed time, and wires
 * three click handlers: the avatar opens a profile, the comment view asks the listener to reply,
 * and the like view asks it to like. Like state lives in likeStatusMap, filled in bulk by
 * updateLikeStatus and per comment by markSupported, and read by both getView and the like click.
 * Each clickable view carries its comment model as a keyed tag, so handlers act on whatever item
 * the recycled view currently shows.
 */
package com.zaltatro.fanxing.mv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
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
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvCommentAdapter extends BaseListAdapter<MvCommentModel> {
    private Context context;
    private LayoutInflater inflater;
    private CommentActionListener listener;
    /**
     * Maps comment id text, e.g. "123" for id 123, to a status. Only the value 1 counts as
     * supported, and ids that are absent are treated as not supported.
     */
    private Map<String, Integer> likeStatusMap = new HashMap<String, Integer>();

    /**
     * Read from the skin once at construction, so a skin change after the adapter is built does
     * not alter this color. The other colors are read again on each bind.
     */
    private int highlightColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);

    public MvCommentAdapter(Context context, List<MvCommentModel> commentList, CommentActionListener mListener) {
        super(commentList);
        this.context = context;
        this.listener = mListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Merges into the existing map without removing earlier entries, then redraws every visible
     * row. A null map changes nothing and triggers no redraw.
     */
    public void updateLikeStatus(Map<String, Integer> map) {
        if (map != null) {
            try {
                likeStatusMap.putAll(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        public NetworkImageView headImage;
        public TextView nicknameView;
        public TextView contentView;
        public TextView timeView;
        public TextView commentView;
        public TextView likeView;
        public TextView replyView;
        public TextView replyNicknameView;
        public TextView sayView;
        public View likeLayout;

        ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a row only when the list has no view to recycle. The holder stored as the tag
        // spares the findViewById lookups on later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fx_mv_comment_list_item, null);
            viewHolder.headImage = (NetworkImageView) convertView.findViewById(R.id.head);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.commentView = (TextView) convertView.findViewById(R.id.comment);
            viewHolder.likeView = (TextView) convertView.findViewById(R.id.like);
            viewHolder.replyView = (TextView) convertView.findViewById(R.id.reply);
            viewHolder.replyNicknameView = (TextView) convertView.findViewById(R.id.reply_nickname);
            viewHolder.sayView = (TextView) convertView.findViewById(R.id.say);
            viewHolder.likeLayout = (View) convertView.findViewById(R.id.like_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MvCommentModel comment = getItem(position);
        if (comment == null) {
            return null;
        }

        viewHolder.headImage.setDefaultImageResId(R.drawable.icon_user_image_default_square);
        // Compares against one fixed address and clears userLogo on the model itself, so this bind
        // and every later bind of the item pass an empty address to setImageUrl.
        if (ImageUrlUtils.fixUrl(comment.getUserLogo()).equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
            comment.userLogo = "";
        }
        viewHolder.headImage.setImageUrl(ImageUrlUtils.fixUrl(comment.getUserLogo()), ImageLoadController.getInstance());
        // This user id tag is what the click handler reads, and only a Long tag leads anywhere.
        viewHolder.headImage.setTag(comment.getUserId());
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {

                Object obj = v.getTag();
                if (obj != null && obj instanceof Long) {
                    final long userId = (Long) obj;
                    // Tapping one's own avatar does nothing. Any other user opens the profile
                    // screen with the current and target ids and with no menu.
                    if (userId != GlobalUser.getFanxingId()) {
                        Intent infoIntent = new Intent(context, InformationMyInfoActivity.class);
                        infoIntent.putExtra("flag_has_menu", false);
                        infoIntent.putExtra("cur_user_id", (long) GlobalUser.getFanxingId());
                        infoIntent.putExtra("target_user_id", userId);
                        context.startActivity(infoIntent);
                    }
                }
            }
        });
        viewHolder.nicknameView.setText(comment.getNickName());
        viewHolder.contentView.setText(comment.getContent());
        viewHolder.timeView.setText(formatTime(comment.getCommentTime()));
        viewHolder.commentView.setTag(R.id.fx_mv_comment_id, comment);
        // Besides the keyed tag that holds the model, the plain tag is the comment id plus a
        // suffix, e.g. "123&comment", so the comment and like views of one row get different tags.
        // Nothing in this class reads it.
        viewHolder.commentView.setTag(comment.getCommentId() + "&comment");
        viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Object obj = v.getTag(R.id.fx_mv_comment_id);
                if (obj != null && obj instanceof MvCommentModel) {
                    MvCommentModel comment = (MvCommentModel) obj;
                    if (comment != null) {
                        listener.onReply(comment.getCommentId(), comment.getUserId(), comment.getNickName());
                    }
                }
            }
        });

        // A null status means the id was never recorded in the map, and it renders the same as any
        // value other than 1.
        final Integer status = likeStatusMap.get(String.valueOf(comment.getCommentId()));

        EditTextSkinner.apply(viewHolder.likeLayout, context, SkinManager.getInstance().getColor(SkinColor.NORMAL));
        // Supported rows show the to_like drawable with secondary text color. All other rows show
        // the liked drawable in highlightColor, and a count of zero shows a fixed label instead of
        // the number.
        if (status != null && status == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.fx_mv_comment_to_like);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());// 设置边界
            // 通过当前的skinResid拿到对应的颜色
            int normalColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
            // 通过抽取的到的颜色产生一个颜色过滤器
            ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
            drawable.setColorFilter(mNormalColorFilter);
            viewHolder.likeView.setCompoundDrawables(drawable, null, null, null);
            viewHolder.likeView.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY));
            viewHolder.likeView.setText("" + NumberParser.formatNumber(comment.getSupportNum()));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.fx_mv_comment_liked);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());// 设置边界
            // 通过当前的skinResid拿到对应的颜色
            int normalColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
            // 通过抽取的到的颜色产生一个颜色过滤器
            ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
            drawable.setColorFilter(mNormalColorFilter);
            viewHolder.likeView.setCompoundDrawables(drawable, null, null, null);
            viewHolder.likeView.setText("" + NumberParser.formatNumber(comment.getSupportNum()));
            viewHolder.likeView.setTextColor(highlightColor);
            if (comment.getSupportNum() == 0) {
                viewHolder.likeView.setText("支持");
            }
        }

        viewHolder.likeView.setTag(R.id.fx_mv_comment_id, comment);
        viewHolder.likeView.setTag(comment.getCommentId() + "&like");
        viewHolder.likeView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Object obj = v.getTag(R.id.fx_mv_comment_id);
                if (obj != null && obj instanceof MvCommentModel) {
                    MvCommentModel comment = (MvCommentModel) obj;
                    if (comment != null) {
                        long commentId = comment.getCommentId();
                        // Status is read again at click time rather than captured at bind, so a
                        // markSupported call made after binding already turns a second like into a
                        // toast.
                        Integer status = likeStatusMap.get(String.valueOf(commentId));
                        if (status != null && status == 1) {
                            ToastUtils.makeToast(context, "你已经支持了！");
                        } else {
                            // The adapter changes nothing itself here; the count and the map
                            // change only when markSupported is called.
                            listener.onLike(commentId, comment.getSupportNum());
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Records the comment as supported and redraws only the given TextView instead of the whole
     * list. The model's count is updated only when that view holds a comment model in its keyed
     * tag, as like views bound by getView do. The view then looks like the supported branch of
     * getView.
     */
    public void markSupported(long commentId, TextView like, int supportNum) {
        Logger.log("MvPlayCommentFragment", "supportComment supportNum = " + supportNum);
        likeStatusMap.put(String.valueOf(commentId), 1);
        Object obj = like.getTag(R.id.fx_mv_comment_id);
        if (obj != null && obj instanceof MvCommentModel) {
            MvCommentModel comment = (MvCommentModel) obj;
            comment.supportNum = supportNum;
            Logger.log("MvPlayCommentFragment", "comment.supportNum = " + comment.supportNum);
        }

        Drawable drawable = context.getResources().getDrawable(R.drawable.fx_mv_comment_to_like);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());// 设置边界
        // 通过当前的skinResid拿到对应的颜色
        int normalColor = SkinManager.getInstance().getColor(SkinColor.NORMAL);
        // 通过抽取的到的颜色产生一个颜色过滤器
        ColorFilter mNormalColorFilter = SkinManager.getInstance().getColorFilter(normalColor);
        drawable.setColorFilter(mNormalColorFilter);
        like.setCompoundDrawables(drawable, null, null, null);
        like.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY));
        like.setText("" + NumberParser.formatNumber(supportNum));
    }

    /**
     * Expects commentTime in the same epoch milliseconds as System.currentTimeMillis and formats
     * the elapsed gap, e.g. a comment made 90000 ms ago yields TimeUtils.format(90000).
     */
    private String formatTime(long commentTime) {
        long time = System.currentTimeMillis() - commentTime;
        return TimeUtils.format(time);

    }
}
