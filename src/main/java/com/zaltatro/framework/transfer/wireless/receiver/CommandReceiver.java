package com.zaltatro.framework.transfer.wireless.receiver;

import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.transfer.TransferListenerHost;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts on the commands a peer sends to the transfer server: 1 the peer connected (its own
 * address and port), 2 the songs it is about to send, 3 one song's data (read from the same
 * channel into the songs folder and added to the local songs, answered with command 10), 10 the
 * peer's answer for a song sent to it, 17 songs the peer cancelled, 18 the peer left, 19 keep-alive.
 */
public class CommandReceiver {

    public void receive(TransferProtocol command, SocketChannel channel, TransferListenerHost host) {
        if (command == null) {
            return;
        }
        host.resetKeepAlive();
        switch (command.getCommandId()) {
            case 1:
                host.onPcConnected((String) command.getParam("ipAddr"), (Integer) command.getParam("port"),
                        (String) command.getParam("phonename"));
                break;
            case 2:
                @SuppressWarnings("unchecked")
                ArrayList<PcMusic> musics = (ArrayList<PcMusic>) command.getParam("musics");
                host.onMusicAdded(musics);
                break;
            case 3:
                receiveFile((TransferProtocol.MusicFileInfo) command.getParam("music"), channel, host);
                break;
            case 10:
                PcMusic sent = host.findQueued((Integer) command.getParam("songid"));
                if (sent != null) {
                    sent.state = ((Integer) command.getParam("status")) == 1 ? 6 : 7;
                    sent.transferredSize = sent.fileSize;
                    host.onMusicStateChanged(sent);
                }
                host.setSending(false);
                host.sendNext();
                break;
            case 17:
                @SuppressWarnings("unchecked")
                List<Integer> ids = (List<Integer>) command.getParam("songids");
                for (Integer id : ids) {
                    host.onSongCancelled(id);
                }
                break;
            case 18:
                host.onDisconnect();
                break;
            case 19:
                host.onKeepAlive();
                break;
            default:
                break;
        }
    }

    private void receiveFile(TransferProtocol.MusicFileInfo info, SocketChannel channel, TransferListenerHost host) {
        PcMusic music = host.findReceived(info.songId);
        File folder = new File(ConfigManager.getInstance().getStoragePath());
        File target = new File(folder, new File(info.name).getName());
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, "(" + i + ")" + new File(info.name).getName());
        }
        host.putReceiveSocket(info.songId, channel);
        if (music != null) {
            music.state = 0;
            music.fileSize = info.size;
            host.onMusicStateChanged(music);
        }
        long received = 0;
        long id = -1;
        try {
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            try {
                ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
                int len;
                while (received < info.size && (len = channel.read(buffer)) != -1) {
                    out.write(buffer.array(), 0, len);
                    buffer.clear();
                    received += len;
                    host.resetKeepAlive();
                    if (music != null) {
                        music.receivedSize = received;
                        music.transferredSize = received;
                        host.onMusicFinished(music);
                    }
                }
            } finally {
                out.close();
            }
            if (received == info.size) {
                id = MediaStoreHelper.insert(target.getAbsolutePath(), false, true);
            }
        } catch (IOException e) {
            LogUtil.debug("transfer", "receive failed: " + e.getMessage());
        }
        host.removeReceiveSocket(info.songId);
        if (id < 0) {
            target.delete();
        }
        if (music != null) {
            music.state = id >= 0 ? 1 : 2;
            music.mediaId = id;
            music.fileKey = target.getAbsolutePath();
            host.onMusicStateChanged(music);
        }
        TransferProtocol answer = new TransferProtocol();
        answer.setCommandId(10);
        answer.putParam("name", info.name);
        answer.putParam("status", id >= 0 ? 1 : 0);
        answer.putParam("sid", id);
        answer.putParam("songid", info.songId);
        host.sendMessage(answer.toJson());
    }
}
