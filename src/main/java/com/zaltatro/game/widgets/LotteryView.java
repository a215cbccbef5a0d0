package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.game.entity.GoodsClassInfo2;
import com.zaltatro.game.entity.GoodsInfo;

import java.util.ArrayList;

/**
 * The prize wheel of the lottery: one cell per prize, lit in turn while a draw spins
 * (startAnimation), stopping on the prize drawn once the result is known (startDraw), which then
 * goes to the listener.
 */
public class LotteryView extends LinearLayout {

    public interface DrawResultListener {
        void onDrawResult(ArrayList<GoodsInfo> goods);
    }

    private static final int NORMAL = 0xFFFFF3E0;
    private static final int LIT = 0xFFFF9800;
    private static final long STEP_MS = 80;

    private final ArrayList<TextView> cells = new ArrayList<TextView>();
    private final ArrayList<Integer> classIds = new ArrayList<Integer>();
    private int lit = -1;
    private boolean running;
    private int stopAt = -1;
    private ArrayList<GoodsInfo> result;
    private DrawResultListener listener;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            if (!running || cells.isEmpty()) {
                return;
            }
            light((lit + 1) % cells.size());
            if (stopAt >= 0 && lit == stopAt) {
                running = false;
                if (listener != null) {
                    listener.onDrawResult(result);
                }
            } else {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLotteryData(ArrayList<? extends GoodsClassInfo2> prizes) {
        removeAllViews();
        cells.clear();
        classIds.clear();
        if (prizes == null) {
            return;
        }
        for (GoodsClassInfo2 prize : prizes) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(NORMAL);
            cell.setText(prize.getClassName());
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            cells.add(cell);
            classIds.add(prize.getGoodsClassId());
        }
    }

    private void light(int index) {
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setBackgroundColor(i == index ? LIT : NORMAL);
        }
        lit = index;
    }

    /** Starts spinning; it goes on until startDraw tells where to stop. */
    public void startAnimation() {
        removeCallbacks(spin);
        running = true;
        stopAt = -1;
        post(spin);
    }

    /** Stops on the first prize drawn (the first cell when none was, or it has no cell). */
    public void startDraw(ArrayList<GoodsInfo> goods, DrawResultListener listener) {
        this.result = goods;
        this.listener = listener;
        int index = goods == null || goods.isEmpty() ? -1 : classIds.indexOf(goods.get(0).getGoodsClassId());
        stopAt = Math.max(index, 0);
        if (!running) {
            startAnimation();
            stopAt = Math.max(index, 0);
        }
        if (cells.isEmpty()) {
            running = false;
            if (listener != null) {
                listener.onDrawResult(goods);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isAnimating() {
        return running;
    }

    /** Clears the cell the last draw stopped on. */
    public void resetResult() {
        light(-1);
        result = null;
    }

    public void release() {
        removeCallbacks(spin);
        running = false;
        listener = null;
    }
}
