package com.zaltatro.android.mediatransfer.webtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.mediatransfer.webtransfer.fragment.WifiWebServerFragment;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.net.http.server.WebTransferServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Wi-Fi upload: a browser's multipart post to the phone's web server adds the song to the local songs. */
@RunWith(RobolectricTestRunner.class)
public class WifiWebServerFragmentTest {

    @Test
    public void uploadedSongIsImportedIntoTheLocalSongs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the main screen's entry opens the web upload screen
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        LinearLayout entries = (LinearLayout) main.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (context.getString(R.string.kg_web_transfer_entry).equals(entry.getText().toString())) {
                entry.performClick();
            }
        }
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiWebServerFragment.class.getName(), opened.getComponent().getClassName());
        ActivityController<WifiWebServerFragment> screen = Robolectric.buildActivity(WifiWebServerFragment.class, opened).setup();
        int port = WebTransferServer.getInstance(context).getPort();

        byte[] song = new byte[30000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 7);
        }
        upload(port, song);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("恭喜！已成功传输1首歌曲", ShadowToast.getTextOfLatestToast());
        LocalMusic local = null;
        for (LocalMusic m : LocalMusicDao.getLocalMusicWithFile()) {
            if ("Singer - Upload".equals(m.getDisplayName())) {
                local = m;
            }
        }
        assertEquals("Upload", local.getSongName());
        InputStream in = new FileInputStream(new File(local.getFilePath()));
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            stored.write(buffer, 0, len);
        }
        in.close();
        assertTrue(java.util.Arrays.equals(song, stored.toByteArray()));
        screen.destroy();
    }

    /** A browser's multipart post of the song to the phone's web server. */
    private static void upload(int port, byte[] song) throws Exception {
        String boundary = "----upload1";
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upload").openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = post.getOutputStream();
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"Singer - Upload.mp3\"\r\n"
                + "Content-Type: audio/mpeg\r\n\r\n").getBytes("UTF-8"));
        out.write(song);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        assertEquals(200, post.getResponseCode());
        post.getInputStream().close();
    }

    /** After an upload, 去本地音乐 closes the page and the main screen opens 本地音乐, which lists the song. */
    @Test
    public void gotoLocalMusicOpensTheMainScreensLocalMusic() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the media player reads a song's length (本地音乐 lists songs with one)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity main = StartRunner.open(new Intent(context, MediaActivity.class));
        Activity page = StartRunner.press(main, context.getString(R.string.kg_web_transfer_entry));
        assertTrue(page instanceof WifiWebServerFragment);
        upload(WebTransferServer.getInstance(context).getPort(), new byte[3000]);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(main, StartRunner.press(page, "去本地音乐"));
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicListFragment);
        // the song's row (a newly added song's title ends in its tag)
        android.widget.TextView row = (android.widget.TextView) StartRunner.find(main.getWindow().getDecorView(), "#audio_name");
        assertTrue(row.getText().toString().startsWith("Singer - Upload"));
    }

    /** Opened from 本地音乐's 无线传歌, 去本地音乐 goes back to that 本地音乐: one back returns to the main screen. */
    @Test
    public void gotoLocalMusicFromLocalMusicReturnsToIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity main = StartRunner.open(new Intent(context, MediaActivity.class));
        assertSame(main, StartRunner.press(main, context.getString(R.string.local_music_title)));
        Activity page = StartRunner.press(main, "无线传歌");
        assertTrue(page instanceof WifiWebServerFragment);
        upload(WebTransferServer.getInstance(context).getPort(), new byte[3000]);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(main, StartRunner.press(page, "去本地音乐"));
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicListFragment);
        StartRunner.press(main, "<");
        assertEquals(null, FragmentLauncher.getHost().getCurrentFragment());
    }
}
