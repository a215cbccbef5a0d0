/*
 * A vertical letter index bar drawn beside a ListView. onMeasure splits the height left after a
 * 35dp margin at the top and bottom into equal cells, one per entry of letters, and sizes the text
 * to fit a cell. onTouchEvent maps the touch y to a cell and shows that letter in the dialog
 * TextView. It then asks the adapter's SectionIndexer for that letter's first row, scrolls the
 * list there and notifies the listener. onDraw paints each letter centred in its cell and fills
 * the last touched cell. setListView and setTextView must be called before the first touch inside
 * the letter band, since both are used there without null checks.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.OnTouchingLetterChangedListener;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.util.RingtoneUtils;

public class SideBar extends View {
    private char[] letters;//点击列出字母
    
    private int activeBgColor;
    private int bgColor;
    private int textColor;
    private int paddingLeft,paddingRight;
    private int contentWidth,contentHeight;
    /**
     * Height in pixels of one letter cell: the integer quotient of contentHeight by the letter
     * count, with the remainder split above and below the column.
     */
    private int itemHeight;
    private ListView listView;
    private SectionIndexer sectionIndexer = null;
    /**
     * Top of the first cell: half of that remainder plus the 35dp margin; paddingTop holds the
     * same value for hit testing.
     */
    private int topOffset;
    private float scaleFactor = 1;
    /**
     * Negative until the first measure; once set it is kept, so later measures reuse the size
     * computed for the first cell height.
     */
    private float maxTextSize = -1;
    private float touchOffset = 0;
    private int selectedIndex = -1;//视图重绘时用于记录重绘前或的字母索引位置
    private int paddingTop;//整体paddingtop
    private int statusBarHeight;
    private Paint textPaint = new Paint();//文字画笔
    Rect backgroundRect = new Rect();
    Paint backgroundPaint = new Paint();
    Rect selectedRect = new Rect();
    Paint selectedPaint = new Paint();
    private int letterSize = 20;
    private TextView dialogText;
    private boolean touching = false;//用于标记SideBar是否被触摸
    private boolean highlightEnabled = false;
    OnTouchingLetterChangedListener touchListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterSize = context.getResources().getDimensionPixelSize(R.dimen.list_letter_size);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        letterSize = context.getResources().getDimensionPixelSize(R.dimen.list_letter_size);
    }

    /**
     * The adapter must already be set and must implement SectionIndexer. When the list has headers
     * or footers, ListView wraps its adapter in a HeaderViewListAdapter, so the indexer is taken
     * from the wrapped adapter instead.
     */
    public void setListView(ListView list) {
        listView = list;
        if (listView.getFooterViewsCount() == 0 && listView.getHeaderViewsCount()==0) {
            sectionIndexer = (SectionIndexer) list.getAdapter();
        } else {
            sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) listView.getAdapter())
                    .getWrappedAdapter();
        }
    }

    public void setTextView(TextView mDialogText) {
        dialogText = mDialogText;
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        final int y = (int) event.getY();
        LogUtil.log("hch-sidebar", "statusBarHeight = "+statusBarHeight + " mHeight = " + contentHeight +" y = " + y + " paddingtop = "+paddingTop);
        // Touches above or below the letter band are consumed without selecting anything; only a
        // release or cancel there clears the pressed state, so the pressed background is not left
        // drawn.
        if (y<(paddingTop) || y>(paddingTop+contentHeight)) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
                invalidate();
            }
            return true;
        }

        //通过y坐标和letters的大小算出y处所在的索引位置
        final int letterIndex = (y - paddingTop) / itemHeight;

        final int position;
        // The bottom edge y == paddingTop + contentHeight can give an index equal to
        // letters.length, e.g. 860 / 31 = 27 with 27 letters, so it is clamped to the last letter.
        if (letterIndex >= letters.length) {
            position = letters.length - 1;
        } else if (letterIndex < 0) {
            position = 0;
        } else {
            position = letterIndex;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                listView.invalidate();
            touching = false;
        }

        // Set on every event inside the band, release included, so the last touched letter keeps
        // its filled cell after the finger lifts.
        selectedIndex = position;
        this.invalidate();
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // 显示字母提示框
            dialogText.setText("" + letters[position]);
            // Falls back to the list's own adapter if setListView has not set the indexer.
            if (sectionIndexer == null) {
                sectionIndexer = (SectionIndexer) listView.getAdapter();
            }
            // 获取该字母的第一个list中位置索引
            int pos = sectionIndexer.getPositionForSection(letters[position]) - 1;
            // A returned row of 0 gives -1, which skips both the callback and the scroll.
            if (pos != -1) {
                if (touchListener != null) {
                    touchListener
                            .onTouchingLetterChanged(String.valueOf(letters[position]));
                }
                listView.setSelection(pos);
            }
        } else {
            invalidate();
        }
        return true;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paddingLeft = this.getPaddingLeft();
        paddingRight = this.getPaddingRight();
        contentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight;
        contentHeight = MeasureSpec.getSize(heightMeasureSpec)-RingtoneUtils.dpToPx(getContext(), 35*2);
        itemHeight = contentHeight / letters.length; //调整字母高度以使整个字母表都显示出来。
        // Pixels left over by the integer division; with an 860px content height and 27 letters,
        // itemHeight is 31, space is 23 and the column starts 11px below the top margin.
        int space = contentHeight-letters.length*itemHeight;
        topOffset = space/2+RingtoneUtils.dpToPx(getContext(), 35);
        paddingTop = topOffset;

        scaleFactor = 1;
        if(maxTextSize<=0){
            // Measuring at text size 1 gives the line height per unit of size, so itemHeight /
            // textHeight is the size whose line exactly fills a cell. That size is cut to two
            // thirds, or to seven eighths when the second value from NetworkUtils.getScreenSize is
            // below 480.
            textPaint.setTextSize(scaleFactor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            if(NetworkUtils.getScreenSize(getContext())[1]>=480)
            {
                maxTextSize = ((itemHeight / textHeight)/3)*2;
            }
            else
            {
                maxTextSize = ((itemHeight / textHeight)/8)*7;
            }
        }
        textPaint.setTextSize(maxTextSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = (int) (fm.descent - fm.ascent);
        // Distance from a cell's bottom edge up to the baseline that centres the text line
        // vertically in the cell; onDraw subtracts it from each cell's bottom.
        baselineY = (int) (((itemHeight-textHeight) / 2) + Math.abs(fm.descent));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//传递一直调用到view的onMeasure
    }

    private int baselineY;
    @Override
    protected void onDraw(Canvas canvas) {
        // dy is advanced by itemHeight before each letter is drawn, so inside the loop it is the
        // bottom of cell i.
        float dy = topOffset;
        float x = getMeasuredWidth() / 2;
        if (touching) {
            // While pressed, a background fills the content width from the view's top down to
            // contentHeight.
            backgroundRect.set(paddingLeft, 0, paddingLeft + contentWidth, contentHeight);
            canvas.drawRect(backgroundRect, backgroundPaint);
        }
        textPaint.setColor(textColor);
        for (int i = 0; i < letters.length; i++) {

            float dx = x + paddingLeft - textPaint.measureText(String.valueOf(letters[i])) / 2.0f;
            dy += itemHeight;
            // The selected cell always gets a filled rectangle. Only when highlightEnabled is set
            // and the bar is being touched is it activeBgColor with white text; otherwise it is
            // bgColor with the normal text colour.
            if (selectedIndex == i) {
                if (highlightEnabled) {
                    if (touching) {
                        selectedPaint.setColor(activeBgColor);
                        textPaint.setColor(Color.WHITE);
                    } else {
                        textPaint.setColor(textColor);
                        selectedPaint.setColor(bgColor);
                    }
                } else {
                    textPaint.setColor(textColor);
                    selectedPaint.setColor(bgColor);
                }
                
                int top = topOffset + selectedIndex * itemHeight;
                selectedRect.set(paddingLeft, top , paddingLeft +contentWidth,itemHeight+top);
                canvas.drawRect(selectedRect, selectedPaint);
                canvas.drawText(String.valueOf(letters[i]), dx, dy - baselineY, textPaint);
            } else {
                // The colour is reset for every unselected letter because the selected branch may
                // have switched the shared paint to white.
                textPaint.setColor(textColor);
                canvas.drawText(String.valueOf(letters[i]), dx, dy - baselineY, textPaint);
            }

        }
        super.onDraw(canvas);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.touchListener = onTouchingLetterChangedListener;
    }
}
