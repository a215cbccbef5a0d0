package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.FloorView;
import com.zaltatro.game.widgets.FloorView.CommentDataSource;
import com.zaltatro.game.widgets.FloorView.FloorViewCallback;
import com.zaltatro.game.widgets.emotion_input.EmotionParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 评论Adapter
 */
public class CommentAdapter extends ListAdapterBase<CommentGroup> {

    private View.OnClickListener clickListener;
    /**
     * Never assigned, so the data source is built with null here.
     */
    private HashMap<Long, CommentInfo> commentInfoMap;
    private CommentDataSource floorAdapter;
    //最火评论数
    private int hotCount;
    //最新评论数
    private int newestCount;

    private FloorViewCallback floorCallback;

    public CommentAdapter(Context context, ViewGroup parentView, View.OnClickListener listener, FloorViewCallback floorViewCallback) {
        super(context, parentView);

        clickListener = listener;
        this.floorCallback = floorViewCallback;
        this.floorAdapter = new CommentDataSource(this, commentInfoMap);
    }

    public CommentDataSource getFloorAdapter() {
        return floorAdapter;
    }

    /**
     * The counters only grow; nothing here resets them when the list is replaced.
     */
    public void addHotCount(int commentGroupInfosCount) {
        hotCount += commentGroupInfosCount;
    }

    public void addNewestCount(int commentGroupInfosCount) {
        newestCount += commentGroupInfosCount;
    }

    /**
     * Inserts a new group at the top of the newest section, right after the hot ones. For example,
     * with hotCount 3 it lands at index 3 and 3 is returned. Returns 0 when nothing is inserted,
     * which is the same value as a real insert when hotCount is 0.
     */
    public int insertCommentGroup(CommentGroup commentGroupInfo) {
        int pos = 0;
        if (this.dataList != null && this.hotCount <= this.dataList.size() && commentGroupInfo != null) {
            this.dataList.add(this.hotCount, commentGroupInfo);
            this.newestCount++;
            this.notifyDataSetChanged();
            pos = this.hotCount;
        }

        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (null == convertView) {
            convertView = inflater
                    .inflate(R.layout.game_item_circle_comment_list,
                            null);
            holder = new CommentViewHolder();
            holder.tagIconView = (ImageView) convertView.findViewById(R.id.iv_type_icon);
            holder.topLeftLayout = convertView.findViewById(R.id.ll_top_left);
            holder.tagTextView = (TextView) convertView.findViewById(R.id.tv_type_tag);
            holder.headView = (KGArcNetWorkImageview) convertView.findViewById(R.id.iv_head);
            holder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.flowersView = (TextView) convertView.findViewById(R.id.tv_flowers_num);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.layout_zan);
            holder.zanCountView = (TextView) convertView.findViewById(R.id.tv_zan_num);
            holder.zanIconView = (ImageView) convertView.findViewById(R.id.tv_ding_icon);
            holder.zanIconView.setImageResource(R.drawable.game_icon_zan_empty);
            int zanEmptyColor = SkinManager.getInstance().getColor(SkinColor.ICON);
            holder.zanIconView.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(zanEmptyColor));
            // An alpha of 76 out of 255 is about 30% opacity, used for the muted icons.
            holder.zanIconView.getDrawable().setAlpha(76);
            holder.floorView = (FloorView) convertView.findViewById(R.id.floor_view);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.iv_reply);
            holder.replyIcon.setImageResource(R.drawable.game_ic_comment);
            holder.replyIcon.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(zanEmptyColor));
            holder.replyIcon.getDrawable().setAlpha(76);
            holder.tagDivider = convertView.findViewById(R.id.tag_divider);
            holder.tagLayout = convertView.findViewById(R.id.ll_type_tag);
            holder.bottomLine = convertView.findViewById(R.id.view_bottom_line);
            // The listener reads the CommentInfo from this view's tag, which is set on each bind.
            holder.topLeftLayout.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // The header goes on the first row of each section; the "newest" header also shows a
        // divider to separate it from the hot section above.
        if (hotCount > 0 && position == 0) {
            holder.tagTextView.setText("最火评论");
            holder.tagIconView.setImageResource(R.drawable.game_comment_most_hot);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagDivider.setVisibility(View.GONE);
        } else if (newestCount > 0 && position == hotCount) {
            holder.tagTextView.setText("最新评论");
            holder.tagIconView.setImageResource(R.drawable.game_comment_newest);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagDivider.setVisibility(View.VISIBLE);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
            holder.tagDivider.setVisibility(View.GONE);
        }

        // Only the last row shows the bottom line.
        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // A group's last id is the main comment; the earlier ids are the replies shown by the
        // floor view. A group with no ids, or with an unknown comment, clears the recycled row's
        // old content and click tags.
        convertView.setTag(R.id.tag_item_position, null);
        holder.topLeftLayout.setTag(null);
        holder.topLeftLayout.setClickable(false);
        holder.zanLayout.setTag(null);
        holder.zanLayout.setClickable(false);
        holder.headView.setImageUrl(null, requestQueue);
        holder.nickNameView.setText(null);
        holder.flowersView.setText(null);
        holder.contentView.setText(null);
        holder.timeView.setText(null);
        holder.zanCountView.setText(null);
        ArrayList<Long> commentIds = this.getItem(position).getCommentIds();
        if (commentIds != null && commentIds.size() != 0) {
            long commentId = commentIds.get(commentIds.size() - 1);
            CommentInfo item = floorAdapter.getComment(commentId);
            if (item != null) {
                // 记录该条目对应的评论
                convertView.setTag(R.id.tag_item_position, item);

                // 楼主头像
                String headUrl = item.getHeadUrl();
                holder.topLeftLayout.setTag(item);
                holder.topLeftLayout.setClickable(true);
                holder.headView
                        .setDefaultImageResId(R.drawable.game_icon_user_head_default);
                holder.headView.setImageUrl(headUrl, requestQueue);
                setHeadStyle(holder.headView);

                // 楼主昵称
                holder.nickNameView.setText(item.getNickName());

                // 性别
                holder.nickNameView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, AccountManager.getKtvIcon(item.getSex()), 0);

                // 头花数
                holder.flowersView.setText("收到" + GameUtils.formatCount(item.getFlowerNum()) + "朵花");

                // 评论内容
                holder.contentView.setText(EmotionParser.parse(context, holder.contentView, item.getContent()));

                // 评论时间
                holder.timeView.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(item.getCreateTime() * 1000L)));

                // 点赞按钮
                holder.zanLayout.setTag(item);
                holder.zanLayout.setOnClickListener(clickListener);

                // 点赞数
                holder.zanCountView.setText(String.valueOf(item.getDingNum()));
                // 点赞逻辑（是否已点赞）
                if (item.getIsDing() == -1) {
                    item.setIsDing(CircleDao.getInstance().queryIsDing(
                            UserEnvironment.getUserId(),
                            item.getCommentId()));
                }
                if (item.getIsDing() == 1) {
                    // 变为实心
                    holder.zanIconView
                            .setImageResource(R.drawable.game_icon_zan_full);
                    int zanColor = SkinManager.getInstance().getColor(SkinColor.ACCENT);
                    holder.zanIconView.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(zanColor));
                    // Full opacity must be set again because a recycled icon may still carry 76.
                    holder.zanIconView.getDrawable().setAlpha(255);
                } else if (item.getIsDing() == 0) {
                    // 变为空心
                    holder.zanIconView
                            .setImageResource(R.drawable.game_icon_zan_empty);
                    int zanEmptyColor = SkinManager.getInstance().getColor(SkinColor.ICON);
                    holder.zanIconView.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(zanEmptyColor));
                    holder.zanIconView.getDrawable().setAlpha(76);
                }

                holder.floorView.setFloorViewCallback(floorCallback);
                // 设置评论楼中楼
                holder.floorView.bind(convertView, floorAdapter, commentIds,
                        position);
                // Users cannot reply to their own comments, so the reply icon is hidden for them.
                if (UserEnvironment.getUserId() == item.getUserId()) {
                    holder.replyIcon.setVisibility(View.GONE);
                } else {
                    holder.replyIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    public static class CommentViewHolder {
        //最热、最新topic
        public ImageView tagIconView;
        public TextView tagTextView;
        //topbar布局，包括头像、昵称等
        public View topLeftLayout;
        //评论者（楼主）头像
        public KGArcNetWorkImageview headView;
        //昵称
        public TextView nickNameView;
        //头花
        public TextView flowersView;
        //评论内容
        public TextView contentView;
        //评论时间
        public TextView timeView;
        //点赞容器
        public LinearLayout zanLayout;
        //点赞图标
        public ImageView zanIconView;
        //点赞数
        public TextView zanCountView;
        //回复楼中楼容器
        public FloorView floorView;
        //回复图标
        public ImageView replyIcon;
        //分隔条
        public View tagDivider;
        //底部线、显示
        public View bottomLine;
        //最火最新容器
        public View tagLayout;

        public CommentViewHolder() {
            // 开关打开时引用Hack类
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
