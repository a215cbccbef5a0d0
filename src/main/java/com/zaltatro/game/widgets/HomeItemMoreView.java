/*
 * A horizontal layout that inflates a "more" entry made of a text and an image, colors the text
 * with the skin's secondary text color, and fades itself to 30% opacity while pressed, focused or
 * selected. Once none of those states holds, it returns to full opacity. Callers can switch the
 * fading off through setIsCanAlpha.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

/**
 * 首页item中的"更多"视图，按下、获得焦点或选中时变为半透明
 */
public class HomeItemMoreView extends LinearLayout {
    
    private TextView tvMore;
    private ImageView ivMore;
    
    /**
     * When false, drawableStateChanged leaves alpha untouched, so a view already faded to 0.3
     * stays faded.
     */
    private boolean canAlpha = true;
    
    public HomeItemMoreView(Context context)
    {
        super(context);
        initView(context);
    }
    
    public HomeItemMoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }
    
    public HomeItemMoreView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    public void setIsCanAlpha(boolean isCanAlpha){
        this.canAlpha = isCanAlpha;
    }

    /**
     * Every constructor calls this right after super, so both children exist before any getter
     * runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_view_home_item_more, this);
        tvMore = (TextView) findViewById(R.id.tv_more);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        // The color is read once at inflation; this class does not recolor the text later.
        tvMore.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
    }

    public TextView getTv_more() {
        return tvMore;
    }

    /**
     * Only the field changes; the inflated child stays in the view hierarchy.
     */
    public void setTv_more(TextView tv_more) {
        this.tvMore = tv_more;
    }

    public ImageView getIv_more() {
        return ivMore;
    }

    public void setIv_more(ImageView iv_more) {
        this.ivMore = iv_more;
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The check runs after super, so the states it reads are the ones just updated.
        if(canAlpha){
            if (isPressed() || isFocused() || isSelected()) {
                setAlpha(0.3f);
            } else {
                setAlpha(1.0f);
            }
        }
    }
    
}
