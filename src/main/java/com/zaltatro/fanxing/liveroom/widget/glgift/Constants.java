/*
 * Byte sizes used to build GL vertex buffers, plus a logging switch.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

public class Constants {

    public static final int BYTES_PER_FLOAT = 4;
    public static final int BYTES_PER_SHORT = 2;
    public static final boolean LoggerConfig = false;

}
