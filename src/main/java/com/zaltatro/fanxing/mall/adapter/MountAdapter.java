/*
 * Binds a list of Mount items to rows of an Android list adapter, one row per entry in list order.
 * getView reuses a recycled row when one is passed in. It then writes the monthly price, the name
 * and a label for the required wealth level, and loads the shop image from its full URL. The
 * constructor stores the caller's list reference and does not copy it, so the row count and
 * contents follow that list.
 */
package com.zaltatro.fanxing.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.mall.Mount;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ViewUtil;

import java.util.List;

public class MountAdapter extends BaseAdapter {
    private List<Mount> mounts;
    private boolean selectionEnabled;
    private Context context;
    public MountAdapter(Context context, List<Mount> mounts){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        Assertions.assertNotNull(mounts);
        this.mounts = mounts;
        this.context = context;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    @Override
    public int getCount() {
        return mounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getMount(position);
    }

    public Mount getMount(int position) {
        return mounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. In that case a new row is inflated
        // without attaching it to the parent; otherwise the old row is rebound in place.
        if( convertView == null ){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_mall_riding_item_layout, parent, false);
        }
        RelativeLayout content = (RelativeLayout)convertView.findViewById(R.id.fx_mall_rinding_item_content);
        TextView price = (TextView)ViewUtil.get(convertView, R.id.fx_mall_rinding_item_price);
        TextView info = (TextView)ViewUtil.get(convertView, R.id.fx_mall_rinding_item_txt);
        TextView limitTxt = (TextView)ViewUtil.get(convertView, R.id.fx_mall_rinding_item_level_limit);
        ImageViewCompat img = (ImageViewCompat)ViewUtil.get(convertView, R.id.fx_mall_rinding_item_img);


        Mount mount = getMount(position);
        if (mount != null) {
            // For a monthly price of 100 the text reads "100/月".
            price.setText(mount.getPricePerMonth() + "/月");
            info.setText(mount.getMountName());
            ImageLoadController.getInstance().load(ImageUrlUtil.toFullUrl(mount.getShopImage()), img);
            final int limit = mount.getRichLevelLimit();
            // The level label is drawn only for limits inside the RICH_LEVEL_NAMES range;
            // out-of-range values clear the label.
            if( limit >= 0 && limit < UserLevelUtil.RICH_LEVEL_NAMES.length) {
                // Limit 0 means no level requirement and gets a green label. Limits from 1 up to
                // the array's last index show that level's name followed by "以上" on red.
                if (limit == 0) {
                    limitTxt.setText("不限等级");
                    limitTxt.setBackgroundResource(R.drawable.fx_mall_mount_item_limit_green);

                } else {
                    // For limit 3, when the array has more than 3 entries, this shows
                    // RICH_LEVEL_NAMES[3] followed by "以上".
                    limitTxt.setText(UserLevelUtil.RICH_LEVEL_NAMES[mount.getRichLevelLimit()] + "以上");
                    limitTxt.setBackgroundResource(R.drawable.fx_mall_mount_item_limit_red);
                }
            } else {
                limitTxt.setText("");
                // Resource 0 removes the background, so a recycled row does not keep the green or
                // red badge from an earlier mount.
                limitTxt.setBackgroundResource(0);
            }

        }

        return convertView;
    }
}
