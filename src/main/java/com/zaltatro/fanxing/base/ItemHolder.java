/*
 * Pairs a model object with its row View and stores itself as that view's tag, so adapter code can
 * get the holder back from a recycled view through getTag.
 */
package com.zaltatro.fanxing.base;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class ItemHolder<P, T> {
    protected P model;
    protected View view;

    public ItemHolder(P model, View view) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.model = model;
        this.view = view;
        if (view != null) {
            view.setTag(this);
        }
    }

    public View getView2() {
        return this.view;
    }
}
