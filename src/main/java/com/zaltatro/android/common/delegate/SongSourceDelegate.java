package com.zaltatro.android.common.delegate;

/**
 * Where the songs of a page come from, for the songs it plays and the traces it sends: the
 * page's path ("/"-separated screen names) and its last part, the page's own name.
 */
public class SongSourceDelegate {

    private final DelegateFragment fragment;
    private String sourcePath;

    public SongSourceDelegate(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    /** Takes the page's path now, when the page is set up. */
    public void init() {
        sourcePath = fragment.getSourcePath();
    }

    public String getSourcePath() {
        return sourcePath != null ? sourcePath : fragment.getSourcePath();
    }

    public String getSourceName() {
        String path = getSourcePath();
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The folders of songs on the phone that searches leave out: none by default. */
    public String getSourceFilter() {
        return "";
    }
}
