/*
 * Shows the chat input panel in a full-width dialog anchored to the bottom of the activity. The
 * panel layout is inflated once and kept across shows, while each show() builds a new Dialog
 * around it. Closing the dialog detaches the layout, destroys the ChatInputPanel and clears both
 * presenter and dialog, so the next show() creates a fresh presenter and attaches it to the kept
 * layout. reset() also drops the layout, so the next show() inflates it again.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.ChatInputPanel;

public class ChatRoomInputDialog {

    private Dialog dialog;

    private View contentView;

    private ChatInputPanel presenter;

    private FxBaseActivity activity;

    private LayoutInflater inflater;

    /**
     * The presenter is created here, but the layout is only inflated and attached on the first
     * show().
     */
    public ChatRoomInputDialog(FxBaseActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        presenter = new ChatInputPanel(activity);
    }

    /**
     * 隐藏dialog，需要展示时再调用show()
     */
    public void dismiss() {
        // Closes the keyboard or emoticon panel before dismissing, through the overridden dismiss
        // in createDialog.
        if ( dialog != null && presenter != null) {
            if (presenter.isKeyboardActive() || presenter.isEmoticonVisible()) {
                presenter.toggleInputPanel();
            }
            dialog.dismiss();
        }
    }

    public void show() {
        // Null after a previous dismiss or reset; attachContent ignores a null contentView, so
        // after reset() the layout is attached later by inflateContentView.
        if (presenter == null) {
            presenter = new ChatInputPanel(activity);
            attachContent(contentView);
        }
        if (contentView == null) {
            contentView = inflateContentView();
        }

        if (contentView != null) {
            Dialog dialog = createDialog();
            dialog.show();
        }
    }

    private Dialog createDialog() {
        // A View can have only one parent, and setContentView fails if the kept layout is still
        // inside the previous dialog.
        ViewGroup contentViewParent = (ViewGroup) contentView.getParent();
        if (contentViewParent != null) {
            contentViewParent.removeView(contentView);
        }

        dialog = new Dialog(activity, R.style.Fanxing_KugouLive_Translucent_Dialog) {
            @Override
            public void dismiss() {
                // While the emoticon panel is open, a dismiss (back key, outside touch) only
                // closes that panel and the dialog stays up.
                if (presenter.isEmoticonVisible()) {
                    presenter.toggleInputPanel();
                } else {
                    super.dismiss();
                }
            }
        };

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ViewGroup contentViewParent = (ViewGroup) contentView.getParent();
                if (contentViewParent != null) {
                    contentViewParent.removeView(contentView);
                }
                // The null check keeps presenter.onDestroy from running twice.
                if (presenter != null) {
                    presenter.onDestroy();
                    presenter = null;
                    ChatRoomInputDialog.this.dialog = null;
                }
            }
        });

        // Full width, content height and bottom gravity make the dialog sit as an input bar along
        // the bottom edge.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;// 显示方位
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    private View inflateContentView() {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fx_kugoulive_liveroom_input_layout, null);
        }
        attachContent(contentView);
        return contentView;
    }

    private void attachContent(View view) {
        if (view != null) {
            presenter.setPanelMode(101);
            presenter.setRootView(view);
            presenter.showInputEdit();
        }
    }

    /**
     * 重置数据.
     */
    public void reset() {
        // All three are cleared, so the next show() inflates a new layout and builds a new
        // presenter and dialog.
        contentView = null;
        presenter = null;
        dialog = null;
    }

}
