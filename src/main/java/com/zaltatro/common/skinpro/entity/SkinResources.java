package com.zaltatro.common.skinpro.entity;

import com.zaltatro.android.R;

/**
 * The skin's pictures. Each key names the default skin's drawable for it.
 */
public enum SkinResources {
    MAIN_BG(R.drawable.skin_main_bg),
    MAIN_BACKGROUND(R.drawable.skin_main_bg),
    BACKGROUND(R.drawable.skin_main_bg),
    DEFAULT_BACKGROUND(R.drawable.skin_main_bg),
    BG_IMAGE(R.drawable.skin_main_bg),
    BLUR_BG(R.drawable.skin_blur_bg),
    DIALOG_BACKGROUND(R.drawable.skin_dialog_bg),
    PLAYER_BACKGROUND(R.drawable.skin_player_bg),
    FM_PLAY_BACKGROUND(R.drawable.skin_player_bg);

    private final int defaultDrawableRes;

    SkinResources(int defaultDrawableRes) {
        this.defaultDrawableRes = defaultDrawableRes;
    }

    /** The default skin's drawable resource for this key. */
    public int getDefaultDrawableRes() {
        return defaultDrawableRes;
    }
}
