/*
 * Shows gift recipients as pages of a view pager, where each page is a GridLayout holding up to
 * columns×rows guest cells. The pager asks for pages through instantiateItem, which reuses a page
 * queued by destroyItem or builds a new one. Its GuestPageHolder then empties the grid and fills
 * it with that page's slice of the guest list, using cells from a second reuse queue. The selected
 * guest's kugou id is shared by the click handlers and the binding code. Clicking a cell records
 * that id, and every later bind reports the matching guest to the listener again.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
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
 * 竖屏送礼，选择送礼对象Adapter
 */
public class CRVerGiftGuestAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GiftGuestEntity> guests;
    /**
     * Holds pages that destroyItem has removed, through weak references so the garbage collector
     * can still reclaim them. The queue is created on first use.
     */
    private Queue<WeakReference<View>> recycledPages;
    /**
     * Holds guest cells taken off a page before it is refilled, also through weak references and
     * created on first use.
     */
    private Queue<WeakReference<View>> recycledGuestViews;
    /**
     * The number of guests per page, for example 8 for 4 columns and 2 rows.
     */
    private int pageSize;
    private OnGuestSelectedListener clickListener;
    private int columns;
    private int rows;
    //记录当前选中的送礼对象
    private long selectedKugouId = -1;

    public CRVerGiftGuestAdapter(Context context, int columns, int rows) {
        // Only prints the Hack class when SupportConfig.hackEnabled is set, and has no effect on
        // the adapter's fields.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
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

    public void setOnGuestSelectedListener(OnGuestSelectedListener listener) {
        this.clickListener = listener;
    }

    /**
     * Appends the guests without notifying the pager, so the page count only changes after the
     * caller calls notifyDataSetChanged.
     */
    public void addGuests(List<GiftGuestEntity> data) {
        guests.addAll(data);
    }

    public void clearGuests() {
        guests.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (guests == null) {
            count = 0;
        } else {
            int itemCount = guests.size();
            // Rounds the page count up. With pageSize 8, 10 guests give 10/8 + 1 = 2 pages and 16
            // guests give exactly 2.
            count = itemCount % pageSize == 0 ? itemCount / pageSize : itemCount / pageSize + 1;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged, so each page is bound again with the current guests and selection.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // After it leaves the container, the page is queued so a later instantiateItem can reuse
        // it.
        recycleView(view);
    }

    protected void recycleView(View view) {
        if (recycledPages == null) {
            recycledPages = new LinkedList<WeakReference<View>>();
        }
        recycledPages.offer(new WeakReference<View>(view));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page that comes back always carries a GuestPageHolder as its tag, set in createPage.
        View view = obtainPage();
        GuestPageHolder holder = (GuestPageHolder) view.getTag();
        // The container's measured size is read at this point to size the cells. The pager sets it
        // before it instantiates pages, even before its first layout.
        holder.bind(position, container.getMeasuredWidth(), container.getMeasuredHeight());
        container.addView(view);
        return view;
    }

    private View obtainPage() {
        View view = null;
        if (recycledPages != null && !recycledPages.isEmpty()) {
            // Only one entry is polled per call. If its referent was already collected, get()
            // returns null and a new page is built below.
            view = recycledPages.poll().get();
        }
        return view == null ? createPage() : view;
    }

    private View createPage() {
        GridLayout page = new GridLayout(context);
        // The holder is stored as the tag so instantiateItem can reach it from a reused page.
        page.setTag(new GuestPageHolder(page));
        page.setColumnCount(columns);
        page.setRowCount(rows);
        return page;
    }

    /**
     * Moves every cell of a page into the reuse queue and then empties the page, so bind always
     * starts from an empty grid.
     */
    protected void recycleChildren(ViewGroup parent) {
        if (parent != null) {
            if (recycledGuestViews == null) {
                recycledGuestViews = new LinkedList<WeakReference<View>>();
            }
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Drops the old click listener so a reused cell cannot report the guest it showed
                // before.
                child.setOnClickListener(null);
                recycledGuestViews.offer(new WeakReference<View>(child));
            }
            parent.removeAllViews();
        }
    }

    protected View obtainGuestView() {
        View view = null;
        if (recycledGuestViews != null && !recycledGuestViews.isEmpty()) {
            view = recycledGuestViews.poll().get();
        }
        return view == null ? createGuestView() : view;
    }

    protected View createGuestView() {
        // Inflated without a parent, so its size comes only from the layout params that
        // GuestPageHolder.bind sets.
        View view = inflater.inflate(R.layout.fx_kugoulive_vertical_gift_guest_item, null);
        view.setTag(new GuestViewHolder(view));
        return view;
    }

    public class GuestViewHolder {
        ImageViewCompat photoView;
        ImageViewCompat selectIndicator;
        TextView nameView;
        private View itemView;

        public GuestViewHolder(View itemView) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.itemView = itemView;
            photoView = (ImageViewCompat) itemView.findViewById(R.id.guestPhote);
            selectIndicator = (ImageViewCompat) itemView
                    .findViewById(R.id.sel_indicate);
            nameView = (TextView) itemView.findViewById(R.id.guestName);
        }

        public void bind(final GiftGuestEntity guest, final boolean[] isFristColumns) {
            // A click reports the indicator view and the guest, then records the guest's id as
            // selected. This happens only while a listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        View selectIndicatorView = view
                                .findViewById(R.id.sel_indicate);
                        clickListener.onGuestSelected(selectIndicatorView, guest);
                        selectedKugouId = guest.getKugouId();
                    }
                }
            });

            // For the selected guest, the listener receives the indicator and decides how it
            // looks. Every other guest's indicator is hidden, which also resets cells that are
            // being reused.
            if (guest.getKugouId() == selectedKugouId) {
                if (clickListener != null) {
                    clickListener.onGuestSelected(selectIndicator, guest);
                }
            } else {
                selectIndicator.setVisibility(View.GONE);
            }
            ImageLoadController.getInstance()
                    .loadImage(guest.getLogo(), photoView,
                            R.drawable.fx_kugoulive_user_icon_default_circle);

            nameView.setText(guest.getNickName());
            // Tags the indicator with "guest" plus the kugou id, for example "guest42" for id 42.
            selectIndicator.setTag("guest" + guest.getKugouId());
        }
    }

    public class GuestPageHolder {
        private GridLayout gridLayout;

        public GuestPageHolder(View view) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            gridLayout = (GridLayout) view;
        }

        public void bind(int index, int containerWidth, int containerHeight) {
            recycleChildren(gridLayout);
            // Page index times pageSize gives the first guest on this page. With 10 guests and
            // pageSize 8, page 1 starts at 8 and holds 2 guests, covering sublist 8 to 10.
            int from = index * pageSize;
            int size = guests.size() - from >= pageSize ? pageSize : guests.size() - from;
            int to = from + size;
            List<GiftGuestEntity> data = guests.subList(from, to);
            int columns = CRVerGiftGuestAdapter.this.columns;
            int rows = CRVerGiftGuestAdapter.this.rows;
            final int dataCount = data.size();
            for (int i = 0; i < dataCount; i++) {
                View child = obtainGuestView();
                GiftGuestEntity guest = data.get(i);
                GuestViewHolder holder = (GuestViewHolder) child.getTag();
                // Four per-cell flags start out true. Flag 0 is cleared for any cell not in the
                // first column, and flag 3 is cleared for cells more than one row before the end
                // of the slice.
                boolean[] borderSides = new boolean[]{true, true, true, true};
                //不是第一列
                if ((i % columns) > 0) {
                    borderSides[0] = false;
                }
                //不是最后一行
                if (i < data.size() - columns) {
                    borderSides[3] = false;
                }

                holder.bind(guest, borderSides);
                // Cell size is the container size split evenly with integer division, for example
                // 1080/4 = 270 px wide.
                int width = containerWidth / columns;
                int height = containerHeight / rows;
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = width;
                params.height = height;
                child.setLayoutParams(params);
                gridLayout.addView(child);
            }
        }
    }

    /**
     * Takes effect for a cell only when it is bound again.
     */
    public void setSelectedKugouId(long selectedKugouId) {
        this.selectedKugouId = selectedKugouId;
    }

    public long getSelectedKugouId() {
        return selectedKugouId;
    }

    public interface OnGuestSelectedListener {
        public void onGuestSelected(View selectIndicator, GiftGuestEntity guest);
    }
}
