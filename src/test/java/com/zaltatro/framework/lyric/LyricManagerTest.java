package com.zaltatro.framework.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaltatro.framework.lyric.loader.LrcLyricLoader;
import com.zaltatro.framework.lyric2.BaseLyricView;
import com.zaltatro.framework.lyric2.NewLyricView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String text) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void krcIsParsedAndTheSingleRowViewShowsTheRowSungAtThePosition() throws IOException {
        String path = write("song.krc", "[ti:Song]\n[ar:Singer]\n"
                + "[1000,2000]<0,500,0>one <500,1500,0>two\n"
                + "[4000,3000]<0,1000,0>three <1000,2000,0>four\n");
        LyricManager manager = LyricManager.obtain();
        LyricInfo info = manager.loadLyric(path);
        assertFalse(info.hasError);
        assertArrayEquals(new long[] {1000, 4000}, info.lyricData.getRowBeginTime());

        SingleRowLyricView view = new SingleRowLyricView(RuntimeEnvironment.getApplication());
        view.setTextSize(40);
        view.setFrontColor(Color.RED);
        view.setBackgroundColor(Color.BLUE);
        manager.addLyricView(view);
        manager.setLyricData(info.lyricData);
        manager.setCurrentTime(5500);
        manager.refresh();

        LyricData data = info.lyricData;
        assertEquals(1, data.getCurrentRow());
        assertEquals(1, data.getCurrentWord());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 100);
        Bitmap bitmap = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // "three " is sung (red), "four" half sung: the red stops inside it, blue goes on.
        int lastRed = lastX(bitmap, Color.RED);
        assertTrue(lastRed > 0);
        assertTrue(lastRed < lastX(bitmap, Color.BLUE));
    }

    private static int lastX(Bitmap bitmap, int color) {
        for (int x = bitmap.getWidth() - 1; x >= 0; x--) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return x;
                }
            }
        }
        return -1;
    }

    @Test
    public void rowAndWordAreTheLastBegunAndJumpsAreMarked() throws IOException {
        LyricData data = new LyricLoader().load(write("a.krc",
                "[1000,2000]<0,500,0>a<500,500,0>b\n[4000,1000]<0,1000,0>c\n")).lyricData;
        assertEquals(0, data.findRow(0));
        assertEquals(0, data.findRow(3999));
        assertEquals(1, data.findRow(9000));
        assertEquals(1, data.findWord(0, 1500));

        data.setCurrentTime(1200);
        assertFalse(data.isPositionChanged());
        data.setCurrentTime(4100);
        assertTrue(data.isRowChanged());
        assertFalse(data.isPositionChanged());
        data.setCurrentTime(1000);
        assertTrue(data.isPositionChanged());
    }

    @Test
    public void lrcStampsGiveRowsThatLastUntilTheNextAndBadLinesAreReported() throws IOException {
        LyricData data = new LrcLyricLoader().load(write("b.lrc",
                "[offset:0]\n[00:01.5][00:10.25]chorus\n[00:03.456]verse\n")).lyricData;
        assertArrayEquals(new long[] {1500, 3456, 10250}, data.getRowBeginTime());
        assertArrayEquals(new long[] {1956, 6794, 5000}, data.getRowDelayTime());
        assertEquals("verse", data.getRowText(1));

        LyricInfo bad = new LyricLoader().load(write("c.krc", "[1000,200]<0,200,0>a\nnot a row\n"));
        assertTrue(bad.hasError);
        assertNull(bad.lyricData);
        assertEquals("not a row", bad.errorLine);
        assertEquals(2, bad.errorLineNum);
        assertTrue(new LyricLoader().load(new File(folder.getRoot(), "none.krc").getPath()).hasError);
    }

    @Test
    public void draggingTheCellsReportsTheRowAtTheFocusAndSeeksToItsBegin() throws IOException {
        LyricData data = new LyricLoader().load(write("d.krc", "[1000,900]<0,900,0>a\n[2000,900]<0,900,0>b\n"
                + "[3000,900]<0,900,0>c\n[4000,900]<0,900,0>d\n")).lyricData;
        NewLyricView view = new NewLyricView(RuntimeEnvironment.getApplication());
        view.setCellMargin(10);
        view.setCanSlide(true);
        view.setEnableFling(false);
        final List<String> told = new ArrayList<String>();
        view.setSlidingListener(new BaseLyricView.OnNewLyricSlidingListener() {
            public void onSlidingStart() {
                told.add("start");
            }

            public void onSlidingUpdate(long seekTo) {
                told.add("update " + seekTo);
            }

            public void onSlidingStop(long seekTo) {
                told.add("stop " + seekTo);
            }
        });
        LyricManager manager = LyricManager.obtain();
        manager.addLyricView(view);
        manager.setLyricData(data);
        manager.setCurrentTime(1500);

        float step = view.getLineHeightPlusCellMargin();
        touch(view, MotionEvent.ACTION_DOWN, 500);
        touch(view, MotionEvent.ACTION_MOVE, 500 - step);
        touch(view, MotionEvent.ACTION_MOVE, 500 - 2 * step);
        touch(view, MotionEvent.ACTION_UP, 500 - 2 * step);
        ShadowLooper.idleMainLooper();
        assertEquals("[start, update 2000, update 3000, stop 3000]", told.toString());
    }

    @Test
    public void aTouchBeforeTheDragsEndIsToldGoesOnWithThatDrag() throws IOException {
        LyricData data = new LyricLoader().load(write("e.krc", "[1000,900]<0,900,0>a\n[2000,900]<0,900,0>b\n"
                + "[3000,900]<0,900,0>c\n[4000,900]<0,900,0>d\n")).lyricData;
        NewLyricView view = new NewLyricView(RuntimeEnvironment.getApplication());
        view.setCanSlide(true);
        view.setEnableFling(false);
        view.setScrollTimeNoticeDelay(500);
        final List<String> told = new ArrayList<String>();
        view.setSlidingListener(new BaseLyricView.OnNewLyricSlidingListener() {
            public void onSlidingStart() {
                told.add("start");
            }

            public void onSlidingUpdate(long seekTo) {
                told.add("update " + seekTo);
            }

            public void onSlidingStop(long seekTo) {
                told.add("stop " + seekTo);
            }
        });
        LyricManager manager = LyricManager.obtain();
        manager.addLyricView(view);
        manager.setLyricData(data);
        manager.setCurrentTime(1500);

        float step = view.getLineHeightPlusCellMargin();
        touch(view, MotionEvent.ACTION_DOWN, 500);
        touch(view, MotionEvent.ACTION_MOVE, 500 - 2 * step);
        touch(view, MotionEvent.ACTION_UP, 500 - 2 * step);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // dragged on by one more row, then a tap, each before the end is told
        touch(view, MotionEvent.ACTION_DOWN, 500);
        touch(view, MotionEvent.ACTION_MOVE, 500 - step);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_UP, 500 - step);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_UP, 300);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[start, update 3000, update 4000, stop 4000]", told.toString());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
