package com.zaltatro.android.common.delegate;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zaltatro.common.module.deletate.TitleDelegate;

/**
 * The listeners the music screens hand to the title bar ({@link TitleDelegate}): the back
 * button, the title, and the menu, search, share, download and confirm buttons.
 */
public interface TitleBackListener {

    interface OnBackClickListener extends TitleDelegate.OnBackClickListener {
    }

    interface BackClickListener extends TitleDelegate.OnBackClickListener {
    }

    interface BackCallback extends TitleDelegate.OnBackClickListener {
    }

    interface OnTitleClickListener extends TitleDelegate.OnTitleClickListener {
    }

    interface TitleClickListener extends TitleDelegate.OnTitleClickListener {
    }

    interface ButtonListener extends TitleDelegate.OnTitleClickListener {
    }

    interface OnTitleDoubleClickListener extends TitleDelegate.OnDoubleClickListener {
        void onTitleDoubleClick(View v);

        @Override
        default void onDoubleClick(View v) {
            onTitleDoubleClick(v);
        }
    }

    interface OnSearchClickListener extends TitleDelegate.OnSearchClickListener {
    }

    interface OnConfirmClickListener {
        void onConfirmClick(View v);
    }

    interface OnDownloadClickListener extends TitleDelegate.OnDownloadClickListener {
    }

    interface ShareListener {
        default void onShareClick(View v) {
        }
    }

    interface OnShareClickListener extends ShareListener {
    }

    /** A tap on the title bar that scrolls the page's list back to its top. */
    interface OnScrollToTopListener extends View.OnClickListener {
    }

    /** The title bar's menu button and the menu it opens. */
    interface OnMenuListener {
        default void onMenuButtonClick(View v) {
        }

        default void onCreateMenu(Menu menu) {
        }

        default void onMenuItemClick(MenuItem item) {
        }
    }

    interface OnTitleMenuListener extends OnMenuListener {
    }

    interface TitleCallback extends OnMenuListener, TitleDelegate.OnTitleClickListener,
            com.zaltatro.common.module.deletate.delegate.DelegateListener {
        @Override
        default void onMenuClick(View v) {
            onMenuButtonClick(v);
        }

        @Override
        default void onTitleClick(View v) {
            onTitleViewClick(v);
        }

        default void onTitleViewClick(View v) {
        }

        @Override
        default void onCreateMenu(Menu menu) {
            onMenuCreate(menu);
        }

        default void onMenuCreate(Menu menu) {
        }
    }

    interface Callback extends TitleCallback {
    }
}
