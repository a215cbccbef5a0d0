/*
 * Composite download control: each constructor inflates a shared layout into this RelativeLayout
 * and looks up its progress bar and state button, which subclasses reach through the protected
 * fields. updateSkin passes a skin change on to both children.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.skinpro.widget.base.SkinDownloadProgressBar;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinProgressStateButton;

public abstract class AbsDownloadButton extends RelativeLayout implements SkinWidget {

    protected SkinDownloadProgressBar mProgressBar;
    protected SkinProgressStateButton mStateButton;

    /**
     * Each child is skipped if null, which is what findViewById returns when the inflated layout
     * has no view with that id.
     */
    public void updateSkin() {
        if (mProgressBar != null) {
            mProgressBar.applySkin();
        }
        if (mStateButton != null) {
            mStateButton.updateSkin();
        }
    }

    public AbsDownloadButton(Context context) {
        super(context);
        createView();
    }

    public AbsDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public AbsDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    /**
     * Inflating with attachToRoot true adds the layout's views under this view, so the lookups
     * below search them.
     */
    private void createView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.ktv_download_button_layout, this, true);
        mProgressBar = (SkinDownloadProgressBar) findViewById(R.id.skin_download_progress_bar);
        mStateButton = (SkinProgressStateButton) findViewById(R.id.skin_state_button);
    }

}
