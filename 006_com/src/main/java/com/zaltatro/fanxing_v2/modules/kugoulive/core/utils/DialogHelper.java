/*
 * Builds and shows the module's standard two-button dialog from one inflated layout, with an
 * optional title, message and custom content view. All the public show methods funnel into
 * createDialog. It sizes the window, fills or hides each part, wires the buttons to a
 * DialogListener, and shows the dialog only for an Activity that is still alive. The returned
 * Dialog is the built instance whether or not it was shown, so callers such as
 * showRechargeDialogWithListener can restyle its views afterwards.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.mall.recharge.RechargeDialogs;

public class DialogHelper {

	/**
	 * onConfirm receives the still-open dialog and must close it itself, while onCancel is called
	 * after the dialog has already been cancelled.
	 */
	public interface DialogListener {
		void onConfirm(DialogInterface dialog);
		
		void onCancel(DialogInterface dialog);
	}
	
	/**
	 * Same as showCancelableDialog with cancelable set to true, so the back key can close the
	 * dialog.
	 */
	public static Dialog showDialog(Context context, CharSequence title, CharSequence message, CharSequence confirmBtnText, CharSequence cancelBtnText, final DialogListener listener) {
		
		return showCancelableDialog(context, title, message, confirmBtnText, cancelBtnText, true, listener);

	}
	
	public static Dialog showCancelableDialog(Context context, CharSequence title, CharSequence message, CharSequence confirmBtnText, CharSequence cancelBtnText, boolean cancelable, final DialogListener listener) {
		return createDialog(context, null, title, message, confirmBtnText, cancelBtnText, cancelable, false, listener);
	}
	
	/**
	 * When customView is non-null it fills the dialog_content frame, and highlightConfirm
	 * recolours the confirm text with the primary colour.
	 */
	private static Dialog createDialog(Context context, View customView, CharSequence title, CharSequence message, CharSequence confirmBtnText, CharSequence cancelBtnText, boolean cancelable, boolean highlightConfirm, final DialogListener listener) {
		
		final Dialog dialog = new Dialog(context, R.style.Fanxing_Custom_Dialog);
        
        View contentView = LayoutInflater.from(context).inflate(R.layout.fx_kugoulive_dialog_layout, null);
        
        Window dlgWin = dialog.getWindow();
        dlgWin.setWindowAnimations(R.style.fx_dialog_show_fade);
        dlgWin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlgWin.getAttributes();
        // The window is a fixed 275 dp wide, converted with NetworkUtils.dip2px, and as tall as
        // its content.
        lp.width = NetworkUtils.dip2px(context, 275);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlgWin.setAttributes(lp);
        
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        
        // The layout reuses framework ids for the title, message and the two buttons, and button3
        // serves as the cancel button.
        TextView titleTextView = (TextView) dialog.findViewById(android.R.id.title);
        TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
        Button confirmButton = (Button) dialog.findViewById(android.R.id.button1);
        Button cancelButton = (Button) dialog.findViewById(android.R.id.button3);
        
        if (TextUtils.isEmpty(title)) {
        	titleTextView.setVisibility(View.GONE);
        } else { 
        	titleTextView.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
        	messageTextView.setVisibility(View.GONE);
        } else {
        	messageTextView.setText(message);
        }
        if (highlightConfirm) {
        	confirmButton.setTextColor(context.getResources().getColor(R.color.fx3_default_primary_color));
        }
        
        confirmButton.setText(confirmBtnText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a listener, closing is left to onConfirm; without one, confirm simply
				// cancels the dialog.
				if (listener != null) {
					listener.onConfirm(dialog);
				} else {
					dialog.cancel();
				}
			}
		});
        
        cancelButton.setText(cancelBtnText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog first and then notifies, so onCancel sees a dialog that
				// is already cancelling.
				dialog.cancel();
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		});
        // When both button texts are empty the whole button bar is hidden; when only the cancel
        // text is empty, the cancel button and its divider are hidden.
        if (TextUtils.isEmpty(confirmBtnText) && TextUtils.isEmpty(cancelBtnText)) {
        	dialog.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(cancelBtnText)) {
        	dialog.findViewById(R.id.button_divider).setVisibility(View.GONE);
        	cancelButton.setVisibility(View.GONE);
        }
        
        if (customView != null) {
			FrameLayout viewGroup = (FrameLayout) dialog.findViewById(R.id.dialog_content);
			// -1 is MATCH_PARENT, so the custom view fills the content frame in both directions.
			FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(-1, -1);
			viewGroup.addView(customView, contentLp);
		}
        
        // Showing needs an Activity that is not finishing. For other contexts, or when show()
        // throws, the dialog stays unshown but is still returned.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
        	try {
				dialog.show();
			} catch (Exception e) {
			}
        }
        return dialog;
	}
	
	/**
	 * message is passed as null, so the message view is hidden and the custom view takes its
	 * place.
	 */
	public static Dialog showCustomDialog(Context context, View customView, CharSequence title, CharSequence confirmBtnText, CharSequence cancelBtnText, boolean cancelable, boolean highlightConfirm, final DialogListener listener) {
		return createDialog(context, customView, title, null, confirmBtnText, cancelBtnText, cancelable, highlightConfirm, listener);
	}
	
	public static Dialog showRechargeDialog(Context context) {
		return showRechargeDialogWithListener(context, null);
	}
	
	/**
	 * Wraps the caller's listener: confirm forwards to it, dismisses the dialog, then starts
	 * recharge through RechargeDialogs, while cancel only forwards. A null dialogListener is
	 * allowed.
	 */
	public static Dialog showRechargeDialogWithListener(final Context context, final DialogListener dialogListener) {
        
		final String title = context.getString(StringIds.fx_common_recharge_title);
        final String msg = context.getString(StringIds.fx_common_recharge_tips);
        final String okString = context.getString(StringIds.fx_common_recharge_ok);
        final String cancelString = context.getString(StringIds.cancel);
        
        Dialog dialog = showDialog(context, title, msg, okString, cancelString, new DialogListener() {
			
			@Override
			public void onConfirm(DialogInterface dialog) {
				if (dialogListener != null) {
					dialogListener.onConfirm(dialog);
				}
				dialog.dismiss();
				RechargeDialogs.startRecharge(context);
			}
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialogListener != null) {
					dialogListener.onCancel(dialog);
				}
			}
		});
        
        // Restyling happens after showDialog has built and possibly shown the dialog, so these
        // views are looked up on the returned instance. Text sizes are 15 in the default sp unit,
        // and paddings go through dip2px.
        Button okButton = (Button) dialog.findViewById(android.R.id.button1);
        okButton.setTextColor(context.getResources().getColor(R.color.skin_common_widget));
        
        TextView titleTextView = (TextView) dialog.findViewById(android.R.id.title);
        TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
        titleTextView.setTextSize(15);
        messageTextView.setTextSize(15);
        messageTextView.setTextColor(context.getResources().getColor(R.color.fx_kugoulive_common_black));
        titleTextView.setPadding(0, NetworkUtils.dip2px(context, 10), 0, 0);
        messageTextView.setPadding(NetworkUtils.dip2px(context, 20), 0, NetworkUtils.dip2px(context, 20), NetworkUtils.dip2px(context, 10));
		return dialog;
	}
}
