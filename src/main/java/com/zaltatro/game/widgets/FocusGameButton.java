/*
 * Game button variant that, after the base state update, shows a disabled label when its app info
 * marks the game as not yet online or taken offline.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class FocusGameButton extends MagicButton {

    public FocusGameButton(Context context) {
        this(context, null);
    }

    public FocusGameButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusGameButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Runs after the parent's update so these labels and the disabled state override what it set;
     * an isPublish of 1 is checked before a status of 0.
     */
    @Override
    public void updateState(boolean initText) {
    	super.updateState(initText);
    	if (appInfo != null) {
    		if (appInfo.getIsPublish() == 1) {
    	        setText("未上线");
    	        setEnabled(false);
			} else if (appInfo.getStatus() == 0){
				setText("已下线");
				setEnabled(false);
			}
		}
    }

}
