/*
 * Shows a ranking list where each row has a position badge, avatar, nickname and star count taken
 * from a RankEntity. Entities are appended with addEntities and removed with clear. getView reuses
 * convertView through the RankViewHolder in its tag and binds the entity at that index.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.widget.RoundImageView;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.RankEntity;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Ranking entries in display order; a row's index in this list also decides its badge.
     */
    private List<RankEntity> entities;
    private List<Integer> gradeBackgrounds;

    public RankListAdapter(Context c) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        context = c;
        inflater = LayoutInflater.from(context);
        entities = new ArrayList<RankEntity>();
        gradeBackgrounds = new ArrayList<Integer>();
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_1);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_2);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_3);
    }

    /**
     * ArrayList.addAll throws NullPointerException for a null list. Neither this method nor clear
     * notifies the list view, so new rows show only after notifyDataSetChanged.
     */
    public void addEntities(List<RankEntity> list) {
        entities.addAll(list);
    }

    public void clear() {
        entities.clear();
    }

    @Override
    public int getCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entities != null ? entities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        RankViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.fx_kugoulive_chatroom_rank_list_item, null);
            holder = new RankViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder, so no view lookups are repeated.
            holder = (RankViewHolder) view.getTag();
        }
        // A null entry leaves a recycled row showing the previous entity's data.
        RankEntity entity = entities.get(index);
        if (entity != null) {
            // Indexes 0 to 2 use the badge drawables with empty text. Later indexes show a number
            // with no background; index 7, for example, shows "8". Each branch resets what the
            // other sets, so rows switch style cleanly on reuse.
            if (index >= 0 && index < gradeBackgrounds.size()) {
                holder.gradeText.setText("");
                holder.gradeText.setBackgroundResource(gradeBackgrounds.get(index));
            } else {
                holder.gradeText.setBackgroundResource(0);
                holder.gradeText.setText((index + 1) + "");
            }
            holder.nameText.setText(entity.getNickName());
            holder.coinText.setText(entity.getStarNum() + "");
            // Loads the logo with this adapter's own default user icon, not the one used by the
            // chat list.
            ImageLoadController.getInstance().displayImage(entity.getLogo(), holder.photoView, R.drawable.fx_kugoulive_user_icon_default);
        }
        return view;
    }

    //内部类
    class RankRecyclerHolder extends RecyclerView.ViewHolder {
        /**
         * Hands the inflated row to RecyclerView.ViewHolder, which keeps it as itemView.
         */
        public RankRecyclerHolder(View view) {
            super(view);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    class RankViewHolder extends RankRecyclerHolder {
        TextView gradeText;
        RoundImageView photoView;
        TextView nameText;
        TextView coinText;

        /**
         * Looks up the four row views once; getView then binds through these fields only.
         */
        public RankViewHolder(View view) {
            super(view);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            gradeText = (TextView) view.findViewById(R.id.user_grade);
            photoView = (RoundImageView) view.findViewById(R.id.user_phote);
            nameText = (TextView) view.findViewById(R.id.user_name);
            coinText = (TextView) view.findViewById(R.id.rank_coin_num);
        }
    }
}
