package com.zaltatro.fanxing_v2;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.widget.EditText;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing_v2.modules.kugoulive.dev.config.DevHostConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.dev.ui.KugouLiveDevConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The dev server switch: a host and port typed into the custom slot are stored, and the live addresses go there. */
@RunWith(RobolectricTestRunner.class)
public class DevServerSwitchTest {

    @Test
    @SuppressWarnings("deprecation")
    public void customHostAndPortAreStored() {
        KugouLiveDevConfigActivity activity = Robolectric.setupActivity(KugouLiveDevConfigActivity.class);
        ListPreference server = (ListPreference) activity.findPreference("server_url_key");
        server.getOnPreferenceChangeListener().onPreferenceChange(server, "custom");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) Shadows.shadowOf(dialog).getView();
        input.setText("127.0.0.1:8099");
        // the live addresses name the live host here (as the online settings do): they move to the one typed
        System.setProperty("zaltatro.server", "acshow.zaltatro.com");
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            System.clearProperty("zaltatro.server");
        }
        assertEquals("http://127.0.0.1:8099/listen/fanxing/pro/host/url",
                ConfigManager.getInstance().getConfig(ConfigKeys.PRO_HOST_URL));
        assertEquals("http://127.0.0.1:8099", activity.getSharedPreferences("KugouLiveDevConfig",
                Context.MODE_PRIVATE).getString("fanxing_host", null));
        assertEquals("http://127.0.0.1:8099", server.getSummary().toString());
    }

    /** The switch and the settings live for the JVM: the next test starts with the settings' own addresses. */
    @After
    public void forgetHost() {
        DevHostConfig.getInstance().setFanxingHost(null);
        DevHostConfig.getInstance().applyOverrides();
    }
}
