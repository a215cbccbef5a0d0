package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** The live-show system settings, as the server names them. */
public class FxSystemConfigEntity implements PtcBaseEntity {

    public String live_stream_host;
    public String live_stream_protocol_pc;
    public String live_stream_protocol_mobile;
    public String download_android;
    public int followSocketSwitch;
}
