package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gift store's pages: a swipe on a middle page pages on, the page around it does not take it. */
@RunWith(RobolectricTestRunner.class)
public class GiftPagerTest {

    private Boolean parentMayTake;

    /** On the third of five pages the swipe to the fourth went to the page around the store. */
    @Test
    public void aSwipeOnTheThirdOfFivePagesStaysInTheStore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout around = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                parentMayTake = !disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        GiftViewPager pager = new GiftViewPager(activity, null);
        around.addView(pager, new FrameLayout.LayoutParams(400, 200));
        activity.setContentView(around);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(2, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 200);
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // the finger starts to move left, to the next page (each move is judged on its own step)
        pager.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 297, 100, 0));
        assertEquals(Boolean.FALSE, parentMayTake);
    }
}
