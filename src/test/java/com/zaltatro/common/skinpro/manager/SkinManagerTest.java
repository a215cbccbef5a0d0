package com.zaltatro.common.skinpro.manager;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.color.SkinColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void keysGiveTheDefaultSkinsColoursAndAChosenThemeColourReplacesTheThemeOnly() {
        Resources res = KGCommonApplication.getContext().getResources();
        SkinManager skin = SkinManager.getInstance();

        assertEquals(res.getColor(R.color.skin_primary_text), skin.getColor(SkinColor.PRIMARY_TEXT));
        assertEquals(res.getColor(R.color.skin_primary), skin.getColor(SkinColor.HIGHLIGHT));
        // a skin's colour name reads the same key
        assertEquals(res.getColor(R.color.skin_secondary_text),
                skin.getColor("skin_secondary_text", R.color.skin_primary));

        SkinManager.setColorIndex(1);
        assertEquals(res.getColor(R.color.skin_preset_red), skin.getColor(SkinColor.HIGHLIGHT));
        assertEquals(res.getColor(R.color.skin_primary_text), skin.getColor(SkinColor.PRIMARY_TEXT));
    }
}
