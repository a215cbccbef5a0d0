/*
 * Binds EnterConfigInfo entries into entrance tiles, each with an icon, a name and a red dot that
 * marks new content. getView builds or reuses a tile through an EnterViewHolder. Entries marked
 * default get a fixed label and icon chosen by position; other entries get their own name, and an
 * image URL loaded through the shared request queue. The red dot compares the entry's spot version
 * with the one saved in GameInfoPrefs. A click saves the current version, hides the dot, opens the
 * entry's game object when there is one and sends a statistics event.
 */
package com.zaltatro.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.util.SkinDrawables;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.EnterConfigInfo;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.game.util.JumpHelper;

/**
 * 精选页首页入口适配器
 */
public class EnterAdapter extends ListAdapterBase {

    @Override
    public Object getItem(int pos) {
        // Delegates to getEntry, so a position outside the list yields null rather than an
        // exception.
        return getEntry(pos);
    }

    public EnterAdapter(Context context, ViewGroup adapterview) {
        super(context, adapterview);
    }

    /**
     * Returns the entry at pos, or null when pos is negative or not below the list size.
     */
    public EnterConfigInfo getEntry(int pos) {
        if (pos >= 0 && pos < dataList.size()) {
            return (EnterConfigInfo) dataList.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Uses the entry's id as the item id; -1 marks a position outside the list.
     */
    public long getItemId(int pos) {
        if (pos >= 0 && pos < dataList.size()) {
            return ((EnterConfigInfo) dataList.get(pos)).getId();
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewgroup) {
        EnterViewHolder entryviewholder = null;
        // A new tile has its holder stored under the tag_item_cache key, and a recycled tile reads
        // the same holder back from that key, so findViewById runs only once per view.
        if (convertview == null) {
            convertview = createItemView(inflater);
            entryviewholder = new EnterViewHolder();
            entryviewholder.icon = (NetworkImageView) convertview
                    .findViewById(R.id.iv_enter_icon);
            entryviewholder.redPoint = (ImageView) convertview.findViewById(R.id.iv_red_point);
            entryviewholder.name = (TextView) convertview
                    .findViewById(R.id.tv_enter_name);
            entryviewholder.name.setTextColor(SkinDrawables.textColorStateNormal());
            convertview.setTag(R.id.tag_item_cache, entryviewholder);
        } else {
            entryviewholder = (EnterViewHolder) convertview.getTag(R.id.tag_item_cache);
        }


        final EnterConfigInfo info = getEntry(position);
        // The holder is also set as the plain tag because the click listener below reads it with
        // v.getTag() to reach the red dot of the tapped tile.
        convertview.setTag(entryviewholder);
        convertview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving the current spot version makes the next bind find the stored and current
                // values equal, so the dot stays hidden until the entry's version changes again.
                GameInfoPrefs.getInstance().setSpotVersion(info.getId(), info.getSpotVersion());
                EnterViewHolder holder = (EnterViewHolder) v.getTag();
                holder.redPoint.setVisibility(View.GONE);
                if (info.getGameObject() != null) {
                    // The adapter's context is cast to Activity here, so the adapter must be built
                    // with an Activity for this jump.
                    JumpHelper.jumpExternal((Activity) context, info.getGameObject(), 1);
                }

                GcStatisManager.sendStatistics(1, 0, 45, "0",
                        info.getId() + "", "0", "0", 0);
            }
        });

        // Default entries never show the dot and take their label and icon from the position
        // alone; a position above 4 matches no case and leaves the recycled name and icon as they
        // were.
        if (info.isDefault()) {// 本地的
            entryviewholder.redPoint.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    entryviewholder.name.setText("排行");
                    entryviewholder.icon.setImageResource(R.drawable.game_icon_rank);
                    break;
                case 1:
                    entryviewholder.name.setText("礼包");
                    entryviewholder.icon.setImageResource(R.drawable.game_icon_giftbag);
                    break;
                case 2:
                    entryviewholder.name.setText("分类");
                    entryviewholder.icon.setImageResource(R.drawable.game_icon_classify);
                    break;
                case 3:
                    entryviewholder.name.setText("新游");
                    entryviewholder.icon.setImageResource(R.drawable.game_icon_new_game);
                    break;
                case 4:
                    entryviewholder.name.setText("免下载");
                    entryviewholder.icon.setImageResource(R.drawable.game_img_h5_entrance);
                    break;
                default:
                    break;
            }
        } else {
            entryviewholder.name.setText(info.getName() + "");
            int position1 = position;
            String icon = info.getImageUrl();
            // The error image follows the same position table as the default tiles, so a failed
            // load still shows a fitting icon; a position above 4 keeps the rank icon set here.
            int iconFailedId = R.drawable.game_icon_rank;
            switch (position1) {
                case 0:
                    iconFailedId = R.drawable.game_icon_rank;// 排行
                    break;
                case 1:
                    iconFailedId = R.drawable.game_icon_giftbag;// 礼包
                    break;
                case 2:
                    iconFailedId = R.drawable.game_icon_classify;// 分类
                    break;
                case 3:
                    iconFailedId = R.drawable.game_icon_new_game;// 新游
                    break;
                case 4:
                    iconFailedId = R.drawable.game_img_h5_entrance;//免下載
                    break;
                default:
                    break;
            }

            // The default image shows while the URL loads, and the error image replaces it if the
            // load fails.
            entryviewholder.icon.setDefaultImageResId(R.drawable.game_img_default_icon);
            entryviewholder.icon.setErrorImageResId(iconFailedId);
            entryviewholder.icon.setImageUrl(icon, requestQueue);

            int lastVersion = GameInfoPrefs.getInstance().getSpotVersion(info.getId());
            int currentVersion = info.getSpotVersion();
            // The dot shows only for a nonzero version that differs from the saved one: saved 2
            // with current 3 shows it, and current 0 hides it whatever was saved.
            if (currentVersion != 0 && lastVersion != currentVersion) {
                entryviewholder.redPoint.setVisibility(View.VISIBLE);
            } else {
                entryviewholder.redPoint.setVisibility(View.GONE);
            }

        }

        return convertview;
    }

    class EnterViewHolder {
        NetworkImageView icon;
        TextView name;
        ImageView redPoint;
    }

    protected View createItemView(LayoutInflater inflater) {
        // Protected so a subclass can supply another tile layout; getView calls it only when no
        // view is recycled.
        return this.inflater.inflate(R.layout.game_item_home_enter, null);
    }

}
