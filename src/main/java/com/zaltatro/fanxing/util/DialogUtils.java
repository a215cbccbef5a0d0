package com.zaltatro.fanxing.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;

public class DialogUtils {

	
	/**
	 * Builds and shows the dialog at once. An empty button label hides that button. With no
	 * listener a click just dismisses; with a listener, dismissing is left to it. Returns null on
	 * any failure.
	 */
	public static Dialog createDialog(Context context, View view, String ok, String cancel,final DialogListener listener)
	{
		try {
			final Dialog dialog = new Dialog(context, R.style.fx_custom_dialog_style);
			View v = LayoutInflater.from(context).inflate(R.layout.fx_custom_dialog_layout, null,false);
			LinearLayout content = (LinearLayout)v.findViewById(R.id.fx_custom_dialog_content);
			content.removeAllViews();
			content.addView(view);
			Button left_button = (Button)v.findViewById(R.id.fx_custom_dialog_left_btn);
			Button right_button = (Button)v.findViewById(R.id.fx_custom_dialog_right_btn);
			if(!TextUtils.isEmpty(cancel))
			{
				left_button.setVisibility(View.VISIBLE);
				left_button.setText(cancel);
			}
			else
				left_button.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(ok))
			{
				right_button.setVisibility(View.VISIBLE);
				right_button.setText(ok);
			}
			else
				right_button.setVisibility(View.GONE);
			// With only an OK button, the divider is hidden and a single-button background is
			// used.
			if(!TextUtils.isEmpty(ok) && TextUtils.isEmpty(cancel))
			{
				v.findViewById(R.id.vertical_div).setVisibility(View.GONE);
				right_button.setBackgroundResource(R.drawable.fx_common_single_btn_selector);
			}
			
			left_button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(listener != null)
						listener.onCancel(dialog);
					else
						dialog.dismiss();
				}
			});
			
			right_button.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(listener != null)
						listener.onOk(dialog);
					else
						dialog.dismiss();
				}
			});
			
			dialog.setContentView(v);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// Width is 80% of the first screen dimension, e.g. 720 gives 576.
			p.width = (int)(NetworkUtils.getScreenSize(context)[0]*0.8);
			dialog.getWindow().setAttributes(p);
			dialog.show();
			return dialog;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static Dialog createTextDialog(Context context, String content,String ok, String cancel, DialogListener listener)
	{
		
		View view = LayoutInflater.from(context).inflate(R.layout.fx_custom_dialog_text_content, null);
		TextView textview = (TextView)view.findViewById(R.id.fx_custom_dialog_text);
		// Gravity flags are passed to setVisibility, so the resulting visibility depends on those
		// flag values.
		textview.setVisibility(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
		textview.setText(content);
		return createDialog(context, view, ok, cancel, listener);
	}
	
	public interface DialogListener
	{
		void onOk(Dialog dialog);
		void onCancel(Dialog dialog);
	}

	/** The buttons' listener of the module's newer pages; cancel dismisses unless overridden. */
	public interface DialogClickListener
	{
		void onOKClick(Dialog dialog);

		default void onCancelClick(Dialog dialog)
		{
			dialog.dismiss();
		}
	}

	public interface OnDialogClickListener extends DialogClickListener
	{
	}

	private static DialogListener adapt(final DialogClickListener listener)
	{
		if (listener == null)
			return null;
		return new DialogListener() {
			public void onOk(Dialog dialog) {
				listener.onOKClick(dialog);
			}

			public void onCancel(Dialog dialog) {
				listener.onCancelClick(dialog);
			}
		};
	}

	/** A message dialog with up to two buttons (an empty label hides its button). */
	public static Dialog showDialog(Context context, CharSequence message, String ok, String cancel, DialogClickListener listener)
	{
		return createTextDialog(context, message == null ? "" : message.toString(), ok, cancel, adapt(listener));
	}

	public static Dialog showDialog(Context context, View view, String ok, String cancel, DialogClickListener listener)
	{
		return createDialog(context, view, ok, cancel, adapt(listener));
	}

	/** A dialog of the given view alone, as wide as the given share of the screen. */
	public static Dialog showDialog(Context context, View view, float widthRatio)
	{
		try {
			Dialog dialog = new Dialog(context, R.style.fx_custom_dialog_style);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = (int)(NetworkUtils.getScreenSize(context)[0]*widthRatio);
			dialog.getWindow().setAttributes(p);
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** A dialog of the given layout; its views confirmId and cancelId hand their clicks to the listener. */
	public static Dialog showDialog(Context context, int layoutId, int confirmId, int cancelId, final ConfirmDialogListener listener)
	{
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		final Dialog dialog = showDialog(context, view, 0.8f);
		if (dialog != null && listener != null) {
			view.findViewById(confirmId).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onConfirm(dialog);
				}
			});
			view.findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onCancel(dialog);
				}
			});
		}
		return dialog;
	}

	public static Dialog createDialog(Context context, View view)
	{
		return showDialog(context, view, 0.8f);
	}

	public static Dialog createDialog(Context context, CharSequence message, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, message, ok, cancel, listener);
	}

	public static Dialog createDialog(Context context, View view, String ok, String cancel, DialogClickListener listener)
	{
		return createDialog(context, view, ok, cancel, adapt(listener));
	}

	public static Dialog createConfirmDialog(Context context, CharSequence message, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, message, ok, cancel, listener);
	}

	public static Dialog showConfirmDialog(Context context, CharSequence message, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, message, ok, cancel, listener);
	}

	public static Dialog showConfirmDialog(Context context, View view, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, view, ok, cancel, listener);
	}

	public static Dialog showConfirm(Context context, CharSequence message, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, message, ok, cancel, listener);
	}

	public static Dialog show(Context context, CharSequence message, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, message, ok, cancel, listener);
	}

	public static Dialog showMessageDialog(Context context, CharSequence message, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, message, ok, cancel, listener);
	}

	public static Dialog showContentDialog(Context context, View view, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, view, ok, cancel, listener);
	}

	public static Dialog showCustomDialog(Context context, View view, String ok, String cancel, DialogClickListener listener)
	{
		return showDialog(context, view, ok, cancel, listener);
	}

	/** The choice of a dialog with several option buttons, by the button's position from 0. */
	public interface DialogOptionListener
	{
		void onOptionClick(Dialog dialog, int btnPosition);
	}

	public interface OnDialogButtonListener
	{
		void onOkBtnClicked(android.content.DialogInterface dialogInterface);
	}

	/** A message with one button per option, one below the other. */
	public static Dialog showDialog(Context context, CharSequence message, String option0, String option1, String option2, final DialogOptionListener listener)
	{
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(message);
		view.addView(text);
		final Dialog[] shown = new Dialog[1];
		String[] options = {option0, option1, option2};
		for (int i = 0; i < options.length; i++) {
			if (TextUtils.isEmpty(options[i]))
				continue;
			final int position = i;
			Button button = new Button(context);
			button.setText(options[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.onOptionClick(shown[0], position);
					else
						shown[0].dismiss();
				}
			});
			view.addView(button);
		}
		shown[0] = createDialog(context, view, null, null, (DialogListener) null);
		return shown[0];
	}

	/** A dialog that asks the user to wait, with the given text. */
	public static Dialog showWaitingDialog(Context context, int messageResId)
	{
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
		dialog.setMessage(context.getString(messageResId));
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context, int messageResId)
	{
		return showWaitingDialog(context, messageResId);
	}

	/** A dialog that asks the user to wait, with the given words. */
	public static Dialog showWaitingDialog(Context context, CharSequence message)
	{
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
