/*
 * Base for live-room panels shown as bottom-anchored dialogs. Subclasses supply the view through
 * createContentView, and showDialog wraps it in a new Dialog whose dismiss and show events call
 * the overridable onDialogDismissed and onDialogShown hooks. At most one dialog is held: showing
 * again replaces it, and onDestroy dismisses it.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.fanxing.R;

public abstract class BaseRoomDialog extends RoomBase {
	
	protected Dialog dialog;

    public BaseRoomDialog(Activity activity) {
        super(activity);
    }
    
    protected Dialog showDialog(int width, int height, boolean touchable, boolean dimBehind) {
        // Detaching the old listeners first means dismissing the replaced dialog does not fire
        // onDialogDismissed.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }
        
        dismissDialog();
        View contentView = createContentView();
        ViewParent parentView = contentView.getParent();
        // A view can have only one parent, so a content view reused from an earlier dialog is
        // removed before setContentView adds it again.
        if(parentView != null) {
        	
        	((ViewGroup)parentView).removeView(contentView);
        }
        
        // touchable lands in createDialog's focusable slot and dimBehind in its outsideTouchable
        // slot. The dialog is returned unshown, and onDialogShown runs once the caller shows it.
        dialog = createDialog(contentView, width, height, Gravity.BOTTOM, touchable, dimBehind);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed();
            }
        });
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                onDialogShown();
            }
        });
        
        return dialog;
    }
    
    protected Dialog createDialog(View rootView, int width, int height,int gravity,
            boolean focusable, boolean outsideTouchable) {
        // With no activity available, no dialog is built and null is returned.
        Activity activity = getActivity2();
        if (activity == null) {
            return null;
        }
        
        Dialog dialog = new Dialog(activity ,R.style.Fanxing_LiveRoom_Dialog);
        dialog.setCanceledOnTouchOutside(true);       
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if(!focusable) {
	        // 取消背景变暗
	        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        lp.gravity = gravity;

        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        // When true, a fully transparent background replaces the window's own.
        if(outsideTouchable){
        	ColorDrawable dw = new ColorDrawable(0x00000000);
        	window.setBackgroundDrawable(dw);
        	
        }
        
        return dialog;
    }
    
    /**
     * hide keeps the dialog object for later, whereas dismissDialog removes its window; either way
     * isDialogShowing then reports false.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }
    
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    protected void onDialogDismissed() {
        
    }
    
    protected void onDialogShown() {
        
    }
    
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
    
    abstract protected View createContentView();
}
