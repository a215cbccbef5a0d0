/*
 * Schedules and scrolls gift bubbles in three horizontal lanes. A repeating ValueAnimator calls
 * update and invalidates the view on each animation frame. update reveals queued items as earlier
 * ones fully enter the view, and draw paints the visible items, which shift themselves left while
 * drawing. startFrom or resume lays out three items from a start index. freeze stops new items
 * from appearing and records where to pick up; stop halts the animator and hides and recycles
 * every item. insert shows an extra item at once, outside the queue, and update drops it once it
 * has left the left edge.
 */
package com.zaltatro.ktv.android.playopus.giftdanmu;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftDanmuManager {
    private static final int ITEM_SPACING = DensityUtil.dip2px(KGCommonApplication.getContext(),
            50f);
    private GiftDanmuView view;
    private List<com.zaltatro.ktv.android.playopus.giftdanmu.BaseDanmuItem> items;
    private List<com.zaltatro.ktv.android.playopus.giftdanmu.BaseDanmuItem> insertItems;
    /**
     * The y of each lane, filled by computeLanes; every entry stays 0 until the view has a height.
     */
    private int[] laneY;
    private boolean frozen = false;
    /**
     * 冻结后的起始帧index
     */
    private int resumeIndex = 0;
    /**
     * With INFINITE repeat, the 300 ms duration only sets how often a cycle restarts; the update
     * listener still fires every frame until cancel.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public GiftDanmuManager(final GiftDanmuView giftDanmuView) {
        items = new ArrayList<com.zaltatro.ktv.android.playopus.giftdanmu.BaseDanmuItem>();
        view = giftDanmuView;
        giftDanmuView.setManager(this);
        // If the view has no height yet, this only allocates laneY, and update keeps retrying
        // until it has one.
        computeLanes(3);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                GiftDanmuManager.this.update();
                giftDanmuView.postInvalidate();

            }

        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(300);
    }

    /**
     * 立即插入礼物弹幕
     * 
     * @param item
     * @param y
     *            y坐标
     * @param left
     *            left=0时使用View宽度
     */
    public void insert(com.zaltatro.ktv.android.playopus.giftdanmu.BaseDanmuItem item, int y, int left) {
        if (insertItems == null)
            insertItems = new ArrayList<com.zaltatro.ktv.android.playopus.giftdanmu.BaseDanmuItem>();
        item.prepare();
        item.setVisible(true);
        item.setInserted(true);
        // A left of 0 means the item starts at the right edge of the view.
        item.setX(left == 0 ? view.getWidth() : left);
        item.setY(y);
        // Index 0 picks the VIP background in GiftDanmuItem and 4 the normal one, which applies
        // once more than two items are queued.
        item.setIndex(items.size() > 2 ? 4 : 0);
        insertItems.add(item);
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    public boolean isBusy() {
        return ListUtils.isEmpty(items) && ListUtils.isEmpty(insertItems);
    }

    public boolean hasItems() {
        return ListUtils.isEmpty(items);
    }

    /**
     * 添加弹幕
     */
    public void addItem(BaseDanmuItem danmuItem) {
        items.add(danmuItem);
    }

    /**
     * 绘制弹幕
     */
    public void draw(Canvas canvas) {

        // Items are drawn at their own x, and GiftDanmuItem.draw stores a new x from it, so
        // drawing is also what moves them.
        for (BaseDanmuItem item : items) {
            if (item.isVisible())
                item.draw(canvas, item.getX(), item.getY(), null);
        }

        if (ListUtils.isNotEmpty(insertItems)) {
            for (BaseDanmuItem item : insertItems) {
                if (item.isVisible()) {
                    item.draw(canvas, item.getX(), item.getY(),
                            null);
                }
            }
        }

    }

    public void update() {

        // Equal lanes mean they were computed before the view was measured; the whole tick, insert
        // cleanup included, is skipped until computeLanes succeeds.
        if (laneY[0] == laneY[1] || laneY[1] == laneY[2] || laneY[0] == laneY[2]) {
            computeLanes(3);
            return;
        }
        int viewWidth = view.getWidth();

        // 非暂停状态下更新弹幕位置
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BaseDanmuItem item = items.get(i);
            // While frozen, no new items are revealed and resumeIndex keeps the highest visible
            // index; items 4 and 5 visible give 5.
            if (item.isVisible() && frozen) {
                resumeIndex = Math.max(resumeIndex, i);
            } else if (!frozen) {

                // 仅当可视时添加下一条
                if (isOnScreen(item, viewWidth)
                        && (i + 3) < size) {
                    // Item i + 3 shares lane i % 3, so each lane feeds its next item only once the
                    // one ahead of it is fully on screen.
                    BaseDanmuItem sItem = items.get(i + 3);
                    if (!sItem.isVisible()) {
                        sItem.setVisible(true);
                        sItem.prepare();
                        // The new item starts ITEM_SPACING beyond the right edge.
                        sItem.setX(ITEM_SPACING + viewWidth);
                        sItem.setY(laneY[i % 3]);
                    }
                }
            }

        }
        if (insertItems != null) {
            Iterator<BaseDanmuItem> it = insertItems.iterator();
            while (it.hasNext()) {
                BaseDanmuItem item = it.next();
                // Inserted items are removed once their right edge reaches 0.
                if (item != null && (item.getX() + item.getWidth()) <= 0) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 清除所有弹幕的可视状态和位置，保留缓存
     */
    public void clearPositions() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BaseDanmuItem item = items.get(i);
            item.setVisible(false);
            item.setX(0);
        }
    }

    /**
     * 从第i个弹幕开始排列
     */
    public void startFrom(int startPos) {
        // Clearing frozen lets update start revealing queued items again.
        frozen = false;
        layoutFrom(startPos);
    }

    /**
     * 从第startPos个弹幕开始排列
     * 
     * @param startPos
     */
    private void layoutFrom(int startPos) {
        // Hides every item and zeroes its x before placing the first three.
        clearPositions();
        int viewWidth = view.getWidth();
        // 参数容错
        if (laneY[0] == laneY[1] || laneY[1] == laneY[2]) {
            computeLanes(3);
        }
        // 依次排列三条弹幕
        if (items.size() > startPos) {
            // The three items start at viewWidth, then one and two ITEM_SPACING further right,
            // each in lane index % 3.
            BaseDanmuItem item = items.get(startPos);
            item.prepare();
            item.setVisible(true);
            item.setX(viewWidth);
            item.setY(laneY[startPos % 3]);
        }
        if (items.size() > startPos + 1) {
            BaseDanmuItem item = items.get(startPos + 1);
            item.prepare();
            item.setVisible(true);
            item.setX(ITEM_SPACING + viewWidth);
            item.setY(laneY[(startPos + 1) % 3]);
        }
        if (items.size() > startPos + 2) {
            BaseDanmuItem item = items.get(startPos + 2);
            item.prepare();
            item.setVisible(true);
            item.setX(ITEM_SPACING + viewWidth + ITEM_SPACING);
            item.setY(laneY[(startPos + 2) % 3]);
        }
    }

    public void resume() {
        // Both paths lay out from resumeIndex; after a run that was never frozen it is 0, so
        // resume restarts from the first item.
        if (frozen)
            startFrom(resumeIndex);
        else
            layoutFrom(resumeIndex);
        frozen = false;
        resumeIndex = 0;
        // Cancel followed by start restarts the animator even when it is already running.
        animator.cancel();
        animator.start();

    }

    /**
     * 取消
     */
    public void stop() {
        // frozen stays set, so a later resume goes through startFrom.
        frozen = true;
        animator.cancel();
        for (BaseDanmuItem i : items) {
            i.setVisible(false);
            // For GiftDanmuItem this frees the shared static bitmaps.
            i.recycle();
        }
        if (insertItems != null)
            for (BaseDanmuItem i : insertItems) {
                i.setVisible(false);
                i.recycle();
            }
    }

    /**
     * 冻结
     */
    public void freeze() {
        this.frozen = true;
    }

    /**
     * 解除冻结
     */
    public void unfreeze() {
        this.frozen = false;
    }

    public void clearItems() {
        // Inserted items are kept.
        items.clear();
    }

    /**
     * 按照弹幕道数计算y坐标
     * 
     * @param dandaoSize
     *            弹幕道数
     */
    public void computeLanes(int dandaoSize) {
        if (dandaoSize <= 0)
            return;
        // laneY is allocated only on the first call, with that call's size.
        int h = view.getHeight();
        // 初始化laneY
        if (laneY == null)
            laneY = new int[dandaoSize];
        // 确保view已测量
        if (h == 0)
            return;
        // 算出真实尺寸
        int paddingTop = view.getPaddingTop();
        int paddingBot = view.getPaddingBottom();
        // Example: height 500 with no padding and 3 lanes gives dis 500 / 5 = 100 and lanes at 50,
        // 150 and 250.
        h -= paddingTop + paddingBot;
        // 计算每条之间的纵坐标
        int dis = h / (dandaoSize + 2);
        // 计算每条y坐标
        for (int i = 0; i < dandaoSize; i++) {
            laneY[i] = i * dis + dis / 2 + paddingTop;
        }

    }

    public boolean isOnScreen(BaseDanmuItem item, int viewWidth) {
        // True only once the right edge is inside the view: viewWidth 1080, x 900 and width 200
        // give 1100, so the result is still false.
        int x2 = item.getX() + item.getWidth();
        return item.isVisible()
                && x2 < viewWidth;
    }

}
