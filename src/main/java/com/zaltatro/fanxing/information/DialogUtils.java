/*
 * Builds and shows small app dialogs. showMessageDialog and showLoadingDialog both go through
 * createDialog, which sets fx_dialog_layout in a cancelable Fanxing_Dialog2 dialog and then sets
 * or hides its tvLoad text. showMessageDialogById resolves a string resource first. Failures are
 * logged and turned into a null result instead of thrown. showStarDialog hands a star-explanation
 * layout to the util package's showCustomDialog.
 */
package com.zaltatro.fanxing.information;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.util.Logger;

public class DialogUtils {

	public DialogUtils() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 显示提示信息dialog（点击后可关闭）.
	 * @param context
	 * @param message 信息内容
	 * @return Dialog
	 */
	public static Dialog showMessageDialog(Context context,String message) {
		Dialog dialog = null;
		try {
			// If createDialog returns null, show throws a NullPointerException, which the catch
			// turns into a null return.
			dialog = createDialog(context, message, true);
			dialog.show();
		} catch (Exception e) {
			Logger.errorForClass(DialogUtils.class, e.getMessage());
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * 显示提示信息dialog（点击后可关闭）.
	 * @param context
	 * @param id 信息内容对应资源id
	 * @return Dialog
	 */
	public static Dialog showMessageDialogById(Context context,int id) {
		android.content.res.Resources r = context.getResources();
		// getString throws for an unknown id, and this call sits outside any catch.
		String message = r.getString(id);
		return showMessageDialog(context, message);
	}
	
	/**
	 * 显示等待框（默认无信息）.
	 * @param context
	 * @return Dialog
	 */
	public static Dialog showLoadingDialog(Context context){
		Dialog dialog = null;
		try {
			dialog = createDialog(context, null, false);
			dialog.show();
		} catch (Exception e) {
			Logger.errorForClass(DialogUtils.class, e.getMessage());
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * 生成dialog.
	 * @param context 上下文
	 * @param message 提示信息
	 * @param isShowMessage 是否显示信息
	 * @return Dialog，出错时为null
	 * @throws Exception 
	 */
	private static Dialog createDialog(Context context,String message,boolean isShowMessage) throws Exception {
		Dialog dialog = null;
		try {
			dialog = new Dialog(context, R.style.Fanxing_Dialog2);
			dialog.setContentView(R.layout.fx_dialog_layout);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			TextView tvLoad = (TextView) dialog.findViewById(R.id.tvLoad);
			// There are three cases. A message dialog with an empty or null message shows the
			// sending_request string. A non-empty message is shown as is. A loading dialog hides
			// the text view entirely.
			if(TextUtils.isEmpty(message) && isShowMessage){
				tvLoad.setText(R.string.sending_request);
			}else if(isShowMessage){
				tvLoad.setText(message);
			}else{
				tvLoad.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.errorForClass(DialogUtils.class, e.getMessage());
			// Returning null here, rather than rethrowing, means the declared Exception is never
			// thrown from this method.
			dialog = null;
		}
		return dialog;
	}
	
	
	/**
	 * 显示无星星的提示
	 */
    public static Dialog showStarDialog(final Context context,DialogInterface.OnClickListener negativeListener){
        Dialog dialog = null;
        try {
            // The dialog is built only on the main thread. From any other thread nothing is shown
            // and null is returned.
            if(Looper.myLooper() == Looper.getMainLooper()){
                dialog = com.zaltatro.fanxing.util.DialogUtils.showCustomDialog(context, LayoutInflater.from(context).inflate(R.layout.fx_lack_star_dialog, null), "星星是什么", "我知道了", new com.zaltatro.fanxing.util.DialogUtils.DialogClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onOKClick(Dialog dialog) {
                        // OK opens the bundled star_introduce page in LiveHallWebActivity, passing
                        // URL and TITLE extras, then dismisses the dialog.
                        Intent intent=new Intent(context,LiveHallWebActivity.class);
                        intent.putExtra("URL","file:///android_asset/html/star_introduce.html");
                        intent.putExtra("TITLE", "星星是什么");
                        context.startActivity(intent);
                        dialog.dismiss();
                    }


                    @Override
                    public void onCancelClick(Dialog dialog) {
                        // Cancel calls negativeListener only when one was given, then always
                        // dismisses.
                        if(negativeListener!=null){
                        	negativeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
            });
        }
        } catch (Exception e) {
            Logger.errorForClass(DialogUtils.class, e.getMessage());
        }
        return dialog;
    }
	
}
