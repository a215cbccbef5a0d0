/*
 * Keeps one status-bar notification with a title and an icon. Each show or refresh call replaces
 * the shared notificationInfo, posts it at once with an empty icon path, then either reuses a
 * cached PNG under AppConfig.notificationDir or downloads the image, saves it there and posts
 * again. notificationInfo and playing are shared between calls and the download callback, which
 * checks that notificationInfo is still the one it started for. Posting goes through
 * NotificationHelper.getNotification(), and nothing is shown when that returns null.
 */
package com.zaltatro.ktv.android.notification;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.entity.KGNotificationInfo;
import com.zaltatro.common.notify.IKGNotification;
import com.zaltatro.common.notify.NotificationHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.constant.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class KtvNotificationManager {

    /**
     * Eagerly created singleton; all callers share the same notificationInfo and playing state.
     */
    private static final KtvNotificationManager instance = new KtvNotificationManager();
    private KGNotificationInfo notificationInfo = null;
    private boolean playing = false;

    private KtvNotificationManager() {

    }

    public static KtvNotificationManager getInstance() {
        return instance;
    }

    /**
     * Same as refreshNotification except that the notification type is 4 instead of 3.
     */
    public void showNotification(ImageLoader kgImageLoader, String displayName, String imageUrl, boolean isPlaying) {
        postNotification(4, kgImageLoader, displayName, imageUrl, isPlaying);
    }

    public void refreshNotification(ImageLoader kgImageLoader, String displayName, String imageUrl, boolean isPlaying) {
        postNotification(3, kgImageLoader, displayName, imageUrl,
                isPlaying);
    }

    /**
     * The first post shows the title alone; a second post follows only when an icon is found on
     * disk or a download succeeds. A null or empty imageUrl, or one yielding no file name, leaves
     * the notification without a picture.
     */
    private void postNotification(int key, ImageLoader kgImageLoader, String displayName, String imageUrl,
                                  boolean isPlaying) {
        LogUtil.debug("KTVNotificationManager", "showNotification->displayName:" + displayName + ",imageUrl:" + imageUrl
                + ",key:" + key);
        notificationInfo = new KGNotificationInfo();
        playing = isPlaying;
        notificationInfo.setType(key);
        notificationInfo.setTitle(displayName);
        notificationInfo.setIconPath("");
        updateNotification(isPlaying);
        String fileName = FileUtils.getUrlFileName(imageUrl);
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(fileName)) {
            // For a file name of "cover" the cache path is notificationDir + "notify_cover.png",
            // so the same URL name is downloaded only once.
            String filePath = AppConfig.notificationDir + "notify_" + fileName + ".png";
            if (FileUtils.isFileExist(filePath)) {
                LogUtil.debug("KTVNotificationManager", "showNotification->file has exist,no need download,filePath:"
                        + filePath);
                notificationInfo.setIconPath(filePath);
                updateNotification(isPlaying);
            } else {
                downloadImage(kgImageLoader, imageUrl, filePath);
            }
        }
    }

    /**
     * With a null loader nothing is downloaded and the notification keeps its empty icon path.
     */
    private void downloadImage(ImageLoader kgImageLoader, String imageUrl, final String filePath) {
        if (kgImageLoader != null) {
            // Captures the current info and playing flag so the callback can tell whether a newer
            // post has replaced them.
            final KGNotificationInfo info = notificationInfo;
            final boolean infoPlaying = playing;
            LogUtil.debug("KTVNotificationManager", "downloadImage->imageUrl:" + imageUrl);
            kgImageLoader.get(imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // The callback only updates the notificationInfo that requested this image,
                    // so a late download is not attached to a newer notification.
                    if (response != null && response.getBitmap() != null) {
                        saveBitmap(response.getBitmap(), filePath);
                        LogUtil.debug("KTVNotificationManager", "downloadImage->success->filePath:" + filePath);
                        if (notificationInfo != null && notificationInfo == info) {
                            notificationInfo.setIconPath(filePath);
                            // Repaints with the state passed to postNotification.
                            updateNotification(infoPlaying);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.debug("KTVNotificationManager", "downloadImage->fail:" + error.getMessage());
                }
            });
        }
    }

    /**
     * Posts the current notificationInfo with the given playing flag; a RemoteException from the
     * call is printed and otherwise ignored.
     */
    private void updateNotification(boolean isPlaying) {
        if (KtvNotificationManager.this.notificationInfo != null) {
            LogUtil.debug("KTVNotificationManager", "updateNotification");
            try {
                // 通知栏
                IKGNotification ikgNotification = NotificationHelper.getNotification();
                if (ikgNotification != null) {
                    ikgNotification.showNotification(notificationInfo, isPlaying);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any existing file, creating parent folders as needed, and writes the bitmap as PNG.
     * Returns null only for an empty path; otherwise it returns fullPath even if writing failed.
     */
    private String saveBitmap(Bitmap bitmap, String fullPath) {
        String path = null;
        if (TextUtils.isEmpty(fullPath)) {
            return path;
        }
        path = fullPath;
        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }
}
