/*
 * Dialog that asks for the password of a named Wi-Fi network. The title bar starts hidden and
 * appears only when a title is set. show() focuses the password field and, a moment later, puts
 * the cursor at the end and opens the soft keyboard. The confirm listener is stored in the base
 * class's okListener field.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.res.R;

public class WifiConnectDialog extends com.zaltatro.android.mediatransfer.dialog.ActionDialog {

    protected TextView wifiNameView;
    protected View titleBar = null;
    protected EditText passwordInput = null;
    private Handler handler;

    public WifiConnectDialog(Activity activity) {
        super(activity);
        this.setContentView(R.layout.kg_transfer_wifi_connect_dialog);
        titleBar = findViewById(R.id.common_dialog_title_bar);
        wifiNameView = (TextView) findViewById(R.id.wifi_name);
        titleBar.setVisibility(View.GONE);

        passwordInput = (EditText) findViewById(R.id.wifi_password);
        handler = new Handler();
    }

    public String getPassword() {
        // Surrounding whitespace is dropped, so a field holding " abc " returns "abc".
        return passwordInput.getText().toString().trim();
    }

    public void setWifiName(String name) {
        wifiNameView.setText(name);
    }

    @Override
    public void show() {
        super.show();
        focusPasswordAndShowKeyboard();
    }

    private void focusPasswordAndShowKeyboard() {
        passwordInput.setFocusable(true);
        passwordInput.requestFocus();
        // Deferred by 50 ms through the handler made in the constructor, so the cursor move and
        // keyboard request run after show() has returned rather than inside it.
        handler.postDelayed(new Runnable() {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void run() {
                passwordInput.setSelection(passwordInput.getText().toString().length());

                InputMethodManager imm = (InputMethodManager) passwordInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, 0);
            }
        }, 50);
    }

    public void setPassword(String password) {
        // A null password is treated as empty, so setText clears the field and the cursor goes to
        // position 0. Otherwise the cursor lands after the last character.
        if (password == null) {
            password = "";
        }
        passwordInput.setText(password);
        passwordInput.setSelection(password.length());
    }


    public void setConfirmListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setTitleText(String title) {
        // Setting a title makes the hidden title bar visible again; setTitle with a resource id
        // does the same.
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    @Override
    public void setTitle(int title) {
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }
}
