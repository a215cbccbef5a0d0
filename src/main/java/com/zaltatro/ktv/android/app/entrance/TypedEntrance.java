/*
 * Matches entries by exact, case-sensitive string equality between the "type" parameter and the
 * type given to the constructor.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import java.util.Map;

public abstract class TypedEntrance extends Entrance {
    protected String type = null;

    public TypedEntrance(String type) {
        System.out.println(Hack.class);
        this.type = type;
    }

    @Override
    protected boolean matches(Map<String, String> params) {
        // This local shadows the field. A missing "type" parameter or a null field both yield
        // false.
        String type = params.get("type");
        return this.type != null && type != null && this.type.equals(type);
    }
}
