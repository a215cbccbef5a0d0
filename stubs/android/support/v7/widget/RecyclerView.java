// Stand-in for the Android support-v7 library's RecyclerView (com.android.support:recyclerview-v7),
// which no registry that this build reaches serves. Written from what the app's code calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list: it asks the adapter how many items there are, makes a view holder of the
 * item's type for each and binds it, and lets the layout manager measure and place them. Every
 * item is bound (there is no windowing); after a data change the held views are reused for
 * items of the same type and bound again. Scrolling moves the view's own scroll position, within
 * the content, and tells the scroll listener.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator = new DefaultItemAnimator();
    private OnScrollListener scrollListener;
    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<OnItemTouchListener>();
    private OnItemTouchListener activeTouchListener;
    private boolean hasFixedSize;

    /** The bound holders, in adapter position order. */
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private boolean dataChanged = true;
    private final List<Integer> changedPositions = new ArrayList<Integer>();
    private final List<Integer> insertedPositions = new ArrayList<Integer>();

    /** Content size along each axis, padding left out, as the layout manager last placed it. */
    private int contentWidth;
    private int contentHeight;
    /** Distance scrolled from the list's start (position 0's side), kept across layouts. */
    private int scrolledFromStart;
    private int pendingScrollPosition = NO_POSITION;
    private boolean laidOut;

    private int scrollState = SCROLL_STATE_IDLE;
    private final Scroller scroller;
    private final int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private float downX;
    private float downY;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    private final AdapterObserver observer = new AdapterObserver() {
        @Override
        void onChanged() {
            dataChanged = true;
            changedPositions.clear();
            dataUpdated();
        }

        @Override
        void onItemRangeChanged(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                changedPositions.add(positionStart + i);
            }
            dataUpdated();
        }

        @Override
        void onItemRangeInserted(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                insertedPositions.add(positionStart + i);
            }
            dataChanged = true;
            dataUpdated();
        }

        @Override
        void onItemRangeRemoved(int positionStart, int itemCount) {
            if (!dataChanged && itemAnimator != null) {
                // The removed rows fade out where they were while the rest move up.
                for (int i = itemCount - 1; i >= 0; i--) {
                    int position = positionStart + i;
                    if (position < holders.size()) {
                        final ViewHolder gone = holders.remove(position);
                        gone.position = NO_POSITION;
                        itemAnimator.animateRemove(gone, new Runnable() {
                            @Override
                            public void run() {
                                removeView(gone.itemView);
                            }
                        });
                    }
                }
            }
            dataChanged = true;
            dataUpdated();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        state.owner = this;
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(observer);
        }
        for (ViewHolder holder : holders) {
            endAnimation(holder);
        }
        holders.clear();
        recycler.scrap.clear();
        removeAllViews();
        dataChanged = true;
        changedPositions.clear();
        insertedPositions.clear();
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** The list's own size does not follow its items: a data change lays the list out in place. */
    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    /** The animator that fades added and removed rows; null for none. */
    public void setItemAnimator(ItemAnimator animator) {
        this.itemAnimator = animator;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    /** The holder bound to the adapter position, or null while it is not laid out. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        if (dataChanged || position < 0 || position >= holders.size()) {
            return null;
        }
        return holders.get(position);
    }

    private void dataUpdated() {
        if (hasFixedSize && laidOut && !isLayoutRequested()) {
            layoutInPlace();
            invalidate();
        } else {
            requestLayout();
        }
    }

    private void layoutInPlace() {
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
    }

    // ---- binding ----

    /** Binds the holders to the adapter's current items, reusing held ones of the same type. */
    private void bindItems() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (dataChanged) {
            for (ViewHolder holder : holders) {
                endAnimation(holder);
                holder.position = NO_POSITION;
                recycler.putScrap(holder);
            }
            holders.clear();
            for (int position = 0; position < count; position++) {
                int type = adapter.getItemViewType(position);
                ViewHolder holder = recycler.takeScrap(type);
                if (holder == null) {
                    holder = adapter.createViewHolder(this, type);
                }
                adapter.bindViewHolder(holder, position);
                holders.add(holder);
            }
            for (int i = 0; i < recycler.scrap.size(); i++) {
                for (ViewHolder unused : recycler.scrap.valueAt(i)) {
                    if (unused.itemView.getParent() == this) {
                        removeViewInLayout(unused.itemView);
                    }
                }
            }
            for (ViewHolder holder : holders) {
                if (holder.itemView.getParent() != this) {
                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                    addViewInLayout(holder.itemView, -1,
                            params == null ? generateDefaultLayoutParams() : params, true);
                }
            }
            if (itemAnimator != null && laidOut) {
                for (Integer position : insertedPositions) {
                    if (position < holders.size()) {
                        itemAnimator.animateAdd(holders.get(position));
                    }
                }
            }
            insertedPositions.clear();
            changedPositions.clear();
            dataChanged = false;
        } else if (!changedPositions.isEmpty()) {
            for (Integer position : changedPositions) {
                if (position < holders.size() && position < count) {
                    adapter.bindViewHolder(holders.get(position), position);
                }
            }
            changedPositions.clear();
        }
    }

    private void endAnimation(ViewHolder holder) {
        if (itemAnimator != null) {
            itemAnimator.endAnimation(holder);
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutManager == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        state.measuring = true;
        state.widthSpec = widthMeasureSpec;
        state.heightSpec = heightMeasureSpec;
        layoutManager.onLayoutChildren(recycler, state);
        state.measuring = false;
        int width = resolveSize(Math.max(contentWidth + getPaddingLeft() + getPaddingRight(),
                getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        state.measuring = false;
        state.widthSpec = MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY);
        state.heightSpec = MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY);
        layoutManager.onLayoutChildren(recycler, state);
        laidOut = true;
        if (pendingScrollPosition != NO_POSITION) {
            int position = pendingScrollPosition;
            pendingScrollPosition = NO_POSITION;
            int[] target = scrollTargetFor(position);
            if (target != null) {
                scrollTo(target[0], target[1]);
                return;
            }
        }
        // Keeps the same distance from the list's start, within the new content.
        if (isReversed()) {
            scrollTo(verticalScroll() ? getScrollX() : maxScrollX() - scrolledFromStart,
                    verticalScroll() ? maxScrollY() - scrolledFromStart : getScrollY());
        } else {
            scrollTo(verticalScroll() ? getScrollX() : scrolledFromStart,
                    verticalScroll() ? scrolledFromStart : getScrollY());
        }
    }

    /** Called by the layout manager: the content's size, padding left out. */
    void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    /** Called by the layout manager: places a child, in content coordinates. */
    void placeChild(View child, int left, int top, int right, int bottom) {
        if (!state.measuring) {
            child.layout(left, top, right, bottom);
        }
    }

    List<ViewHolder> boundHolders() {
        return holders;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // ---- scrolling ----

    private boolean isReversed() {
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

    private boolean verticalScroll() {
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    private int maxScrollX() {
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    /** Scrolls within the content along the axes the layout manager scrolls; tells the listener. */
    @Override
    public void scrollTo(int x, int y) {
        boolean horizontal = layoutManager != null && layoutManager.canScrollHorizontally();
        boolean vertical = layoutManager != null && layoutManager.canScrollVertically();
        int newX = horizontal ? Math.max(0, Math.min(x, maxScrollX())) : 0;
        int newY = vertical ? Math.max(0, Math.min(y, maxScrollY())) : 0;
        int dx = newX - getScrollX();
        int dy = newY - getScrollY();
        super.scrollTo(newX, newY);
        if (laidOut) {
            int along = verticalScroll() ? newY : newX;
            int max = verticalScroll() ? maxScrollY() : maxScrollX();
            scrolledFromStart = isReversed() ? max - along : along;
        }
        if ((dx != 0 || dy != 0) && scrollListener != null) {
            scrollListener.onScrolled(this, dx, dy);
        }
    }

    /** Scrolls so that the item at the position is wholly shown. */
    public void scrollToPosition(int position) {
        stopSettling();
        int[] target = laidOut && !dataChanged && !isLayoutRequested() ? scrollTargetFor(position) : null;
        if (target != null) {
            scrollTo(target[0], target[1]);
        } else {
            pendingScrollPosition = position;
            requestLayout();
        }
    }

    /** Scrolls step by step until the item at the position is wholly shown. */
    public void smoothScrollToPosition(int position) {
        if (dataChanged || isLayoutRequested() || !laidOut) {
            scrollToPosition(position);
            return;
        }
        int[] target = scrollTargetFor(position);
        if (target == null) {
            return;
        }
        stopSettling();
        scroller.startScroll(getScrollX(), getScrollY(), target[0] - getScrollX(), target[1] - getScrollY());
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(settle);
    }

    /** Scroll position (x, y) that shows the item with the least movement, or null. */
    private int[] scrollTargetFor(int position) {
        if (position < 0 || position >= holders.size()) {
            return null;
        }
        View child = holders.get(position).itemView;
        int x = getScrollX();
        int y = getScrollY();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (child.getTop() - getPaddingTop() < y || child.getBottom() - getPaddingTop() - y > height) {
            y = child.getBottom() - getPaddingTop() - y > height && child.getHeight() <= height
                    && child.getTop() - getPaddingTop() >= y
                    ? child.getBottom() - getPaddingTop() - height : child.getTop() - getPaddingTop();
        }
        if (child.getLeft() - getPaddingLeft() < x || child.getRight() - getPaddingLeft() - x > width) {
            x = child.getRight() - getPaddingLeft() - x > width && child.getWidth() <= width
                    && child.getLeft() - getPaddingLeft() >= x
                    ? child.getRight() - getPaddingLeft() - width : child.getLeft() - getPaddingLeft();
        }
        return new int[]{x, y};
    }

    private void stopSettling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        removeCallbacks(settle);
    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (OnItemTouchListener listener : itemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeTouchListener = listener;
                return true;
            }
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downX = lastTouchX = e.getX();
                downY = lastTouchY = e.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && startsDrag(e)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    private boolean startsDrag(MotionEvent e) {
        boolean horizontal = layoutManager != null && layoutManager.canScrollHorizontally();
        boolean vertical = layoutManager != null && layoutManager.canScrollVertically();
        return (vertical && Math.abs(e.getY() - downY) > touchSlop)
                || (horizontal && Math.abs(e.getX() - downX) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downX = lastTouchX = e.getX();
                downY = lastTouchY = e.getY();
                return layoutManager != null
                        && (layoutManager.canScrollVertically() || layoutManager.canScrollHorizontally());
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && startsDrag(e)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy((int) (lastTouchX - e.getX()), (int) (lastTouchY - e.getY()));
                }
                lastTouchX = e.getX();
                lastTouchY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : itemTouchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSettling();
        setScrollState(SCROLL_STATE_IDLE);
    }

    // ---- nested types ----

    /** Layout parameters of an item view. */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Hears of the adapter's data changes. */
    abstract static class AdapterObserver {
        abstract void onChanged();

        abstract void onItemRangeChanged(int positionStart, int itemCount);

        abstract void onItemRangeInserted(int positionStart, int itemCount);

        abstract void onItemRangeRemoved(int positionStart, int itemCount);
    }

    /** Gives the list its items: their count, type, a view holder per type, and binding. */
    public abstract static class Adapter<VH extends ViewHolder> {

        final List<AdapterObserver> observers = new ArrayList<AdapterObserver>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder == null) {
                throw new IllegalStateException("onCreateViewHolder gave no holder for view type " + viewType);
            }
            holder.itemViewType = viewType;
            return holder;
        }

        final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public final void notifyDataSetChanged() {
            for (AdapterObserver observer : new ArrayList<AdapterObserver>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterObserver observer : new ArrayList<AdapterObserver>(observers)) {
                observer.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterObserver observer : new ArrayList<AdapterObserver>(observers)) {
                observer.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterObserver observer : new ArrayList<AdapterObserver>(observers)) {
                observer.onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    /** One item's view and what the list knows of it. */
    public abstract static class ViewHolder {

        public final View itemView;
        int itemViewType;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        /** The adapter position this holder was last bound to, or NO_POSITION. */
        public final int getPosition() {
            return position;
        }
    }

    /** Hands the layout manager the bound view of each position. */
    public final class Recycler {

        final SparseArray<List<ViewHolder>> scrap = new SparseArray<List<ViewHolder>>();

        void putScrap(ViewHolder holder) {
            List<ViewHolder> list = scrap.get(holder.itemViewType);
            if (list == null) {
                list = new ArrayList<ViewHolder>();
                scrap.put(holder.itemViewType, list);
            }
            list.add(holder);
        }

        ViewHolder takeScrap(int viewType) {
            List<ViewHolder> list = scrap.get(viewType);
            return list == null || list.isEmpty() ? null : list.remove(0);
        }

        /** The view bound to the adapter position. */
        public View getViewForPosition(int position) {
            bindItems();
            if (position < 0 || position >= holders.size()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position
                        + ", item count " + holders.size());
            }
            return holders.get(position).itemView;
        }
    }

    /** What the current layout pass works with. */
    public static class State {
        boolean measuring;
        int widthSpec;
        int heightSpec;
        RecyclerView owner;

        public int getItemCount() {
            return owner == null || owner.adapter == null ? 0 : owner.adapter.getItemCount();
        }
    }

    /** Measures and places the list's items. */
    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        /** Binds, measures and places every item; reports the content size to the list. */
        public abstract void onLayoutChildren(Recycler recycler, State state);

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int getWidth() {
            return recyclerView == null ? 0 : recyclerView.getWidth();
        }

        public int getHeight() {
            return recyclerView == null ? 0 : recyclerView.getHeight();
        }
    }

    /** Animates rows that are added to or removed from the list. */
    public abstract static class ItemAnimator {

        private long addDuration = 120;
        private long removeDuration = 120;

        public long getAddDuration() {
            return addDuration;
        }

        public void setAddDuration(long addDuration) {
            this.addDuration = addDuration;
        }

        public long getRemoveDuration() {
            return removeDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            this.removeDuration = removeDuration;
        }

        /** A row was added: shows it. */
        public abstract void animateAdd(ViewHolder holder);

        /** A row was removed: hides it, then runs done (which takes its view out). */
        public abstract void animateRemove(ViewHolder holder, Runnable done);

        /** Ends the row's animation at once, leaving it shown. */
        public abstract void endAnimation(ViewHolder holder);
    }

    /** Listens to the list's scrolling. */
    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Sees touch events before the list scrolls with them. */
    public interface OnItemTouchListener {

        /** True to take this and the following events of the gesture. */
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
