// Stand-in for the Android support-v7 library's LinearLayoutManager (com.android.support:recyclerview-v7),
// which no registry that this build reaches serves. Written from what the app's code calls.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays the items out one after another, top to bottom (VERTICAL) or left to right (HORIZONTAL);
 * reversed, position 0 comes last (at the bottom or the right) and the list starts scrolled there.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;
    private boolean reverseLayout;
    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean getReverseLayout() {
        return reverseLayout;
    }

    /** With too few items to fill the list, they sit at its end rather than its start. */
    public void setStackFromEnd(boolean stackFromEnd) {
        if (this.stackFromEnd != stackFromEnd) {
            this.stackFromEnd = stackFromEnd;
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    /** Items side by side across the scrolling direction; 1 for a list. */
    int spanCount() {
        return 1;
    }

    /** How many of the spanCount() places across the item takes. */
    int spanSizeOf(int position) {
        return 1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        RecyclerView rv = recyclerView;
        int count = state.getItemCount();
        boolean vertical = orientation == VERTICAL;
        int crossSpec = vertical ? state.widthSpec : state.heightSpec;
        int mainSpec = vertical ? state.heightSpec : state.widthSpec;
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight()
                : rv.getPaddingTop() + rv.getPaddingBottom();
        int mainPadding = vertical ? rv.getPaddingTop() + rv.getPaddingBottom()
                : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossSize = Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPadding);
        boolean crossKnown = View.MeasureSpec.getMode(crossSpec) != View.MeasureSpec.UNSPECIFIED;
        int spans = spanCount();

        // First pass: measure each item and give it its row and its start across.
        int[] mainStart = new int[count];
        int[] mainSize = new int[count];
        int[] crossStart = new int[count];
        int rowStart = 0;
        int rowSize = 0;
        int spanInRow = 0;
        int crossExtent = 0;
        int rowFirst = 0;
        for (int position = 0; position < count; position++) {
            View child = recycler.getViewForPosition(position);
            int span = Math.max(1, Math.min(spans, spanSizeOf(position)));
            if (spanInRow + span > spans) {
                rowStart += rowSize;
                rowSize = 0;
                spanInRow = 0;
                rowFirst = position;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
            int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
            int childCrossSpec;
            int cellStart;
            if (spans == 1) {
                childCrossSpec = ViewGroup.getChildMeasureSpec(crossSpec, crossPadding + crossMargins,
                        vertical ? lp.width : lp.height);
                cellStart = 0;
            } else {
                int cell = crossSize / spans;
                int parentCell = crossKnown
                        ? View.MeasureSpec.makeMeasureSpec(cell * span, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                childCrossSpec = ViewGroup.getChildMeasureSpec(parentCell, crossMargins,
                        vertical ? lp.width : lp.height);
                cellStart = cell * spanInRow;
            }
            int childMainSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), mainMargins,
                    vertical ? lp.height : lp.width);
            if (vertical) {
                child.measure(childCrossSpec, childMainSpec);
            } else {
                child.measure(childMainSpec, childCrossSpec);
            }
            int measuredMain = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins;
            int measuredCross = (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins;
            rowSize = Math.max(rowSize, measuredMain);
            for (int i = rowFirst; i <= position; i++) {
                mainSize[i] = rowSize;
            }
            mainStart[position] = rowStart;
            crossStart[position] = cellStart;
            crossExtent = Math.max(crossExtent, cellStart + measuredCross);
            spanInRow += span;
        }
        int contentMain = rowStart + rowSize;
        if (spans > 1 && crossKnown) {
            crossExtent = Math.max(crossExtent, crossSize);
        }
        if (vertical) {
            rv.setContentSize(crossExtent, contentMain);
        } else {
            rv.setContentSize(contentMain, crossExtent);
        }
        if (state.measuring) {
            return;
        }

        // Second pass: place them; reversed, the first row goes to the far end.
        int viewportMain = Math.max(0, View.MeasureSpec.getSize(mainSpec) - mainPadding);
        int extent = Math.max(contentMain, viewportMain);
        int spare = extent - contentMain;
        int mainOrigin = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int crossOrigin = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        List<RecyclerView.ViewHolder> holders = rv.boundHolders();
        for (int position = 0; position < count && position < holders.size(); position++) {
            View child = holders.get(position).itemView;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int main = mainStart[position];
            int size = mainSize[position];
            if (reverseLayout) {
                main = extent - main - size;
                if (stackFromEnd) {
                    main -= spare;
                }
            } else if (stackFromEnd) {
                main += spare;
            }
            int childMain = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
            int childCross = vertical ? child.getMeasuredWidth() : child.getMeasuredHeight();
            if (vertical) {
                int left = crossOrigin + crossStart[position] + lp.leftMargin;
                int top = mainOrigin + main + lp.topMargin;
                rv.placeChild(child, left, top, left + childCross, top + childMain);
            } else {
                int left = mainOrigin + main + lp.leftMargin;
                int top = crossOrigin + crossStart[position] + lp.topMargin;
                rv.placeChild(child, left, top, left + childMain, top + childCross);
            }
        }
        if (vertical) {
            rv.setContentSize(crossExtent, extent);
        } else {
            rv.setContentSize(extent, crossExtent);
        }
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    /** First or last position whose view is (completely) within the shown part of the list. */
    private int findVisible(boolean first, boolean completely) {
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        RecyclerView rv = recyclerView;
        int shownLeft = rv.getScrollX() + rv.getPaddingLeft();
        int shownTop = rv.getScrollY() + rv.getPaddingTop();
        int shownRight = rv.getScrollX() + rv.getWidth() - rv.getPaddingRight();
        int shownBottom = rv.getScrollY() + rv.getHeight() - rv.getPaddingBottom();
        List<RecyclerView.ViewHolder> holders = rv.boundHolders();
        int found = RecyclerView.NO_POSITION;
        for (int position = 0; position < holders.size(); position++) {
            View v = holders.get(position).itemView;
            boolean shown = completely
                    ? v.getLeft() >= shownLeft && v.getRight() <= shownRight
                    && v.getTop() >= shownTop && v.getBottom() <= shownBottom
                    : v.getLeft() < shownRight && v.getRight() > shownLeft
                    && v.getTop() < shownBottom && v.getBottom() > shownTop;
            if (shown) {
                if (first) {
                    return position;
                }
                found = position;
            }
        }
        return found;
    }
}
