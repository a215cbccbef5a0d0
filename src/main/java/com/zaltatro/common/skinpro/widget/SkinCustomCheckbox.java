package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * A check box whose box is drawn in the skin's widget colour when checked. A box marked "not
 * check" (an item that cannot be chosen) stays unchecked and grey.
 */
public class SkinCustomCheckbox extends CheckBox implements SkinWidget {

    private boolean notCheck;

    public SkinCustomCheckbox(Context context) {
        super(context);
        updateSkin();
    }

    public SkinCustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSkin();
    }

    public SkinCustomCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateSkin();
    }

    /** Marks the box as one that cannot be checked. */
    public void setIsNotCheck(boolean notCheck) {
        this.notCheck = notCheck;
        if (notCheck) {
            setChecked(false);
        }
        updateSkin();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked && !notCheck);
        updateSkin();
    }

    @Override
    public void updateSkin() {
        if (getButtonDrawable() == null) {
            return;
        }
        SkinColor key = notCheck ? SkinColor.DISABLED_WIDGET
                : isChecked() ? SkinColor.COMMON_WIDGET : SkinColor.ICON;
        getButtonDrawable().mutate().setColorFilter(SkinManager.getInstance().getColorFilter(key));
    }
}
