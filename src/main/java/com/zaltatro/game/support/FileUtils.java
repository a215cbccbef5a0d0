/*
 * Static path helpers: taking a path's parent, making sure a parent directory exists (optionally
 * emptying it first), testing for an existing regular file, and deleting a file or a whole
 * directory tree. ensureDirectory builds on parentDirOf and deleteRecursively.
 */
package com.zaltatro.game.support;

import java.io.File;

public class FileUtils {
	/**
	 * 获取文件的父文件夹.对于a/b/c.txt其父目录为a/b
	 * 
	 * @param filePath
	 *            文件在SD卡上的路径
	 * @return 若filePath有效则返回其父目录
	 */
	public static String parentDirOf(final String filePath) {
		String folder = filePath;
		if (!FormatUtils.isBlank(filePath)) {
			// Splits at the platform separator. For example, "a/b/c.txt" gives "a/b", "c.txt"
			// gives "" and a blank input is returned unchanged.
			final int filePosi = filePath.lastIndexOf(File.separator);
			folder = (filePosi == -1 ? "" : filePath.substring(0, filePosi));
		}
		return folder;
	}

	/**
	 * 确保filePath的父目录存在。若不存在，则建立它
	 * 
	 * @param filePath
	 *            文件路径
	 * @param recreate
	 *            若原父目录存在，是否重新创建它，即清空其内所有文件
	 * @return 是否成功确保
	 */
	public static boolean ensureDirectory(final String filePath,
			final boolean recreate) {
		// Returns false when there is no parent, as for "c.txt". With recreate, an existing folder
		// is deleted along with its contents and then recreated, and the result is what mkdirs
		// reports. mkdirs also creates any missing intermediate folders.
		boolean result = false;
		final String folderName = parentDirOf(filePath);
		if (FormatUtils.isBlank(folderName)) {
			result = false;
		} else {
			final File folder = new File(folderName);
			if (folder.exists()) {
				if (recreate) {// 重建文件夹
					deleteRecursively(folderName);
					result = folder.mkdirs();
				} else {
					result = true;
				}
			} else {
				result = folder.mkdirs();
			}
		}
		return result;
	}
	
	/**
     * 判断给定文件是否存在
     * 
     * @param filePath
     *            文件所在路径
     * @return 是否存在
     */
    public static boolean fileExists(final String filePath) {
        boolean result = false;
        if (!FormatUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            // A directory at filePath gives false; only regular files count.
            if (file.exists() && file.isFile()) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 删除指定文件，若文件夹，则再删除其下子文件
     * 
     * @param path
     *            文件路径
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(final String path) {
        // An empty or nonexistent path returns true because there is nothing to delete. Failures
        // on children are ignored; the result reflects only the final delete of the folder itself,
        // which fails if any child is left.
        boolean result = true;
        if (!FormatUtils.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    result = file.delete();
                } else if (file.isDirectory()) {
                    // listFiles returns null when the directory cannot be read, and the loop below
                    // then has no children to visit.
                    final File[] files = file.listFiles();
                    for (File file2 : files != null ? files : new File[0]) {
                        if (file2.isFile()) {
                            file2.delete();
                        } else if (file2.isDirectory()) {
                            deleteRecursively(file2.getAbsolutePath());
                        }
                    }
                    result = file.delete();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
}
