/*
 * Linear layout that shows pressed and disabled states through alpha rather than drawable
 * selectors: each drawable-state refresh picks an alpha before the normal refresh runs, and the
 * XML constructor applies a bare "enabled" attribute.
 */
package com.zaltatro.ktv.android.common.widget.linearlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Description: 支持selector逻辑的线性布局
 * 
 * <pre>
 * -------------------
 * setEnablePress 	:	设置是否启用按下效果
 * </pre>
 */
public class SelectorAlphaLinearLayout extends AlphaLinearLayout {

    private static final int NORMAL_ALPHA = 0xff;
    private static final int PRESS_ALPHA = 0xcc;
    private boolean mEnablePress = false;

    public SelectorAlphaLinearLayout(Context context) {
        super(context);
    }

    public SelectorAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttrs(attrs);
    }

    /**
     * description:设置是否启用按下效果
     */
    public void setEnablePress(boolean enablePress) {
        mEnablePress = enablePress;
    }

    @Override
    public void refreshDrawableState() {
        // A disabled layout always gets PRESS_ALPHA; pressing dims the layout only after
        // setEnablePress(true).
        if(isEnabled()){
		    setAlpha(isPressed() && mEnablePress ? PRESS_ALPHA : NORMAL_ALPHA);
        }else{
            setAlpha(PRESS_ALPHA);
        }

        super.refreshDrawableState();
    }

	private void loadAttrs(AttributeSet attrs){
	    if (attrs != null) {
        	// With a null namespace this reads a bare "enabled" attribute, and returns true when
        	// it is absent.
        	boolean enable = attrs.getAttributeBooleanValue(null, "enabled", true); 	
            setEnabled(enable);
        }
	}

}
