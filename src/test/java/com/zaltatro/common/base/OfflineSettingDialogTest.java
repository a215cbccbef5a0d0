package com.zaltatro.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.common.environment.UserEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineSettingDialogTest {

    @Test
    public void goOnlineTurnsOfflineModeOffBeforeTheCallerChecksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserEnvironment.setOnlineMode(false);
        final List<String> seen = new ArrayList<String>();
        OfflineSettingDialog dialog = new OfflineSettingDialog(activity);
        // The way the karaoke screens use it: the job runs on dismiss only if the app went online.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                seen.add("dismiss online=" + UserEnvironment.isOnline());
            }
        });
        dialog.setListener(new OfflineSettingDialog.Listener() {
            @Override
            public void onConfirm() {
                seen.add("confirm");
            }

            @Override
            public void finish() {
                seen.add("finish");
            }
        });
        dialog.showDialog();
        assertTrue(dialog.isDialogShowing());

        dialog.getPositiveButton().performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(UserEnvironment.isOnlineMode());
        assertFalse(dialog.isShowing());
        assertEquals("[confirm, dismiss online=true]", seen.toString());
    }
}
