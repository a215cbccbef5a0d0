/*
 * Base for entrances chosen by the type parameter, matched by exact string equality with the
 * subclass's type.
 */
package com.zaltatro.ktv.android.app.entrance;

import java.util.Map;

/**
 * 头部type类入口
 * 
 * 
 */
public abstract class TypeMatchEntrance extends BaseEntrance {
    protected String type = null;

    public TypeMatchEntrance(String type) {
        this.type = type;
    }

    @Override
    protected boolean matches(Map<String, String> params) {
        String mTypeStr = params.get("type");

        // For example, "07" does not match "7".
        return (type != null && mTypeStr != null && type.equals(mTypeStr));
    }
}
