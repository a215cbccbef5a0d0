package com.zaltatro.fm.framework.component.dao;

import android.content.Context;

/**
 * What the FM tables' data-access classes share: the context whose content resolver reaches the
 * app's database provider.
 */
public abstract class BaseDao<T> {

    protected final Context context;

    protected BaseDao(Context context) {
        this.context = context;
    }
}
