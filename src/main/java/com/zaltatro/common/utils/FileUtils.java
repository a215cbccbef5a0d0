package com.zaltatro.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder helpers for paths of the app's storage.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isExist(String path) {
        return exists(path);
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    /** The last part of the path: the file's name with its extension. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Copies one file; the target's folder is made when missing. Returns false when it fails. */
    public static boolean copyFile(String from, String to) {
        try {
            copy(new File(from), new File(to));
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    /** Copies a file, or a folder with everything in it, to the target path. */
    public static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            copyDirectory(from, to);
            return;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot make folder " + parent);
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copyDirectory(File from, File to) throws IOException {
        if (!to.exists() && !to.mkdirs()) {
            throw new IOException("cannot make folder " + to);
        }
        File[] children = from.listFiles();
        if (children == null) {
            throw new IOException("cannot list " + from);
        }
        for (File child : children) {
            copy(child, new File(to, child.getName()));
        }
    }
}
