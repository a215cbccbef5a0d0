/*
 * Pages related MVs in a ViewPager, where the first tile of every page is the MV now playing and
 * the remaining tiles are related MVs. The constructor inflates and binds every page up front in
 * initViews, and instantiateItem and destroyItem only attach and detach those prebuilt views. The
 * list size picks a layout of 2, 3 or 6 tiles per page, and getCount sets how many pages there
 * are. Each cover's tag is -1 for the playing MV and the list index for a related MV, so the
 * single click listener can tell tiles apart.
 */
package com.zaltatro.android.mv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.util.List;

public class MVRelatedAdapter extends PagerAdapter {

    private final int pageSize = 6;
    private int itemsPerPage;
    private Context context;
    private List<MV> mvList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int placeholderRes;
    /**
     * Per-tile view arrays. imageViews covers every tile. The title and remark arrays skip each
     * page's first tile, so they hold one entry fewer per page.
     */
    private View[] pageViews;
    private KGImageView[] imageViews;
    private TextView[] remarkViews;
    private TextView[] titleViews;
    private MV playMV;
    private View.OnClickListener clickListener;
    private int totalItems;

    /**
     * mvList must be non-null, since initViews reads its size at once. Every page is bound here,
     * so a later change to the list is not shown.
     */
    public MVRelatedAdapter(Context context, MV mPlayMV, List<MV> mvList,
                            ImageLoader imageLoader, View.OnClickListener clickListener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.placeholderRes = R.drawable.kg_default_mv_albumcover_180x101;
        this.playMV = mPlayMV;
        this.mvList = mvList;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

    private void initViews() {

        int mvItemCount = mvList.size();
        int pageCount = getCount();
        // 1 MV gives 2 tiles per page, 2 to 4 MVs give 3, and 5 or more give 6. Each page always
        // spends one of its tiles on the playing MV.
        if (mvItemCount < 5) {
            if (mvItemCount == 1) {
                this.itemsPerPage = 2;
            } else {
                this.itemsPerPage = 3;
            }
        } else {
            this.itemsPerPage = 6;
        }

        this.totalItems = itemsPerPage * pageCount;

        imageViews = new KGImageView[totalItems];
        titleViews = new TextView[totalItems - pageCount];
        remarkViews = new TextView[totalItems - pageCount];
        pageViews = new View[pageCount];
        // Holds one page's tile containers at a time and is overwritten for each page.
        View[] views = new View[itemsPerPage];
        for (int i = 0; i < pageCount; i++) {
            if (this.itemsPerPage == 2) {
                pageViews[i] = inflater.inflate(R.layout.mv_related_layout_two, null);
            } else if (this.itemsPerPage == 3) {
                pageViews[i] = inflater.inflate(R.layout.mv_related_layout_three, null);
            } else {
                pageViews[i] = inflater.inflate(R.layout.mv_related_layout, null);
            }
            views[0] = pageViews[i].findViewById(R.id.mv_play_control_1);
            views[1] = pageViews[i].findViewById(R.id.mv_play_control_2);
            if (itemsPerPage >= 3) {
                views[2] = pageViews[i].findViewById(R.id.mv_play_control_3);
                if (itemsPerPage == 6) {
                    views[3] = pageViews[i].findViewById(R.id.mv_play_control_4);
                    views[4] = pageViews[i].findViewById(R.id.mv_play_control_5);
                    views[5] = pageViews[i].findViewById(R.id.mv_play_control_6);
                }
            }

            for (int j = 0; j < itemsPerPage; j++) {
                // k is the tile index over all pages. k1 drops the first tile of every page up to
                // and including this one. With 6 tiles per page, page 1 slot 1 gives k=7 and k1=5.
                int k = itemsPerPage * i + j;
                int k1 = k - i - 1;
                imageViews[k] = (KGImageView) (views[j])
                        .findViewById(R.id.mv_album_cover_control);
                String imageUrl;
                // 把第一个条目设置正在播放的MV
                if (j == 0) {
                    imageUrl = NetworkUtils.getMvImageUrl(context, playMV.getImgUrl(), 1, false);
                    imageViews[k].setTag(-1);
                } else {
                    // Related tiles are numbered consecutively across pages, itemsPerPage-1 per
                    // page.
                    int position = (itemsPerPage - 1) * i + j - 1;
                    // 最后一页不满时向前补齐
                    if (i == pageCount - 1) {
                        // With 7 MVs (6 tiles, 2 pages), page 1 would use indexes 5..9. The
                        // remainder 7%5=2 shifts them back by 3 to 2..6, so the last page repeats
                        // items instead of indexing past the list. With 3 MVs, page 1 shows items
                        // 1 and 2.
                        int remainder = mvItemCount % (itemsPerPage - 1);
                        if (remainder != 0) {
                            position = (position - itemsPerPage + 1)
                                    + remainder;
                        }
                    }

                    imageUrl = NetworkUtils.getMvImageUrl(context, mvList.get(position).getImgUrl(), 2, false);
                    titleViews[k1] = (TextView) views[j]
                            .findViewById(R.id.mv_title);
                    remarkViews[k1] = (TextView) views[j]
                            .findViewById(R.id.mv_remark);

                    // A non-empty remark is appended to the title in parentheses. A null title
                    // leaves the whole text empty.
                    String remark = "";
                    if (mvList.get(position).getRemark() != null && !TextUtils.isEmpty(mvList.get(position).getRemark())) {
                        remark = "(" + mvList.get(position).getRemark() + ")";
                    }

                    titleViews[k1]
                            .setText(mvList.get(position).getMvName() == null ? ""
                                    : (mvList.get(position).getMvName() + remark));
                    remarkViews[k1]
                            .setText(mvList.get(position).getSingerName() == null ? ""
                                    : mvList.get(position).getSingerName());

                    imageViews[k].setTag(position);
                }

                // Covers load only when a loader was given. An OutOfMemoryError during loading is
                // caught so page building goes on.
                if (imageLoader != null) {
                    try {
                        imageLoader.loadImage(imageUrl, imageViews[k],
                                (context.getResources().getDrawable(
                                        placeholderRes)));
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                }
                imageViews[k].setOnClickListener(clickListener);
            }
        }
    }

    public void cancelLoading() {
        // Calls cancelAll on the supplied loader, which therefore must be non-null here.
        imageLoader.cancelAll();
    }

    /*
     * 每页首位是正在播放的MV，不计入数量，其余每页最多5个相关MV
     */
    @Override
    public int getCount() {
        // The playing MV is not counted in size. 0 MVs give 0 pages, 1 to 2 give 1, 3 to 4 give 2
        // (the default), and 5 or more give ceil(size/5); for example 5 gives 1, 6 gives 2 and 11
        // gives 3. initViews uses this count to size its arrays.
        int size = mvList.size();
        int count = 2;
        if (size > 0) {
            if (size <= 2) {
                count = 1;
            } else if (size >= 5) {
                if (size % 5 == 0) {
                    count = size / 5;
                } else {
                    count = size / 5 + 1;
                }
            }
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page. The view stays in pageViews, so instantiateItem can add it again
        // later.
        container.removeView(pageViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View bv = pageViews[position];
        // A page is added only when it has no parent, because adding a view that already has a
        // parent throws IllegalStateException.
        if (bv != null && bv.getParent() == null)
            container.addView(bv);
        return bv;
    }
}
