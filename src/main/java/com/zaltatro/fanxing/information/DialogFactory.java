/*
 * Static helpers that build and show dialogs. Both loading dialogs go through createDialog, which
 * sets up a common layout and either fills or hides its text view. The show methods return the
 * shown Dialog, or null when building or showing throws, and log the error through FxLog.
 * showStarIntroDialog builds a two-button dialog through DialogUtils, and only on the main thread.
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

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;

public class DialogFactory {

    /**
     * 显示带提示文字的加载对话框
     */
    public static Dialog showTipsDialog(Context context, String mAlertMessage) {

        Dialog dialog = null;
        try {
            dialog = createDialog(context, mAlertMessage, true);

            dialog.show();

        } catch (Exception e) {
            FxLog.errorFor(DialogFactory.class, e.getMessage());
            dialog = null;
        }

        return dialog;
    }

    /**
     * The resource id is resolved to text before delegating, so a bad id throws here, outside the
     * other overload's try.
     */
    public static Dialog showTipsDialog(Context context, int message) {
        return showTipsDialog(context, context.getResources().getString(message));
    }

    public static Dialog showDialog(Context context) {
        Dialog dialog = null;
        try {
            // Passing isProgress false hides the text view, which leaves a dialog with no message.
            dialog = createDialog(context, null, false);

            dialog.show();
        } catch (Exception e) {
            FxLog.errorFor(DialogFactory.class, e.getMessage());
            dialog = null;
        }

        return dialog;
    }

    /**
     * Returns null if any step throws; the callers' show() then throws, and their own catch turns
     * that into a null return.
     */
    private static Dialog createDialog(Context context, String mText, boolean isProgress) throws Exception {
        try {
            Dialog dialog = new Dialog(context, R.style.Fanxing_Dialog2);
            dialog.setContentView(R.layout.fx_dialog_layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            TextView titleTxtv = (TextView) dialog.findViewById(R.id.tvLoad);
            // With isProgress true, a null or empty mText falls back to the sending_request string
            // and any other text is shown as given. With isProgress false, the view is hidden
            // whatever mText holds.
            if (TextUtils.isEmpty(mText) && isProgress) {
                titleTxtv.setText(R.string.sending_request);
            } else if (isProgress) {
                titleTxtv.setText(mText);
            } else {
                titleTxtv.setVisibility(View.GONE);
            }

            return dialog;
        } catch (Exception e) {
            FxLog.errorFor(DialogFactory.class, e.getMessage());
        }

        return null;
    }

    public static Dialog showStarIntroDialog(final Context context, final DialogInterface.OnClickListener okClick) {
        final Dialog dialog = null;
        try {
            // The dialog is built and returned only on the main thread; on any other thread, or if
            // building throws, the method returns the null held in dialog.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.fx_lack_star_dialog, null);
                return  DialogUtils.showDialog(context,view,"星星是什么", "我知道了",new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(Dialog dialog) {
                        // 跳转到 星星说明
						Intent intent = new Intent(context,LiveHallWebActivity.class);
						intent.putExtra("URL","file:///android_asset/html/star_introduce.html");
						intent.putExtra("TITLE","星星是什么");
						context.startActivity(intent);
						dialog.dismiss();
					}
					
					@Override
					public void onCancelClick(Dialog dialog) {
						if(okClick != null){
							// The cancel button forwards to okClick with which -1, the value of
							// DialogInterface.BUTTON_POSITIVE, and then dismisses.
							okClick.onClick(dialog, -1);
						}
						dialog.dismiss();
					}
				});

            }
        } catch (Exception e) {
            FxLog.errorFor(DialogFactory.class, e.getMessage());
        }

        return dialog;
    }
}
