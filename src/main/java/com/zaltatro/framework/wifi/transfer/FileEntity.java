package com.zaltatro.framework.wifi.transfer;

/**
 * A file in the Wi-Fi transfer's send queue: its path, the name and extension the receiver saves
 * it under, and whether it still waits for its turn.
 */
public class FileEntity {

    private String path;
    private String name;
    private String extension;
    private boolean pending = true;

    public FileEntity(String name) {
        this.name = name;
    }

    public FileEntity(String path, String name, String extension) {
        this.path = path;
        this.name = name;
        this.extension = extension;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
