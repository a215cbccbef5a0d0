/*
 * Maps recording error codes to user toasts: one group shows the "data load failed" string and
 * another the "network slow" string. Each toast has the code appended in brackets. The return
 * value tells the caller whether a toast was shown, so any other code can be handled elsewhere.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;

public class ErrorToaster {

    /**
     * Example: code 1002 shows the data-failure text followed by "(1002)" and returns true; code 7
     * shows nothing and returns false.
     */
    public static boolean showErrorToast(Context context, int errorType) {
        boolean isHandled = false;

        switch (errorType) {
            case 4:
            case 1001:
            case 1002:
            case 1003:
            case 1005:
            case 2914:
                isHandled = true;
                StringBuffer strErrorCode = new StringBuffer();
                strErrorCode.append(context.getString(R.string.ktv_record_getdata_fail));
                strErrorCode.append("(" + errorType + ")");
                ToastUtils.show(context, strErrorCode.toString());
                break;
            case 5:
            case 2601:
                isHandled = true;
                StringBuffer strErrorCode1 = new StringBuffer();
                strErrorCode1.append(context.getString(R.string.ktv_record_network_slowly));
                strErrorCode1.append("(" + errorType + ")");
                ToastUtils.show(context, strErrorCode1.toString());
                break;
            default:
                break;
        }

        return isHandled;
    }
}
