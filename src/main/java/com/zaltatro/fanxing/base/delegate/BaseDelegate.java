/*
 * Base for helpers that find views through a DelegateFragment's root view, falling back to the
 * activity, which this constructor leaves null, and returning null when both are unavailable.
 */
package com.zaltatro.fanxing.base.delegate;

import android.view.View;

import com.zaltatro.fanxing.base.DelegateActivity;
import com.zaltatro.fanxing.base.DelegateFragment;

public abstract class BaseDelegate {
    protected DelegateFragment fragment;
    protected DelegateActivity activity;

    public BaseDelegate(DelegateFragment fragment) {
        this.fragment = fragment;
    }


    public View findView(int id) {
        return fragment != null && fragment.getView() != null ? fragment.getView().findViewById(id) :
                activity != null ? activity.findViewById(id) : null;
    }
}
