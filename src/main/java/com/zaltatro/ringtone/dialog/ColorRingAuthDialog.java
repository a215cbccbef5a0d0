package com.zaltatro.ringtone.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.res.R;

/**
 * Base dialog with phone-number and code inputs plus a get-code button, showing the keyboard on
 * the phone field when shown. The constructor stores the context, then calls the overridable
 * initViews, then creates mainHandler. Subclass overrides of initViews therefore run before their
 * own field initialisers, and must not call show, which needs mainHandler.
 */
public class ColorRingAuthDialog extends CommonDialog {
    protected EditText phoneInput;
    protected EditText codeInput;
    protected Button getCodeButton;
    protected LinearLayout phoneLayout;
    protected LinearLayout codeLayout;
    protected Context hostContext;

    private Handler mainHandler;

    public ColorRingAuthDialog(Context context) {
        super(context);
        // Set before initViews so that overrides of initViews can use hostContext.
        hostContext = context;
        initViews();
        mainHandler = new Handler();
    }

    protected void initViews() {
        // Views are looked up by id on the dialog, so these ids must exist in the body view's
        // layout.
        phoneInput = (EditText) findViewById(R.id.unc_phone_num);
        codeInput = (EditText) findViewById(R.id.unc_phone_code);
        getCodeButton = (Button) findViewById(R.id.unc_get_code_btn);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_edit_layout);
        codeLayout = (LinearLayout) findViewById(R.id.code_edit_layout);

        refreshSkin();
    }

    protected View createBodyView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.color_ring_auth_body, null);
        return view;
    }

    /**
     * 显示对话框并弹出键盘
     */
    @Override
    public void show() {
        super.show();
        // 弹出键盘
        showKeyboard();
    }

    /**
     * 显示EditText的键盘
     */
    private void showKeyboard() {
        phoneInput.setFocusable(true);
        codeInput.setFocusable(true);
        phoneInput.requestFocus();
        // 延迟显示键盘
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                // Puts the cursor after any pre-filled number instead of at its start.
                phoneInput.setSelection(phoneInput.getText().toString().length());
                InputMethodManager m = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(phoneInput, 0);
            }
        }, 50);
    }

    /**
     * Both input rows always get the same background, the deep variant when SkinUtil reports a
     * deep skin; it can be called again after a skin change.
     */
    public void refreshSkin() {
        if (SkinUtil.isDeepSkin()) {
            phoneLayout.setBackgroundResource(R.drawable.common_edittext_bg_deep);
            codeLayout.setBackgroundResource(R.drawable.common_edittext_bg_deep);
        } else {
            phoneLayout.setBackgroundResource(R.drawable.common_edittext_bg);
            codeLayout.setBackgroundResource(R.drawable.common_edittext_bg);
        }
    }
}
