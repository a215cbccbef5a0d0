/*
 * Provides the share side panel. It uses the share layout with no title bar and appends the views
 * passed to addContent into a container. It forwards the base dialog's hooks to a
 * ShareDialogListener: onShown each time toggle opens the panel, and onDismissed only when
 * dismissAndCleanUp runs.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.share;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zaltatro.fanxing.R;

public class ShareDialog extends AnchoredPopupDialog {

    private LinearLayout contentContainer;
    private ShareDialogListener listener;

    public ShareDialog(Context context, ShareDialogListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fx_kugouliveroom_share_dialog_layout);
        // Must follow setContentView, because the container is looked up in the layout just set.
        initDefaults();
    }

    private void initDefaults() {
        contentContainer = (LinearLayout) findViewById(R.id.fx_star_interview_share_center_view);
        // On API 11 and above the container asks for fullscreen system UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            contentContainer
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismissAndCleanUp() {
        super.dismissAndCleanUp();
    }

    public void addContent(View contentView) {
        // Null views are ignored; each call appends one more child, so repeated calls stack views
        // in the container.
        if (contentView != null) {
            contentContainer.addView(contentView);
        }
    }

    @Override
    protected void prepareContent() {
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    protected void cleanup() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface ShareDialogListener {
        void onShown();

        void onDismissed();
    }
}
