/*
 * Shows a gift ranking in a ListView, with one row per RankEntity holding a rank badge or number,
 * a nickname, a star count and an avatar. Entities are appended with addEntities and emptied with
 * clearEntities. Neither method notifies the view, so a refresh must follow. Each row's child
 * views are cached in a holder that is stored in the view's tag and reused when ListView recycles
 * the row.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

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

    public RankListAdapter(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        entities = new ArrayList<>();
        gradeBackgrounds = new ArrayList<>();
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_1);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_2);
        gradeBackgrounds.add(R.drawable.fx_kugoulive_grade_3);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Rank follows list order, so index 0 is first place.
     */
    private List<RankEntity> entities;
    /**
     * Badges for indexes 0, 1 and 2 only; other rows show a number instead.
     */
    private List<Integer> gradeBackgrounds;

    /**
     * Appends after any existing entries, so to replace the contents call clearEntities first; a
     * null list makes addAll throw NullPointerException.
     */
    public void addEntities(List<RankEntity> entities) {
        this.entities.addAll(entities);
    }

    public void clearEntities() {
        this.entities.clear();
    }


    @Override
    public int getCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return entities != null ? entities.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RankViewHolder rankViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fx_kugoulive_chatroom_rank_list_item, null);
            rankViewHolder = new RankViewHolder(convertView);
            convertView.setTag(rankViewHolder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            rankViewHolder = (RankViewHolder) convertView.getTag();
        }
        RankEntity entity = entities.get(i);
        if (entity != null) {
            // Indexes 0 to 2 show a badge drawable and no text; from index 3 on, the background is
            // cleared and the 1-based rank is shown, so index 7 shows "8".
            if (i < 0 || i >= gradeBackgrounds.size()) {
                rankViewHolder.gradeText.setBackgroundResource(0);
                rankViewHolder.gradeText.setText("" + (i + 1));
            } else {
                rankViewHolder.gradeText.setText("");
                rankViewHolder.gradeText.setBackgroundResource(gradeBackgrounds.get(i));
            }
            rankViewHolder.nameText.setText(entity.getNickName());
            rankViewHolder.coinText.setText("" + entity.getStarNum());
            ImageLoadController.getInstance().displayImage(entity.getLogo(),
                    rankViewHolder.avatar, R.drawable.fx_kugoulive_user_icon_default);
        }
        return convertView;
    }

    /**
     * 送礼榜的ViewHolder
     */
    class RankViewHolder extends RankBaseViewHolder {
        TextView gradeText;
        RoundImageView avatar;// 用户的头像
        TextView nameText; // 用户昵称
        TextView coinText;

        public RankViewHolder(View guestItemView) {
            super(guestItemView);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            gradeText = (TextView) guestItemView.findViewById(R.id.user_grade);
            avatar = (RoundImageView) guestItemView.findViewById(R.id.user_phote);
            nameText = (TextView) guestItemView.findViewById(R.id.user_name);
            coinText = (TextView) guestItemView.findViewById(R.id.rank_coin_num);
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the item view; here the holder is stored in a
     * ListView row's tag and is not used by a RecyclerView.
     */
    class RankBaseViewHolder extends RecyclerView.ViewHolder {
        public RankBaseViewHolder(View itemView) {
            super(itemView);
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
