package com.zaltatro.fanxing;

import com.zaltatro.fanxing.pro.imp.FxSystemConfigEntity;

/**
 * The live-show system settings that the server hands out (stream host and protocols, the app's
 * download address, the follow-socket switch); null until they are loaded, and the code then
 * keeps its defaults.
 */
public class FxConfig {

    public static FxSystemConfigEntity systemConfig;
}
