package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ringtone.fragment.RingtoneWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The ringtone web pages (help, the partner's pages) open in the ringtone web page screen. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneWebPageTest {

    @Test
    public void theWebPageScreenLoadsItsAddressWhileShowingItIsLoading() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("web_url", "http://127.0.0.1:9/help/qa.php?platId=3");
        args.putString("web_title", "help");
        FragmentLauncher.startFragment(RingtoneWebFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WebView web = (WebView) activity.findViewById(R.id.ring_web_view);
        assertEquals("http://127.0.0.1:9/help/qa.php?platId=3", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_layout).getVisibility());
    }
}
