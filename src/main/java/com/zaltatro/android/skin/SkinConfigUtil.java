package com.zaltatro.android.skin;

import android.content.Context;

import com.zaltatro.common.skin.SkinResources;

/**
 * Turns the daily change of the skin background on and off (the skin centre's check box).
 */
public class SkinConfigUtil {

    public static void initSkinState(Context context) {
        SkinResources.setChangeSkinDaily(true);
    }

    public static void resetSkinState() {
        SkinResources.setChangeSkinDaily(false);
    }
}
