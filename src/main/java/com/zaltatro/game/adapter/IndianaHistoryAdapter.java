/*
 * Binds finished IndianaGoodsClassInfo entries into history rows showing an icon, a name, the draw
 * time and a short list of prize names. getView inflates or reuses a row, with the holder keyed by
 * the root view's id, and bindView fills it from dataList. joinPrizeNames builds the prize text
 * from at most three names, one per line, each one shortened by truncateName.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.util.ViewUtils;

import java.util.ArrayList;

public class IndianaHistoryAdapter extends ListAdapterBase<IndianaGoodsClassInfo> {

    public IndianaHistoryAdapter(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewgroup) {
        IndianaHistoryViewHolder viewHolder = null;
        if (convertview == null) {
            convertview = View.inflate(context, R.layout.game_item_indiana_history, null);
            viewHolder = new IndianaHistoryViewHolder(convertview);
            convertview.setTag(convertview.getId(), viewHolder);
        } else {
            viewHolder = (IndianaHistoryViewHolder) convertview.getTag(convertview.getId());
        }

        bindView(position, viewHolder);

        return convertview;
    }

    private void bindView(int position, IndianaHistoryViewHolder viewHolder) {

        // Position must lie inside dataList; a null entry leaves the recycled row unchanged.
        IndianaGoodsClassInfo indianaGoodsClassInfo = dataList.get(position);
        if (indianaGoodsClassInfo != null) {
            // icon
            viewHolder.icon.setDefaultImageResId(R.drawable.game_default_image);
            viewHolder.icon.setImageUrl(indianaGoodsClassInfo.getIconUrl(), requestQueue);

            ViewUtils.setText(viewHolder.name, indianaGoodsClassInfo.getClassName());
            ViewUtils.setText(viewHolder.prizeTime, "开奖时间：" + indianaGoodsClassInfo.getPrizeDate());
            // The joined text is null when the entry has no prize names.
            ViewUtils.setText(viewHolder.prizeNames, joinPrizeNames(indianaGoodsClassInfo.getPrizeNames()));
        }
    }

    private String truncateName(String name) {
        // Names of up to 8 characters are kept whole; a 10-character name becomes its first 8
        // characters followed by "... ".
        if (name.length() > 8) {
            return name.substring(0, 8) + "... ";
        }
        return name;
    }

    /**
     * Returns null for a null or empty list. One name is shown alone, and two or three are joined
     * by a full-width comma and a line break. More than three show only the first three, then a
     * trailing "，..." that stands for the rest.
     */
    private String joinPrizeNames(ArrayList<String> names) {
        String sBuilder = null;
        if (names != null && names.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int size = names.size();
            // The branch for exactly 3 and the one for more than 3 build the same three lines;
            // only the second appends the ellipsis.
            if (size >= 3) {
                if (size == 3) {
                    builder.append(truncateName(names.get(0)));
                    builder.append("，\n");
                    builder.append(truncateName(names.get(1)));
                    builder.append("，\n");
                    builder.append(truncateName(names.get(2)));
                } else {// 大于3条
                    builder.append(truncateName(names.get(0)));
                    builder.append("，\n");
                    builder.append(truncateName(names.get(1)));
                    builder.append("，\n");
                    builder.append(truncateName(names.get(2)));
                    builder.append("，...");
                }
            } else {
                switch (size) {
                    case 1:// 只有1条
                        builder.append(truncateName(names.get(0)));// 第一条
                        break;

                    case 2:// 只有2条
                        builder.append(truncateName(names.get(0)));
                        builder.append("，\n");
                        builder.append(truncateName(names.get(1)));
                        break;

                    default:
                        break;
                }
            }
            sBuilder = builder.toString();
        }

        return sBuilder;
    }

    static final class IndianaHistoryViewHolder {
        NetworkImageView icon;
        TextView name;
        TextView prizeNames;
        TextView prizeTime;

        public IndianaHistoryViewHolder(View itemView) {
            icon = (NetworkImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            prizeNames = (TextView) itemView.findViewById(R.id.tv_prize_names);
            prizeTime = (TextView) itemView.findViewById(R.id.tv_prize_time);
        }
    }
}
