/*
 * Wires the shared title bar views of either a BaseActivity or a BaseFragment to click behaviour.
 * Construction looks the bar's views up by id inside the host and then points their clicks at one
 * listener that dispatches on the view id. Back closes the host unless a custom back listener is
 * set, more opens the fragment's menu, and the center and filter taps go to optional callbacks.
 * The public setters change text, visibility and listeners afterwards.
 */
package com.zaltatro.fanxing.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.imageview.AlphaImageView;

/**
 * 给BaseActivity里面加入Titlebar的相关逻辑
 */
public class TitleBarDelegate {

    /**
     * Only one of activity and fragment is non-null, fixed by the constructor used; findView,
     * finishHost and showMenu branch on which one it is.
     */
    private BaseActivity activity;
    private BaseFragment fragment;

    protected View backView = null;
    protected AlphaImageView moreView = null;
    protected View filterView = null;
    protected View downIconView = null;
    protected LinearLayout centerLayout = null;
    protected TextView titleView = null;
    protected TextView extraTextView = null;
    private TitleClickListener centerClickListener;
    private TitleClickListener filterClickListener;
    private View.OnClickListener backClickListener;
    private boolean finishActivityAfterFragment = false;


    public TitleBarDelegate(BaseActivity activity) {
        this.activity = activity;
        this.fragment = null;
        init();
    }

    public TitleBarDelegate(BaseFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
        init();
    }

    /**
     * Views must be found before binding, as bindClicks attaches to the fields findViews fills.
     */
    private void init() {
        findViews();
        bindClicks();
    }

    private void findViews() {
        titleView = (TextView) findView(R.id.fx_common_title_text);
        backView = (View) findView(R.id.fx_common_title_back);
        moreView = (AlphaImageView) findView(R.id.fx_common_title_more);
        filterView = findView(R.id.fx_common_title_filter);
        downIconView = findView(R.id.fx_common_title_down_icon);
        extraTextView = (TextView) findView(R.id.fx_common_title_extra_text);
        centerLayout = (LinearLayout) findView(R.id.fx_common_title_center_layout);
    }

    private void bindClicks() {
        // backView stands for the whole bar: without it nothing is bound, and when it is present
        // the other four views must be present too.
        if (backView != null) {
            backView.setOnClickListener(clickListener);
            moreView.setOnClickListener(clickListener);
            downIconView.setOnClickListener(clickListener);
            centerLayout.setOnClickListener(clickListener);
            filterView.setOnClickListener(clickListener);
        }
    }

    private View findView(int viewId) {

        // An activity searches its whole window, a fragment only its own root view.
        return activity != null ? activity.findViewById(viewId) : fragment != null ? fragment.getView().findViewById(viewId) : null;
    }

    /**
     * An activity host finishes itself; for a fragment, the containing activity is finished only
     * when the flag is set and the fragment is attached, otherwise fragment.finish(true) runs.
     */
    private void finishHost() {
        if (activity != null)
            activity.finish();
        if (fragment != null) {
            if (fragment.getActivity() != null && finishActivityAfterFragment) {
                fragment.getActivity().finish();
            } else {
                fragment.finish(true);
            }
        }
    }

    public void setFinishActivityAfterFragment(boolean isFinishActivityAfterFgm) {
        this.finishActivityAfterFragment = isFinishActivityAfterFgm;
    }

    private void showMenu() {
        if (fragment != null)
            fragment.showMenu(true);
    }

    /**
     * The down icon is bound to this listener but has no branch, so tapping it does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.fx_common_title_back) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else {
                    finishHost();
                }
            } else if (vId == R.id.fx_common_title_more) {
                showMenu();
            } else if (vId == R.id.fx_common_title_center_layout) {
                if (centerClickListener != null) {
                    centerClickListener.onTitleClick(v);
                }
            } else if (vId == R.id.fx_common_title_filter) {
                if (filterClickListener != null) {
                    filterClickListener.onTitleClick(v);
                }
            }
        }
    };

    /**
     * 设置标题中间区域的点击事件，并显示下拉图标
     */
    public void setCenterClickListener(TitleClickListener clickCallback) {
        // Shows the down icon to mark the title as tappable; nothing in this class hides it again.
        downIconView.setVisibility(View.VISIBLE);
        centerClickListener = clickCallback;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    /**
     * 设置标题右边的文字
     *
     * @param display       是否显示
     * @param text          文字内容
     * @param mExtraListener 点击事件，如果不响应点击就传null
     */
    public void setExtraText(boolean display, String text, View.OnClickListener mExtraListener) {
        // Text and listener are set even when the view is hidden; a null listener replaces the
        // earlier one.
        extraTextView.setVisibility(display ? View.VISIBLE : View.GONE);
        extraTextView.setText(text);
        extraTextView.setOnClickListener(mExtraListener);
    }

    /**
     * 更新右边文字
     *
     * @param text 文字内容
     */
    public void setExtraTextValue(String text) {
        if (extraTextView != null) {
            extraTextView.setText(text);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Each call also makes the title visible.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMoreVisible(boolean visible) {
        moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreIcon(int iconId, View.OnClickListener l) {
        // This replaces the listener from bindClicks, so tapping more no longer opens the fragment
        // menu.
        moreView.setImageResource(iconId);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(l);
    }

    public interface TitleClickListener {
        public void onTitleClick(View v);
    }
}
