package com.zaltatro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zaltatro.common.base.BlurUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedPictureReadsBackWithItsSizeAndDecodesAtTheLargestSampleThatKeepsTheWantedSize() {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        String path = new File(folder.getRoot(), "covers/cover.png").getPath();

        assertTrue(BitmapUtil.saveBitmap(picture, path, Bitmap.CompressFormat.PNG));
        Bitmap full = BitmapUtil.decodeFile(path);
        assertEquals(400, full.getWidth());
        assertEquals(300, full.getHeight());
        assertEquals(Color.BLUE, full.getPixel(200, 150));

        // 400x300 wanted at least 100x100: halving twice would give 75 rows, so the sample is 2.
        Bitmap sampled = BitmapUtil.decodeFile(path, 100, 100);
        assertEquals(200, sampled.getWidth());
        assertEquals(150, sampled.getHeight());
        assertEquals(1, BitmapUtil.computeSampleSize(400, 300, 400, 300));
        assertEquals(4, BitmapUtil.computeSampleSize(400, 300, 100, 75));
    }

    @Test
    public void blurTurnsAnEdgeIntoAGradientAndLeavesFarPixelsAndTheSourceAlone() {
        Bitmap source = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 10; y++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }

        Bitmap blurred = BlurUtils.blur(null, source, 4);

        assertNotNull(blurred);
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(59, 5));
        int left = Color.red(blurred.getPixel(29, 5));
        int right = Color.red(blurred.getPixel(30, 5));
        assertTrue("edge is softened: " + left + " " + right, left > 40 && left < 128 && right > 128 && right < 215);
        assertTrue(Color.red(blurred.getPixel(27, 5)) < left);
        assertEquals(Color.WHITE, source.getPixel(30, 5));
    }
}
