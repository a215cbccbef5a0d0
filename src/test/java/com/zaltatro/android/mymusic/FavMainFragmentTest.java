package com.zaltatro.android.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.FavoriteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The main screen's 我喜欢 (favourites) lists the songs favourited through the app's own path. */
@RunWith(RobolectricTestRunner.class)
public class FavMainFragmentTest {

    @Test
    public void favouritesListWhatWasFavourited() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FavoriteHelper.addToFavorite("Sea", "Lin", "hash-sea", 200000, 128, "/test", null, null);
        FavoriteHelper.addToFavorite("Sky", "Lin", "hash-sky", 180000, 128, "/test", null, null);
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.fav_main_title).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getCount() <= list.getHeaderViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof FavMainFragment) {
                list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        assertNotNull(list);
        assertEquals(list.getHeaderViewsCount() + 2, list.getCount());
    }
}
