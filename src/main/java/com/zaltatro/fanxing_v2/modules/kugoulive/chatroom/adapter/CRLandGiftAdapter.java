/*
 * Splits a flat list of gifts into ViewPager pages, each a GridLayout of columns by rows cells,
 * and reports taps on a cell to a listener. instantiateItem takes a page from a recycled queue or
 * builds one, then the page holder's fillPage returns the old cells to an item queue, cuts the
 * gifts for that page and binds each cell. destroyItem removes a page and queues it. Both queues
 * hold weak references, so a queued view may be gone and is then rebuilt. selectedGiftId is shared
 * by all cells: a tap sets it, and binding a cell whose gift matches reports that gift to the
 * listener again.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Adapter - 直播间礼物列表适配器
 */
public class CRLandGiftAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<GiftEntity> gifts;

    /**
     * Cells per page, columns times rows. Columns and rows must be positive, because getCount
     * divides by pageSize and fillPage divides by columns and rows.
     */
    private int pageSize;
    private int columns, rows;

    // 选中元素
    private long selectedGiftId = -1;

    /**
     * Receives taps on cells. While it is null, taps do nothing and leave selectedGiftId
     * unchanged.
     */
    private LandGiftListener listener;

    /**
     * 礼物列表监听
     */
    public interface LandGiftListener {
        /**
         * view is the select_background child of the tapped cell, or of the cell being rebound, so
         * the listener can mark that cell as chosen.
         */
        public void onGiftClick(View view, GiftEntity gift);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public CRLandGiftAdapter(Context context, int columns, int rows) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.columns = columns;
        this.rows = rows;
        pageSize = this.columns * this.rows;
        gifts = new ArrayList<GiftEntity>();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 设置礼物项监听
     *
     * @param listener
     */
    public void setListener(LandGiftListener listener) {
        this.listener = listener;
    }

    /**
     * 添加礼物数据
     *
     * @param datas
     */
    public void addGifts(List<GiftEntity> datas) {
        // A null list is skipped. The pager shows added gifts only after notifyDataSetChanged,
        // which this method does not call.
        if (datas != null) {
            gifts.addAll(datas);
        }
    }

    /**
     * 清除礼物列表
     */
    public void clearGifts() {
        gifts.clear();
    }

    /**
     * 获得当前选中的礼物id
     *
     * @return
     */
    public long getSelectedGiftId() {
        return selectedGiftId;
    }

    /**
     * 获得页数
     */
    @Override
    public int getCount() {
        // Rounds up to whole pages: 17 gifts at 8 per page give 2 full pages plus 1 partial page,
        // so 3. An empty list gives 0.
        int count = 0;
        if (gifts != null) {
            int giftCount = gifts.size();
            int page = giftCount / pageSize;
            if (giftCount % pageSize != 0) {
                page++;
            }
            count = page;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so comparing by identity
        // matches them.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and rebuild every page on notifyDataSetChanged, so each page is
        // refilled from the current gift list.
        return POSITION_NONE;
    }

    /**
     * 移除一页数据
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        // 回收一页
        recyclePage(view);
    }

    // 回收页面
    protected void recyclePage(View convertView) {
        // The queue is created on first use. Only a weak reference is kept, so a queued page may
        // be collected before obtainPage polls it.
        if (recycledPages == null) {
            recycledPages = new LinkedList<WeakReference<View>>();
        }
        recycledPages.offer(new WeakReference<View>(convertView));
    }

    private Queue<WeakReference<View>> recycledPages;

    /**
     * 增加一页数据
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = obtainPage();
        // createPage stored the holder as the page's tag, and this cast relies on that for new and
        // recycled pages alike.
        LandGiftPageHolder pageHolder = (LandGiftPageHolder) view.getTag();
        // 填充数据
        pageHolder.fillPage(position, container.getWidth(), container.getHeight());

        container.addView(view);
        return view;
    }

    // 获得一页
    private View obtainPage() {
        View view = null;
        // A collected reference gives null, which falls through to createPage.
        if (recycledPages != null && !recycledPages.isEmpty()) {
            view = recycledPages.poll().get();
        }
        if (view == null) {
            view = createPage();
        }

        return view;
    }

    // 创建一页
    private View createPage() {
        GridLayout grid = new GridLayout(context);
        LandGiftPageHolder pageHolder = new LandGiftPageHolder(grid);
        // The tag is how instantiateItem gets the holder back from a recycled page.
        grid.setTag(pageHolder);
        grid.setColumnCount(columns);
        grid.setRowCount(rows);

        return grid;
    }

    /**
     * 礼物页面holder
     */
    public class LandGiftPageHolder {

        private GridLayout grid;

        public LandGiftPageHolder(View pageView) {
            grid = (GridLayout) pageView;
        }

        /**
         * 填充一页的数据
         *
         * @param page
         * @param width
         * @param height
         */
        public void fillPage(int page, int width, int height) {
            // 回收之前的item
            recycleItems(grid);

            // Takes this page's slice: with 10 gifts and 8 per page, page 0 is [0,8) and page 1 is
            // [8,10). subList is a view backed by gifts, so the list must not change while the
            // loop runs.
            int from = page * pageSize;
            int end = gifts.size() - from;
            if (end >= pageSize) {
                end = from + pageSize;
            } else {
                end = from + end;
            }
            List<GiftEntity> pageGifts = gifts.subList(from, end);
            int columns = CRLandGiftAdapter.this.columns;
            int rows = CRLandGiftAdapter.this.rows;
            int itemCount = pageGifts.size();

            LandGiftHolder holder = null;
            GiftEntity gift = null;
            for (int i = 0; i < itemCount; i++) {
                View giftView = obtainItem();
                gift = pageGifts.get(i);
                holder = (LandGiftHolder) giftView.getTag();
                // Left is shown only in the first column, and bottom only for the last columns
                // items. Top and right always stay visible. With 8 items and 4 columns, items 0
                // and 4 show left and items 4 to 7 show bottom.
                boolean[] dividers = new boolean[]{true, true, true, true}; // 左-上-右-下
                if (i % columns > 0) {
                    dividers[0] = false;
                }
                if (i < pageGifts.size() - columns) {
                    dividers[3] = false;
                }
                // 绑定数据
                holder.bind(gift, dividers);

                // Each cell gets an equal integer share of the container, e.g. width 1000 over 3
                // columns gives 333 px with 1 px left over. A container that is not yet laid out
                // gives 0, and the weights share the page among the cells.
                int w = (width / columns);
                int h = (height / rows);
                GridLayout.LayoutParams param = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                param.width = w;
                param.height = h;
                giftView.setLayoutParams(param);

                // Cells are added in order, so the grid places item i at row i / columns, column i
                // % columns.
                grid.addView(giftView);
            }
        }

    }

    // 回收Items
    protected void recycleItems(ViewGroup pageView) {
        // Each child's click listener is cleared before it is queued, so a cell waiting for reuse
        // cannot report a tap for the gift it showed before. The page is then emptied, so fillPage
        // starts with no cells.
        if (pageView != null) {
            if (recycledItems == null) {
                recycledItems = new LinkedList<WeakReference<View>>();
            }

            int size = pageView.getChildCount();
            int index = 0;
            while (index < size) {
                View itemView = pageView.getChildAt(index++);
                itemView.setOnClickListener(null);
                recycledItems.offer(new WeakReference<View>(itemView));
            }

            pageView.removeAllViews();
        }
    }

    // 获得Item
    protected View obtainItem() {
        View view = null;
        if (recycledItems != null && !recycledItems.isEmpty()) {
            // Null from a collected reference leads to a fresh cell from createItem.
            view = recycledItems.poll().get();
        }
        if (view == null) {
            view = createItem();
        }
        return view;
    }

    // 创建Item
    protected View createItem() {
        // Inflated without a parent. fillPage sets the GridLayout params itself.
        View view = inflater.inflate(R.layout.fx_kugoulive_common_land_gift_item, null);
        LandGiftHolder holder = new LandGiftHolder(view);
        view.setTag(holder);

        return view;
    }

    private Queue<WeakReference<View>> recycledItems;

    /**
     * 礼物item holder
     */
    public class LandGiftHolder {

        private View rootView;
        private View topDivider; // 上边分割线
        private View bottomDivider; // 底部边分割线
        private View leftDivider; // 左边分割线
        private View rightDivider; // 右边分割线
        private View selectBackground; // 选中背景
        private ImageView giftImage;
        private TextView priceText;

        public LandGiftHolder(View itemView) {
            this.rootView = itemView;
            this.topDivider = itemView.findViewById(R.id.gift_item_top_divider);
            this.bottomDivider = itemView.findViewById(R.id.gift_item_bottom_divider);
            this.leftDivider = itemView.findViewById(R.id.gift_item_left_divider);
            this.rightDivider = itemView.findViewById(R.id.gift_item_right_divider);
            this.selectBackground = itemView.findViewById(R.id.select_background);
            this.giftImage = (ImageView) itemView.findViewById(R.id.gift_img);
            this.priceText = (TextView) itemView.findViewById(R.id.gift_price);
        }

        /**
         * 绑定数据
         */
        public void bind(final GiftEntity gift, boolean[] dividers) {
            // The listener is read on each tap, not at bind time, so a listener set later still
            // works. The id is recorded only after the listener has run.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        View select = v.findViewById(R.id.select_background);
                        listener.onGiftClick(select, gift);
                        selectedGiftId = gift.getGiftId();
                    }
                }
            });

            // Rebinding the selected gift, for example when the pager rebuilds its pages, reports
            // it to the listener again. Other cells have their selected state cleared, because a
            // reused cell may still carry the state from its last gift.
            if (gift.getGiftId() == selectedGiftId) {
                // 默认选中礼物
                if (listener != null) {
                    listener.onGiftClick(selectBackground, gift);
                }
            } else {
                rootView.setSelected(false);
                selectBackground.setSelected(false);
            }

            ImageLoadController.getInstance().loadImage(gift.getGiftPic(), giftImage);
            priceText.setText(String.valueOf(gift.getGiftPrice()));

            // 分割线设置
            this.leftDivider.setVisibility(dividers[0] ? View.VISIBLE : View.INVISIBLE);
            this.topDivider.setVisibility(dividers[1] ? View.VISIBLE : View.INVISIBLE);
            this.rightDivider.setVisibility(dividers[2] ? View.VISIBLE : View.INVISIBLE);
            this.bottomDivider.setVisibility(dividers[3] ? View.VISIBLE : View.INVISIBLE);

            // Tags the selection view with "gift" followed by the id, so gift id 12 gives
            // "gift12".
            this.selectBackground.setTag("gift" + gift.getGiftId());
        }

    }

    /**
     * 设置默认选中的礼物
     *
     * @param giftId
     */
    public void setSelectedGiftId(long giftId) {
        // Affects only cells bound after this call. Cells already shown keep their state until
        // they are rebound.
        this.selectedGiftId = giftId;
    }

}
