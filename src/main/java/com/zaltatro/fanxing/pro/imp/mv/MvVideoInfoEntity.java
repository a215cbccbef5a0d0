/*
 * Carries the video details that MvVideoInfoProtocol returns for one hash value: an mp4 address,
 * an extension, a file size, a thumbnail address and transStatus.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MvVideoInfoEntity implements PtcBaseEntity {

    public String mp4Url;
    public String extname;
    public int filesize;
    public String thumbUrl;
    public int transStatus;

    public MvVideoInfoEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
