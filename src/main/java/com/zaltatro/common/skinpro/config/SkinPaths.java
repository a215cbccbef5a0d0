package com.zaltatro.common.skinpro.config;

import com.zaltatro.common.constant.CommonConstants;

/**
 * Where skins are kept.
 */
public class SkinPaths {

    /** Each downloaded skin has a folder here, named after its skin file. */
    public static final String SKIN_ROOT_DIR = CommonConstants.ROOT_DIR + "skin/skins/";

    public static final String DEFAULT_SKIN_DIR = CommonConstants.ROOT_DIR + "skin/default/";

    /** The one fixed folder of the local skin. */
    public static final String LOCAL_SKIN_DIR = CommonConstants.ROOT_DIR + "skin/local/";

    /** Background pictures downloaded from the skin page. */
    public static final String PIC_SKIN_DIR = CommonConstants.ROOT_DIR + "skin/pic/";

    /** Background pictures that earlier versions downloaded, before they were kept in PIC_SKIN_DIR. */
    public static final String OLD_DOWNLOAD_BG_DIR = CommonConstants.ROOT_DIR + "skin/bg/";

    /** Background pictures that v7 downloaded, before they were kept in PIC_SKIN_DIR. */
    public static final String DOWNLOAD_BG_DIR = CommonConstants.ROOT_DIR + "skin/download/";
}
