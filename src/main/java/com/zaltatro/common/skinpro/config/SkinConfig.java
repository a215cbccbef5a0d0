package com.zaltatro.common.skinpro.config;

/**
 * Skin settings.
 */
public class SkinConfig {

    /** The folder that holds the skins. */
    public static String skinPath = SkinPaths.SKIN_ROOT_DIR;
}
