/*
 * Wires up a fragment's common title bar: it looks up the title text, the back button and the menu
 * button by id and attaches one shared click listener to the buttons. findView searches the
 * activity's views when activity is set, and otherwise the fragment's root view, so the fragment's
 * view must already exist when the constructor runs. A back click finishes whichever of activity
 * and fragment is set, calling finish(true) for the fragment. setTitle makes the title text
 * visible and replaces its content.
 */
package com.zaltatro.game.base.ui;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.ui.fragment.GameBaseFragment;

public class TitleBarHelper {
    private DelegateActivity activity;
    private GameBaseFragment fragment;

    protected View backButton = null;
    protected View menuButton = null;
    protected View extraButton = null;
    protected TextView titleText = null;

    /**
     * One listener serves both buttons and tells them apart by view id; clicks from any other view
     * do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.gm_iv_common_title_bar_back) {
                onBackClicked();
            } else if (viewId == R.id.gm_commmon_title_bar_slide_menu) {
                onMenuClicked();
            }
        }
    };

    public TitleBarHelper(GameBaseFragment fragment) {
        this.fragment = fragment;
        init();
    }

    private void init() {
        findViews();
        bindListeners();
    }

    private void findViews() {
        titleText = (TextView) findView(R.id.gm_tv_common_title_bar_title);
        backButton = findView(R.id.gm_iv_common_title_bar_back);
        menuButton = findView(R.id.gm_commmon_title_bar_slide_menu);
    }

    private void bindListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
            menuButton.setOnClickListener(clickListener);
        }
    }

    private View findView(int id) {
        View view = null;
        if (activity != null) {
            view = activity.findViewById(id);
        } else if (fragment != null) {
            view = fragment.getView().findViewById(id);
        }
        return view;
    }

    private void onBackClicked() {
        if (activity != null) {
            activity.finish();
        }
        if (fragment != null) {
            fragment.finish(true);
        }
    }

    private void onMenuClicked() {
        if (fragment != null) {
        }
    }

    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }
}
