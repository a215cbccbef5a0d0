/*
 * Binds IndianaGoodsClassInfo entries into rows showing an icon, a progress bar for how many have
 * joined, the number of places left and the total needed. getView inflates or reuses a row with
 * its IndianaViewHolder and passes the holder to bindView, which reads the entry straight from
 * dataList. getGoodsByActId lets callers find the loaded entry for an activity id.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.IndianaGoodsClassInfo;
import com.zaltatro.game.util.ViewUtils;
import com.zaltatro.game.widgets.DownloadProgressBar;

public class IndianaAdapter extends ListAdapterBase<IndianaGoodsClassInfo> {
    
    public IndianaAdapter(Context context, ViewGroup adapterview) {
        super(context, adapterview);
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewgroup) {
        IndianaViewHolder viewHolder = null;
        if (convertview == null) {
            convertview = View.inflate(context, R.layout.game_item_indiana, null);
            viewHolder = new IndianaViewHolder(convertview);
            // The holder is stored under the root view's id as the tag key and read back with the
            // same key when the row is reused.
            convertview.setTag(convertview.getId(), viewHolder);
        } else {
            viewHolder = (IndianaViewHolder) convertview.getTag(convertview.getId());
        }

        bindView(position, viewHolder);

        return convertview;
    }

    private void bindView(int position, IndianaViewHolder viewHolder) {
        // dataList is read directly, so position must lie inside the list; a null entry leaves the
        // row showing its previous content.
        IndianaGoodsClassInfo indianaGoodsClassInfo = dataList.get(position);
        if (indianaGoodsClassInfo != null) {
            // icon
            viewHolder.icon.setDefaultImageResId(R.drawable.game_default_image);
            viewHolder.icon.setImageUrl(indianaGoodsClassInfo.getIconUrl(), requestQueue);

            // pb
            viewHolder.progressBar.setProgress(indianaGoodsClassInfo.getJoinNum());
            viewHolder.progressBar.setMax(indianaGoodsClassInfo.getJoinTotalNum());

            // joinNum and totalNum
            int leftNum = indianaGoodsClassInfo.getJoinTotalNum() - indianaGoodsClassInfo.getJoinNum();
            viewHolder.joinNum.setText(Html.fromHtml("剩余<font color='#ff5b5b'>" + leftNum + "</font>"));

            ViewUtils.setText(viewHolder.totalNum, "总需" + indianaGoodsClassInfo.getJoinTotalNum());
        }
    }

    /**
     * Scans the list in order and returns the first entry with a matching activity id, or null
     * when none matches or the list is null.
     */
    public IndianaGoodsClassInfo getGoodsByActId(long actId) {
        if (dataList != null) {
            for (IndianaGoodsClassInfo entity : dataList) {
                if (entity != null && entity.getActId() == actId) {
                    return entity;
                }
            }
        }
        return null;
    }

    static final class IndianaViewHolder {
        NetworkImageView icon;
        TextView joinNum;
        TextView totalNum;
        DownloadProgressBar progressBar;

        public IndianaViewHolder(View itemView) {
            icon = (NetworkImageView) itemView.findViewById(R.id.iv_icon);
            totalNum = (TextView) itemView.findViewById(R.id.tv_join_total_num);
            joinNum = (TextView) itemView.findViewById(R.id.tv_join_num);
            progressBar = (DownloadProgressBar) itemView.findViewById(R.id.pb);
        }
    }

}
