package com.zaltatro.common.utils;

import com.zaltatro.common.constant.CommonConstants;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and folder helpers for paths of the app's storage.
 * <p>
 * Some callers pass a storage mode with a path ({@code createFile(path, 1)}): every path of the
 * app is absolute here, so the mode does not change where the file goes.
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
        return copyFile(new File(from), new File(to));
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
                copyStream(in, out);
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

    private static final String TAG = "FileUtils";

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** True for a file on the device that may not be changed or deleted (it is read-only). */
    public static boolean isFileProtected(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.exists() && !file.canWrite();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isExists(String path) {
        return exists(path);
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /** True when the file is there and holds something. */
    public static boolean isFileReady(String path) {
        return isFile(path) && new File(path).length() > 0;
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean deleteFile(String path, int mode) {
        return deleteFile(path);
    }

    public static boolean deleteFileWithMode(File file, int mode) {
        return deleteFile(file);
    }

    /** Length of the file in bytes, 0 when it is not there. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    public static long getFileLength(String path) {
        return getFileSize(path);
    }

    /** The extension after the last dot of the name, without the dot; "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** The last part of a URL's path (query and fragment left off). */
    public static String getUrlFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name of a skin's folder: the skin file's name without its extension. */
    public static String getSkinFolderName(String skinPath) {
        return getFileNameWithoutExtension(skinPath);
    }

    /** Makes the folder and its parents; true when the folder is there afterwards. */
    public static boolean mkdirs(String dir) {
        if (dir == null || dir.length() == 0) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean mkdirs(String dir, int mode) {
        return mkdirs(dir);
    }

    public static boolean createDir(String dir) {
        return mkdirs(dir);
    }

    public static boolean createDirs(String dir) {
        return mkdirs(dir);
    }

    public static boolean createDirectory(String dir) {
        return mkdirs(dir);
    }

    public static boolean createFolder(String dir, int mode) {
        return mkdirs(dir);
    }

    public static boolean makeDirs(String dir, int mode) {
        return mkdirs(dir);
    }

    public static boolean ensureDir(String dir) {
        return mkdirs(dir);
    }

    /** Makes the folders above the file. */
    public static boolean createParentDirs(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    /** A path that ends with "/" is made as a folder, any other as an empty file. */
    public static boolean create(String path, int mode) {
        if (path == null || path.length() == 0) {
            return false;
        }
        if (path.endsWith("/")) {
            return mkdirs(path);
        }
        return createFile(path, mode);
    }

    /** Makes the file (and its folders) when it is not there; true when it is there afterwards. */
    public static boolean createFile(String path, int mode) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return ensureFile(new File(path));
    }

    public static boolean ensureFile(File file) {
        if (file.isFile()) {
            return true;
        }
        createParentDirs(file);
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    public static boolean ensureFile(String path, int mode) {
        return createFile(path, mode);
    }

    public static boolean checkFile(String path, int mode) {
        return createFile(path, mode);
    }

    public static boolean prepareFile(String path) {
        return createFile(path, 0);
    }

    public static boolean prepareFile(String path, int mode) {
        return createFile(path, mode);
    }

    public static boolean prepareFile(File file) {
        return ensureFile(file);
    }

    public static boolean rename(String from, String to) {
        return from != null && to != null && new File(from).renameTo(new File(to));
    }

    public static boolean renameFile(String from, String to) {
        return rename(from, to);
    }

    public static boolean copyFile(File from, File to) {
        try {
            copy(from, to);
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readStream(in);
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static byte[] readFile(String path) {
        return readBytes(path);
    }

    public static byte[] readFileBytes(String path) {
        return readBytes(path);
    }

    /** The file from the offset to its end, or null when it cannot be read. */
    public static byte[] readBytes(String path, int offset) {
        long size = getFileSize(path);
        if (size < offset) {
            return null;
        }
        return readBytes(path, offset, (int) (size - offset));
    }

    public static byte[] readBytesFrom(String path, int offset) {
        return readBytes(path, offset);
    }

    /** Up to length bytes from the offset; null when the file cannot be read. */
    public static byte[] readBytes(String path, int offset, int length) {
        if (path == null || offset < 0 || length < 0) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            long left = file.length() - offset;
            if (left < 0) {
                return null;
            }
            byte[] data = new byte[(int) Math.min(length, left)];
            file.seek(offset);
            file.readFully(data);
            return data;
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        } finally {
            closeQuietly(file);
        }
    }

    public static byte[] readFileBytes(String path, int offset, int length) {
        return readBytes(path, offset, length);
    }

    /** Everything left in the stream. The stream stays open. */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /** Copies everything left in the stream to out; neither is closed. */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** The file as text in the charset, or null when it cannot be read. */
    public static String readFile(String path, String charset) {
        byte[] data = readBytes(path);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public static String readString(String path, String charset) {
        return readFile(path, charset);
    }

    public static String readText(String path, String charset) {
        return readFile(path, charset);
    }

    public static String readText(String path) {
        return readFile(path, "UTF-8");
    }

    /** Writes the bytes over the file (folders made when missing); false when it fails. */
    public static boolean writeBytes(String path, byte[] data) {
        return write(path, data, false);
    }

    /** Adds the bytes at the end of the file. */
    public static boolean appendBytes(String path, byte[] data) {
        return write(path, data, true);
    }

    public static boolean writeFile(String path, byte[] data) {
        return writeBytes(path, data);
    }

    /** Writes the text as UTF-8 over the file at the path. */
    public static boolean writeFile(String content, String path) {
        if (content == null) {
            return false;
        }
        try {
            return writeBytes(path, content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    public static boolean writeText(String content, String path) {
        return writeFile(content, path);
    }

    public static boolean writeToFile(String content, String path) {
        return writeFile(content, path);
    }

    /** Writes what is left in the stream over the file; the stream is closed afterwards. */
    public static boolean writeStream(String path, InputStream in) {
        OutputStream out = null;
        try {
            File file = new File(path);
            createParentDirs(file);
            out = new FileOutputStream(file);
            copyStream(in, out);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    public static boolean writeToFile(String path, InputStream in) {
        return writeStream(path, in);
    }

    private static boolean write(String path, byte[] data, boolean append) {
        if (path == null || data == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            createParentDirs(file);
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Unpacks the zip file into the folder; false when it fails. */
    public static boolean unzip(String zipPath, String toDir) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            unzip(in, toDir);
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /** Unpacks a zip stream into the folder. Entries that would leave the folder are refused. */
    public static void unzip(InputStream in, String toDir) throws IOException {
        unzip(in, toDir, null);
    }

    /** As unzip, leaving out the entries whose name starts with skipPrefix (null: none). */
    public static void unzip(InputStream in, String toDir, String skipPrefix) throws IOException {
        File root = new File(toDir).getCanonicalFile();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File target = new File(root, entry.getName()).getCanonicalFile();
            if (!target.equals(root) && !target.getPath().startsWith(root.getPath() + File.separator)) {
                throw new IOException("zip entry outside the folder: " + entry.getName());
            }
            if (skipPrefix != null && entry.getName().startsWith(skipPrefix)) {
                continue;
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            createParentDirs(target);
            OutputStream out = new FileOutputStream(target);
            try {
                copyStream(zip, out);
            } finally {
                out.close();
            }
        }
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            LogUtil.d(TAG, "close: " + e);
        }
    }

    /** Logs that a file could not be used, with what is known about it. */
    public static void logError(String path) {
        File file = path == null ? null : new File(path);
        LogUtil.d(TAG, "bad file " + path + (file != null && file.exists() ? " (" + file.length() + " bytes)" : " (missing)"));
    }

    /** Opens the file for reading; null when it cannot be opened. */
    public static InputStream resolvePath(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /** Deletes everything inside the folder; the folder itself stays. */
    public static void clean(String dir) {
        File[] children = dir == null ? null : new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    /** True for a file kept in the app's cache folder (a song cached while it played). */
    public static boolean isCacheFile(String path) {
        return path != null && path.startsWith(CommonConstants.CACHE_DIR);
    }
}
