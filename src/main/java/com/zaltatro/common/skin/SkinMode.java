package com.zaltatro.common.skin;

/**
 * Which kind of skin is in use: the default skin, a theme colour other than the default one
 * (alternate), a picture skin (secondary) or the night skin.
 */
public enum SkinMode {
    DEFAULT,
    ALTERNATE,
    SECONDARY,
    NIGHT
}
