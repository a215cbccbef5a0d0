package com.zaltatro.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.common.widget.PopupDialog;

/**
 * A dialog along the bottom edge: the title the subclass makes in {@link #createTitleView()}
 * (called from this constructor) above the body views it adds with {@link #addBodyViews}.
 */
public class BottomDialog extends PopupDialog {

    private final LinearLayout bodyLayout;

    public BottomDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        View title = createTitleView();
        if (title != null) {
            root.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(bodyLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The title row; none by default. Runs in the constructor, before subclass fields are set. */
    protected View createTitleView() {
        return null;
    }

    /** Adds the views below the title, in order. */
    public void addBodyViews(View[] views) {
        for (View view : views) {
            bodyLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Always shows along the bottom edge, as wide as the screen. */
    @Override
    public void show() {
        showFromBottom();
    }
}
