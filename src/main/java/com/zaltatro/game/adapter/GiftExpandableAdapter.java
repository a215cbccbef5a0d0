/*
 * Binds apps as groups and their gifts as children of an expandable list. When groupCounts is set,
 * groups form consecutive sections whose first rows carry a title and whose icons show expand
 * state. When it is null, every group is forced open and shown without a gift count or expand
 * icon. Child rows show the gift's claim state, and each action button carries a Bundle for the
 * shared click listener. updateGift writes a changed gift back into the app data, finding the app
 * and gift by id when the given positions no longer match.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ExpandableGroupAdapter;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.widgets.AnimatedExpandableListView;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

public class GiftExpandableAdapter extends ExpandableGroupAdapter<AppInfo> {

    /**
     * Number of groups in each section, in display order; entries 0 to 2 give the section start
     * positions, and titles appear only when the array has more than two entries.
     */
    private int[] groupCounts;
    /**
     * Shared by every child row's action button; the button's tag Bundle tells the listener which
     * gift was pressed.
     */
    private View.OnClickListener clickListener;

    public GiftExpandableAdapter(Context context, AnimatedExpandableListView listView, View.OnClickListener clickListener) {
        super(context, listView);
        this.clickListener = clickListener;
    }

    /**
     * Passing null switches getGroupView to the flat, always-expanded layout.
     */
    public void setGroupCounts(int[] counts) {
        groupCounts = counts;
    }

    /**
     * 更新礼包
     *
     * @param appInfo
     */
    public void updateGift(int groupPosition, int childPosition, AppInfo appInfo, GiftInfo giftInfo) {
        // Null app or gift leaves the data untouched; otherwise the positions act as hints that
        // are checked against ids before use.
        if (appInfo == null || giftInfo == null) {
            return;
        }

        AppInfo appInfoGet = null;

        boolean isAppInfosChanged = false; // 用来判断application列表是否发生了改变

        // Fast path: an in-range groupPosition whose app has the same id is used directly; any
        // mismatch or bad index falls back to a scan of all groups by id.
        if (groupPosition < 0 || groupPosition >= dataList.size()) {
            isAppInfosChanged = true;
        } else {
            AppInfo _appInfo = dataList.get(groupPosition);
            if (appInfo.getAppId() != _appInfo.getAppId()) {
                isAppInfosChanged = true;
            }
        }
        if (isAppInfosChanged) {
            // 如果application列表改变了，就遍历以取出对应的application 来修改数组内容
            for (AppInfo _appInfo : dataList) {
                // The scan keeps the last match, so with duplicate app ids the later group is the
                // one changed.
                if (appInfo.getAppId() == _appInfo.getAppId()) {
                    appInfoGet = _appInfo;
                }
            }
        } else {
            // 若未改变，就直接在尝试用 groupPosition 来获取 给定的应用实体
            appInfoGet = dataList.get(groupPosition);
        }

        // Only the data list is changed by this method; redrawing the rows is left to the caller.
        if (appInfoGet == null) {
            // 取出的 application 为null ，直接返回
            return;
        }

        boolean isGiftInfosChanged = false; // 用来判断giftinfo列表是否发生了改变
        ArrayList<GiftInfo> giftInfos = appInfoGet.getGiftInfos();

        // The same hint check is applied to childPosition: a missing gift list, an out-of-range
        // index or a different gift id at that index forces the id scan below.
        if (giftInfos == null || childPosition < 0 || childPosition >= giftInfos.size()) {
            isGiftInfosChanged = true;
        } else {
            GiftInfo _giftInfo = giftInfos.get(childPosition);
            if (giftInfo.getGiftId() != _giftInfo.getGiftId()) {
                isGiftInfosChanged = true;
            }
        }

        // This scan records the index of the gift with the same id; with no gift list or no
        // match nothing is replaced.
        if (isGiftInfosChanged) {
            if (giftInfos == null) {
                return;
            }
            childPosition = -1;
            // With duplicate gift ids the last matching index is kept.
            for (int i = 0; i < giftInfos.size(); i++) {
                if (giftInfo.getGiftId() == giftInfos.get(i).getGiftId()) {
                    childPosition = i;
                }
            }
            if (childPosition < 0) {
                return;
            }
        }

        // 设置相应的修改
        giftInfos.set(childPosition, giftInfo);

    }

    @Override
    public int getChildCount(int groupPosition) {
        // Returns 0 when there is no data, the group index is past the end or the app has no gift
        // list.
        if (dataList != null && groupPosition < dataList.size()) {
            AppInfo appInfo = dataList.get(groupPosition);
            ArrayList<GiftInfo> giftInfos = appInfo.getGiftInfos();
            if (giftInfos != null) {
                return giftInfos.size();
            }
        }

        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for the same cases as getChildCount; a childPosition outside the gift list
        // still throws from ArrayList.get.
        if (dataList != null && groupPosition < dataList.size()) {
            AppInfo appInfo = dataList.get(groupPosition);
            ArrayList<GiftInfo> giftInfos = appInfo.getGiftInfos();
            if (giftInfos != null) {
                return giftInfos.get(childPosition);
            }
        }

        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Group rows keep their holder in the view's plain tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_item_gift_list_all_group, null);
            holder = new GroupHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_click_item);
            holder.dividerHead = convertView.findViewById(R.id.view_divider_head);
            holder.dividerBottom = convertView.findViewById(R.id.view_divider_bottom);
            holder.groupTitleLayout = (LinearLayout) convertView.findViewById(R.id.layout_group_title);
            holder.groupTitleView = (TextView) convertView.findViewById(R.id.tv_group_title_name);
            holder.appIconView = (GifView) convertView.findViewById(R.id.iv_app_icon);
            holder.appNameView = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.giftNumLayout = (LinearLayout) convertView.findViewById(R.id.layout_gift_num);
            holder.giftNumView = (TextView) convertView.findViewById(R.id.tv_gift_num);
            holder.expandIconView = (ImageView) convertView.findViewById(R.id.iv_expand_icon);

            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.dividerLineMargin = convertView.findViewById(R.id.divider_line_margin10);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // In sectioned mode the icon shows the expand state and is recoloured with the skin's
        // ICON_TINT colour filter on each bind; in flat mode it is hidden.
        if (groupCounts != null) {
            if (isExpanded) {
                holder.expandIconView.setImageResource(R.drawable.game_icon_expand_up);
            } else {
                holder.expandIconView.setImageResource(R.drawable.game_icon_expand_down);
            }
            int color = SkinManager.getInstance().getColor(SkinColor.ICON_TINT);
            holder.expandIconView.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(color));
        } else {
            holder.expandIconView.setVisibility(View.GONE);
        }

        AppInfo appInfo = (AppInfo) getGroup(groupPosition);

        // Title, full divider and head divider are hidden first, because a recycled row may have
        // been a section start; the checks below turn them back on only where needed.
        holder.groupTitleLayout.setVisibility(View.GONE);
        holder.dividerLine.setVisibility(View.GONE);
        if (isExpanded) {
            holder.dividerLineMargin.setVisibility(View.GONE);
        } else {
            holder.dividerLineMargin.setVisibility(View.VISIBLE);
        }

        holder.dividerHead.setVisibility(View.GONE);

        // Example: groupCounts {2,3,1} gives section starts 2, 5 and 6, so groups 0, 2, 5 and 6
        // show titles. Group 0 gets the first title, 2 the second, 5 the third and 6 the last. If
        // a section is empty its start equals the next one's: with {0,3,1} groups 0 and position1
        // coincide, the first check fails on the zero count and the second title is used.
        if (groupCounts != null && groupCounts.length > 2) {
            int position1 = groupCounts[0];
            int position2 = position1 + groupCounts[1];
            int position3 = position2 + groupCounts[2];
            if (groupPosition == 0 || groupPosition == position1 || groupPosition == position2 || groupPosition == position3) {
                holder.groupTitleLayout.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.VISIBLE);
                // The head divider appears above every section start except the first row of the
                // list.
                if (groupPosition > 0) {
                    holder.dividerHead.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerHead.setVisibility(View.GONE);
                }
                if (groupCounts[0] > 0  && groupPosition == 0) {
                    holder.groupTitleView.setText("已安装游戏的礼包");
                }
                if (groupCounts[1] > 0  && groupPosition == position1) {
                    holder.groupTitleView.setText("推荐");
                }
                if (groupCounts[2] > 0  && groupPosition == position2) {
                    holder.groupTitleView.setText("在玩H5游戏的礼包");
                }
                // The last title needs no count check, since groupCounts[3] is never read.
                if (groupPosition == position3) {
                    holder.groupTitleView.setText("热门");
                }
            }
            //添加细线divider,position1、position2和position3是分组标记
            if(groupPosition == position1 - 1||groupPosition == position2 - 1 || groupPosition == position3 - 1){
                // The row just above a section start drops its inset divider, because the next row
                // draws its own full divider line.
                holder.dividerLineMargin.setVisibility(View.GONE);
            }
        } else {
            // 不显示礼包数量，只显示图标和游戏名
            holder.giftNumLayout.setVisibility(View.GONE);
            // Flat mode calls expandGroup on every bind, so every group stays open and children
            // are always shown under their app.
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            listView.expandGroup(groupPosition);
            holder.dividerLineMargin.setVisibility(View.GONE);
            if (groupPosition == 0) {
                holder.dividerHead.setVisibility(View.GONE);
            } else {
                holder.dividerHead.setVisibility(View.VISIBLE);
            }

        }

        // 最后一个item底部显示一个细线
        if (groupPosition == getGroupCount() - 1 && !isExpanded) {
            // The last group's full-width bottom line replaces its inset divider when collapsed;
            // when expanded its children sit below it instead.
            holder.dividerBottom.setVisibility(View.VISIBLE);
            holder.dividerLineMargin.setVisibility(View.GONE);
        } else {
            holder.dividerBottom.setVisibility(View.GONE);
        }

        String iconUrl = (appInfo.getIconUrl());
        helper.loadGifInto(holder.appIconView, iconUrl, R.drawable.game_img_default_icon);
        holder.appNameView.setText(appInfo.getAppName());

        ArrayList<GiftInfo> giftInfos = appInfo.getGiftInfos();
        // A missing gift list shows "0"; the count is visible only in sectioned mode because flat
        // mode hides its layout.
        holder.giftNumView.setText((giftInfos == null) ? "0" : String.valueOf(giftInfos.size()));

        return convertView;
    }

    @Override
    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_item_gift_list_all_child, null);

            holder = new ChildHolder();
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content_bg);
            holder.giftNameView = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.newIconView = (ImageView) convertView.findViewById(R.id.iv_is_new);

            holder.getButton = (Button) convertView.findViewById(R.id.btn_gift_get);

            holder.contentView = (TextView) convertView.findViewById(R.id.tv_gift_content);

            holder.surplusLayout = (LinearLayout) convertView.findViewById(R.id.layout_surplus);
            holder.surplusProgress = (ProgressBar) convertView.findViewById(R.id.pb_gift_surplus);
            holder.surplusNumView = (TextView) convertView.findViewById(R.id.tv_gift_num_surplus);

            holder.carNumLayout = (LinearLayout) convertView.findViewById(R.id.layout_car_num);
            holder.carNumView = (TextView) convertView.findViewById(R.id.tv_gift_car_num);

            holder.tipsLayout = (LinearLayout) convertView.findViewById(R.id.layout_tips);

            holder.taoNumLayout = (LinearLayout) convertView.findViewById(R.id.layout_tao_num);
            holder.taoNumView = (TextView) convertView.findViewById(R.id.tv_gift_tao_num);
            holder.taoReadyLayout = (LinearLayout) convertView.findViewById(R.id.layout_tao_ready);
            holder.commonLayout = (LinearLayout) convertView.findViewById(R.id.layout_common);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        AppInfo appInfo = (AppInfo) getGroup(groupPosition);
        GiftInfo giftInfo = (GiftInfo) getChild(groupPosition, childPosition);

        holder.giftNameView.setText(giftInfo.getGiftName());

        // Every state-specific layout is hidden before the switch shows the one for this gift's
        // state; a state other than 1 to 4 shows none and leaves the button's text and enabled
        // flag from the recycled row.
        holder.surplusLayout.setVisibility(View.GONE);
        holder.carNumLayout.setVisibility(View.GONE);
        holder.tipsLayout.setVisibility(View.GONE);
        holder.taoNumLayout.setVisibility(View.GONE);
        holder.taoReadyLayout.setVisibility(View.GONE);

        switch (giftInfo.getState()) {
            case 1:
                holder.getButton.setEnabled(true);
                holder.getButton.setText("领取");
                holder.getButton.setEnabled(true);

                holder.surplusLayout.setVisibility(View.VISIBLE);
                // Integer percent remaining, e.g. 7 left of 20 gives 700 / 20 = 35; the total must
                // be nonzero or the division throws ArithmeticException.
                int leftPercent = giftInfo.getLeftNum() * 100 / giftInfo.getTotalNum();
                holder.surplusProgress.setProgress(leftPercent);
                holder.surplusNumView.setText(String.valueOf(leftPercent));
                break;
            case 2:
                holder.getButton.setEnabled(true);
                holder.getButton.setText("复制");
                holder.getButton.setEnabled(true);

                // Claimed gift: the button copies the card number, which is shown together with
                // the tips layout.
                holder.carNumLayout.setVisibility(View.VISIBLE);
                holder.carNumView.setText(giftInfo.getCardNum());

                holder.tipsLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Nothing left to claim, so the button is disabled and the ready layout is shown
                // instead.
                holder.getButton.setEnabled(false);
                holder.getButton.setText("已领完");

                holder.getButton.setEnabled(false);
                holder.taoReadyLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.getButton.setEnabled(true);
                holder.getButton.setText("淘号");

                holder.getButton.setEnabled(true);
                // Shows how many codes can be picked from the pool for this gift.
                holder.taoNumLayout.setVisibility(View.VISIBLE);
                holder.taoNumView.setText(String.valueOf(giftInfo.getTaoNum()));
                break;
        }

        // The Bundle holds the app, the gift and both positions, in the form updateGift takes
        // them, so the shared listener can read everything from the pressed button's tag.
        Bundle bundle = new Bundle();
        bundle.putParcelable("appInfo", appInfo);
        bundle.putParcelable("giftInfo", giftInfo);
        bundle.putInt("groupPosition", groupPosition);
        bundle.putInt("childPosition", childPosition);

        holder.getButton.setTag(bundle);
        holder.getButton.setOnClickListener(clickListener);

        // Only tag value 1 shows the new-gift marker; any other value hides it.
        if (giftInfo.getTag() == 1) {
            holder.newIconView.setVisibility(View.VISIBLE);
        } else {
            holder.newIconView.setVisibility(View.GONE);
        }

        String giftContent = giftInfo.getGiftContent();

        holder.contentView.setText(giftContent);

        return convertView;
    }

    /**
     * Child Holder
     */
    class ChildHolder {
        LinearLayout contentLayout;
        LinearLayout commonLayout;
        TextView giftNameView;
        ImageView newIconView;
        Button getButton;
        TextView contentView;
        LinearLayout surplusLayout;
        ProgressBar surplusProgress;
        TextView surplusNumView;
        LinearLayout carNumLayout;
        TextView carNumView;
        LinearLayout tipsLayout;
        LinearLayout taoNumLayout;
        TextView taoNumView;
        LinearLayout taoReadyLayout;
    }

    /**
     * Group Holder
     */
    class GroupHolder {
        RelativeLayout itemLayout;
        /**
         * Drawn above section starts in sectioned mode and above every group but the first in flat
         * mode.
         */
        View dividerHead;
        View dividerLine;
        /**
         * Inset divider under a collapsed group, hidden at section ends, under expanded groups and
         * in flat mode.
         */
        View dividerLineMargin;
        View dividerBottom;
        LinearLayout groupTitleLayout;
        TextView groupTitleView;
        GifView appIconView;
        TextView appNameView;
        LinearLayout giftNumLayout;
        TextView giftNumView;
        ImageView expandIconView;
    }

}
