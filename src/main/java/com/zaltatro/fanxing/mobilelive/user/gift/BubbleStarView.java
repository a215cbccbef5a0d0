/*
 * Shows floating star bubbles over the live room: setContentView finds the star layout and seeds
 * the random source, resetViewAnimation adds one bubble whose id is picked at random from starIds,
 * and destroy stops the layout's animation. setContentView has to run first, as the other methods
 * use the fields it sets.
 */
package com.zaltatro.fanxing.mobilelive.user.gift;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.viewer.ui.LivePanelBase;
import com.zaltatro.fanxing.mobilelive.widget.bubble.BubbleStarLayout;

import java.util.Random;

/**
 * 点星星view
 */
public class BubbleStarView extends LivePanelBase {
    private BubbleStarLayout starLayout;
    private int [] starIds = {};
    private Random random;
    public BubbleStarView(Activity activity) {
        super(activity);
    }

    @Override
    public void setContentView(View outerView) {
        super.setContentView(outerView);
        random = new Random(System.currentTimeMillis());
        starLayout = (BubbleStarLayout) outerView.findViewById(R.id.fx_star_layout);
    }

    public void resetViewAnimation() {
        // nextInt(0) would throw, so an empty id array adds no bubble.
        if (starIds.length == 0) {
            return;
        }
        starLayout.addBubble(starIds[random.nextInt(starIds.length)]);
    }

    /**
     * 销毁界面
     */
    @Override
    public void destroy() {
        super.destroy();
        clearStarAnimation();
    }

    /**
     * 清除星星动画
     */
    public void clearStarAnimation() {
        starLayout.clearAnimation();
    }

    /**
     * 设置底部偏移量
     * @param marginBottom 偏移量
     */
    public void setBottomMargin(int marginBottom) {
		// The cast requires the star layout to sit in a RelativeLayout; setting the params back
		// makes the new margin take effect.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) starLayout.getLayoutParams();
		layoutParams.bottomMargin = marginBottom;
		starLayout.setLayoutParams(layoutParams);
    }
}
