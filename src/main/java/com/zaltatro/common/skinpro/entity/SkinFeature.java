package com.zaltatro.common.skinpro.entity;

/**
 * Drawing choices a skin may turn on.
 */
public enum SkinFeature {
    /** Dividers drawn thicker (skins with a busy background picture). */
    BOLD_LINE
}
