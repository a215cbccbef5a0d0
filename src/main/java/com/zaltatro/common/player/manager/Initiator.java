package com.zaltatro.common.player.manager;

/** Who started a play or a share: the key of the page it came from. */
public class Initiator {

    private final String pageKey;

    private Initiator(String pageKey) {
        this.pageKey = pageKey;
    }

    public static Initiator create(String pageKey) {
        return new Initiator(pageKey);
    }
}
