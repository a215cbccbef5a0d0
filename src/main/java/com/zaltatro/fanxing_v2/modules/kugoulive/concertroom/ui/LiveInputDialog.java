/*
 * Shows the live room's text and emoticon input panel in a full-width dialog pinned to the bottom
 * of the screen. show() creates a LiveRoomInputHelper if needed, inflates or reuses the input
 * layout, binds the helper to it and builds a new dialog around it. hide() first collapses an open
 * keyboard or emoticon panel, then dismisses. The dismiss listener detaches the view, destroys the
 * helper and clears both the helper and the dialog. The next show() therefore gets a fresh helper
 * but keeps the view that was already inflated.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.LiveRoomInputHelper;

public class LiveInputDialog {
    /**
     * Only caches the activity and its layout inflater; no view, helper or dialog exists until
     * show() runs.
     */
    public LiveInputDialog(FxBaseActivity activity) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private FxBaseActivity activity;
    private LayoutInflater inflater;
    private View inputView;
    private LiveRoomInputHelper inputPanel;
    private Dialog dialog;

    /**
     * Does nothing after a dismissal, because the dismiss listener has already set both dialog and
     * inputPanel to null.
     */
    public void hide() {
        if (dialog != null && inputPanel != null) {
            if (inputPanel.isKeyboardActive() || inputPanel.isEmoticonPanelVisible())
                inputPanel.toggleInput();
            dialog.dismiss();
        }
    }

    public void show() {
        // Returning early while a dialog is visible keeps a second dialog from being stacked
        // around the same view.
        if (dialog != null && dialog.isShowing())
            return;
        // The helper has to be created again after each dismissal, because onDismiss destroys it
        // and clears the field.
        if (inputPanel == null)
            inputPanel = new LiveRoomInputHelper(activity);
        inputView = this.inflateInputView();
        if (null != inputView) {
            dialog = createDialog();
            dialog.show();
        }
    }

    private Dialog createDialog() {
        // The same view instance is reused across shows. It must leave its previous dialog's
        // content parent before setContentView, because adding a view that still has a parent
        // throws IllegalStateException.
        ViewGroup parent = (ViewGroup) this.inputView.getParent();

        if (parent != null)
            parent.removeView(this.inputView);
        // Also stored in this.dialog here; show() assigns the returned value again, which is the
        // same object.
        this.dialog = new Dialog(this.activity, R.style.Fanxing_KugouLive_Translucent_Dialog) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            // Every dismiss call goes through here, including hide(), touch-outside cancel and
            // back. While the emoticon panel is open, the call only toggles the input, so the
            // first tap folds the panel and a later one closes the dialog.
            public void dismiss() {
                if (inputPanel.isEmoticonPanelVisible())
                    inputPanel.toggleInput();
                else
                    super.dismiss();
            }
        };
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setContentView(this.inputView);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Detaching here lets the kept view be placed into the next dialog without a
                // parent conflict.
                ViewGroup parent = (ViewGroup) inputView.getParent();
                if (parent != null)
                    parent.removeView(inputView);
                // Destroying the helper and clearing both fields returns the object to the state
                // show() expects for a fresh start.
                if (inputPanel != null) {
                    LiveInputDialog.this.inputPanel.onDestroy();
                    LiveInputDialog.this.inputPanel = null;
                    LiveInputDialog.this.dialog = null;
                }
            }
        });

        // Window attributes are set after setContentView: full screen width, height that wraps the
        // panel, anchored at the bottom.
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        return this.dialog;
    }

    /**
     * Inflates only once, with a null root, and returns the cached view on later calls. The view
     * is bound again each time because the helper is new after every dismissal.
     */
    private View inflateInputView() {
        if (this.inputView == null)
            this.inputView = this.inflater.inflate(R.layout.fx_kugoulive_liveroom_input_layout, null);
        prepareView(this.inputView);
        return this.inputView;
    }

    private void prepareView(View view) {
        if (view != null) {
            // The helper must already be non-null here; show() guarantees this by creating it
            // before inflateInputView.
            this.inputPanel.setPanelHeightMode(101);
            this.inputPanel.setRootView(view);
            this.inputPanel.showEditMode();
        }
    }

    /**
     * Drops all three references without dismissing the dialog or destroying the helper, so the
     * next show() inflates a new view.
     */
    public void reset() {
        this.inputView = null;
        this.inputPanel = null;
        this.dialog = null;
    }
}
