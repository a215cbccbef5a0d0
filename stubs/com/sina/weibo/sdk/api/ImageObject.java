// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), outside code that no registry serves.
// Only the members the app calls. Weibo is not installed here: nothing is sent and the app
// reports that through its own error path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;
    public String imagePath;

    /** Keeps the image as JPEG bytes. */
    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
