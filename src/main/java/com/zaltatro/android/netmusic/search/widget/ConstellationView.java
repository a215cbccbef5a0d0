/*
 * Shows a constellation of round, clickable title items. Twelve items are inflated once XML
 * inflation finishes, and the five picked by order[0..4] are then repositioned at fixed fractions
 * of the view's measured size, with the pattern chosen by type. Four lines join those five items.
 * unit comes from a styled dimension and scales each item's radius (size), the minimum size of its
 * icon and its layered circle drawables, whose colours setPointsCorlor replaces. setTitles fills
 * the titles and recomputes order, and it already runs inside initItems, so order exists before
 * the first layout or draw.
 */
package com.zaltatro.android.netmusic.search.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.widget.shape.CircleShape;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.framework.common.utils.DisplayUtil;

public class ConstellationView extends RelativeLayout {

    private int width;
    private int height;

    private CircleItem[] items;
    private int[] order;

    private int itemHalfWidth;

    private String pointColor = "#FF259EF7", lineColor = "#4C259EF7";
    private int unit;

    private Paint linePaint = new Paint();
    private int type = 0;

    private OnTitleClickListener clickListener;

    public ConstellationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstellationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray te = context.obtainStyledAttributes(attrs, R.styleable.ConstellationView, defStyle, 0);
        // Index 0 of the ConstellationView styleable gives the overall width, with the
        // search_constellation_width dimension as fallback, and a seventh of it becomes the radius
        // unit; for example, 350px gives a unit of 50.
        unit = te.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.search_constellation_width)) / 7;
        te.recycle();

        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // items is only created here, so setTitles, setPointsCorlor and the measure, layout and
        // draw methods all depend on inflation having finished first.
        items = new CircleItem[12];
        initItems();
    }

    /**
     * 设置星座网的形状
     */
    public void setType(int type) {
        // Only read in onLayout, so a new type shows at the next layout pass; this setter does not
        // request one.
        this.type = type;
    }

    /**
     * 设置标题
     */
    public void setTitles(String[] titles) {
        // Every one of the twelve items is set: positions past the end of titles, or null entries,
        // get an empty title.
        for (int i = 0; i < 12; i++) {
            items[i].title = i >= titles.length || titles[i] == null ? "" : titles[i];
            items[i].titleView.setText(items[i].title);
        }
        // 需要重新对显示顺序排序
        order = DisplayUtil.getDisplayOrder(12);
    }

    /**
     * 设置点的颜色
     */
    public void setPointsCorlor(String color) {
        // Only the last six characters are kept, so any alpha in the input is dropped; "#123456"
        // gives an opaque "#FF123456" for points and a translucent "#4C123456" for lines, and a
        // string shorter than six characters makes substring throw.
        String s = color.substring(color.length() - 6, color.length());
        pointColor = "#FF" + s;
        lineColor = "#4C" + s;
        applyDrawables();
        postInvalidate();
    }

    /**
     * 初始化所有圆点
     */
    private void initItems() {
        for (int i = 0; i < 12; i++) {
            items[i] = new CircleItem();
            items[i].root = LayoutInflater.from(getContext()).inflate(R.layout.search_constellation_item, null);
            items[i].icon = (ImageView) items[i].root.findViewById(R.id.search_constellation_circle);
            // Item 0 is larger than the rest and item 11 is smaller; the minimum size
            // and the radii below all derive from size.
            if (i == 0)
                items[i].size = 7 * unit;
            else if (i == 11)
                items[i].size = 3 * unit;
            else
                items[i].size = 6 * unit;
            // Twice size, because size works as a radius; with unit 50, item 0 gets a 700px
            // minimum and item 11 a 300px one.
            items[i].icon.setMinimumWidth(items[i].size << 1);
            items[i].icon.setMinimumHeight(items[i].size << 1);
            items[i].titleView = (TextView) items[i].root.findViewById(R.id.search_title);
            // The index stored as the tag lets the shared click handler look up the matching
            // item's current title, so later setTitles calls are reported.
            items[i].root.setTag(Integer.valueOf(i));
            items[i].root.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        int i = ((Integer) v.getTag()).intValue();
                        clickListener.onTitleClick(items[i].title);
                    }
                }
            });
            addView(items[i].root);
        }
        // Sets every title to empty and, more importantly, fills order so layout and drawing can
        // run before any caller supplies titles.
        setTitles(new String[]{"", "", "", "", ""});
        applyDrawables();
    }

    private void applyDrawables() {
        for (int i = 0; i < 12; i++) {
            // A quarter of the radius is the solid dot; with size 60 the dot is 15, the default
            // ring 45 and the pressed ring 60, and the dot is the first, bottom layer under each
            // translucent ring.
            int ori = items[i].size >> 2;
            ShapeDrawable samllcircle = new ShapeDrawable();
            CircleShape circle = new CircleShape();
            circle.setColor(Color.parseColor(pointColor));
            circle.setRadius(ori);
            samllcircle.setShape(circle);

            ShapeDrawable bigCircle = new ShapeDrawable();
            CircleShape circle1 = new CircleShape();
            circle1.setColor(Color.parseColor(lineColor));
            circle1.setRadius(items[i].size);
            bigCircle.setShape(circle1);

            // The small dot with the full-size ring is passed as the second argument to
            // DrawableUtil.createStateDrawable.
            LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[]{samllcircle, bigCircle});

            ShapeDrawable midCircle = new ShapeDrawable();
            CircleShape circle2 = new CircleShape();
            circle2.setColor(Color.parseColor(lineColor));
            circle2.setRadius(ori * 3);
            midCircle.setShape(circle2);

            // The same dot with the three-quarter ring is passed as the first argument.
            LayerDrawable defaultDrawable = new LayerDrawable(new Drawable[]{samllcircle, midCircle});

            items[i].icon.setBackgroundDrawable(DrawableUtil.createStateDrawable(defaultDrawable, pressedDrawable));
        }
        linePaint.setColor(Color.parseColor(lineColor));
        linePaint.setAntiAlias(true);
        // Lines use the translucent line colour at 2dp, so setPointsCorlor also recolours them.
        linePaint.setStrokeWidth(DisplayUtil.dipToPx(getContext(), 2.0F));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Lines are drawn after the children, so they lie over the item views.
        drawLines(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Joins order[1]-order[0], order[0]-order[2], order[2]-order[3] and order[3]-order[4]. Each
     * endpoint is the horizontal centre of the item's root and half the icon height below its top,
     * which matches the layout, where y sits size below the top.
     */
    private void drawLines(Canvas canvas) {
        // 0-1
        int m = order[1];
        int n = order[0];
        canvas.drawLine(items[m].root.getLeft() + items[m].root.getMeasuredWidth() / 2,
                items[m].root.getTop() + items[m].icon.getMeasuredHeight() / 2, items[n].root.getLeft()
                        + items[n].root.getMeasuredWidth() / 2,
                items[n].root.getTop() + items[n].icon.getMeasuredHeight() / 2, linePaint);
        // 0-2
        m = order[2];
        n = order[0];
        canvas.drawLine(items[m].root.getLeft() + items[m].root.getMeasuredWidth() / 2,
                items[m].root.getTop() + items[m].icon.getMeasuredHeight() / 2, items[n].root.getLeft()
                        + items[n].root.getMeasuredWidth() / 2,
                items[n].root.getTop() + items[n].icon.getMeasuredHeight() / 2, linePaint);
        // 2-3
        m = order[2];
        n = order[3];
        canvas.drawLine(items[m].root.getLeft() + items[m].root.getMeasuredWidth() / 2,
                items[m].root.getTop() + items[m].icon.getMeasuredHeight() / 2, items[n].root.getLeft()
                        + items[n].root.getMeasuredWidth() / 2,
                items[n].root.getTop() + items[n].icon.getMeasuredHeight() / 2, linePaint);
        // 3-4
        m = order[4];
        n = order[3];
        canvas.drawLine(items[m].root.getLeft() + items[m].root.getMeasuredWidth() / 2,
                items[m].root.getTop() + items[m].icon.getMeasuredHeight() / 2, items[n].root.getLeft()
                        + items[n].root.getMeasuredWidth() / 2,
                items[n].root.getTop() + items[n].icon.getMeasuredHeight() / 2, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are stored whatever the spec mode; both layout methods divide them
        // into regions.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < 12; i++) {
            // Each icon is capped at its diameter in both directions; item 0 with unit 50 gets
            // AT_MOST 700.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(items[i].size << 1, MeasureSpec.AT_MOST);
            items[i].icon.measure(childWidthSpec, childWidthSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Item 0's half width centres all five items horizontally, even though items differ in
        // size.
        itemHalfWidth = items[0].root.getMeasuredWidth() / 2;
        if (type == 0)
            layoutDefault(changed, left, top, right, bottom);
        else
            layoutAlternate(changed, left, top, right, bottom);
    }

    private void layoutDefault(boolean changed, int left, int top, int right, int bottom) {
        // With width 400 and height 610 the regions are 100 by 100. The centres then come out as
        // order[1] (92,116), order[0] (308,100), order[2] (292,300), order[3] (108,325) and
        // order[4] (250,500).
        int regionWidth = width >> 2;
        int regionHeight = (int) (height / 6.1);
        // 1
        int m = order[1];
        items[m].x = regionWidth - regionWidth / 12;
        items[m].y = regionHeight / 6 + regionHeight;
        int l = items[m].x - itemHalfWidth;
        // Each item's top sits size above its centre y, so y lands in the middle of an icon that
        // is 2*size tall.
        int t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 0
        m = order[0];
        items[m].x = regionWidth * 3 + regionWidth / 12;
        items[m].y = regionHeight;

        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 2
        m = order[2];
        items[m].x = regionWidth * 3 - regionWidth / 12;
        items[m].y = regionHeight * 3;
        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 3
        m = order[3];
        items[m].x = regionWidth + regionWidth / 12;
        // This offset is a quarter of the region width, not of the height.
        items[m].y = regionHeight * 3 + regionWidth / 4;
        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 4
        m = order[4];
        items[m].x = regionWidth * 2 + regionWidth / 2;
        items[m].y = regionHeight * 5;
        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
    }

    private void layoutAlternate(boolean changed, int left, int top, int right, int bottom) {
        int regionWidth = width >> 2;
        // With width 400 and height 530 the regions are 100 by 100. The centres then come out as
        // order[1] (84,84), order[0] (308,116), order[2] (184,267), order[3] (100,416) and
        // order[4] (300,400).
        int regionHeight = (int) (height / 5.3);
        // 1
        int m = order[1];
        items[m].x = regionWidth - regionWidth / 6;
        items[m].y = regionHeight - regionHeight / 6;
        int l = items[m].x - itemHalfWidth;
        int t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 0
        m = order[0];
        items[m].x = regionWidth * 3 + regionWidth / 12;
        items[m].y = regionWidth / 6 + regionHeight;
        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 2
        m = order[2];
        items[m].x = regionWidth * 2 - regionWidth / 6;
        items[m].y = regionHeight * 3 - regionHeight / 3;
        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 3
        m = order[3];
        items[m].x = regionWidth;
        items[m].y = regionHeight * 4 + regionWidth / 6;
        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
        // 4
        m = order[4];
        items[m].x = regionWidth * 3;
        items[m].y = regionHeight * 4;
        l = items[m].x - itemHalfWidth;
        t = items[m].y - items[m].size;
        items[m].root.layout(l, t, l + items[m].root.getMeasuredWidth(), t + items[m].root.getMeasuredHeight());
    }

    public void setClickListener(OnTitleClickListener listener) {
        clickListener = listener;
    }

    /**
     * Holds the views and geometry of one item: size is its radius in pixels, x and y are its
     * centre from the last layout, and title is what a click reports.
     */
    private class CircleItem {
        private int size;
        private int x;
        private int y;
        private String title;
        View root;
        ImageView icon;
        TextView titleView;
    }

    public interface OnTitleClickListener {
        void onTitleClick(String title);
    }
}
