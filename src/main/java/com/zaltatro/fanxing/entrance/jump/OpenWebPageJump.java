/*
 * Opens an embedded web page at the inherited redirectUrl, titled from a string resource, by
 * looking up the static startWebActivity method by name and invoking it through reflection, which
 * leaves no compile-time reference to that class. Any lookup or invocation failure is only
 * printed, and no page opens.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 打开内嵌网页 */
public class OpenWebPageJump extends KanchangEntranceHandler {

    public OpenWebPageJump() {
        super(1019);
    }

    @Override
    protected void onEnter(final Context context) {
        String defTitle = context.getResources().getString(R.string.fx_kugou_live_title);
        try {
            Class<?> clazz = Class.forName("com.zaltatro.android.app.flexowebview.KugouWebUtils");
            Method m = clazz.getDeclaredMethod("startWebActivity", Context.class, String.class, String.class);
            // The null receiver works because the method is static; an exception thrown inside it
            // arrives wrapped in InvocationTargetException.
            m.invoke(null, context, defTitle, redirectUrl);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
