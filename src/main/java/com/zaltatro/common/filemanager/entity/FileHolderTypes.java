package com.zaltatro.common.filemanager.entity;

/**
 * The modules that hold files in the file service, each with its holder id and name. A
 * {@link FileHolder} is made from one of these.
 */
public enum FileHolderTypes {
    LOCAL_AUDIO(1, "local_audio"),
    KTV(2, "ktv"),
    KTV_LISTEN(3, "ktv_listen"),
    KTV_PLAYER(4, "ktv_player"),
    GIFT_ANIM(5, "fx_gift_anim"),
    FX_GIFT(6, "fx_gift"),
    FX_APK(7, "fx_apk"),
    GAME(8, "game"),
    GAME_CENTER(9, "game_center"),
    RINGTONE_BASE(10, "ringtone_base"),
    RINGTONE(11, "ringtone"),
    RINGTONE_LOCAL(12, "ringtone_local"),
    RING_MAKE(13, "ring_make"),
    SINGLE(14, "single");

    private final int id;
    private final String name;

    FileHolderTypes(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getHolderId() {
        return id;
    }

    public int getType() {
        return id;
    }

    public int getKey() {
        return id;
    }

    public int getValue() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHolderName() {
        return name;
    }

    /** A new holder for this module. */
    public FileHolder newHolder() {
        return new FileHolder(id, name);
    }
}
