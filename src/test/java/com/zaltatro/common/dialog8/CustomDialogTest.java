package com.zaltatro.common.dialog8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void pressedButtonCallsItsListenerAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> pressed = new ArrayList<String>();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage("断开连接？");
        dialog.setButtonMode(2);
        dialog.setPositiveHint("断开");
        dialog.setNegativeHint("取消");
        dialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                pressed.add("positive");
            }

            @Override
            public void onNegativeClick() {
                pressed.add("negative");
            }
        });
        dialog.show();

        Button negative = (Button) dialog.findViewById(R.id.comm_dialog_negative);
        Button positive = (Button) dialog.findViewById(R.id.comm_dialog_positive);
        assertEquals("断开连接？", ((TextView) dialog.findViewById(R.id.comm_dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, negative.getVisibility());
        assertEquals("断开", positive.getText().toString());

        positive.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pressed.size());
        assertEquals("positive", pressed.get(0));
        assertFalse(dialog.isShowing());
    }
}
