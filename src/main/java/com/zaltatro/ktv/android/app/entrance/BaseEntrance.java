/*
 * Models one link entrance as a template: handle asks matches, and only on a match runs parse and
 * then execute.
 */
package com.zaltatro.ktv.android.app.entrance;

import java.util.Map;

public abstract class BaseEntrance {
    /**
     * Returns true on any match, even when execute then opens nothing.
     */
    public boolean handle(final Map<String, String> params) {
        if (matches(params)) {
            parse(params);
            execute();
            return true;
        }
        return false;
    }

    protected abstract boolean matches(Map<String, String> params);

    protected abstract void parse(Map<String, String> params);

    protected abstract void execute();
}
