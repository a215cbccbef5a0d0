package com.zaltatro.android.app.startguide.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;

/**
 * The one-time guides shown to a new user over the current screen: the local list's custom order
 * guide tells that songs can be dragged into an order of one's own; a tap on it closes it and
 * tells the listener.
 */
public class NewUserGuideUtil {

    public interface OnNewUserGuideOrderAreaClickListener {
        void onClick(View view);
    }

    private static final NewUserGuideUtil INSTANCE = new NewUserGuideUtil();

    private Dialog guide;

    public static NewUserGuideUtil getInstance() {
        return INSTANCE;
    }

    public void showLocalMultipleCustomOrderGuide(final OnNewUserGuideOrderAreaClickListener listener) {
        Activity activity = KGCommonApplication.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dissmiss();
        TextView text = new TextView(activity);
        text.setText(R.string.local_custom_order_guide);
        text.setPadding(32, 32, 32, 32);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        guide = new Dialog(activity);
        guide.setContentView(text);
        guide.show();
    }

    /** Closes the guide that shows, if any. */
    public void dissmiss() {
        if (guide != null && guide.isShowing()) {
            guide.dismiss();
        }
        guide = null;
    }
}
