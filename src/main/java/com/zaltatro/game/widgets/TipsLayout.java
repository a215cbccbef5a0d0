package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.game.R;

/**
 * The tips over a page's content: loading (state 1), a load error with a refresh button (state 2),
 * or the page's own empty view (state 3, set with {@link #setCustomView}). Hidden, it shows the
 * content below.
 */
public class TipsLayout extends FrameLayout {

    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    private final View loadingView;
    private final View errorView;
    private final Button refreshButton;
    private View customView;
    private int state;

    public TipsLayout(Context context) {
        this(context, null);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        LinearLayout loading = centeredColumn(context);
        loading.addView(new ProgressBar(context));
        loading.addView(text(context, R.string.game_tips_loading));
        loadingView = loading;

        LinearLayout error = centeredColumn(context);
        error.addView(text(context, R.string.game_tips_error));
        refreshButton = new Button(context);
        refreshButton.setText(R.string.game_tips_refresh);
        error.addView(refreshButton);
        errorView = error;

        addView(loadingView);
        addView(errorView);
        // in loading state, shown or hidden as its layout says (a page's base shows it when it loads)
        int visibility = getVisibility();
        showTips(STATE_LOADING);
        setVisibility(visibility);
    }

    private static LinearLayout centeredColumn(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return column;
    }

    private static TextView text(Context context, int resId) {
        TextView view = new TextView(context);
        view.setText(resId);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** The view shown in state 3 (the page's empty view). */
    public void setCustomView(View view) {
        setCustomView(view, 0);
    }

    /** The view shown in state 3, {@code topMarginDp} below the top. */
    public void setCustomView(View view, int topMarginDp) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    topMarginDp, getResources().getDisplayMetrics());
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, params);
        }
        int visibility = getVisibility();
        showTips(state);
        setVisibility(visibility);
    }

    public void setOnRefreshButtonClickListener(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    public int getState() {
        return state;
    }

    /** Shows the tips of the state (1 loading, 2 error, 3 empty) over the content. */
    public void showTips(int state) {
        this.state = state;
        loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        if (customView != null) {
            customView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
    }

    public void showState(int state) {
        showTips(state);
    }

    public void setState(int state) {
        showTips(state);
    }

    public void showStatus(int state) {
        showTips(state);
    }

    public void setStatus(int state) {
        showTips(state);
    }

    public void show(int state) {
        showTips(state);
    }

    /** Hides the tips: the content shows. */
    public void hideTips() {
        setVisibility(GONE);
    }

    public void hide() {
        hideTips();
    }

    public void dismiss() {
        hideTips();
    }

    public void showContent() {
        hideTips();
    }
}
