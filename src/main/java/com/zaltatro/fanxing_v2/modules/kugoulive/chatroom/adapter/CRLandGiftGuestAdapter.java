/*
 * Shows guests as ViewPager pages, each a GridLayout of columns by rows cells with an avatar and a
 * nickname, and reports which guest was tapped. Pages and cells are reused through two queues of
 * weak references: destroyItem queues a page, and fillPage queues the page's old cells before
 * binding the guests for the new position. selectedKugouId is the one selection shared by every
 * cell. A tap sets it, and binding the matching guest reports that guest to the listener again so
 * the indicator can be restored.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Adapter - 直播间礼物嘉宾列表适配器
 */
public class CRLandGiftGuestAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<GiftGuestEntity> guests;

    /**
     * columns times rows. Both must be positive, since getCount divides by pageSize and fillPage
     * divides by columns and rows.
     */
    private int pageSize;
    private int columns, rows;

    // 选中元素
    private long selectedKugouId = -1;

    /**
     * While null, taps on cells do nothing and selectedKugouId stays as it was.
     */
    private GuestGiftListener listener;

    /**
     * 嘉宾礼物监听
     */
    public interface GuestGiftListener {
        /**
         * view is the sel_indicate image of the tapped or rebound cell, which the listener can
         * show or hide.
         */
        public void onGuestClick(View view, GiftGuestEntity guest);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public CRLandGiftGuestAdapter(Context context, int columns, int rows) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.columns = columns;
        this.rows = rows;
        pageSize = this.columns * this.rows;
        guests = new ArrayList<GiftGuestEntity>();
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 设置礼物嘉宾项监听
     *
     * @param listener
     */
    public void setListener(GuestGiftListener listener) {
        this.listener = listener;
    }

    /**
     * 添加礼物嘉宾数据
     *
     * @param datas
     */
    public void addGuests(List<GiftGuestEntity> datas) {
        // datas must not be null, because addAll throws on a null list. The pager needs
        // notifyDataSetChanged to show the added guests.
        guests.addAll(datas);
    }

    /**
     * 清除礼物嘉宾列表
     */
    public void clearGuests() {
        guests.clear();
    }

    /**
     * 获得页数
     */
    @Override
    public int getCount() {
        // Rounds up: 9 guests in pages of 8 give 2 pages, and 0 guests give 0.
        int count = 0;
        if (guests == null) {
            count = 0;
        } else {
            int guestCount = guests.size();
            if (guestCount % pageSize == 0) {
                count = guestCount / pageSize;
            } else {
                count = guestCount / pageSize + 1;
            }
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view is its own key, as instantiateItem returns it.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged, so pages reflect the current
        // guest list.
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
        // Only a weak reference is queued, so the page may be collected before it is reused.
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
        // The cast works because createPage sets the holder as the tag.
        GuestGiftPageHolder pageHolder = (GuestGiftPageHolder) view.getTag();
        // 填充数据
        pageHolder.fillPage(position, container.getWidth(), container.getHeight());

        container.addView(view);
        return view;
    }

    // 获得一页
    private View obtainPage() {
        View view = null;
        if (recycledPages != null && !recycledPages.isEmpty()) {
            // A page collected while queued gives null here and is rebuilt by createPage.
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
        GuestGiftPageHolder pageHolder = new GuestGiftPageHolder(grid);
        grid.setTag(pageHolder);
        grid.setColumnCount(columns);
        grid.setRowCount(rows);

        return grid;
    }

    /**
     * 礼物嘉宾页面holder
     */
    public class GuestGiftPageHolder {

        private GridLayout grid;

        public GuestGiftPageHolder(View pageView) {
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

            // With 10 guests and 8 per page, page 1 starts at 8, end becomes 10 - 8 = 2, which is
            // less than 8, so the slice is [8,10).
            int from = page * pageSize;
            int end = guests.size() - from;
            if (end >= pageSize) {
                end = from + pageSize;
            } else {
                end = from + end;
            }
            List<GiftGuestEntity> pageGuests = guests.subList(from, end);
            int columns = CRLandGiftGuestAdapter.this.columns;
            int rows = CRLandGiftGuestAdapter.this.rows;
            int itemCount = pageGuests.size();

            GuestGiftHolder holder = null;
            GiftGuestEntity gift = null;
            for (int i = 0; i < itemCount; i++) {
                View guestView = obtainItem();
                gift = pageGuests.get(i);
                holder = (GuestGiftHolder) guestView.getTag();
                // Left stays visible only in the first column, and bottom only for the last
                // columns items. Top and right are always visible. GuestGiftHolder.bind does not
                // read this array.
                boolean[] dividers = new boolean[]{true, true, true, true}; // 左-上-右-下
                if (i % columns > 0) {
                    dividers[0] = false;
                }
                if (i < pageGuests.size() - columns) {
                    dividers[3] = false;
                }
                // 绑定数据
                holder.bind(gift, dividers);

                // These params have no weights, so each cell gets exactly the integer share: width
                // 900 over 4 columns gives 225 px.
                int w = (width / columns);
                int h = (height / rows);
                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.width = w;
                param.height = h;
                guestView.setLayoutParams(param);

                // Added in order, so item i lands in row i / columns, column i % columns.
                grid.addView(guestView);
            }
        }

    }

    // 回收Items
    protected void recycleItems(ViewGroup pageView) {
        if (pageView != null) {
            if (recycledItems == null) {
                recycledItems = new LinkedList<WeakReference<View>>();
            }

            // Unhooks each old cell's click listener before queueing it, then detaches all cells
            // so the page is empty before new ones are added.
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
        // No parent is passed. fillPage sets the layout params before adding the cell to the grid.
        View view = inflater.inflate(R.layout.fx_kugoulive_land_gift_guest_item, null);
        GuestGiftHolder holder = new GuestGiftHolder(view);
        view.setTag(holder);

        return view;
    }

    private Queue<WeakReference<View>> recycledItems;

    /**
     * 礼物嘉宾item holder
     */
    public class GuestGiftHolder {

        private View rootView;
        ImageViewCompat avatarView, selectIndicator;
        TextView nameText;

        public GuestGiftHolder(View itemView) {
            this.rootView = itemView;
            this.avatarView = (ImageViewCompat) itemView.findViewById(R.id.guestPhote);
            this.selectIndicator = (ImageViewCompat) itemView.findViewById(R.id.sel_indicate);
            this.nameText = (TextView) itemView.findViewById(R.id.guestName);
        }

        /**
         * 绑定数据
         */
        public void bind(final GiftGuestEntity guest, boolean[] dividers) {
            // The tap records the guest's id only when a listener is set, and only after the
            // listener has been called.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        View select = v.findViewById(R.id.sel_indicate);
                        listener.onGuestClick(select, guest);
                        selectedKugouId = guest.getKugouId();
                    }
                }
            });

            // A match re-reports the guest so the listener can show the indicator on this reused
            // cell. Every other cell hides its indicator, since a reused cell may still show one.
            if (guest.getKugouId() == selectedKugouId) {
                // 默认选中嘉宾
                if (listener != null) {
                    listener.onGuestClick(selectIndicator, guest);
                }
            } else {
                selectIndicator.setVisibility(View.GONE);
            }

            // The default circle drawable is passed with the avatar URL to ImageLoadController.
            ImageLoadController.getInstance().displayImage(guest.getLogo(), avatarView,
                    R.drawable.fx_kugoulive_user_icon_default_circle);
            nameText.setText(guest.getNickName());

            // The tag is "guest" followed by the id, so kugouId 5 gives "guest5".
            this.selectIndicator.setTag("guest" + guest.getKugouId());
        }

    }

    /**
     * 设置默认选中的礼物嘉宾
     *
     * @param kugouId
     */
    public void setSelectedKugouId(long kugouId) {
        // Takes effect only for cells bound after this call, for example after
        // notifyDataSetChanged rebuilds the pages.
        this.selectedKugouId = kugouId;
    }

    /**
     * 获得当前选中的用户的kugouId
     *
     * @return
     */
    public long getSelectedKugouId() {
        return selectedKugouId;
    }

}
