package com.zaltatro.ktv.android.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.Spinner;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.friend.activity.SearchFriendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The user search's debug word opens the karaoke debug page, whose server choice is kept and reset. */
@RunWith(RobolectricTestRunner.class)
public class KtvDebugFragmentTest {

    @Test
    public void theDebugWordOpensTheDebugPageWhichKeepsTheServerChoice() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(SearchFriendFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((KtvClearEditText) activity.findViewById(R.id.ktv_search_friend_edit_text)).getEditText().setText(" @DebugKtv ");
        activity.findViewById(R.id.ktv_btn_search).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof KtvDebugFragment);

        Spinner servers = (Spinner) activity.findViewById(R.id.spHttpIp);
        servers.setSelection(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, DirConstant.httpIpIndex);
        assertEquals(3, PreferenceUtils.getInt("KEY_HTTP_IP_INDEX", 0));

        activity.findViewById(R.id.btnSetDefault).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DirConstant.httpIpIndex);
        assertEquals(0, PreferenceUtils.getInt("KEY_HTTP_IP_INDEX", -1));
    }
}
