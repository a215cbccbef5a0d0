/*
 * Splits a flat list of gifts into ViewPager pages, each a GridLayout of columns by rows cells
 * showing an image, a name and a price, and reports taps to a listener. instantiateItem reuses or
 * builds a page, and the page holder's fillPage queues the page's previous cells, takes the gifts
 * for that position and binds each cell. destroyItem detaches and queues a page. Both queues keep
 * only weak references, so a queued view may have been collected and is then recreated.
 * selectedGiftId is shared by all cells: a tap sets it, and binding the matching gift reports it
 * to the listener again.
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
public class CRVerGiftAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<GiftEntity> gifts;

    /**
     * columns times rows. Columns and rows must be positive, since getCount divides by pageSize
     * and fillPage divides by columns and rows.
     */
    private int pageSize;
    private int columns, rows;

    // 选中元素
    private long selectedGiftId = -1;

    /**
     * While null, taps do nothing and selectedGiftId keeps its value.
     */
    private VerGiftListener listener;

    /**
     * 礼物列表监听
     */
    public interface VerGiftListener {
        /**
         * view is the select_background child of the tapped or rebound cell, which the listener
         * can mark as chosen.
         */
        public void onGiftClick(View view, GiftEntity gift);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public CRVerGiftAdapter(Context context, int columns, int rows) {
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
    public void setListener(VerGiftListener listener) {
        this.listener = listener;
    }

    /**
     * 添加礼物数据
     *
     * @param datas
     */
    public void addGifts(List<GiftEntity> datas) {
        // datas must not be null, because addAll throws on a null list. New gifts appear only
        // after notifyDataSetChanged.
        gifts.addAll(datas);
    }

    /**
     * 清除礼物列表
     */
    public void clearGifts() {
        gifts.clear();
    }

    /**
     * 获得页数
     */
    @Override
    public int getCount() {
        // Rounds up: 16 gifts in pages of 8 give exactly 2, and 17 give 3. An empty list gives 0.
        int count = 0;
        if (gifts == null) {
            count = 0;
        } else {
            int giftCount = gifts.size();
            if (giftCount % pageSize == 0) {
                count = giftCount / pageSize;
            } else {
                count = giftCount / pageSize + 1;
            }
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem hands back the page view as the key, so identity comparison matches it.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is dropped and rebuilt on notifyDataSetChanged, so it is refilled from the
        // current gifts.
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
        // The queue is made on first use. A weakly held page may be collected before obtainPage
        // polls it.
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
        // Relies on createPage having stored this holder as the page's tag.
        VerGiftPageHolder pageHolder = (VerGiftPageHolder) view.getTag();
        // 填充数据
        pageHolder.fillPage(position, container.getWidth(), container.getHeight());

        container.addView(view);
        return view;
    }

    // 获得一页
    private View obtainPage() {
        View view = null;
        if (recycledPages != null && !recycledPages.isEmpty()) {
            // A collected reference gives null and falls through to createPage.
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
        VerGiftPageHolder pageHolder = new VerGiftPageHolder(grid);
        // The tag carries the holder, so a recycled page can be refilled without looking up its
        // views.
        grid.setTag(pageHolder);
        grid.setColumnCount(columns);
        grid.setRowCount(rows);

        return grid;
    }

    /**
     * 礼物页面holder
     */
    public class VerGiftPageHolder {

        private GridLayout grid;

        public VerGiftPageHolder(View pageView) {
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

            // Takes this page's slice: 20 gifts at 8 per page make page 2 start at 16, end becomes
            // 20 - 16 = 4, which is less than 8, so the slice is [16,20). The slice is a view of
            // gifts, which must not change during the loop.
            int from = page * pageSize;
            int end = gifts.size() - from;
            if (end >= pageSize) {
                end = from + pageSize;
            } else {
                end = from + end;
            }
            List<GiftEntity> pageGifts = gifts.subList(from, end);
            int columns = CRVerGiftAdapter.this.columns;
            int rows = CRVerGiftAdapter.this.rows;
            int itemCount = pageGifts.size();

            VerGiftHolder holder = null;
            GiftEntity gift = null;
            for (int i = 0; i < itemCount; i++) {
                View giftView = obtainItem();
                gift = pageGifts.get(i);
                holder = (VerGiftHolder) giftView.getTag();
                // Left is shown only in the first column and bottom only for the last columns
                // items. Top and right always stay visible. With 6 items and 3 columns, items 0
                // and 3 show left and items 3 to 5 show bottom.
                boolean[] dividers = new boolean[]{true, true, true, true}; // 左-上-右-下
                if (i % columns > 0) {
                    dividers[0] = false;
                }
                if (i < pageGifts.size() - columns) {
                    dividers[3] = false;
                }
                // 绑定数据
                holder.bind(gift, dividers);

                // Cell size is the container size divided evenly with integer division; a page
                // filled before the pager is laid out (the panel shows the gifts it was given at
                // once) has zero, and the weights share the page among the cells.
                int w = (width / columns);
                int h = (height / rows);
                GridLayout.LayoutParams param = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                param.width = w;
                param.height = h;
                giftView.setLayoutParams(param);

                // Cells are added in order, so item i goes to row i / columns, column i % columns.
                grid.addView(giftView);
            }
        }

    }

    // 回收Items
    protected void recycleItems(ViewGroup pageView) {
        // Each old cell loses its click listener before it is queued, so it cannot report its
        // previous gift while waiting for reuse. The page is then emptied for the new cells.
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
            // A collected reference gives null, and a new cell is inflated.
            view = recycledItems.poll().get();
        }
        if (view == null) {
            view = createItem();
        }
        return view;
    }

    // 创建Item
    protected View createItem() {
        // Inflated with no parent. fillPage supplies the GridLayout params.
        View view = inflater.inflate(R.layout.fx_kugoulive_common_vertical_gift_item, null);
        VerGiftHolder holder = new VerGiftHolder(view);
        view.setTag(holder);

        return view;
    }

    private Queue<WeakReference<View>> recycledItems;

    /**
     * 礼物item holder
     */
    public class VerGiftHolder {

        private View rootView;
        private View topDivider; // 上边分割线
        private View bottomDivider; // 底部边分割线
        private View leftDivider; // 左边分割线
        private View rightDivider; // 右边分割线
        private View selectBackground; // 选中背景
        private ImageView giftImage;
        private TextView nameText;
        private TextView priceText;

        public VerGiftHolder(View itemView) {
            this.rootView = itemView;
            this.topDivider = itemView.findViewById(R.id.gift_item_top_divider);
            this.bottomDivider = itemView.findViewById(R.id.gift_item_bottom_divider);
            this.leftDivider = itemView.findViewById(R.id.gift_item_left_divider);
            this.rightDivider = itemView.findViewById(R.id.gift_item_right_divider);
            this.selectBackground = itemView.findViewById(R.id.select_background);
            this.giftImage = (ImageView) itemView.findViewById(R.id.gift_img);
            this.nameText = (TextView) itemView.findViewById(R.id.gift_name);
            this.priceText = (TextView) itemView.findViewById(R.id.gift_price);
        }

        /**
         * 绑定数据
         */
        public void bind(final GiftEntity gift, boolean[] dividers) {
            // The listener is read on each tap, so one set after binding still receives it. The id
            // is stored only after the listener returns.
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

            // The selected gift is reported to the listener again on rebind, for example after a
            // page rebuild. Other cells clear their selected state, since a reused cell may still
            // carry it from its last gift.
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
            nameText.setText(gift.getGiftName());
            priceText.setText(String.valueOf(gift.getGiftPrice()));

            // 分割线设置
            this.leftDivider.setVisibility(dividers[0] ? View.VISIBLE : View.INVISIBLE);
            this.topDivider.setVisibility(dividers[1] ? View.VISIBLE : View.INVISIBLE);
            this.rightDivider.setVisibility(dividers[2] ? View.VISIBLE : View.INVISIBLE);
            this.bottomDivider.setVisibility(dividers[3] ? View.VISIBLE : View.INVISIBLE);

            // Tags the selection view with "gift" followed by the id, so gift id 7 gives "gift7".
            this.selectBackground.setTag("gift" + gift.getGiftId());
        }

    }

    /**
     * 设置默认选中的礼物
     *
     * @param giftId
     */
    public void setSelectedGiftId(long giftId) {
        // Only cells bound after this call see the new id. Cells already on screen keep their
        // state until they are rebound.
        this.selectedGiftId = giftId;
    }

    /**
     * 获得当前选中的Id
     *
     * @return
     */
    public long getSelectedGiftId() {
        return selectedGiftId;
    }

}
