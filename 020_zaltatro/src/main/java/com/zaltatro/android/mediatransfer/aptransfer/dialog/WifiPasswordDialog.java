/*
 * Wraps a transfer dialog that asks for a Wi-Fi password. The constructor inflates the layout and
 * hides the title bar, and callers then set the network name and an optional preset password.
 * show() also focuses the password field and raises the soft keyboard. The title bar comes back
 * only when setTitleText or setTitle is called.
 */
package com.zaltatro.android.mediatransfer.aptransfer.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.widget.BaseTransferDialog;
import com.zaltatro.app.R;

public class WifiPasswordDialog extends BaseTransferDialog {


    protected View titleBar = null;
    protected EditText passwordEdit = null;
    protected TextView wifiNameView;
    private Handler uiHandler;

    public WifiPasswordDialog(Activity context) {
        super(context);
        setContentView(R.layout.kg_transfer_wifi_connect_dialog);
        titleBar = findViewById(R.id.common_dialog_title_bar);
        wifiNameView = (TextView) findViewById(R.id.wifi_name);
        // The title bar stays hidden unless a title is set later, so an untitled dialog shows only
        // the network name and password rows.
        titleBar.setVisibility(View.GONE);
        passwordEdit = (EditText) findViewById(R.id.wifi_password);
        uiHandler=new Handler();
    }

    public String getPassword() {
        // Leading and trailing spaces are dropped, so "  abc " comes back as "abc".
        return passwordEdit.getText().toString().trim();
    }

    public void setWifiName(String name){
        wifiNameView.setText(name);
    }

    @Override
    public void show() {
        super.show();
        showKeyboard();
    }

    private void showKeyboard(){
        passwordEdit.setFocusable(true);
        passwordEdit.requestFocus();
        // Runs 50 ms later, after show() has returned, and puts the cursor at the end of any text
        // before asking the input method service to show the keyboard for the field.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                InputMethodManager inputMethodManager =(InputMethodManager)passwordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordEdit,0);

            }
        },50);
    }

    public void setPassword(String pass) {
        // Null becomes empty so that setSelection below gets a valid index of 0 instead of reading
        // a null length.
        if (pass == null) {
            pass = "";
        }
        passwordEdit.setText(pass);
        passwordEdit.setSelection(pass.length());
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setTitleText(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int rId) {
        titleBar.setVisibility(View.VISIBLE);
        titleView.setText(rId);
    }


}
