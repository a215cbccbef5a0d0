/*
 * Extends MsgEntity with public fields for a system message: a PlayerBase, content, alert text,
 * and several int codes and ids. The constructor only runs the SupportConfig-gated Hack reference.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SysMessage extends MsgEntity {
    public PlayerBase playerBase;
    public String content;
    public int type;
    public int opusId;
    public int playerId;
    public int msgtype;
    public int platForm;
    public String alert;

    public SysMessage() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
