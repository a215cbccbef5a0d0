/*
 * Holds an ordered list of entrances and hands a parameter map to each in registration order until
 * one claims it.
 */
package com.zaltatro.ktv.android.app.entrance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class EntranceRegistry {

    private ArrayList<BaseEntrance> entrances;

    public EntranceRegistry() {
        entrances = new ArrayList<BaseEntrance>();
    }

    /**
     * Shared by every subclass's getInstance, which replaces it whenever it holds a different
     * registry type.
     */
    static EntranceRegistry instance;

    /**
     * A null or empty map is ignored; at most one entrance runs, the first whose handle returns
     * true.
     */
    public void dispatch(final Map opt) {
        if (opt == null || opt.size() == 0)
            return;
        Iterator<BaseEntrance> it = entrances.iterator();
        while (it.hasNext()) {
            BaseEntrance bi = it.next();
            boolean matched = bi.handle(opt);
            if (matched)
                break;
        }
    }

    public void register(BaseEntrance entrance) {
        entrances.add(entrance);
    }
}
