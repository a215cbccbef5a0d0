/*
 * Shows recommended MVs in a list where each row is a horizontal LinearLayout holding one item
 * view per entry of that row's FxMvLineEntity. getView delegates to buildRow, which creates or
 * recycles the row, keeps its item views in a ViewHolder, and matches the number of views to the
 * row's entries before binding. adjustItemLayout sizes each item to half the screen width with a
 * 16:10 cover, and bindItem fills in the cover, duration, play count, title and reason. Clicks
 * reach OnItemClickListener with the row position and the index within the row. One ImageLoader,
 * created on the first bind, serves every item.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MvRecommendAdapter extends BaseAdapter {

    /**
     * Holds the row's item views in display order; view i shows entry i of the row's mvs.
     */
    final class ViewHolder {
        List<View> views = new ArrayList<View>();
    }

    /**
     * pos is the adapter row; realPos is the item's index within that row.
     */
    public interface OnItemClickListener {
        public void onItemClick(int pos, int realPos);
    }

    private ImageLoader imageLoader;

    Context context;

    ArrayList<FxMvLineEntity> dataList;

    private OnItemClickListener itemClickListener;

    /**
     * Half the screen width in pixels, computed once in the constructor; each item view gets this
     * as its layout width.
     */
    private int itemWidth;
    /**
     * Pixel gap from fx_livehall_item_top_padding_size. Every item gets it as left padding, and
     * items at odd indices also get it as right padding.
     */
    private int itemPadding = 0;

    public MvRecommendAdapter(ArrayList<FxMvLineEntity> date, Context mContext){
        this.dataList = date;
        this.context = mContext;
        itemPadding = mContext.getResources().getDimensionPixelSize(R.dimen.fx_livehall_item_top_padding_size);
        itemWidth = this.context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup root = buildRow(position, convertView);
        return root;
    }

    /**
     * On a fresh row the first loop only inflates, sizes and wires the views; binding happens in
     * the step that follows.
     */
    public ViewGroup buildRow(int position, View convertView) {
        FxMvLineEntity tmp = this.dataList.get(position);
        List<FxRecomnd> mvs = tmp.getMvs();
        ViewGroup root;
        ViewHolder holder;
        if (convertView == null) {
            root = createRowLayout();
            root.setClickable(false);
            root.setFocusable(false);
            holder = new ViewHolder();
            View view;
            int i = 0;
            // An exception while inflating stops the loop but keeps the views already added; the
            // step below adds any that are missing, or rebuilds the row if none were added.
            try {
                for (i = 0; i < mvs.size(); i++) {
                    view = LayoutInflater.from(context).inflate(R.layout.fx_mv_recomend_item, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setFocusable(true);
                    view.setClickable(true);
                    adjustItemLayout(i, view);
                    setItemClickListener(view, position, i);
                    holder.views.add(view);
                    root.addView(view, lp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            root.setTag(holder);
        } else {
            root = (ViewGroup) convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        int roomSize = mvs.size();
        View view;
        // An empty mvs list goes to the else branch, which drops a recycled row's old views.
        if (holder.views.size() > 0 && roomSize > 0) {//当去做缓存的view集合大于0且当前请求过来的数据大于0时
            int index = 0;
            List<View> itemListView = holder.views;
            FxRecomnd info;
            Iterator<View> it = itemListView.iterator();
            while (it.hasNext()) {
                view = it.next();
                // A recycled row with more views than entries drops the extras from both the
                // holder and the layout. For example, 3 views and 2 entries bind views 0 and 1 and
                // remove view 2.
                if (index >= roomSize) {
                    it.remove();
                    root.removeView(view);
                    continue;
                }
                info = mvs.get(index);
                bindItem(info, view);
                setItemClickListener(view, position, index);
                index++;
            }
            holder.views = itemListView;
            // When there are fewer views than entries, new views are appended from index onward,
            // so 1 view and 3 entries bind view 0 and add views 1 and 2.
            for (int i = index; i < roomSize; i++) {
                view = LayoutInflater.from(context).inflate(R.layout.fx_mv_recomend_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setFocusable(true);
                view.setClickable(true);
                adjustItemLayout(i, view);
                info = mvs.get(i);
                bindItem(info, view);
                // Each view added in this loop reports its own realPos.
                setItemClickListener(view, position, i);
                holder.views.add(view);
                root.addView(view, lp);
            }
            root.setTag(holder);
        } else {//否则重新去新增view
            int index = 0;
            // For an empty mvs list this leaves the row with no children; it also rebuilds every
            // view when the holder list is empty.
            holder.views.clear();
            root.removeAllViews();
            try {
                for (FxRecomnd recomnd : mvs) {
                    view = LayoutInflater.from(context).inflate(R.layout.fx_mv_recomend_item, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setFocusable(true);
                    view.setClickable(true);
                    adjustItemLayout(index, view);
                    bindItem(recomnd, view);
                    setItemClickListener(view, position, index);
                    holder.views.add(view);
                    root.addView(view, lp);
                    index++;
                }
                root.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return root;
    }
    
    /**
     * Both methods do nothing until bindItem has created the loader.
     */
    public void pauseImages() {
        if (imageLoader != null) {
            imageLoader.pause();
        }
    }

    public void resumeImages() {
        if (imageLoader != null) {
            imageLoader.resume();
        }
    }

    /**
     * Any failed lookup or cast is caught, which leaves the item partly bound. Title and reason
     * are written only when non-empty, so a recycled view keeps its previous text for an entry
     * without them.
     */
    private void bindItem(FxRecomnd info, View view) {
        try {
            NetworkImageView item_image = (NetworkImageView) view.findViewById(R.id.livehall_item_image);
            TextView fx_mv_last = (TextView) view.findViewById(R.id.fx_mv_last);
            TextView fx_mv_title = (TextView) view.findViewById(R.id.fx_mv_title);
            TextView fx_mv_content = (TextView) view.findViewById(R.id.fx_mv_content);
            TextView fx_mv_recomend_play_cnt_tv = (TextView) view.findViewById(R.id.fx_mv_recomend_play_cnt_tv);
            item_image.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
            item_image.setImageUrl(info.getCoverUrl(), getImageLoader());
            fx_mv_last.setText(formatDuration(info.getDuration()));
            fx_mv_recomend_play_cnt_tv.setText(ListUtils.formatCount(info.getPlayCnt()));
            if(!TextUtils.isEmpty(info.getTitle())){
                fx_mv_title.setText(info.getTitle());
            }
            if(!TextUtils.isEmpty(info.getRecommendReason())){
                fx_mv_content.setText(info.getRecommendReason());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts seconds to "m:ss", or to "h:mm:ss" once the minute count exceeds 60. For example,
     * 125 gives "2:05" and 3725 gives "1:02:05", while 3630 stays "60:30" because 60 minutes does
     * not pass the check.
     */
    public String formatDuration(int sec){
        String s = "0:00";
        try {
            StringBuilder builder = new StringBuilder();
            int c_min = sec / 60;
            if(c_min > 60){
                int c_hou = c_min / 60;
                c_min = c_min%60;
                builder.append(c_hou);
                builder.append(":");
                if(c_min < 10){
                    builder.append(0);
                }
                builder.append(c_min);
            }else{
                builder.append(c_min);
            }
            int c_sec = sec % 60;
            builder.append(":");
            if(c_sec < 10){
                builder.append(0);
            }
            builder.append(c_sec);
            s = builder.toString();
        } catch (Exception e) { }
        return s;
    }
    
    public void setData(ArrayList<FxMvLineEntity> date){
        this.dataList = date;
        // Replaces the list reference without copying it and redraws through notifyDataSetChanged.
        this.notifyDataSetChanged();
    }

    private void adjustItemLayout(int index, View convertView) {
        int itemWidth = this.itemWidth;
        int width;
        // Items pair up left and right, and (index + 1) % 2 == 0 marks the second of a pair (index
        // 1, 3 and so on). For a second item the width removes its current left padding and the
        // new right itemPadding. For a first item it removes its current right padding and the
        // itemPadding it receives as left padding just below.
        if ((index + 1) % 2 == 0) {
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), itemPadding,
                    convertView.getPaddingBottom());
            width = this.itemWidth - convertView.getPaddingLeft() - itemPadding;
        } else {
            width = this.itemWidth - convertView.getPaddingRight() - itemPadding;
        }

        convertView.setPadding(itemPadding, convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());

        NetworkImageView item_image = (NetworkImageView) convertView.findViewById(R.id.livehall_item_image);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)item_image.getLayoutParams();
        // Integer division runs first: a 500 px width gives 500/16 = 31, then a height of 310 px.
        int height = (width/16)*10;
        lp.height = height;
        item_image.setLayoutParams(lp);
    }

    /**
     * Returns false and sets no click handler when no listener is registered, so
     * setOnItemClickListener should be called before rows are built. Recycled rows pick the
     * listener up on their next bind.
     */
    private boolean setItemClickListener(View child, final int pos,
            final int realPos) {
        boolean handled = false;
        if (itemClickListener == null) {
            handled = false;
        } else {
            if (child != null) {
                child.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so a replacement listener is used by
                        // views that are already wired.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(pos, realPos);
                        }

                    }
                });
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Created on first use from the context cast to FragmentActivity. If that throws, the field
     * stays null and creation is tried again on the next call.
     */
    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            try {
                imageLoader = new ImageLoader((FragmentActivity)context, "liveHall");
                imageLoader.setDefaultImage(R.drawable.fx_livehall_item_default_bg);
            } catch (Exception | Error e) {

            }
        }
        return imageLoader;
    }

    /**
     * Rows fill the list width, wrap their content height and lay children out left to right.
     */
    protected ViewGroup createRowLayout() {
        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(lp);
        return root;
    }

}
