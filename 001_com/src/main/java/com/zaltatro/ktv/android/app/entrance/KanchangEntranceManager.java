/*
 * Builds the dispatcher for entries keyed by "kanchangid" and registers twelve handlers. dispatch
 * tries them in this registration order and stops at the first whose handle returns true.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

public class KanchangEntranceManager extends EntranceManager {
    public static EntranceManager getInstance() {
        // The static instance field is shared with TypeEntranceManager. If it currently holds that
        // other subclass, a fresh KanchangEntranceManager replaces it, and switching back rebuilds
        // the other one.
        if (instance == null || !(instance instanceof KanchangEntranceManager)) {
            instance = new KanchangEntranceManager();
        }

        return instance;
    }

    public KanchangEntranceManager() {
        System.out.println(Hack.class);
        register(new LbsOpusEntrance());
        register(new PlayOpusEntrance());
        register(new RecordRoomEntrance());
        register(new SingerListEntrance());
        register(new SongMainEntrance());
        register(new ThemeSongEntrance());
        register(new ThemeListEntrance());
        register(new ZoneEntrance());
        register(new InviteSongEntrance());
        register(new WholeInviteSongEntrance());
        register(new SongDetailEntrance());
        register(new InviteSongByIdEntrance());
    }
}
