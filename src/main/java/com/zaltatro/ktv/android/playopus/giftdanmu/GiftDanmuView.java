package com.zaltatro.ktv.android.playopus.giftdanmu;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * The layer that gift danmaku scroll over (no folder holds it): {@link GiftDanmuManager} lays its
 * items out in this view's size and asks it to redraw; the view draws the manager's items.
 */
public class GiftDanmuView extends View {

    private GiftDanmuManager manager;

    public GiftDanmuView(Context context) {
        super(context);
    }

    void setManager(GiftDanmuManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (manager != null) {
            manager.draw(canvas);
        }
    }
}
