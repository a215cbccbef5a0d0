/*
 * Renders each comment group as one list row that shows the group's latest reply above a floor
 * view of its whole reply chain. getView reuses rows through a ViewHolder kept as the view's plain
 * tag. It looks up the last id of the group's id list in the shared CommentDataSource and fills
 * the avatar, nickname, emotion-parsed content and time from that comment. The same data source
 * and the floor callback given to the constructor go to every FloorView, and getFloorAdapter
 * exposes that data source to callers.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.CommentGroup;
import com.zaltatro.game.entity.CommentInfo;
import com.zaltatro.game.widgets.FloorView;
import com.zaltatro.game.widgets.emotion_input.EmotionParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CommentListAdapter extends ListAdapterBase<CommentGroup> {
    private View.OnClickListener itemClickListener;
    private FloorView.FloorViewCallback floorCallback;
    /**
     * Built once in the constructor from this adapter and commentMap; both the latest-reply lookup
     * in getView and every row's FloorView read comments through it.
     */
    private FloorView.CommentDataSource floorAdapter;
    private HashMap<Long, CommentInfo> commentMap;

    public CommentListAdapter(Context context, ViewGroup contentView, FloorView.FloorViewCallback floorCallback,
            View.OnClickListener itemClickListener) {
        super(context, contentView);
        this.floorCallback = floorCallback;
        floorAdapter = new FloorView.CommentDataSource(this, commentMap);
        this.itemClickListener = itemClickListener;
    }

    public FloorView.CommentDataSource getFloorAdapter() {
        return floorAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the XML root are not applied to the
            // row.
            convertView = inflater.inflate(R.layout.game_item_my_comment_list, null);
            holder = new ViewHolder();
            // The holder goes into the untagged slot, which is read back on reuse; the circle
            // stored later uses a keyed tag, a separate slot, so it never overwrites the holder.
            convertView.setTag(holder);
            holder.headLayout = convertView.findViewById(R.id.ll_top_left);
            holder.headImage = (KGArcNetWorkImageview) convertView.findViewById(R.id.iv_head);
            holder.nickNameText = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.floorView = (FloorView) convertView.findViewById(R.id.floor_view);
            holder.circleTitleText = (TextView) convertView.findViewById(R.id.tv_circle_title);
            // 点击列表跳转事件
            convertView.setOnClickListener(itemClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /*
         * 从floor数组中取出最后一个， 也就是最后回复的并跟主评论一起显示
         */
        CommentGroup o = getItem(position);
        ArrayList<Long> list = o.getCommentIds();
        // A group with a null or empty id list, or whose last id is not found in the data source,
        // is not bound at all, so a reused row keeps the previous group's contents.
        if (list != null && list.size() != 0) {
            // The last id is taken as the newest reply: for ids [11, 12, 15], comment 15 fills the
            // head of the row.
            long splice = list.get(list.size() - 1);
            CommentInfo t = floorAdapter.getComment(splice);
            if (t != null) {
                String headUrl = t.getHeadUrl();
                holder.headLayout.setTag(t);
                holder.headImage.setDefaultImageResId(R.drawable.game_icon_user_head_default);
                holder.headImage.setImageUrl(headUrl, requestQueue);
                setHeadStyle(holder.headImage);
                holder.nickNameText.setText(t.getNickName());
                holder.contentText.setText(EmotionParser.parse(context, holder.contentText, t.getContent()));
                // A new formatter is built on every bind and uses the device's default time zone;
                // the pattern has no year.
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                // The create time is multiplied by 1000L to turn seconds into the milliseconds
                // Date expects; the long literal keeps the product in long arithmetic so large
                // values do not overflow int.
                String timeStr = format.format(new Date(t.getCreateTime() * 1000L));
                holder.timeText.setText(timeStr);
                holder.floorView.setFloorViewCallback(floorCallback);
                // Hands the full id list and the row position to the floor view so it can draw the
                // reply chain from the same data source used above.
                holder.floorView.bind(null, floorAdapter, list, position);
                CircleInfo circle = o.getCircleInfo();
                if (circle != null) {
                    holder.circleTitleText.setText(circle.getTitle());
                    // The circle is stored under a layout id used as the tag key, presumably for
                    // the item click listener. A group without a circle clears the tag and
                    // title of a recycled view.
                    convertView.setTag(R.layout.game_item_my_comment_list, circle);
                } else {
                    holder.circleTitleText.setText("");
                    convertView.setTag(R.layout.game_item_my_comment_list, null);
                }
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public View headLayout;
        public KGArcNetWorkImageview headImage;
        public TextView nickNameText;
        public TextView contentText;
        public TextView timeText;
        public FloorView floorView;
        // 圈子标题
        public TextView circleTitleText;

        public ViewHolder() {
            // 补丁开关打开时引用 Hack 类
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
