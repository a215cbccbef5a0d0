package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog;
import com.zaltatro.ringtone.util.RingtonePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Ordering a colour ring goes through the carrier's phone check, which this build cannot reach. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneOrderTest {

    private static void waitForToast(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !text.equals(ShadowToast.getTextOfLatestToast()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhoneCheckOfTheCarrierIsNotAvailableSoNothingIsAuthorised() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneVerifyDialog dialog = new PhoneVerifyDialog(activity);
        final List<String> results = new ArrayList<String>();
        dialog.setResultListener(new PhoneVerifyDialog.ResultListener() {
            public void onSuccess() {
                results.add("authorised");
            }

            public void onCancel() {
                results.add("cancelled");
            }
        });
        dialog.show();
        KGInputEditText phone = (KGInputEditText) dialog.findViewById(R.id.unc_phone_num);
        Button getCode = (Button) dialog.findViewById(R.id.unc_get_code_btn);

        phone.setText("12345");
        getCode.performClick();
        assertEquals("手机号不存在, 请输入正确手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13812345678");
        getCode.performClick();
        waitForToast("获取验证码失败");
        assertEquals("重新获取", getCode.getText().toString());

        ((KGInputEditText) dialog.findViewById(R.id.unc_phone_code)).setText("123456");
        dialog.findViewById(R.id.btn_ok).performClick();
        waitForToast("授权失败，请重试");
        assertTrue(dialog.findViewById(R.id.btn_ok).isEnabled());
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
        assertFalse("13812345678".equals(RingtonePrefs.getColorCurrentPhone(activity)));
    }
}
