package com.zaltatro.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoRunViewPagerTest {

    private boolean allowTurn = true;

    @Test
    public void bannerTurnsByItselfGoesRoundAndWaitsWhenTheScreenSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AutoRunViewPager pager = new AutoRunViewPager(activity);
        activity.setContentView(pager);
        pager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
            @Override
            public boolean canChangeNextPage() {
                return allowTurn;
            }
        });
        InfiniteLoopViewPagerAdapter loop = new InfiniteLoopViewPagerAdapter(new ThreePages());
        loop.setMaxCount(200);
        pager.setAdapter(loop);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);

        assertEquals(0, pager.getRealPos());
        int start = pager.getCurrentItem();

        // three turns: banners 1, 2, then round to 0 again
        for (int i = 1; i <= 3; i++) {
            ShadowLooper.idleMainLooper(AutoRunViewPager.DEFAULT_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(start + i, pager.getCurrentItem());
        }
        assertEquals(0, pager.getRealPos());

        // the screen holds it (menu open): no turn
        allowTurn = false;
        ShadowLooper.idleMainLooper(AutoRunViewPager.DEFAULT_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(start + 3, pager.getCurrentItem());

        // stopped: no turn even when allowed
        allowTurn = true;
        pager.stopRunning();
        ShadowLooper.idleMainLooper(3 * AutoRunViewPager.DEFAULT_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(start + 3, pager.getCurrentItem());
    }

    @Test
    public void flowLayoutStartsANewRowWhenAChildDoesNotFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        int[] widths = {150, 150, 150, 60};
        for (int w : widths) {
            View word = new View(activity);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, 40);
            lp.leftMargin = 10;
            flow.addView(word, lp);
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 400, flow.getMeasuredHeight());

        // 160 + 160 = 320 fits in 400; the third (160) does not and starts row two, the fourth joins it
        assertEquals(10, flow.getChildAt(0).getLeft());
        assertEquals(170, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(10, flow.getChildAt(2).getLeft());
        assertEquals(40, flow.getChildAt(2).getTop());
        assertEquals(170, flow.getChildAt(3).getLeft());
        assertEquals(40, flow.getChildAt(3).getTop());
        assertEquals(80, flow.getMeasuredHeight());
    }

    private static class ThreePages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText("banner " + position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
