package com.zaltatro.game.delegate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * What a page part (the title bar) works on: the page it belongs to, a fragment or a
 * DelegateActivity, whose views it looks up and which it closes on back.
 */
public abstract class BaseDelegate {

    protected final AbsFrameworkFragment fragment;
    protected final DelegateActivity activity;

    public BaseDelegate(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public BaseDelegate(DelegateActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    protected AbsFrameworkFragment getFragment() {
        return fragment;
    }

    protected Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    protected Context getContext() {
        return getActivity();
    }

    protected View findViewById(int id) {
        if (activity != null) {
            return activity.findViewById(id);
        }
        View root = fragment.getView();
        return root != null ? root.findViewById(id) : null;
    }

    /** Back from the page: the activity finishes, a fragment page is popped. */
    protected void goBack() {
        if (activity != null) {
            activity.finish();
        } else if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
    }
}
