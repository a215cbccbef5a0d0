/*
 * Feeds a grid or list with IconLabelItem rows, each showing the item's label and icon resource.
 * Views are reused through convertView, and every item id is 0.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.IconLabelItem;
import com.zaltatro.fanxing.util.ViewUtil;

import java.util.List;

public class UserInfoPanelAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, so count and rows follow the caller's list.
     */
    public UserInfoPanelAdapter(List<IconLabelItem> panelItemList) {
        System.out.println(Hack.class);
		panelItems = panelItemList;
    }

    private List<IconLabelItem> panelItems;

    @Override
    public int getCount() {
        return panelItems.size();
    }

    @Override
    public Object getItem(int i) {
        return this.getPanelItem(i);
    }

    public IconLabelItem getPanelItem(int i) {
        return panelItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view =convertView;

        if (view == null) {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fx_userinfo_panel_item, viewGroup, false);
        }

        // A position at or past the list size gets a disabled, non-clickable view with no text or
        // icon set; a reused view keeps its old content.
        if(i >= panelItems.size()) {
            view.setEnabled(false);
            view.setClickable(false);
        } else {
            TextView mLabel = (TextView) ViewUtil.get(view, R.id.fx_userinfo_item_text);
            ImageViewCompat mImg = (ImageViewCompat) ViewUtil.get(view, R.id.fx_userinfo_item_img);
            mLabel.setText(this.getPanelItem(i).label);
            mImg.setImageResource(this.getPanelItem(i).iconResId);
        }

        return view;
    }
}
