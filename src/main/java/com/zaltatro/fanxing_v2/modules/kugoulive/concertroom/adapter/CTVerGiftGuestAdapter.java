/*
 * Splits a list of gift guests into pages of columnCount by rowCount cells for a ViewPager, each
 * page a GridLayout filled with inflated guest items. instantiateItem takes a pooled or new page
 * and has its GuestPageHolder bind that page's slice of guests. Before binding, the page's old
 * item views are moved into a separate pool so they can be reused on any page. Both pools hold
 * weak references, so a pooled view may be collected and is then recreated. The selected guest is
 * tracked by kugou id: a click reports the guest to the GuestSelectListener and records it, and
 * rebinding reports the selected guest again.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter;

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

public class CTVerGiftGuestAdapter extends PagerAdapter{
    private Context context;
    private LayoutInflater inflater;
    private int pageSize;
    private List<GiftGuestEntity> guests;
    /**
     * -1 means no guest is selected; binding compares it with each guest's kugou id.
     */
    private long selectedKugouId = -1;
    private int columnCount;
    private int rowCount;
    /**
     * Pools of page and item views, created lazily on first recycle; weak references let pooled
     * views be garbage collected.
     */
    private Queue<WeakReference<View>> recycledPages;
    private Queue<WeakReference<View>> recycledItems;
    private GuestSelectListener guestSelectListener;

    public CTVerGiftGuestAdapter(Context context, int columnCount, int rowCount) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        //一页存放的来宾数量
        pageSize = this.columnCount * this.rowCount;
        guests = new ArrayList<>();
    }

    public int getPageSize(){
        return pageSize;
    }

    public void setGuestSelectListener(GuestSelectListener guestSelectListener){
        this.guestSelectListener = guestSelectListener;
    }

    /**
     * Appends without notifying the pager; new guests appear only after the caller calls
     * notifyDataSetChanged, and the same holds for clearGuests.
     */
    public void addGuests(List<GiftGuestEntity> guests){
        this.guests.addAll(guests);
    }

    public void clearGuests(){
        guests.clear();
    }

    @Override
    public int getCount() {
        if(guests == null)return 0;
        int guestSize = guests.size();
        // Rounds up: 10 guests with 4 columns by 2 rows (pageSize 8) give 10 / 8 = 1, remainder 2,
        // so 2 pages.
        int count = guestSize % pageSize == 0 ? guestSize / pageSize : (guestSize / pageSize + 1);
        return count;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so a changed guest list or selection is rebound.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        container.removeView(view);
        // The page keeps its item children while pooled; they move to the item pool only when the
        // page is bound again.
        recycleView(view);
    }

    /**回收view*/
    protected void recycleView(View view){
        if(recycledPages == null){
            recycledPages = new LinkedList<>();
        }
        recycledPages.offer(new WeakReference<View>(view));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View gridview = obtainPage();
        GuestPageHolder pageHolder = (GuestPageHolder) gridview.getTag();
        // Cell sizes come from the container's size at this moment; a container not yet laid out
        // reports 0 and yields zero-sized cells.
        pageHolder.bindPage(position,container.getWidth(),container.getHeight());
        container.addView(gridview);
        return gridview;
    }

    private View obtainPage() {
        View page = null;
        if(recycledPages!=null&&!recycledPages.isEmpty()){
            // A reference whose view was already collected returns null, which falls through to
            // creating a new page.
            page = recycledPages.poll().get();
        }
        if(page == null){
            page = createPage();
        }
        return page;
    }

    private View createPage() {
        GridLayout layout = new GridLayout(context);
        GuestPageHolder pageHolder = new GuestPageHolder(layout);
        // Keeping the holder as the tag lets a reused page be rebound from the view alone.
        layout.setTag(pageHolder);
        layout.setColumnCount(columnCount);
        layout.setRowCount(rowCount);
        return layout;
    }


    protected void recycleChildren(ViewGroup pageView) {
        if (pageView != null) {
            if (recycledItems == null) {
                recycledItems = new LinkedList<>();
            }
            for (int i = 0; i < pageView.getChildCount(); i++) {
                View child = pageView.getChildAt(i);
                // Clearing the listener stops a pooled item from reporting the guest it was last
                // bound to.
                child.setOnClickListener(null);
                recycledItems.offer(new WeakReference<View>(child));
            }
            // Detaching the children lets them join another page's GridLayout later, since a view
            // can have only one parent.
            pageView.removeAllViews();
        }
    }

    protected View obtainItemView(){
        View result = null;
        if (recycledItems != null && !recycledItems.isEmpty()) {
            result = recycledItems.poll().get();
        }
        if (result == null) {
            result = createItemView();
        }
        return result;
    }

    protected View createItemView(){
        // Inflated with a null root; bindPage sets GridLayout.LayoutParams on it before adding it.
        View itemView = inflater.inflate(R.layout.fx_kugoulive_vertical_gift_guest_item, null);
        GuestViewHolder guestViewHolder = new GuestViewHolder(itemView);
        itemView.setTag(guestViewHolder);
        return itemView;
    }

    public void setSelectedKugouId(long selectedKugouId){
        this.selectedKugouId = selectedKugouId;
    }

    public long getSelectedKugouId(){
        return selectedKugouId;
    }


    public class GuestPageHolder{
        private GridLayout pageLayout;

        public GuestPageHolder(View pageLayout) {
            this.pageLayout = (GridLayout)pageLayout;
        }

        /**
         * Rebuilds the page from scratch: old children go to the item pool, then guests from
         * pageIndex * pageSize up to the next page boundary or the list end are added left to
         * right, top to bottom.
         */
        public void bindPage(int pageIndex,int pageWidth,int pageHeight){
            recycleChildren(pageLayout);
            int count = guests.size();
            int begin = pageIndex * pageSize;
            int end;
            // Example: 10 guests, pageSize 8, page 1: begin is 8, only 2 remain, so end is 10 and
            // the page holds 2 items.
            if(count - begin >= pageSize){
                end = begin + pageSize;
            }else {
                end = begin + (count-begin);
            }
            List<GiftGuestEntity> pageGuests = guests.subList(begin,end);
            int columnCount = CTVerGiftGuestAdapter.this.columnCount;
            int rowCount = CTVerGiftGuestAdapter.this.rowCount;
            int itemCount = pageGuests.size();
            for(int i = 0;i<itemCount;i++){
                View guestItemView = obtainItemView();
                GiftGuestEntity guest = pageGuests.get(i);
                // 获取该条目对应列数
                int column = i % columnCount;
                GuestViewHolder guestViewHolder = (GuestViewHolder) guestItemView.getTag();
                boolean[] drawLines = {true,true,true,true};
                //不是第一列时，不画left线
                if(column>0){
                    drawLines[0] = false;
                }
                //不是最后一行时，不画bottom线
                if(i<pageGuests.size()-columnCount){
                    drawLines[3] = false;
                }
                guestViewHolder.bind(guest,drawLines);
                // Each cell gets an equal share of the page: a 1080 px wide page in 4 columns
                // gives 270 px cells, and any remainder of the integer division is left unused.
                int itemWidth = pageWidth / columnCount;
                int itemHeight = pageHeight / rowCount;
                GridLayout.LayoutParams itemParam = new GridLayout.LayoutParams();
                itemParam.width = itemWidth;
                itemParam.height = itemHeight;
                guestItemView.setLayoutParams(itemParam);
                pageLayout.addView(guestItemView);
            }
        }
    }

    public class GuestViewHolder{
        private View itemView;
        ImageViewCompat photoView;
        ImageViewCompat selectIndicator;
        TextView nameView;

        public GuestViewHolder(View itemView) {
            this.itemView = itemView;
            photoView = (ImageViewCompat) itemView.findViewById(R.id.guestPhote);
            selectIndicator = (ImageViewCompat) itemView.findViewById(R.id.sel_indicate);
            nameView = (TextView) itemView.findViewById(R.id.guestName);
        }

        public void bind(final GiftGuestEntity guest, boolean[] drawLines){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guestSelectListener != null) {
                        View indicator = v.findViewById(R.id.sel_indicate);
                        guestSelectListener.onGuestSelected(indicator,guest);
                        selectedKugouId = guest.getKugouId();
                    }
                }
            });
            // For the selected guest, showing the indicator is left to the listener; every other
            // guest has its indicator hidden, which also clears state left on this reused view by
            // an earlier bind.
            if (guest.getKugouId() == selectedKugouId){
                if(guestSelectListener != null){
                    guestSelectListener.onGuestSelected(selectIndicator,guest);
                }
            }else {
                selectIndicator.setVisibility(View.GONE);
            }
            ImageLoadController.getInstance().loadImage(guest.getLogo(), photoView, R.drawable.fx_kugoulive_user_icon_default_circle);
            nameView.setText(guest.getNickName());
            // The tag joins "guest" and the kugou id, e.g. id 42 gives "guest42".
            selectIndicator.setTag("guest"+(guest.getKugouId()));
        }
    }

    public interface GuestSelectListener{
        /**
         * Receives the item's indicator view and the guest, both on a click and when the selected
         * guest is bound again.
         */
        void onGuestSelected(View indicator, GiftGuestEntity guest);
    }
}
