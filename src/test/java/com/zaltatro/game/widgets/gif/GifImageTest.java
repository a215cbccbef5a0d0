package com.zaltatro.game.widgets.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifImageTest {

    /** A 1x1 GIF with two frames: red shown 100 ms, then blue shown 200 ms. */
    private static byte[] twoFrameGif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] bytes = {
                'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0,
                0xFF, 0x00, 0x00, 0x00, 0x00, 0xFF,            // colour table: red, blue
                0x21, 0xF9, 4, 0, 10, 0, 0, 0,                 // delay 10/100 s
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0,   // pixel: colour 0
                0x21, 0xF9, 4, 0, 20, 0, 0, 0,                 // delay 20/100 s
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 0x01, 0,   // pixel: colour 1
                0x3B};
        for (int b : bytes) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void decodesEachFrameWithItsPictureAndDelay() {
        GifImage image = GifImage.decodeBytes(twoFrameGif(), 0);

        assertEquals(2, image.getFrameCount());
        assertTrue(image.isAnimated());
        assertEquals(100, image.getFrame(0).delay);
        assertEquals(200, image.getFrame(1).delay);
        assertEquals(Color.RED, image.getFrame(0).bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, image.getFrame(1).bitmap.getPixel(0, 0));
    }
}
