package com.zaltatro.android.mediatransfer.pctransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mediatransfer.bridge.BackgroundServiceBridge;
import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;
import com.zaltatro.android.mediatransfer.pctransfer.activity.PcSongTransferActivity;
import com.zaltatro.android.mediatransfer.pctransfer.activity.QRCodeCaptureActivity;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.useraccount.utils.StringEncoder;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.scan.ScanUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

/**
 * PC transfer: the PC client (sockets of the test on this machine) is reached through the QR
 * screen's bridge, asks for the phone's songs and sends it a song.
 */
@RunWith(RobolectricTestRunner.class)
public class PcTransferManagerTest {

    private final ServerSocket pc;

    private volatile boolean connected;

    public PcTransferManagerTest() throws Exception {
        pc = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        pc.setSoTimeout(60000);
    }

    @After
    public void tearDown() throws Exception {
        connected = false;
        pc.close();
    }

    /** The next message the phone sends to the PC (each on its own connection), its answers to the keep-alive aside. */
    private JSONObject receive() throws Exception {
        while (true) {
            Socket socket = pc.accept();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            socket.close();
            JSONObject message = new JSONObject(new String(data, "UTF-8"));
            if (message.getInt("commandID") != 20) {
                return message;
            }
        }
    }

    /**
     * The PC's keep-alive (command 19) each second while connected, as the PC client sends it: the phone ends a
     * connection that has been quiet for four of its 3-second ticks (on a loaded machine a test's steps may take that).
     */
    private void keepAlive(final int port) {
        connected = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (connected) {
                        send(port, new JSONObject().put("commandID", 19)).close();
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // the phone's port closed: the connection is over
                }
            }
        }).start();
    }

    private static Socket send(int port, JSONObject command) throws Exception {
        command.put("protocolVersion", 2).put("userID", 0);
        byte[] data = command.toString().getBytes("UTF-8");
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.getOutputStream().write(frame(data));
        return socket;
    }

    /** A length-framed message in one write, as the PC client sends it. */
    private static byte[] frame(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    @Test
    public void pcGetsTheSongListAndSendsASong() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Singer - Old.mp3");
        FileOutputStream out = new FileOutputStream(local);
        out.write(new byte[300]);
        out.close();
        MediaStoreHelper.insert(local.getAbsolutePath(), false, true);

        // PC歌曲互传 > 无线传歌 on Wi-Fi, and the PC's QR code, as the capture screen reads it, starts the transfer
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (context.getString(R.string.scan_and_wifi_activity_pc_transfer).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Activity chooser = Robolectric.buildActivity(PcSongTransferActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        chooser.findViewById(R.id.pc_song_wireless_transfer).performClick();
        Robolectric.buildActivity(QRCodeCaptureActivity.class, shadowOf(chooser).getNextStartedActivity())
                .create().get().handleDecode(StringEncoder.encode(
                new JSONObject().put("ip", "127.0.0.1").put("port", pc.getLocalPort()).toString()));
        JSONObject hello = receive();
        assertEquals(1, hello.getInt("commandID"));
        int phonePort = hello.getInt("port");
        keepAlive(phonePort);

        send(phonePort, new JSONObject().put("commandID", 8)).close();
        JSONObject list = receive();
        assertEquals(9, list.getInt("commandID"));
        JSONArray songs = list.getJSONArray("musics");
        assertEquals(1, songs.length());
        assertEquals("Singer - Old.mp3", songs.getJSONObject(0).getString("displayname"));

        byte[] song = new byte[200000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 7);
        }
        send(phonePort, new JSONObject().put("commandID", 2).put("musics", new JSONArray().put(
                new JSONObject().put("name", "Singer - New.mp3").put("songid", 4).put("fileSize", song.length)))).close();
        assertEquals(14, receive().getInt("commandID"));
        assertTrue(BackgroundServiceBridge.isTransferingSong());

        File sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "New.mp3");
        out = new FileOutputStream(sent);
        out.write(song);
        out.close();
        Socket file = send(phonePort, new JSONObject().put("commandID", 3).put("name", "Singer - New.mp3")
                .put("hash", CodecUtil.getFileHash(sent)).put("size", song.length).put("songid", 4));
        file.getOutputStream().write(song);
        file.getOutputStream().flush();
        JSONObject answer = receive();
        file.close();
        assertEquals(10, answer.getInt("commandID"));
        assertEquals(1, answer.getInt("status"));
        // the answer is signed over its version, command, status and user with the salt the code gives
        assertEquals(CodecUtil.digest("2101" + answer.getLong("userID") + "KEY_SALT_PLACEHOLDER"), answer.getString("key"));

        PcMusic[] received = BackgroundServiceBridge.getTransferringSongList();
        assertEquals(PcTransferManager.TRANSFERSUCCESS, received[0].state);
        assertEquals(1, BackgroundServiceBridge.getTransferSuccessCount());
        LocalMusic music = LocalMusicDao.getLocalMusicById(answer.getLong("sid"));
        assertEquals("New", music.getSongName());
        byte[] stored = new byte[song.length];
        DataInputStream in = new DataInputStream(new FileInputStream(music.getFilePath()));
        in.readFully(stored);
        in.close();
        assertArrayEquals(song, stored);

        // the PC sends the song's lyric: it is kept under the song's file name
        byte[] lyric = "[00:01.00]Sea".getBytes("UTF-8");
        Socket lyricFile = send(phonePort, new JSONObject().put("commandID", 22).put("name", "lyric 4.lrc")
                .put("size", lyric.length).put("songid", answer.getLong("sid")));
        lyricFile.getOutputStream().write(lyric);
        lyricFile.getOutputStream().flush();
        assertEquals(23, receive().getInt("commandID"));
        lyricFile.close();
        assertTrue(new File(com.zaltatro.common.constant.CommonConstants.LYRIC_DIR,
                CodecUtil.getFileNameWithoutExtension(music.getFilePath()) + ".lrc").isFile());

        // the PC deletes the song: it leaves the local songs and its file is gone, with no failure printed
        java.io.PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(printed, true));
        send(phonePort, new JSONObject().put("commandID", 15).put("sid", answer.getLong("sid"))).close();
        JSONObject deleted;
        try {
            deleted = receive();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString(), !printed.toString().contains("Exception"));
        assertEquals(16, deleted.getInt("commandID"));
        assertEquals(1, deleted.getInt("status"));
        assertEquals(null, LocalMusicDao.getLocalMusicById(answer.getLong("sid")));
        assertTrue(!new File(music.getFilePath()).exists());
    }

    /** A song that the app's scan put in the local songs (it has no file row) is in the PC's list, and the PC deletes it. */
    @Test
    public void theScannedSongsAreInThePcsListAndThePcDeletesOne() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music");
        folder.mkdirs();
        File scanned = new File(folder, "Lin - Sea.mp3");
        FileOutputStream out = new FileOutputStream(scanned);
        out.write("ID3".getBytes("ISO-8859-1"));
        out.write(new byte[512]);
        out.close();
        ScanUtil.getInstance(RuntimeEnvironment.getApplication()).scanFolder(true, false,
                Collections.singletonList(folder.getPath()), true, false, true, false);

        BackgroundServiceBridge.transferViaWireless("127.0.0.1", pc.getLocalPort());
        int phonePort = receive().getInt("port");
        keepAlive(phonePort);
        send(phonePort, new JSONObject().put("commandID", 8)).close();
        JSONArray songs = receive().getJSONArray("musics");
        assertEquals(1, songs.length());
        assertEquals("Lin - Sea.mp3", songs.getJSONObject(0).getString("displayname"));
        assertEquals(515, songs.getJSONObject(0).getLong("size"));

        send(phonePort, new JSONObject().put("commandID", 15).put("sid", songs.getJSONObject(0).getLong("sid"))).close();
        JSONObject deleted = receive();
        assertEquals(16, deleted.getInt("commandID"));
        assertEquals(1, deleted.getInt("status"));
        assertTrue(LocalMusicDao.queryLocalAudiosFromKGSongByFile(scanned.getPath()).isEmpty());
        assertTrue(!scanned.exists());
    }

    @Test
    public void aMessageThatIsNoJsonIsAnsweredWithAnErrorOnItsConnection() throws Exception {
        BackgroundServiceBridge.transferViaWireless("127.0.0.1", pc.getLocalPort());
        int phonePort = receive().getInt("port");
        keepAlive(phonePort);
        byte[] data = "{\"commandID\":".getBytes("UTF-8");
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), phonePort);
        socket.setSoTimeout(60000);
        socket.getOutputStream().write(frame(data));
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] answer = new byte[in.readInt()];
        in.readFully(answer);
        socket.close();
        JSONObject error = new JSONObject(new String(answer, "UTF-8"));
        assertEquals(13, error.getInt("commandID"));
        assertEquals("json decode wrong", error.getString("error"));
    }

    @Test
    public void aLengthThatArrivesInTwoPiecesIsReadWhole() throws Exception {
        BackgroundServiceBridge.transferViaWireless("127.0.0.1", pc.getLocalPort());
        int phonePort = receive().getInt("port");
        keepAlive(phonePort);
        byte[] framed = frame(new JSONObject().put("commandID", 8).put("protocolVersion", 2).put("userID", 0)
                .toString().getBytes("UTF-8"));
        // the song list request's length comes in two packets
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), phonePort);
        socket.setTcpNoDelay(true);
        socket.getOutputStream().write(framed, 0, 2);
        Thread.sleep(200);
        socket.getOutputStream().write(framed, 2, framed.length - 2);
        assertEquals(9, receive().getInt("commandID"));
        socket.close();
    }

    /** The next message that reaches the PC at that socket, its answers to the keep-alive aside. */
    private static int next(ServerSocket at) throws Exception {
        while (true) {
            Socket accepted = at.accept();
            DataInputStream in = new DataInputStream(accepted.getInputStream());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            accepted.close();
            int command = new JSONObject(new String(data, "UTF-8")).getInt("commandID");
            if (command != 20) {
                return command;
            }
        }
    }

    /** The PC's handshake names its address: the phone's disconnect tells the PC there. */
    @Test
    public void theDisconnectGoesToTheAddressOfThePcsHandshake() throws Exception {
        BackgroundServiceBridge.transferViaWireless("127.0.0.1", pc.getLocalPort());
        int phonePort = receive().getInt("port");
        keepAlive(phonePort);
        ServerSocket pcAddress = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.2"));
        pcAddress.setSoTimeout(20000);
        try {
            send(phonePort, new JSONObject().put("commandID", 29).put("ipAddr", "127.0.0.2")
                    .put("port", pcAddress.getLocalPort()).put("pcID", "pc").put("pcName", "PC")).close();
            // the phone accepts (32) and answers with its own address (1) there
            assertEquals(32, next(pcAddress));
            assertEquals(1, next(pcAddress));

            connected = false;
            BackgroundServiceBridge.disconnectAllTransferThreads(true);
            assertEquals(7, next(pcAddress));
        } finally {
            pcAddress.close();
        }
    }
}
