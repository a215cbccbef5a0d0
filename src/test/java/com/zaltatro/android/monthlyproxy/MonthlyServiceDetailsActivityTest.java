package com.zaltatro.android.monthlyproxy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The package's service page: at the configured address; from an unsubscribe it leads to the reasons. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyServiceDetailsActivityTest {

    @After
    public void clearServer() {
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void thePageOpensAtItsAddressAndUnsubscribingAsksForTheReason() {
        System.setProperty("zaltatro.server", "127.0.0.1:18124");
        Intent intent = new Intent(KGCommonApplication.getContext(), MonthlyServiceDetailsActivity.class)
                .putExtra("unsub", true);
        MonthlyServiceDetailsActivity page = Robolectric.buildActivity(MonthlyServiceDetailsActivity.class, intent)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WebView web = page.findViewById(R.id.kg_help_WebView);
        assertEquals("http://127.0.0.1:18124/listen/music/monthly/service/url",
                Shadows.shadowOf(web).getLastLoadedUrl());
        View unsub = page.findViewById(R.id.unicom_packageunsub);
        assertEquals(View.VISIBLE, unsub.getVisibility());
        unsub.performClick();
        assertEquals(MonthlyProxyUnsubReasonActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
