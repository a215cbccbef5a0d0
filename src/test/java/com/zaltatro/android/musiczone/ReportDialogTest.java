package com.zaltatro.android.musiczone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.base.callback.DialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report dialog hands the reason typed to its caller when it is submitted. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    @Test
    public void theReasonTypedReachesTheCallerOnSubmit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Bundle[] got = new Bundle[1];
        ReportDialog dialog = new ReportDialog(activity, new DialogCallback() {
            @Override
            public void onConfirm(Bundle data) {
                got[0] = data;
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.report_et)).setText("广告");
        dialog.getPositiveButton().performClick();
        assertEquals("广告", got[0].getString("report_text"));
    }
}
