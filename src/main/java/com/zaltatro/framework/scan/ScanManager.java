package com.zaltatro.framework.scan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The scan's folder choices for this run of the app: the folders the user filters out of every
 * scan, and the folders whose songs the user chose not to keep after the last scan.
 */
public class ScanManager {

    private static ScanManager instance;

    private final HashSet<String> filterPaths = new HashSet<String>();
    private final ArrayList<String> unselectedFolders = new ArrayList<String>();

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    public synchronized void setFilterPaths(List<String> paths) {
        filterPaths.clear();
        if (paths != null) {
            filterPaths.addAll(paths);
        }
    }

    public synchronized HashSet<String> getFilterPaths() {
        return new HashSet<String>(filterPaths);
    }

    public synchronized void setUnselectedFolders(List<String> folders) {
        unselectedFolders.clear();
        if (folders != null) {
            unselectedFolders.addAll(folders);
        }
    }

    public synchronized ArrayList<String> getUnselectedFolders() {
        return new ArrayList<String>(unselectedFolders);
    }
}
