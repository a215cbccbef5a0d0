/*
 * Handles the PC's status for a queued song: the entry for "songid" gets state 7 when "status" is
 * 0 and 6 otherwise, listeners are notified, then sending is set to false and sendNext is called.
 * Both parameters must be present because they are unboxed.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;

import java.nio.channels.SocketChannel;

public class SongStatusResponse extends PcResponse {

    public SongStatusResponse() {
        System.out.println(Hack.class);
    }

    @Override
    public void handle(SocketChannel readChannel) {
        int status = (Integer) message.getParam("status");
        PcMusic sendFile = sender.findQueued((Integer) message.getParam("songid"));
        if (status == 0) {
            if (sendFile != null) {
                sendFile.state = 7;
            }
        } else {
            if (sendFile != null) {
                sendFile.state = 6;
            }
        }
        sender.onMusicStateChanged(sendFile);
        sender.setSending(false);
        sender.sendNext();
    }

}
