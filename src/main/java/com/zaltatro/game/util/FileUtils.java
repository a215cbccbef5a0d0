/*
 * Static file helpers for reading, writing, creating, renaming and deleting files and folders,
 * where most paths are opened as MediaFile objects. writeLines joins lines with "\n" and readLines
 * splits them the same way, so a list written by one reads back through the other. createFolder
 * calls getParentPath to find the folder to create, and it calls deleteRecursive to clear that
 * folder first when asked to overwrite. deleteRecursive walks a folder tree depth-first and hands
 * each single file to the common FileUtils.deleteFile helper.
 */
package com.zaltatro.game.util;

import android.text.TextUtils;

import com.zaltatro.common.utils.MediaFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over paths wrapped in MediaFile; apart from readLines, failures are reported as
 * false or swallowed rather than thrown.
 */
public class FileUtils {

    // read
    public static List<String> readLines(String filePath) {
        // lines stays null unless the path is a regular file, so a missing path or a directory
        // returns null, while an empty file returns an empty list.
        List<String> lines = null;
        File file = new MediaFile(filePath);
        if (file != null && file.isFile()) {
            lines = new ArrayList<>();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
                // This close runs again in the finally block, and closing a BufferedReader that is
                // already closed has no effect.
                reader.close();
            } catch (IOException e) {
                // Read errors are rethrown as an unchecked RuntimeException, so callers must catch
                // it rather than test the result.
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }
        }
        return lines;
    }

    // write
    public static boolean writeLines(String filePath, List<String> lines) {
        boolean success = false;
        // A null or empty list returns false before the file is opened, so an existing file is
        // never truncated to nothing.
        if (lines != null && lines.size() != 0) {
            FileWriter fw = null;
            try {
                StringBuilder builder = new StringBuilder();
                int count = lines.size();
                for (int i = 0; i < count; i++) {
                    builder.append(lines.get(i));
                    // The separator goes only between entries, so ["a","b"] becomes "a\nb" with no
                    // trailing newline.
                    if (i + 1 < count) {
                        builder.append("\n");
                    }
                }
                // Opened with append false, so the whole file is replaced; this uses a plain path,
                // not MediaFile.
                fw = new FileWriter(filePath, false);
                fw.write(builder.toString());
                fw.close();
                // This is reached only after both write and close return; any exception leaves
                // false.
                success = true;
            } catch (Exception e) {

            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
        return success;
    }

    public static String getParentPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // "/sdcard/x/a.txt" gives "/sdcard/x", "a.txt" gives "" and "dir/" gives "dir"; null
            // or empty input comes back unchanged.
            int i = filePath.lastIndexOf(File.separator);
            filePath = i == -1 ? "" : filePath.substring(0, i);
        }
        return filePath;
    }

    /**
     * @param coverage 如果文件夹已存在，是否覆盖文件夹
     */
    public static boolean createFolder(String filePath, boolean coverage) {
        // The folder made is the parent of filePath, so "/data/out/file.txt" creates "/data/out",
        // and a name without a separator returns false.
        String path = getParentPath(filePath);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new MediaFile(path);
        if (file.exists()) {
            if (coverage) {
                // The result of deleteRecursive is ignored, and the mkdirs result alone decides
                // the return value.
                deleteRecursive(path);
                return file.mkdirs();
            } else {
                // This returns true whenever anything exists at the path, whether it is a folder
                // or a file.
                return true;
            }
        } else {
            return file.mkdirs();
        }
    }


    public static boolean isExistingFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new MediaFile(path);
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }


    public static boolean deleteRecursive(String path) {
        // An empty path or a missing file counts as already deleted and returns true.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new MediaFile(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return com.zaltatro.common.utils.FileUtils.deleteFile(file);
        }
        if (!file.isDirectory()) {
            return false;
        }
        // folder
        File[] subs = file.listFiles();
        // listFiles returns null when the directory cannot be listed, and that is reported as
        // failure.
        if (subs == null) {
            return false;
        }
        // The results of deleting each child are ignored, and only the final deletion of the
        // folder itself decides the return value.
        for (File sub : subs) {
            if (sub.isFile()) {
                com.zaltatro.common.utils.FileUtils.deleteFile(sub);
            } else if (sub.isDirectory()) {
                // Recursion goes through the absolute path, so each child is wrapped in MediaFile
                // again.
                deleteRecursive(sub.getAbsolutePath());
            }
        }
        return com.zaltatro.common.utils.FileUtils.deleteFile(file);
    }

    public static boolean renameFile(String oldName, String destName) {
        boolean success = false;
        if (!TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(destName)) {
            try {
                File file = new MediaFile(oldName);
                if (file.exists()) {
                    success = file.renameTo(new MediaFile(destName));
                }
            } catch (Exception e) {
            }
        }
        return success;
    }


    public static boolean createFile(String path, boolean deleteExisting) {
        boolean success = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new MediaFile(path);
                // An existing file kept because deleteExisting is false still reports success.
                if (file.exists()) {
                    if (deleteExisting) {
                        com.zaltatro.common.utils.FileUtils.deleteFile(file);
                        file.createNewFile();
                    }
                } else {
                    File p = file.getParentFile();
                    if (!p.exists()) {
                        p.mkdirs();
                    }
                    file.createNewFile();
                }
                // The results of createNewFile are ignored, so success means only that no
                // exception was thrown.
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

}
