package com.zaltatro.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.game.fragment.GameCenterFragment;
import com.zaltatro.game.fragment.GameDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A jump's JSON (its game_type) chooses the game-centre page that opens. */
@RunWith(RobolectricTestRunner.class)
public class JumpHelperTest {

    @Test
    public void theGameTypeChoosesThePage() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();

        assertTrue(JumpHelper.jump(activity, "{\"game_type\":0,\"game_page_id\":7,\"game_title\":\"星际远航\"}", 1));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(GameDetailFragment.class, activity.getCurrentFragment().getClass());

        // the centre's tabs open, but the jump reports that it stayed in the centre
        assertFalse(JumpHelper.jump(activity, "{\"game_type\":2}", 1));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(GameCenterFragment.class, activity.getCurrentFragment().getClass());

        assertFalse(JumpHelper.jump(activity, "no json", 1));
        assertFalse(JumpHelper.jump(activity, "", 1));
        assertEquals(GameCenterFragment.class, activity.getCurrentFragment().getClass());
    }
}
