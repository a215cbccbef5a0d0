/*
 * Selectable tile for picking a flower gift: an image that changes with quantity, a count label
 * and a points-cost label over a stroked background built from skin colours. The setters store
 * count and cost for later reads by the getters. drawableStateChanged restyles the background and
 * text colours by selected state, unless that switching was turned off with setIsCanAlpha.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.util.DrawableStyles;

public class FlowerView extends RelativeLayout {

    private ImageView bgImage;
    private ImageView flowerImage;
    private TextView flowersNumText;
    private TextView costText;

    /**
     * Last values passed to setFlowersNum and setFlowerCost; both stay 0 until set.
     */
    int flowerNum;
    int flowerCost;

    /**
     * When false, state changes leave the colours and alpha as they were last set.
     */
    private boolean canAlpha = true;

    public FlowerView(Context context) {
        super(context);
        initView(context);
    }

    public FlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_view_widget_flower, this);

        bgImage = (ImageView)findViewById(R.id.iv_flower_bg);
        flowerImage = (ImageView)findViewById(R.id.iv_flower);
        flowersNumText = (TextView)findViewById(R.id.tv_flowers_num);
        costText = (TextView)findViewById(R.id.tv_flowers_cost);

        // Uses the same style as the unselected branch of drawableStateChanged, so the tile looks
        // unselected before any state change.
        bgImage.setImageDrawable(DrawableStyles.createStrokedDrawable(
                SkinManager.getInstance().getColor(SkinColor.LINE),
                SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT), 5, 8));
        flowerImage.setImageResource(R.drawable.game_img_flower1);
    }

    /**设置鲜花数,鲜花图片随数量变化*/
    public void setFlowersNum(int number){
        // Thresholds: 1 or less picks the first image, 2 to 49 the second, 50 and up the third;
        // e.g. 10 picks the second.
        if (number <= 1) {
            flowerImage.setImageResource(R.drawable.game_img_flower1);
        } else if (number < 50) {
            flowerImage.setImageResource(R.drawable.game_img_flower2);
        } else {
            flowerImage.setImageResource(R.drawable.game_img_flower3);
        }

        flowersNumText.setText(number + "朵花");
        flowerNum = number;
    }

    public void setFlowerCost(int costNum){
        costText.setText("消耗" + costNum + "积分");
        flowerCost = costNum;
    }

    public int getFlowerCosts(){
        return flowerCost;
    }

    public int getFlowerNums(){
        return flowerNum;
    }

    public void setIsCanAlpha(boolean isCanAlpha){
        this.canAlpha = isCanAlpha;
    }

    /**
     * Called on every drawable state change, pressed included, but the styling depends only on
     * isSelected.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if(canAlpha){
            if(isSelected()){
                bgImage.setImageDrawable(DrawableStyles.createStrokedDrawable(
                        SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT),
                        SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT), 5, 255));
                // Selected text turns white on the highlight fill, with the cost label dimmed to
                // 60% opacity.
                flowersNumText.setTextColor(Color.WHITE);
                costText.setTextColor(Color.WHITE);
                costText.setAlpha(0.6f);
            }else{
                bgImage.setImageDrawable(DrawableStyles.createStrokedDrawable(
                        SkinManager.getInstance().getColor(SkinColor.LINE),
                        SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT), 5, 8));
                flowersNumText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
                costText.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
                // Alpha is reset to full so a tile that was selected before does not keep a dimmed
                // cost label.
                costText.setAlpha(1f);
            }
        }
    }
}
