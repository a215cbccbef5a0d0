/*
 * Adapts a list of mount entries to list rows that show price per month, name, image and required
 * level. Rows reuse a recycled view when one is given, and the layout is inflated only when none
 * is passed in. Images go through one lazily created loader with a default image. The owner
 * pauses, resumes and releases that loader through the public helpers.
 */
package com.zaltatro.fanxing.mall.mount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.UrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.ViewUtil;
import com.zaltatro.proto.show.Fgift;

import java.util.List;

public class MountAdapter extends BaseAdapter {
    private List<Fgift.Mount> mounts;
    private Context context;
    private ImageLoader imageLoader;

    public MountAdapter(Context mContext, List<Fgift.Mount> mountList) {
        Assert.assertNotNull(mountList);
        // The adapter keeps the caller's list itself, so any later change to that list shows up in
        // getCount and getView.
        mounts = mountList;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return mounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getMount(position);
    }

    public Fgift.Mount getMount(int position) {
        return mounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_mall_riding_item_layout, parent, false);
        }
        // ViewUtil.findView is called on every bind, including for recycled rows.
        TextView mPrice=(TextView) ViewUtil.findView(convertView, R.id.fx_mall_rinding_item_price);
        TextView mShopName=(TextView) ViewUtil.findView(convertView,R.id.fx_mall_rinding_item_txt);
        TextView mLevelLimt=(TextView) ViewUtil.findView(convertView,R.id.fx_mall_rinding_item_level_limit);
        ImageView mImg=(ImageView) ViewUtil.findView(convertView,R.id.fx_mall_rinding_item_img);
        Fgift.Mount mount = getMount(position);
        if (mount != null){
            // The price is shown as the monthly amount followed by the star-coin per month unit,
            // for example 300 becomes "300星币/月".
            mPrice.setText( mount.getPricePerMonth()+"星币/月");
            mShopName.setText(mount.getMountName());
            getImageLoader().loadImage(UrlUtil.fullImageUrl(mount.getShopImage()),mImg);
            int levelLimitInt = mount.getRichLevelLimit();
            // Levels outside the title table clear the label, so a recycled row does not keep the
            // previous item's text.
            if(levelLimitInt >= 0 && levelLimitInt < UserLevelUtil.richTitles.length){
                // Level 0 means no requirement and gets the green badge. A level such as 3 shows
                // richTitles[3] followed by "and above" on a red background.
                if (levelLimitInt == 0){
                    mLevelLimt.setText("不限等级");
                    mLevelLimt.setBackgroundResource(R.drawable.fx_mall_mount_item_limit_green);
                }else {
                    mLevelLimt.setText(UserLevelUtil.richTitles[mount.getRichLevelLimit()]+"以上");
                    mLevelLimt.setBackgroundResource(R.drawable.fx_mall_mount_item_limit_red);
                }
            }else {
                mLevelLimt.setText("");
                mLevelLimt.setBackgroundResource(0);
            }
         }

        return convertView;
    }

    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context, "fx_mount");
            // The default image is set once, when the loader is first created, and is shared by
            // every row.
            imageLoader.setDefaultImage(R.drawable.fx_mall_mont_default_img);
        }
        return imageLoader;
    }

    /**
     * 暂停图像加载
     */
    public void pauseImages() {
        getImageLoader().pause();
    }

    /**
     * 恢复图像加载
     */
    public void resumeImages() {
        getImageLoader().resume();
    }

    /**
     * 暂停并释放图像加载
     */
    public void releaseImages() {
        // Each call goes through getImageLoader, so releasing before any row was bound first
        // creates a loader and then releases it.
        getImageLoader().pause();
        getImageLoader().release();
    }
}
