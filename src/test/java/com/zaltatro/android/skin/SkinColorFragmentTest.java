package com.zaltatro.android.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** The skin colour picker, opened from the main screen's entry. */
@RunWith(RobolectricTestRunner.class)
public class SkinColorFragmentTest {

    @Test
    public void aPickedColourBecomesTheThemeColourAndThePagesAreTold() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        Button entry = null;
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button b = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.skin_color_title).contentEquals(b.getText())) {
                entry = b;
            }
        }
        assertNotNull(entry);
        entry.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        SkinColorFragment page = (SkinColorFragment) FragmentLauncher.getHost().getCurrentFragment();
        HorizontialListView colours = (HorizontialListView) page.findViewById(R.id.colorlist);
        assertEquals(SkinResources.colorIds.length, colours.getAdapter().getCount());
        colours.performItemClick(null, 3, 3);
        page.findViewById(R.id.title_second_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, SkinManager.getColorIndex());
        List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.zaltatro.android.skin_changed", last.getAction());
        assertEquals(2, last.getIntExtra("change_type", 0));
    }
}
