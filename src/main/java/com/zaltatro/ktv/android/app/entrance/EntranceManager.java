/*
 * Holds an ordered list of entry handlers and passes a parameter map to them until one accepts it.
 * The static instance is the single slot that the subclasses' getInstance methods share.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;
import java.util.Map;

public class EntranceManager {
    private ArrayList<Entrance> entrances = new ArrayList<>();
    static EntranceManager instance;

    public EntranceManager() {
        System.out.println(Hack.class);
    }

    public void dispatch(Map params) {
        // Null or empty maps return at once, so handlers are never reached with a null map from
        // here.
        if (params == null || params.size() == 0) return;

        // the first entrance that handles the params ends the dispatch
        for (Entrance logic : entrances) {
            if (logic.handle(params)) break;

        }
    }

    public void register(Entrance entrance) {
        entrances.add(entrance);
    }

}
