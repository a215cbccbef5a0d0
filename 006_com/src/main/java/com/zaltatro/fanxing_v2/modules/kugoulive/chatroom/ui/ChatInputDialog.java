/*
 * Shows a chat input panel in a full-width dialog anchored to the bottom of the screen. The input
 * view is inflated and bound to the InputPanel once, then reused. Each showDialog builds a fresh
 * Dialog and moves the same view into it. The dialog's dismiss is overridden so that, while the
 * emoticon panel is open, a dismiss only closes the emoticons.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.InputPanel;
import com.zaltatro.fanxing.R;

public class ChatInputDialog {
	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;
	private View inputView;
	private InputPanel inputPanel;
	
	public ChatInputDialog(FxBaseActivity _context) {
		context = _context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inputPanel = new InputPanel(_context);
	}
	
	public void dismissDialog() {
		if (dialog != null) {
			// The keyboard or emoticon panel is closed first. The overridden dismiss below still
			// refuses to close while emoticons remain visible.
			if (inputPanel.isKeyboardShown() || inputPanel.isEmoticonVisible()) {
				inputPanel.toggleInput();
			}
			dialog.dismiss();
		}
	}
	
	public void showDialog() {
		if (inputView == null) {
    		inputView = inflateInputView();
    	}
    	if (inputView != null) {
    		Dialog dialog = createDialog();
    		dialog.show();
    	}
	}
	
	private Dialog createDialog() {
    	// A view can have only one parent, and setContentView on the new dialog would fail if the
    	// reused view were still attached to an earlier dialog.
    	ViewGroup oldParent = (ViewGroup) inputView.getParent();
    	if (oldParent != null) {
        	oldParent.removeView(inputView);
    	}
				
		// A back press or outside tap goes through this dismiss, so with emoticons open the first
		// one only calls toggleInput and the dialog stays.
		dialog = new Dialog(context, R.style.Fanxing_KugouLive_Translucent_Dialog) {
	        @Override
	        public void dismiss() {
	            if (inputPanel.isEmoticonVisible()) {
	                inputPanel.toggleInput();
	            } 
	            else {
	            	super.dismiss();
	            }
	        }
		};
				
    	dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inputView);
        // After dismissal the view is detached again, so the next createDialog finds it free.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ViewGroup oldParent = (ViewGroup) inputView.getParent();
				if (oldParent != null) {
					oldParent.removeView(inputView);
				}
			}
		});
        
        // The window spans the screen width, is as tall as its content, and sits at the bottom
        // edge.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        
        return dialog;
    }
    
    private View inflateInputView() {
    	// Inflated without a parent because the view is later placed into each new dialog via
    	// setContentView.
    	View inputView = inflater.inflate(R.layout.fx_kugoulive_chatroom_input_layout, null);
    	bindInputView(inputView);	
    	return inputView;
    }
    
    private void bindInputView(View inputView) {
    	if (inputView != null) {
    		inputPanel.setRootView(inputView);
    	}
    }
}
