package com.zaltatro.ktv.android.app.entrance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltatro.android.app.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareWebEntranceTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aShareLinkOfTypeFiveOpensTheShareActivityPageFromTheSettings() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        EntranceRegistry registry = new EntranceRegistry();
        registry.register(new ShareWebEntrance());

        Map<String, String> link = new HashMap<String, String>();
        link.put("type", "5");
        link.put("channelId", "12");
        registry.dispatch(link);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull("no web page opened", web);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://") && url.endsWith("/ktv/web/web/share_activity/c12"));
    }
}
