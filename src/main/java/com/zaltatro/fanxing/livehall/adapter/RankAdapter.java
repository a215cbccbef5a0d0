/*
 * Supplies the rows of a ranking list: each row shows the icon of one IconLabel and, once chart
 * data has been set, up to three leading entries from one of the chart's lists. Row 0 takes the
 * star list, row 1 the rich list, row 2 the pop list and row 3 the song list, while any other row
 * shows none. getView hides all three entry slots and then, through bindTopItems, reveals one slot
 * per entry, and bindTopItem fills in its rank badge, avatar, nick name and level icon.
 * setChartList swaps the data and asks the list to redraw.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.bean.IconLabel;
import com.zaltatro.fanxing.pro.imp.rank.ChartVo;
import com.zaltatro.fanxing.pro.imp.rank.SChartList;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;
import com.zaltatro.fanxing.R;

public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<IconLabel> rankList;
    /**
     * Indexed by the zero-based rank in setRankNumber, so only ranks 0 to 2 have a badge.
     */
    private int[] rankBackgrounds = {R.drawable.fx_live_rank_item_bg_1,
            R.drawable.fx_live_rank_item_bg_2,
            R.drawable.fx_live_rank_item_bg_3};

    /**
     * Stays null until setChartList is called, and until then rows show only their icon.
     */
    private SChartList chartList;

    /**
     * The row count is read straight from rankList, so a null list fails in getCount.
     */
    public RankAdapter(List<IconLabel> rankList, Context context) {
        this.rankList = rankList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return getChartVo(position);
    }

    public IconLabel getChartVo(int position) {
        return this.rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    /**
     * Keeps the reference as given; notifyDataSetChanged makes visible rows bind again with the
     * new data.
     */
    public void setChartList(SChartList top3ChartList) {
        this.chartList = top3ChartList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fx_live_rank_item,
                    null);
        }
        ImageViewCompat imgview = (ImageViewCompat) convertView
                .findViewById(R.id.fx_live_rank_img);
        imgview.setImageResource(getChartVo(position).imgResId);
        View[] topItems = new View[]{
                convertView.findViewById(R.id.fx_live_rank_item_top_1),
                convertView.findViewById(R.id.fx_live_rank_item_top_2),
                convertView.findViewById(R.id.fx_live_rank_item_top_3)};
        // Rows are recycled through convertView, so hiding the slots first stops a reused row from
        // keeping entries shown for an earlier position.
        topItems[0].setVisibility(View.GONE);
        topItems[1].setVisibility(View.GONE);
        topItems[2].setVisibility(View.GONE);
        if (chartList != null) {
            bindTopItems(position, topItems);
        }
        return convertView;
    }

    private void bindTopItems(int position, View[] topItems) {
        switch (position) {
            case 0:

                // The index i also picks the slot in the three-element topItems array, so each
                // chart list must hold at most three entries.
                for (int i = 0; i < ListUtils.size(chartList.getStarVoList()); i++) {
                    bindTopItem(i, topItems[i], chartList.getStarVoList().get(i));
                }

                break;
            case 1:

                for (int i = 0; i < ListUtils.size(chartList.getRichVoList()); i++) {
                    bindTopItem(i, topItems[i], chartList.getRichVoList().get(i));
                    setRichLevelDrawable((ImageViewCompat) topItems[i].findViewById(R.id.fx_live_rank_top_rich_level),
                            context.getResources().getDrawable(UserLevelUtil.getRichLevelResId(context, chartList.getRichVoList().get(i).getLevel())));
                }
                break;
            case 2:

                for (int i = 0; i < ListUtils.size(chartList.getPopVoList()); i++) {
                    bindTopItem(i, topItems[i], chartList.getPopVoList().get(i));
                }
                break;
            // Positions past 3 match no case and leave all slots hidden.
            case 3:
                for (int i = 0; i < ListUtils.size(chartList.getSongVoList()); i++) {
                    bindTopItem(i, topItems[i], chartList.getSongVoList().get(i));
                }
                break;
        }
    }

    private void bindTopItem(int topNum, View view, ChartVo chartVo) {
        view.setVisibility(View.VISIBLE);
        setRankNumber((TextView) view.findViewById(R.id.fx_live_rank_top_num), topNum);
        // When the logo resolves to the fixed system avatar URL, it is blanked, and this change is
        // written into the ChartVo held by chartList.
        if (ImageUrlUtil.getFullUrl(chartVo.getUserLogo()).equals("http://static.images.example/avatar/system.gif")) {
            chartVo.userLogo = "";
        }
        loadHeadImage((NetworkImageView) view.findViewById(R.id.fx_live_rank_top_icon), chartVo.getUserLogo());
        setNickName((TextView) view.findViewById(R.id.fx_live_rank_top_nick_name), chartVo.getNickName());
        // If the level yields no drawable, setRichLevelDrawable skips it and the view keeps
        // whatever image it already had.
        setRichLevelDrawable((ImageViewCompat) view.findViewById(R.id.fx_live_rank_top_rich_level),
                context.getResources().getDrawable(UserLevelUtil.getRichLevelResId(context, chartVo.getLevel())));
    }


    private void setRichLevelDrawable(ImageViewCompat richLevelImageView, Drawable level) {
        if (level != null) {
            richLevelImageView.setImageDrawable(level);

        }
    }

    private void setNickName(TextView nickNameTextView, String nickName) {
        nickNameTextView.setText(nickName);

    }

    private void loadHeadImage(NetworkImageView headView, String headImgUrl) {
        // The default resource is set before the URL so it applies to this load, including when
        // the URL is empty.
        headView.setDefaultImageResId(R.drawable.fx_live_rank_top_icon_default_bg);
        Logger.debug("RankAdapter", "updateTopHeadView->" + headImgUrl);
        // The test looks for "45x45.jpg" but the removal needs "_45x45.jpg", so "a/b_45x45.jpg"
        // becomes "a/b", while "a/b45x45.jpg" passes the test and stays unchanged.
        if (headImgUrl.contains("45x45.jpg")) {
            headImgUrl = headImgUrl.replace("_45x45.jpg", "");
        }
        Logger.debug("RankAdapter", "updateTopHeadView->" + headImgUrl);
        headView.setImageUrl(headImgUrl, ImageLoadController.getImageLoader());

    }

    private void setRankNumber(TextView topNumView, int topNum) {
        // The rank is shown one-based, so topNum 0 reads "1".
        topNumView.setText("" + (topNum + 1));
        topNumView.setBackgroundResource(rankBackgrounds[topNum]);

    }


}
