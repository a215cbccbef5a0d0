package com.zaltatro.framework.mymusic.cloud.protocol;

import java.util.ArrayList;
import java.util.List;

/** The versions of a user's cloud playlists: the answer's status and each list's version. */
public class ListVersionResult {

    /** One playlist (by its list id) and its version. */
    public static class Version {
        private final int listId;
        private final int version;

        public Version(int listId, int version) {
            this.listId = listId;
            this.version = version;
        }

        public int getListId() {
            return listId;
        }

        public int getVersion() {
            return version;
        }
    }

    private final int status;
    private final List<Version> versions = new ArrayList<Version>();

    public ListVersionResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public List<Version> getVersions() {
        return versions;
    }
}
