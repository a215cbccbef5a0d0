package com.zaltatro.framework.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferMainFragment1;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferRecAndSendFragment;
import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferSelectFragment;
import com.zaltatro.android.mediatransfer.pctransfer.activity.QRCodeCaptureActivity;
import com.zaltatro.common.useraccount.utils.StringEncoder;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.framework.database.LocalMusicDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Face to face: the peer phone (a socket of the test on this machine) and this phone's transfer server send each other songs. */
@RunWith(RobolectricTestRunner.class)
public class TransferServerTest {

    private final ServerSocket peer;

    public TransferServerTest() throws Exception {
        peer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        peer.setSoTimeout(60000);
    }

    @After
    public void tearDown() throws Exception {
        TransferManagerProvider.getInstance().release();
        peer.close();
    }

    private static Socket send(int port, JSONObject command) throws Exception {
        command.put("protocolVersion", 2).put("userID", 0);
        byte[] data = command.toString().getBytes("UTF-8");
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(data.length);
        out.write(data);
        out.flush();
        return socket;
    }

    /** Counts the song lists the peer announces. */
    private static final class Events implements TransferListenerHost.TransferListener {
        final CountDownLatch announced = new CountDownLatch(1);

        public void onMusicListReceived(ArrayList<PcMusic> musics) {
            announced.countDown();
        }

        public void onProgress(PcMusic music) {
        }

        public void onStateChanged(PcMusic music) {
        }

        public void onTransferFinished() {
        }

        public void onDisconnected() {
        }
    }

    @Test
    public void songSentByAFriendFoundFromTheMainEntryIsReceivedIntoTheLocalSongs() throws Exception {
        // this phone's Wi-Fi address on the friend's network, and its songs folder: this machine
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TransferServer server = TransferManagerProvider.getInstance().getTransferServer();
        Events events = new Events();
        server.setEventListener(events);

        // 面对面传歌 > 扫描好友二维码, and the friend's code names its session on this machine
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (context.getString(R.string.transfer_entry).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Activity select = Robolectric.buildActivity(WifiTransferSelectFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.friend_qr_code).performClick();
        QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class,
                shadowOf(select).getNextStartedActivity()).create().get();
        capture.handleDecode(StringEncoder.encode(new JSONObject().put("ssid", "friend").put("ip", "127.0.0.1")
                .put("port", peer.getLocalPort()).put("hostname", "peer").toString()));

        // the phone greets the friend with its server's port, then opens the session screen
        JSONObject[] hello = new JSONObject[1];
        receive(hello).close();
        assertEquals(1, hello[0].getInt("commandID"));
        int port = hello[0].getInt("port");
        Intent session = null;
        for (long end = System.currentTimeMillis() + 60000; session == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            session = shadowOf(capture).getNextStartedActivity();
        }
        assertEquals(WifiTransferRecAndSendFragment.class.getName(), session.getComponent().getClassName());

        byte[] song = new byte[100000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        send(port, new JSONObject().put("commandID", 2).put("musics", new JSONArray().put(
                new JSONObject().put("name", "Singer - Song.mp3").put("songid", 7).put("fileSize", song.length)))).close();
        assertTrue(events.announced.await(60, TimeUnit.SECONDS));
        PcMusic announced = server.findReceived(7);
        assertEquals("Singer - Song", announced.title);

        Socket file = send(port, new JSONObject().put("commandID", 3).put("name", "Singer - Song.mp3")
                .put("hash", "h").put("size", song.length).put("songid", 7));
        file.getOutputStream().write(song);
        file.getOutputStream().flush();

        JSONObject answer = null;
        while (answer == null) {
            Socket reply = peer.accept();
            DataInputStream in = new DataInputStream(reply.getInputStream());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            reply.close();
            JSONObject message = new JSONObject(new String(data, "UTF-8"));
            if (message.getInt("commandID") == 10) {
                answer = message;
            }
        }
        file.close();
        assertEquals(1, answer.getInt("status"));
        assertEquals(7, answer.getInt("songid"));
        assertEquals(1, announced.state);

        LocalMusic local = LocalMusicDao.getLocalMusicById(answer.getLong("sid"));
        assertEquals("Song", local.getSongName());
        assertEquals("Singer", local.getSingerName());
        byte[] stored = new byte[song.length];
        DataInputStream in = new DataInputStream(new FileInputStream(new File(local.getFilePath())));
        in.readFully(stored);
        in.close();
        assertArrayEquals(song, stored);
    }

    /** The next message from this phone to the peer (each on its own connection), with the connection. */
    private Socket receive(JSONObject[] message) throws Exception {
        Socket socket = peer.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        message[0] = new JSONObject(new String(data, "UTF-8"));
        return socket;
    }

    @Test
    public void songPickedForTheFriendIsSentOnceTheFriendTookTheList() throws Exception {
        TransferServer server = TransferManagerProvider.getInstance().getTransferServer();
        assertTrue(server.startServer());
        server.setDestination("127.0.0.1", peer.getLocalPort(), "peer");
        byte[] song = new byte[50000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 3);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Singer - Sent.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(song);
        out.close();
        long songId = MediaStoreHelper.insert(file.getAbsolutePath(), false, true);

        // the session screen, opened for one song (as "send to a friend" hands it on), sends it
        Intent session = new Intent(RuntimeEnvironment.getApplication(), WifiTransferRecAndSendFragment.class);
        session.putExtra("songFileId", songId);
        Robolectric.buildActivity(WifiTransferRecAndSendFragment.class, session).setup();
        final JSONObject[] list = new JSONObject[1];
        Thread peerSide = new Thread(new Runnable() {
            public void run() {
                try {
                    receive(list).close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        peerSide.start();
        for (long end = System.currentTimeMillis() + 60000; peerSide.isAlive() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            peerSide.join(20);
        }
        JSONObject[] message = list;
        assertEquals(2, message[0].getInt("commandID"));
        PcMusic sending = server.findQueued(message[0].getJSONArray("musics").getJSONObject(0).getInt("songid"));
        send(server.getListenPort(), new JSONObject().put("commandID", 14).put("status", true)).close();

        Socket data;
        do {
            data = receive(message);
        } while (message[0].getInt("commandID") != 3);
        assertEquals(song.length, message[0].getInt("size"));
        byte[] received = new byte[song.length];
        new DataInputStream(data.getInputStream()).readFully(received);
        data.close();
        assertArrayEquals(song, received);

        send(server.getListenPort(), new JSONObject().put("commandID", 10).put("status", 1).put("sid", 5)
                .put("name", "Singer - Sent.mp3").put("songid", sending.songId)).close();
        for (long end = System.currentTimeMillis() + 60000; sending.state != 6 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(6, sending.state);
    }

    @Test
    public void frameWithANegativeLengthIsClosedUnread() throws Exception {
        TransferServer server = TransferManagerProvider.getInstance().getTransferServer();
        assertTrue(server.startServer());
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getListenPort());
        socket.setSoTimeout(60000);
        new DataOutputStream(socket.getOutputStream()).writeInt(-1);
        assertEquals(-1, socket.getInputStream().read());
        socket.close();
    }

    @Test
    public void myCodeThatCouldNotBeMadeSaysSoFromTheWorkersThread() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 面对面传歌 > 我的二维码
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (main.getString(R.string.transfer_entry).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Activity select = Robolectric.buildActivity(WifiTransferSelectFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.my_qr_code).performClick();
        Activity qr = Robolectric.buildActivity(WifiTransferMainFragment1.class,
                shadowOf(select).getNextStartedActivity()).setup().get();

        // with no hotspot the code's worker gives up on its own thread (after a minute; told at once here)
        Throwable[] failed = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                ((TransferListenerHost.ConnectListener) qr).onQrCodeReady(null);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        worker.start();
        worker.join(60000);
        assertEquals(null, failed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二维码获取失败，请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCodeLetsTheScreenSleepOnceTheFriendConnected() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 面对面传歌 > 我的二维码
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (main.getString(R.string.transfer_entry).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Activity select = Robolectric.buildActivity(WifiTransferSelectFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.my_qr_code).performClick();
        ActivityController<WifiTransferMainFragment1> qr = Robolectric.buildActivity(WifiTransferMainFragment1.class,
                shadowOf(select).getNextStartedActivity()).setup();
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());

        // the friend connected: the session screen takes over and the code's screen closes
        ((TransferListenerHost.ConnectListener) qr.get()).onConnected("peer");
        qr.pause().stop().destroy();
        assertFalse(screenOn.isHeld());
    }
}
