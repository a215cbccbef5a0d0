/*
 * Abstract base that stores the Context handed to its constructor and returns it to subclasses
 * through getContext.
 */
package com.zaltatro.game.base.database;

import android.content.Context;

public abstract  class BaseTable<TableEntity> {

    private Context context;

    public BaseTable(Context context){
        this.context = context;
    }

    public Context getContext(){
        return context;
    }
}
