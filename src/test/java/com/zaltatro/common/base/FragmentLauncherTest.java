package com.zaltatro.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentLauncherTest {

    public static class PageFragment extends AbsFrameworkFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setId(android.R.id.text1);
            text.setText(getArguments().getString("text"));
            return text;
        }
    }

    public static class TabsFragment extends AbsFrameworkFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            android.widget.FrameLayout tabs = new android.widget.FrameLayout(getActivity());
            tabs.setId(android.R.id.tabcontent);
            return tabs;
        }
    }

    @Test
    public void pageShownInsideAnotherPageHasItAsParent() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(TabsFragment.class, new Bundle());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AbsFrameworkFragment tabs = (AbsFrameworkFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.media_fragment_container);

        Bundle args = new Bundle();
        args.putString("text", "tab one");
        Fragment tab = Fragment.instantiate(activity, PageFragment.class.getName(), args);
        tabs.getChildFragmentManager().beginTransaction().add(android.R.id.tabcontent, tab).commit();
        tabs.getChildFragmentManager().executePendingTransactions();

        assertSame(tabs, ((AbsFrameworkFragment) tab).getParentFragment());
        assertEquals(null, tabs.getParentFragment());
        assertEquals(java.util.Collections.singletonList(tab), tabs.getChildFragmentManager().getFragments());
    }

    @Test
    public void startedPageLandsInTheContainerAndBackReturnsToTheEntries() {
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class).setup();
        MediaActivity activity = controller.get();

        Bundle args = new Bundle();
        args.putString("text", "page one");
        FragmentLauncher.startFragment(PageFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.media_fragment_container);
        assertTrue(shown instanceof PageFragment);
        assertSame(activity.findViewById(R.id.media_fragment_container), findContainer(shown.getView()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_fragment_container).getVisibility());
        assertEquals("page one", ((TextView) shown.getView().findViewById(android.R.id.text1)).getText().toString());

        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.GONE, activity.findViewById(R.id.media_fragment_container).getVisibility());
        controller.pause().stop().destroy();
    }

    private static View findContainer(View v) {
        View p = (View) v.getParent();
        while (p != null && p.getId() != R.id.media_fragment_container) {
            p = (View) p.getParent();
        }
        return p;
    }
}
