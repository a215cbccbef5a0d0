/*
 * Renders a list where each row shows two side-by-side cells, one for each entry of a SpecialItem
 * array. getView inflates the row layout once and caches two ViewHolders in the row's tag, so
 * recycled rows reuse them. It then fills each cell's title, count and cover. Covers come from a
 * shared GridImageLoader, which is also exposed and can be stopped from outside.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;

/**
 * Each adapter item is a whole row: an array whose slot 0 fills the left cell and slot 1 fills the
 * right cell.
 */
public class BillGridAdapter extends BaseListAdapter<SpecialItem[]> {

    private Context context;
    private GridImageLoader imageLoader;
    private View.OnClickListener clickListener;

    private static class ViewHolder {
        View container;// 容器
        KGImageView cover;// 封面
        TextView title;// 标题
        TextView count;// 统计
    }

    /**
     * The one click listener is shared by both cells of every row.
     */
    public BillGridAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        imageLoader = new GridImageLoader(context, 100);
        clickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds exactly two slots, and the loop indexes them by the item array's position, so no
        // item array may hold more than two entries.
        ViewHolder[] viewHolders = new ViewHolder[2];
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                    R.layout.classification_bill_grid_item, null);

            viewHolders[0] = new ViewHolder();
            viewHolders[0].container = convertView.findViewById(R.id.classification_bill_grid_item_layout_left);
            viewHolders[0].container.setOnClickListener(clickListener);
            viewHolders[0].cover = (KGImageView) (convertView.findViewById(R.id.classification_bill_grid_item_cover_1));
            viewHolders[0].cover.setDefaultImageResource(R.drawable.kg_grid_img_default);
            viewHolders[0].title = (TextView) convertView.findViewById(R.id.classification_bill_grid_item_title_1);
            viewHolders[0].count = (TextView) convertView.findViewById(R.id.classification_bill_grid_item_count_1);

            viewHolders[1] = new ViewHolder();
            viewHolders[1].container = convertView.findViewById(R.id.classification_bill_grid_item_layout_right);
            viewHolders[1].container.setOnClickListener(clickListener);
            viewHolders[1].cover = (KGImageView) (convertView.findViewById(R.id.classification_bill_grid_item_cover_2));
            viewHolders[1].cover.setDefaultImageResource(R.drawable.kg_grid_img_default);
            viewHolders[1].title = (TextView) convertView.findViewById(R.id.classification_bill_grid_item_title_2);
            viewHolders[1].count = (TextView) convertView.findViewById(R.id.classification_bill_grid_item_count_2);

            // Storing the holder array on the row lets the else branch reuse it for recycled views
            // instead of looking up the child views again.
            convertView.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolder[]) convertView.getTag();
        }

        SpecialItem[] specialItems = getItem(position);

        // For a row [a, null], the left cell shows a and the right cell is hidden.
        for (int i = 0; i < specialItems.length; i++) {
            SpecialItem specialItem = specialItems[i];

            if (specialItem != null) {
                viewHolders[i].title.setText((specialItem.getName() == null ? "" : specialItem.getName()));
                viewHolders[i].count.setText((specialItem.getName() == null ? "" : specialItem.getCount() + ""));

                viewHolders[i].container.setVisibility(View.VISIBLE);
                viewHolders[i].container.setTag(specialItem);

                String imgUrl = specialItem.getImageUrl();
                imgUrl = NetworkUtils.formatImageUrl(context, imgUrl, 2, false);
                // The cache file name is derived from the formatted URL, not the raw one, so the
                // same formatted URL always maps to the same file.
                String savePath = CommonConstants.IMAGE_CACHE_DIR + StringUtils.getFileName(imgUrl);

                // The tag is set on every bind, so on a recycled cover it always carries the URL
                // most recently bound here.
                viewHolders[i].cover.setTag(imgUrl);
                Bitmap b = imageLoader.loadImage(position, imgUrl, savePath, viewHolders[i].cover);
                // A null bitmap falls back to the default image, so a recycled cell never keeps a
                // previous item's cover.
                if (b == null)
                    viewHolders[i].cover.setImageResource(R.drawable.kg_grid_img_default);
                else
                    viewHolders[i].cover.setImageBitmap(b);
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a lone left cell
                // keeps its usual width.
                viewHolders[i].container.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * 停止图片加载器
     */
    public void stopImageLoader() {
        imageLoader.stop();
    }

    /**
     * 取得网络获取图片工具
     */
    public GridImageLoader getImageLoader() {
        return imageLoader;
    }
}
