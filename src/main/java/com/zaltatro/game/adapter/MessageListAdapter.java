/*
 * Binds push messages to rows that show the time and content, with a "view detail" action only for
 * messages that carry a link rule. The adapter is its own click listener: the detail view's tag
 * holds the MessageInfo, and onClick reads it back to jump through JumpHelper. Because the context
 * is cast to Activity there, that jump works only when the adapter was built with an Activity
 * context.
 */
package com.zaltatro.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.MessageInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.ToastUtils;

/**
 * 推送消息列表适配器
 * 
 */
public class MessageListAdapter extends ListAdapterBase<MessageInfo> implements View.OnClickListener{

    public MessageListAdapter(Context context, ViewGroup contentView) {
        super(context, contentView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_item_message_list, null);

            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.viewDetailText = (TextView) convertView.findViewById(R.id.tv_msg_view_detail);
            holder.divider = convertView.findViewById(R.id.message_divider);
            holder.itemLayout = convertView.findViewById(R.id.rl_msg_item);

            convertView.setTag(R.id.tag_item_cache, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_item_cache);
        }

        MessageInfo infoData = getItem(position);
        // A null or empty link rule hides the divider and detail action; the tag and listener set
        // on an earlier bind stay on the hidden view.
        if (infoData.getLinkRule() != null && infoData.getLinkRule().length() > 0) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.viewDetailText.setVisibility(View.VISIBLE);
            holder.viewDetailText.setTag(infoData);
            holder.viewDetailText.setOnClickListener(this);
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.viewDetailText.setVisibility(View.GONE);
        }
        // Clears any selected state left on a reused row.
        holder.viewDetailText.setSelected(false);
        holder.timeText.setText(GameUtils.formatTimestamp(infoData.getTime()));
        holder.contentText.setText(infoData.getContent());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A link rule takes priority: when present the jump is made; otherwise only a toast is shown.
        MessageInfo info = (MessageInfo) v.getTag();
        // Does nothing when the view carries no MessageInfo tag or the context is null.
        if (context != null && info != null) {
            String msg = info.getLinkRule();
            if (msg == null || TextUtils.isEmpty(msg)) {
                ToastUtils.showToastAsync(msg);
            } else {
                // Passes the link rule to JumpHelper; the cast throws if the context is not an
                // Activity.
                JumpHelper.jumpExternal((Activity) context, info.getLinkRule(), 4);
            }
        }
    }

    class ViewHolder {
        TextView timeText;
        TextView contentText;
        TextView viewDetailText;
        View divider;
        View itemLayout;

        ViewHolder() {
            // 补丁开关打开时引用 Hack 类
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
