/*
 * Fragment base that sends its title bar's left and right taps to the host activity when that
 * activity implements TitleListener, and otherwise to the overridable onLeftClick and
 * onRightClick. The host is checked only once, in onAttach.
 */
package com.zaltatro.fanxing.base;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.base.entity.CommonTitleEntity;
import com.zaltatro.fanxing.base.entity.TitleListener;

public class BaseTitleFragment extends BaseFragment{

    protected TextView titleView = null;
    protected ImageView leftImage = null;
    protected Button leftButton = null;
    protected Button rightButton = null;
    protected TextView subtitleView = null;
    protected ImageView rightImage = null;

    private CommonTitleEntity titleEntity = new CommonTitleEntity();
    private TitleListener titleListener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // A host that doesn't implement TitleListener makes this cast throw
                // ClassCastException, which is swallowed, leaving titleListener null.
                titleListener = (TitleListener) activity;
            } catch (Exception e) {

            }
        }
    }

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The host listener takes precedence and gets this fragment, so one activity can tell
            // its fragments apart; the fragment's own hooks then don't run.
            if (titleListener != null) {
                titleListener.onTitleLeftClick(BaseTitleFragment.this);
            } else {
                BaseTitleFragment.this.onLeftClick();
            }
        }
    };

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (titleListener != null) {
                titleListener.onTitleRightClick(BaseTitleFragment.this);
            } else {
                BaseTitleFragment.this.onRightClick();
            }
        }
    };

    /**
     * Does nothing by default; subclasses override it to handle taps when no host listener exists.
     */
    protected void onLeftClick() {

    }

    protected void onRightClick() {

    }

}
