/*
 * An ImageView tinted by the skin manager: it uses the skin's normal colour as a colour filter
 * when enabled and the disabled colour otherwise. The tint is reapplied when the skin changes
 * through updateSkin and on every drawable state change, so toggling enabled switches the tint
 * without further calls.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;

public class SkinCommonBasicTransImageView extends ImageView implements SkinWidget {
   private SkinColor normalColor = SkinColor.NORMAL;
   private SkinColor disabledColor = SkinColor.DISABLED;
   
    public SkinCommonBasicTransImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void updateSkin() {
        applyColorFilter();
    }
    
    private void applyColorFilter(){
        if (isEnabled()) {
            setColorFilter(SkinManager.getInstance().getColor(normalColor));
        } else {
            setColorFilter(SkinManager.getInstance().getColor(disabledColor));
        }
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyColorFilter();
    }
}
