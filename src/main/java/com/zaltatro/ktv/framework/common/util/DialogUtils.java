/*
 * Creates and shows the app's dialogs: confirm/cancel prompts through KtvCustomDialog's builder,
 * an AlertDialog holding caller views, a full-width dialog at the bottom of an activity, a loading
 * dialog built from a layout, and an option list. Most entry points show the dialog at once and
 * return it so the caller can dismiss it later; createProgressDialog only builds it. The loading
 * methods catch exceptions and return null instead, so callers of showLoadingDialog and
 * createProgressDialog must check for null.
 */
package com.zaltatro.ktv.framework.common.util;

import android.widget.LinearLayout;
import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvCustomDialog;

public class DialogUtils
{

    /**
     * 获得Ok/Cancel 的Dialog
     */
    public static Dialog showOkCancelDialog(Context context, String msg, String okText, DialogInterface.OnClickListener okClick, String cancelText, DialogInterface.OnClickListener cancelClick)
    {
        // The title is null and both buttons are passed on as given; createDialog leaves out any
        // button whose text is empty.
        return DialogUtils.createDialog(context, null, msg, okText, okClick, cancelText, cancelClick);
    }

    public static Dialog showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener okClick)
    {
        // The cancel button only dismisses the dialog.
        return DialogUtils.createDialog(context, null, msg, context.getString(R.string.ktv_confirm), okClick, context.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
    }
    
    public static Dialog showConfirmDialogNoTitle(Context context, String msg, DialogInterface.OnClickListener okClick)
    {
        // Empty cancel text drops the negative button, leaving a single confirm button; the title
        // is "" instead of null.
        return DialogUtils.createDialog(context, "", msg, context.getString(R.string.ktv_confirm), okClick, "", null);
    }

    /**
     * 创建并显示Dialog,消息为空时显示应用名称.
     * 
     * @param okClick Ok点击的事件
     * @return 返回对象可以设置点击对话框外面是否关闭；  result.setCanceledOnTouchOutside(true);
     */
    public static Dialog createDialog(Context context, String title,
            String msg, String okText,
            DialogInterface.OnClickListener okClick, String cancelText,
            DialogInterface.OnClickListener cancelClick)
    {
        String tmpTitle = title;
        String tmpMsg = msg;

        // A null or empty msg is replaced by the app name.
        if (TextUtils.isEmpty(tmpMsg))
        {
            tmpMsg = context.getString(R.string.common_app_name);
        }

        KtvCustomDialog.Builder builder = new KtvCustomDialog.Builder(context);
        builder.setTitle(tmpTitle);
        builder.setMessage(tmpMsg);
        
        if(!TextUtils.isEmpty(okText)){
            builder.setPositiveButton(okText, okClick);
        }
        if(!TextUtils.isEmpty(cancelText)){
            builder.setNegativeButton(cancelText, cancelClick);
        }

        Dialog dg = builder.create();

        // The back key closes the dialog but a touch outside does not; callers can change the
        // latter on the returned dialog.
        dg.setCancelable(true);
        dg.setCanceledOnTouchOutside(false);
        
        if(dg != null && !dg.isShowing()){
            dg.show();
        }
        
        return dg;
    }
    
    /** Shows a dialog with the title, the views one under another and the buttons named (none when null). */
    public static Dialog showCustomDialog(Context context, String title, String okText, String cancelText, View[] views) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Views are stacked top to bottom in array order.
        for (View view : views) {
            content.addView(view);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content);
        if (!TextUtils.isEmpty(okText)) {
            // With null listeners, the AlertDialog only dismisses itself when either button is
            // pressed.
            builder.setPositiveButton(okText, null);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, null);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog showBottomDialog(Activity activity, View contentView){
    	
        final Dialog mDialog = new Dialog(activity,R.style.Ktv_Dialog);
        mDialog.setContentView(contentView, 
        			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        
        Window window = mDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 隐藏虚拟键盘并调整窗口大小
        window.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = 0; // x小于0左移，大于0右移
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes (full width, y set to the display height) to the dialog's
        // window.
        mDialog.onWindowAttributesChanged(wl);
        // Unlike createDialog, a touch outside closes this dialog.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        return mDialog;
    }
    
   
    

    /**
     * 显示一个Progress对话框
     */
    public static Dialog showLoadingDialog(Context context, String msg)
    {
        Dialog dialog = null;
        try
        {
            // createLoadingDialog returns null when building fails, so dialog.show() throws and
            // the catch turns that into a null result.
            dialog = createLoadingDialog(context, msg);
            dialog.show();
        }
        catch (Exception e)
        {
            Log.d(DialogUtils.class.getName(), "异常：" + e.getMessage());
            dialog = null;
        }
        return dialog;
    }
    
    public static Dialog showLoadingDialogById(Context context, int resId){
        // The resource is resolved before showLoadingDialog runs, so an unknown id throws here,
        // outside its catch.
        return showLoadingDialog(context, context.getResources().getString(resId));
    }
    
    private static Dialog createLoadingDialog(Context context, String tips)
            throws Exception
    {
        Dialog dialog = null;
        try
        {
            dialog = new Dialog(context, R.style.Ktv_Dialog2);
            dialog.setContentView(R.layout.ktv_dialog_layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of DeviceUtils.getScreenWidth, e.g. a width of 1080 gives 864.
            lp.width = (int) (0.8 * DeviceUtils.getScreenWidth(context));

            TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
            // Null or empty tips fall back to the ktv_sending_request string.
            if (TextUtils.isEmpty(tips))
            {
                titleTxtv.setText(R.string.ktv_sending_request);
            }
            else
            {
                titleTxtv.setText(tips);
            }
        }
        catch (Exception e)
        {
            Log.d(DialogUtils.class.getName(), "异常：" + e.getMessage());
            dialog = null;
        }
        return dialog;
    }

    // the user space's dialogs

    /** The loading dialog with the given words, not shown yet. */
    public static Dialog createProgressDialog(Context context, int resId)
    {
        try
        {
            // Null when the resource id cannot be resolved or building the dialog fails.
            return createLoadingDialog(context, context.getString(resId));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * A list of options (a title above when given, the views below them); a press of one is told
     * to the callback with its position.
     */
    public static Dialog showOptionDialog(Context context, String title, String[] options,
            com.zaltatro.common.dialog8.DialogCallback callback, View... views)
    {
        com.zaltatro.common.dialog8.CustomDialog dialog = new com.zaltatro.common.dialog8.CustomDialog(context, callback);
        // Only a null title hides the title row; any other string, even an empty one, is set as
        // the title.
        if (title == null)
        {
            dialog.setTitleVisible(false);
        }
        else
        {
            dialog.setTitle(title);
        }
        dialog.addOptions(java.util.Arrays.asList(options));
        // views is a varargs array, empty when none are passed, so the loop may run zero times.
        for (View view : views)
        {
            dialog.addBodyView(view);
        }
        dialog.show();
        return dialog;
    }
}
