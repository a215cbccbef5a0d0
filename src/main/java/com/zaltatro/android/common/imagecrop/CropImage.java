package com.zaltatro.android.common.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture given as the intent's data to the aspect {@code aspectX}:{@code aspectY}
 * (the middle of it) and scales it to {@code outputX} x {@code outputY}. The result's action is
 * the URI of the cropped picture; a picture that can't be read cancels.
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            InputStream stream = getContentResolver().openInputStream(in.getData());
            Bitmap source = BitmapFactory.decodeStream(stream);
            stream.close();
            int w = source.getWidth(), h = source.getHeight();
            int ax = in.getIntExtra("aspectX", w), ay = in.getIntExtra("aspectY", h);
            int cw = w, ch = (int) ((long) w * ay / ax);
            if (ch > h) {
                ch = h;
                cw = (int) ((long) h * ax / ay);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
            Bitmap out = Bitmap.createScaledBitmap(cropped, in.getIntExtra("outputX", cw),
                    in.getIntExtra("outputY", ch), true);
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream os = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            setResult(RESULT_OK, new Intent(Uri.fromFile(file).toString()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
