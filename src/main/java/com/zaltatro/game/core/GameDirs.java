/*
 * Fixed external-storage paths for game data, all fixed once when the class loads.
 * createDirectories makes the missing folders only while storage is mounted. The download, image
 * and screenshot folders nest inside the game folder, and the picture folder sits in the public
 * Pictures directory.
 */
package com.zaltatro.game.core;

import android.os.Environment;

import com.zaltatro.game.util.FileUtils;

public class GameDirs {
    /**
     * Read once at class load. Every other path below is built from this value by string
     * concatenation.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String GAME_DIR = ROOT_DIR + "/kugou/game/";
    public static final String DOWN_DIR = GAME_DIR + "down_c/";
    public static final String IMAGE_DIR = DOWN_DIR + ".image/";
    public static final String SCREENSHOT_DIR = IMAGE_DIR + ".screenshot/";
    public static final String OTHER_DIR = DOWN_DIR + "other/";
    public static final String APK_DIR = GAME_DIR + "apk/";
    public static final String PICTURE_DIR = ROOT_DIR + "/" + Environment.DIRECTORY_PICTURES + "/KugouImages/";
    /**
     * A file path, not a folder, so createDirectories never creates it.
     */
    public static final String TMP_FILE = OTHER_DIR + "game.tmp";

    public static void createDirectories() {
        // When storage is not mounted nothing is created and no error is reported.
        boolean isSDCardAvailable = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isSDCardAvailable) {
            // Parents are listed before their children: game, then down, then image, then
            // screenshot.
            createDirectory(GAME_DIR);
            createDirectory(DOWN_DIR);
            createDirectory(IMAGE_DIR);
            createDirectory(SCREENSHOT_DIR);
            createDirectory(OTHER_DIR);
            createDirectory(APK_DIR);
            createDirectory(PICTURE_DIR);
        }
    }

    /**
     * Only a path that does not already exist is handed to createFolder.
     */
    private static void createDirectory(String folder) {
        if (!FileUtils.isExistingFile(folder)) {
            FileUtils.createFolder(folder, false);
        }
    }

    public static String getPictureDir() {
        return PICTURE_DIR;
    }

    public static String getApkDir() {
        return APK_DIR;
    }
}
