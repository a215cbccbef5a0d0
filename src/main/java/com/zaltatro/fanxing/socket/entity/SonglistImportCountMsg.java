/*
 * A SocketEntity whose Content pairs a songName with an int importCount, as plain fields with no
 * logic besides the constructors.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class SonglistImportCountMsg extends SocketEntity {

    public Content content;

    public SonglistImportCountMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static class Content implements BaseEvent{
        public String songName;
        /**
         * importCount stays 0 when it is never set, which reads the same as a real zero.
         */
        public int importCount;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
