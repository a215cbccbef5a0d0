/*
 * Defines the sequence every entry handler follows. handle checks matches first and only then
 * reads the parameters and runs the action.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import java.util.Map;

public abstract class Entrance {
    public Entrance() {
        System.out.println(Hack.class);
    }

    public boolean handle(Map<String, String> params) {
        if (!matches(params)) return false;

        readParams(params);

        execute();

        // True is returned once the entry matches, even if execute then did nothing for invalid
        // parameters, and that stops the manager's dispatch.
        return true;
    }

    protected abstract boolean matches(Map<String, String> params);

    protected abstract void readParams(Map<String, String> params);

    protected abstract void execute();
}
