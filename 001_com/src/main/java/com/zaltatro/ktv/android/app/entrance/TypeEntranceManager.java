/*
 * Builds the dispatcher for entries keyed by "type" and registers seven handlers in the order
 * dispatch tries them.
 */
package com.zaltatro.ktv.android.app.entrance;

public class TypeEntranceManager extends EntranceManager {
    public static EntranceManager getInstance() {
        // Shares the static instance with KanchangEntranceManager, so it is rebuilt whenever that
        // subclass last held the slot. The private constructor leaves getInstance as the only way
        // to create it.
        if (instance == null || !(instance instanceof TypeEntranceManager)) {
            instance = new TypeEntranceManager();
        }

        return instance;
    }

    private TypeEntranceManager() {
        register(new OpusPlayEntrance());
        register(new RecordSongEntrance());
        register(new ZonePlayerEntrance());
        register(new ThemeEntrance());
        register(new SingerEntrance());
        register(new ShareActivityEntrance());
        register(new InvitePlayerEntrance());

    }

}
