/*
 * Dialog base that requires its content to contain the title TextView, exposes that view as
 * titleView, and offers a helper to hide the soft keyboard.
 */
package com.zaltatro.fanxing.information;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zaltatro.fanxing.R;

public abstract class TitleDialog extends ReceiverDialog {

    protected TextView titleView;

    public TitleDialog(Context context) {
        super(context);
    }

    protected void initFromBundle(Bundle bundle) {

    }
    
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This runs after the content is set, so a layout without common_dialog_title_text fails
        // at once with a RuntimeException.
        titleView = (TextView) findViewById(R.id.common_dialog_title_text);
        if (titleView == null) {
            throw new RuntimeException(
                    "Your content must have a TextView whose id attribute is 'R.id.common_dialog_title_text'");
        }
    }
    public void hideKeyboard(View view) {   
    	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
    			Context.INPUT_METHOD_SERVICE);   
    	// Flags 0 hides the keyboard for the window holding the given view.
    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);   
    }
}
