package com.zaltatro.framework.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.framework.image.entity.ImageAttrs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the picture of a share: fetches the picture at the given address (on the caller's thread)
 * and keeps it in the images cache, scaled to the size asked for (squared when asked). A share
 * with no picture address has no picture.
 */
public class ShareImageTask {

    private final ImageAttrs attrs;
    private String filePath;

    public ShareImageTask(ImageAttrs attrs) {
        this.attrs = attrs;
    }

    public void execute() {
        String url = attrs.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String path = CodecUtil.getImageSavePath(url, attrs.getImageSize());
        if (new File(path).exists()) {
            filePath = path;
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Bitmap bitmap;
            InputStream in = null;
            try {
                in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            }
            if (bitmap == null) {
                return;
            }
            int size = attrs.getImageSize();
            if (size > 0) {
                int height = attrs.isSquare() ? size : bitmap.getHeight() * size / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, size, height, true);
            }
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            filePath = path;
        } catch (Exception e) {
            filePath = null;
        }
    }

    /** The kept picture, or null when there is none. */
    public String getFilePath() {
        return filePath;
    }
}
