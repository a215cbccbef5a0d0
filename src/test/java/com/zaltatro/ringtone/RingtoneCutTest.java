package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ringtone.activity.KGRecordAndDiyActivity;
import com.zaltatro.ringtone.database.RingtoneDao;
import com.zaltatro.ringtone.fragment.DIYRingListFragment;
import com.zaltatro.ringtone.fragment.KGRingtoneMainFragment;
import com.zaltatro.ringtone.record.SoundFile;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.widget.WaveformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A cut of a WAV recording or of a song of the card is saved, as the cutting screen saves it, and listed under DIY. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneCutTest {

    /** The phone's media store: its music is the one song of the card; it takes the app's inserts. */
    public static class MediaStoreProvider extends ContentProvider {
        static File song;
        static String title = "Tone";
        static final List<String> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"title", "_data"});
            if (!"_data=?".equals(selection) || args[0].equals(song.getPath())) {
                cursor.addRow(new Object[] {title, song.getPath()});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values.getAsString("_data"));
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    @Test
    public void aCutIsSavedAndListedUnderDiy() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        int frames = 10, dataBytes = frames * 1024 * 2;
        byte[] wav = new byte[44 + dataBytes];
        System.arraycopy("RIFF____WAVEfmt ".getBytes("US-ASCII"), 0, wav, 0, 16);
        le(wav, 4, 36 + dataBytes, 4);
        le(wav, 16, 16, 4);
        le(wav, 20, 1, 2);
        le(wav, 22, 1, 2);
        le(wav, 24, 8000, 4);
        le(wav, 28, 16000, 4);
        le(wav, 32, 2, 2);
        le(wav, 34, 16, 2);
        System.arraycopy("data".getBytes("US-ASCII"), 0, wav, 36, 4);
        le(wav, 40, dataBytes, 4);
        for (int i = 44; i < wav.length; i += 2) {
            le(wav, i, (i * 37) % 20000 - 10000, 2);
        }
        File recording = new File(context.getFilesDir(), "recording.wav");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(wav);
        out.close();

        SoundFile sound = SoundFile.create(recording.getPath(), null);
        assertEquals(frames, sound.getNumFrames());
        File cut = new File(context.getFilesDir(), "cut.wav");
        sound.saveSegment(cut, 2, 4);
        SoundFile saved = SoundFile.create(cut.getPath(), null);
        assertEquals(4, saved.getNumFrames());
        assertEquals(44 + 4 * 1024 * 2, cut.length());

        Ringtone ringtone = RingtoneUtils.createRingtone(cut.getPath(), "我的剪辑", "121314", 1);
        RingtoneDao.insertRingtone(context, ringtone, (int) cut.length(), 1);
        FragmentLauncher.startFragment(DIYRingListFragment.class, null);
        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.diy_ring_list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(cut.getAbsolutePath(), ((Ringtone) list.getAdapter().getItem(0)).getFilePath());
    }

    /**
     * 铃声 > 制作 > 剪辑本地音乐 > a WAV of the card whose title chunk before the sound (LIST, 17 bytes) is padded to
     * an even length, as RIFF pads every chunk: its waveform opens.
     */
    @Test
    public void aCardsWavWithAPaddedChunkBeforeItsSoundOpensWithItsWaveform() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int frames = 10, dataBytes = frames * 1024 * 2;
        byte[] wav = new byte[44 + 26 + dataBytes];
        System.arraycopy("RIFF____WAVEfmt ".getBytes("US-ASCII"), 0, wav, 0, 16);
        le(wav, 4, wav.length - 8, 4);
        le(wav, 16, 16, 4);
        le(wav, 20, 1, 2);
        le(wav, 22, 1, 2);
        le(wav, 24, 8000, 4);
        le(wav, 28, 16000, 4);
        le(wav, 32, 2, 2);
        le(wav, 34, 16, 2);
        System.arraycopy("LIST____INFOINAM____Tone".getBytes("US-ASCII"), 0, wav, 36, 24);
        le(wav, 40, 17, 4);
        le(wav, 52, 5, 4);
        System.arraycopy("data".getBytes("US-ASCII"), 0, wav, 62, 4);
        le(wav, 66, dataBytes, 4);
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Tone.wav");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), wav);
        MediaStoreProvider.song = song;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "制作");
        RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "剪辑本地音乐");
        RingtoneRecordSaveTest.tap(RingtoneRecordSaveTest.find(home.getWindow().getDecorView(), "Tone"));
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        KGRecordAndDiyActivity cutting = Robolectric.buildActivity(KGRecordAndDiyActivity.class, intent).setup().get();

        WaveformView wave = (WaveformView) cutting.findViewById(R.id.waveform);
        RingtoneRecordSaveTest.waitFor(wave::isInitialized);
        assertEquals(frames, wave.getFrameCount());
    }

    /**
     * 铃声 > 制作 > 剪辑本地音乐 > an mp3 of the card (4 s, 8000 Hz, a loud tone between quiet seconds); its end
     * marker, dragged by a finger, shortens the cut; 设为通知铃声 makes the saved cut the phone's notification sound.
     */
    @Test
    public void aCardsMp3OpensWithItsWaveformIsCutByDraggingAMarkerSavedAndListedUnderDiy() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(NetworkUtils.getStorageRootPath(), 10000, 10000, 10000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Tone.mp3");
        song.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("tone.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MediaStoreProvider.song = song;
        MediaStoreProvider.inserted.clear();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "制作");
        RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "剪辑本地音乐");
        RingtoneRecordSaveTest.tap(RingtoneRecordSaveTest.find(home.getWindow().getDecorView(), "Tone"));
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        KGRecordAndDiyActivity cutting = Robolectric.buildActivity(KGRecordAndDiyActivity.class, intent).setup().get();

        // its waveform: 4 s of 1024-sample frames at 8000 Hz, the loud tone above the quiet first second
        WaveformView wave = (WaveformView) cutting.findViewById(R.id.waveform);
        RingtoneRecordSaveTest.waitFor(wave::isInitialized);
        assertTrue(String.valueOf(wave.getFrameCount()), wave.getFrameCount() >= 31);
        int[] gains = SoundFile.create(song.getPath(), null).getFrameGains();
        assertTrue(gains[16] > 3 * gains[3]);
        // the end marker (at the whole song's end) dragged 10 px to the left: down, move and up at its centre
        View end = cutting.findViewById(R.id.endmarker);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        end.getLocationInWindow(at);
        float x = at[0] + end.getWidth() / 2f, y = at[1] + end.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        end.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        end.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 10, y, 0));
        end.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x - 10, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RingtoneRecordSaveTest.tap(cutting.findViewById(R.id.ringtone_btn_save));
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<Ringtone> set = RingtoneRecordSaveTest.ringsSet(home);
        RingtoneRecordSaveTest.tap(RingtoneRecordSaveTest.find(choice, "设为通知铃声"));
        RingtoneRecordSaveTest.waitFor(cutting::isFinishing);

        FragmentLauncher.startFragment(DIYRingListFragment.class, null);
        RingtoneRecordSaveTest.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.diy_ring_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        Ringtone made = (Ringtone) ((ListView) home.findViewById(R.id.diy_ring_list)).getAdapter().getItem(0);
        assertTrue(made.getFilePath(), made.getFilePath().endsWith("/Tone_1.wav"));
        SoundFile saved = SoundFile.create(made.getFilePath(), null);
        assertEquals("Tone_1", made.getDisplayName());
        assertEquals(8000, saved.getSampleRate());
        assertEquals(wave.getFrameCount() - 10, saved.getNumFrames());
        // the phone's notification sound: the made ring, which the app put in the media store
        RingtoneRecordSaveTest.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_NOTIFICATION) != null);
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(made.getFilePath(), MediaStoreProvider.inserted.get((int) ContentUris.parseId(notification) - 1));
        // the setting thread's last step: it tells the lists that the made ring is set
        RingtoneRecordSaveTest.waitFor(() -> set.size() == 1);
        assertEquals(made.getFilePath(), set.get(0).getFilePath());
    }

    /**
     * 铃声 > 制作 > 剪辑本地音乐 > the card's mp3: a press on the end's one-second-back button that the scrolling page
     * takes over (the button gets only a cancel) leaves the end where it was.
     */
    @Test
    public void aCancelledPressOnAMarkerButtonLeavesTheEnd() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(NetworkUtils.getStorageRootPath(), 10000, 10000, 10000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Tone.mp3");
        song.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("tone.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MediaStoreProvider.song = song;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "制作");
        RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "剪辑本地音乐");
        RingtoneRecordSaveTest.tap(RingtoneRecordSaveTest.find(home.getWindow().getDecorView(), "Tone"));
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        KGRecordAndDiyActivity cutting = Robolectric.buildActivity(KGRecordAndDiyActivity.class, intent).setup().get();
        WaveformView wave = (WaveformView) cutting.findViewById(R.id.waveform);
        RingtoneRecordSaveTest.waitFor(wave::isInitialized);
        View end = cutting.findViewById(R.id.endmarker);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CharSequence endTime = end.getContentDescription();

        View back = cutting.findViewById(R.id.mButton4);
        long now = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(endTime, end.getContentDescription());
    }

    /**
     * A unicom phone's cut of the card's song Lin - Sea, 设为彩铃: the cut (Lin - Sea_1, a name with spaces) is
     * uploaded with its name and set as the DIY colour ring, with the monthly plan open.
     */
    @Test
    public void aCutOfASongWithSpacesInItsNameIsSetAsTheUnicomDiyColourRing() throws Exception {
        AtomicReference<String> upload = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String address = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] body = ("{\"resCode\":\"000000\",\"flag\":1,\"url\":\"http://" + address + "/diyfile\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/diyfile", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                upload.set(exchange.getRequestURI().getRawQuery());
            }
            byte[] body = "{\"status\":\"1\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", address);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(NetworkUtils.getStorageRootPath(), 10000, 10000, 10000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
            File song = new File(Environment.getExternalStorageDirectory(), "Music/Lin - Sea.mp3");
            song.getParentFile().mkdirs();
            Files.copy(getClass().getResourceAsStream("tone.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
            MediaStoreProvider.song = song;
            MediaStoreProvider.title = "Lin - Sea";
            MediaStoreProvider.inserted.clear();
            Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
            Context context = RuntimeEnvironment.getApplication();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ShadowTelephonyManager sim = Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            sim.setSimState(TelephonyManager.SIM_STATE_READY);
            sim.setSubscriberId("460011234567890");
            UnicomPrefs.getInstance().setToken("token");
            RingtonePrefs.setUncPhoneNum(context, "13012345678");
            MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
            FragmentLauncher.startFragment(KGRingtoneMainFragment.class, null);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "制作");
            RingtoneRecordSaveTest.click(home.getWindow().getDecorView(), "剪辑本地音乐");
            RingtoneRecordSaveTest.tap(RingtoneRecordSaveTest.find(home.getWindow().getDecorView(), "Lin - Sea"));
            Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
            KGRecordAndDiyActivity cutting = Robolectric.buildActivity(KGRecordAndDiyActivity.class, intent).setup().get();
            WaveformView wave = (WaveformView) cutting.findViewById(R.id.waveform);
            RingtoneRecordSaveTest.waitFor(wave::isInitialized);
            RingtoneRecordSaveTest.tap(cutting.findViewById(R.id.ringtone_btn_save));
            View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            RingtoneRecordSaveTest.tap(RingtoneRecordSaveTest.find(choice, "设为彩铃（限48秒内）"));
            // the flow's last step: its tip, 设置成功 or 设置失败
            RingtoneRecordSaveTest.waitFor(() -> RingtoneRecordSaveTest.find(
                    ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了") != null);
            View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(RingtoneRecordSaveTest.find(tip, "设置成功，预计1小时内生效"));
            assertTrue(upload.get(), upload.get().contains("fileName=Lin%20-%20Sea_1"));
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
            UnicomPrefs.getInstance().setToken("");
            RingtonePrefs.setUncPhoneNum(RuntimeEnvironment.getApplication(), "");
            MediaStoreProvider.title = "Tone";
        }
    }
}
