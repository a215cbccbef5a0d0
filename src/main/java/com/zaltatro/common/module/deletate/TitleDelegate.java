package com.zaltatro.common.module.deletate;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.module.deletate.delegate.DelegateListener;
import com.zaltatro.common.module.deletate.title.BackClickListener;
import com.zaltatro.common.module.deletate.title.TitleBarClickListener;

/**
 * The title bar of a module screen (layout {@code comm_title_bar}): back button, title, and the
 * right-hand buttons the screen shows. Back finishes the screen unless a back listener is set.
 */
public class TitleDelegate {

    /** Listener the screen hands to its delegates when it enables them. */
    public interface Callback extends DelegateListener {
    }

    public interface OnBackClickListener extends BackClickListener {
    }

    public interface OnTitleClickListener {
        void onTitleClick(View v);
    }

    public interface TitleClickListener extends OnTitleClickListener {
    }

    public interface OnSearchClickListener {
        void onSearchClick(View v);
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(View v);
    }

    public interface OnIconClickListener {
        void onIconClick(View v);
    }

    /** The bar's action button (the right-hand text, such as "save") was pressed. */
    public interface ActionListener {
        void onAction(View v);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    /** Two taps on the title within this time are a double tap. */
    private static final long DOUBLE_TAP_MS = 300;

    private final Activity activity;
    private final View bar;
    /** The bar's background as the layout gives it, for restoreBackground. */
    private android.graphics.drawable.Drawable defaultBackground;
    private final TextView back;
    private final ImageView icon;
    private final TextView title;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final TextView search;
    private final TextView edit;
    private final TextView extra;
    private final TextView menu;
    private final TextView close;

    private DelegateListener delegateListener;
    private BackClickListener backClickListener;
    private View.OnClickListener backViewListener;
    private OnTitleClickListener titleClickListener;
    private TitleBarClickListener titleBarClickListener;
    private OnDoubleClickListener doubleClickListener;
    private OnSearchClickListener searchClickListener;
    private OnIconClickListener iconClickListener;
    private ListDelegate.OnRightTextClickListener rightTextClickListener;
    private boolean titleClickEnabled = true;
    private long lastTitleTap;
    private PopupMenu openMenu;

    /**
     * Takes the title bar inside {@code root}; a root without one gets one at its top.
     */
    public TitleDelegate(Activity activity, View root) {
        this.activity = activity;
        View found = root.findViewById(R.id.comm_title_bar);
        if (found == null) {
            found = LayoutInflater.from(activity).inflate(R.layout.comm_title_bar, null);
            addOnTop((ViewGroup) root, found);
        }
        bar = found;
        defaultBackground = bar.getBackground();
        back = (TextView) bar.findViewById(R.id.comm_title_back);
        icon = (ImageView) bar.findViewById(R.id.comm_title_icon);
        title = (TextView) bar.findViewById(R.id.comm_title_text);
        rightText = (TextView) bar.findViewById(R.id.comm_title_right_text);
        rightIcon = (ImageView) bar.findViewById(R.id.comm_title_right_icon);
        search = (TextView) bar.findViewById(R.id.comm_title_search);
        edit = (TextView) bar.findViewById(R.id.comm_title_edit);
        extra = (TextView) bar.findViewById(R.id.comm_title_extra);
        menu = (TextView) bar.findViewById(R.id.comm_title_menu);
        close = (TextView) bar.findViewById(R.id.comm_title_close);
        wire();
    }

    /**
     * A vertical LinearLayout root gets the bar as its first child; any other root gets a new
     * vertical layout, the bar over its content. A root in a parent (a page's view in its
     * container) stays there, so that the fragment manager removes it with the page.
     */
    private static void addOnTop(ViewGroup root, View titleBar) {
        if (root instanceof LinearLayout
                && ((LinearLayout) root).getOrientation() == LinearLayout.VERTICAL) {
            root.addView(titleBar, 0);
            return;
        }
        ViewGroup parent = (ViewGroup) root.getParent();
        LinearLayout column = new LinearLayout(root.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        while (root.getChildCount() > 0) {
            View content = root.getChildAt(0);
            root.removeViewAt(0);
            column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        root.addView(column, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void wire() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick(v);
                } else if (backViewListener != null) {
                    backViewListener.onClick(v);
                } else {
                    activity.onBackPressed();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!titleClickEnabled) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                boolean doubleTap = now - lastTitleTap < DOUBLE_TAP_MS;
                lastTitleTap = doubleTap ? 0 : now;
                if (doubleTap && doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(v);
                } else if (titleClickListener != null) {
                    titleClickListener.onTitleClick(v);
                } else if (titleBarClickListener != null) {
                    titleBarClickListener.onTitleBarClick(v);
                }
            }
        });
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarClickListener != null) {
                    titleBarClickListener.onTitleBarClick(v);
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickListener != null) {
                    searchClickListener.onSearchClick(v);
                }
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null) {
                    iconClickListener.onIconClick(v);
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTextClickListener != null) {
                    rightTextClickListener.onRightTextClick(v);
                }
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegateListener != null) {
                    delegateListener.onMenuClick(v);
                }
            }
        });
    }

    private static void show(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the menu button; a tap tells the listener and opens the menu that it fills. */
    public void setOnMenuListener(final com.zaltatro.android.common.delegate.TitleBackListener.OnMenuListener listener) {
        setMenuVisible(true);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuButtonClick(v);
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                openMenu = popup;
                listener.onCreateMenu(popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        listener.onMenuItemClick(item);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /** Closes the menu that the menu button opened, if it is open. */
    public void dismissMenu() {
        if (openMenu != null) {
            openMenu.dismiss();
            openMenu = null;
        }
    }

    public void setDelegateListener(DelegateListener listener) {
        delegateListener = listener;
    }

    public View getTitleBar() {
        return bar;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        setTitle(text);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleResource(int resId) {
        setTitle(resId);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public TextView getTitleView() {
        return title;
    }

    public void setTitleVisible(boolean visible) {
        show(title, visible);
    }

    public void setTitleClickEnabled(boolean enabled) {
        titleClickEnabled = enabled;
    }

    public void setTitleClickable(boolean clickable) {
        setTitleClickEnabled(clickable);
    }

    public void setTitleBackground(int resId) {
        bar.setBackgroundResource(resId);
    }

    /** Back to the bar's own background after setTitleBackground. */
    public void restoreBackground() {
        bar.setBackgroundDrawable(defaultBackground);
    }

    /** The shadow under the bar (its elevation). */
    public void setShadowVisible(boolean visible) {
        bar.setElevation(visible ? 4 * bar.getResources().getDisplayMetrics().density : 0);
    }

    public void setTitleBackgroundColor(int color) {
        bar.setBackgroundColor(color);
    }

    /** The back button's picture, left of its text. */
    public void setBackIcon(int resId) {
        back.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** An opaque bar shows its background; a see-through one lets the page's picture show under it. */
    public void setTitleBarOpaque(boolean opaque) {
        if (bar.getBackground() != null) {
            bar.getBackground().mutate().setAlpha(opaque ? 255 : 0);
        }
    }

    public void setBackVisible(boolean visible) {
        show(back, visible);
    }

    public void setBackButtonVisible(boolean visible) {
        setBackVisible(visible);
    }

    public void setLeftButtonVisible(boolean visible) {
        setBackVisible(visible);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        setBackVisible(enabled);
    }

    public void setCloseVisible(boolean visible) {
        show(close, visible);
    }

    public void setMenuVisible(boolean visible) {
        show(menu, visible);
    }

    public void setMenuButtonVisible(boolean visible) {
        setMenuVisible(visible);
    }

    public void setMenuEnabled(boolean enabled) {
        menu.setEnabled(enabled);
        show(menu, enabled);
    }

    public void setSearchVisible(boolean visible) {
        show(search, visible);
    }

    public void setSearchButtonVisible(boolean visible) {
        setSearchVisible(visible);
    }

    public void setEditVisible(boolean visible) {
        show(edit, visible);
    }

    public void setExtraButtonVisible(boolean visible) {
        show(extra, visible);
    }

    /** The play queue's and the share action take the bar's extra button. */
    public void setQueueButtonVisible(boolean visible) {
        setExtraButtonVisible(visible);
    }

    public void setShareVisible(boolean visible) {
        setExtraButtonVisible(visible);
    }

    public void setMenuIcon(int resId) {
        menu.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
        show(rightText, true);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setRightTextVisible(boolean visible) {
        show(rightText, visible);
    }

    public void setRightTextEnabled(boolean enabled) {
        rightText.setEnabled(enabled);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        show(rightIcon, true);
    }

    /** The bar's right-hand icon button. */
    public View getRightButton() {
        return rightIcon;
    }

    /** The right-hand icon is the sync button: a tap on it goes to the listener. */
    public void setOnSyncButtonListener(final OnTitleClickListener listener) {
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(v);
            }
        });
    }

    public void setRightIconVisible(boolean visible) {
        show(rightIcon, visible);
    }

    /** The right-hand buttons of the bar: menu, search, edit, extra, text and icon. */
    public void setRightButtonVisible(boolean visible) {
        if (!visible) {
            show(menu, false);
            show(search, false);
            show(edit, false);
            show(extra, false);
            show(rightText, false);
            show(rightIcon, false);
        } else {
            show(menu, true);
        }
    }

    public void setRightActionVisible(boolean visible) {
        setRightButtonVisible(visible);
    }

    public void setIconResource(int resId) {
        icon.setImageResource(resId);
        show(icon, true);
    }

    public void setLogoVisible(boolean visible) {
        show(icon, visible);
    }

    public void setOnBackClickListener(BackClickListener listener) {
        backClickListener = listener;
        backViewListener = null;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backViewListener = listener;
        backClickListener = null;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setTitleClickListener(OnTitleClickListener listener) {
        setOnTitleClickListener(listener);
    }

    public void setOnTitleClickListener(TitleBarClickListener listener) {
        setOnTitleBarClickListener(listener);
    }

    public void setOnTitleBarClickListener(TitleBarClickListener listener) {
        titleBarClickListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /** The bar's search button (a list's own search may take it). */
    public View getSearchButton() {
        return search;
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        searchClickListener = listener;
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        iconClickListener = listener;
    }

    public void setOnRightTextClickListener(ListDelegate.OnRightTextClickListener listener) {
        rightTextClickListener = listener;
    }

    /** Shows the action button: the right-hand text, "save" unless the screen set another. */
    public void setActionVisible(boolean visible) {
        if (visible && rightText.getText().length() == 0) {
            rightText.setText(R.string.title_action_save);
        }
        setRightTextVisible(visible);
    }

    public void setActionListener(final ActionListener listener) {
        setOnRightTextClickListener(new ListDelegate.OnRightTextClickListener() {
            @Override
            public void onRightTextClick(View v) {
                listener.onAction(v);
            }
        });
    }

    /** The confirm action takes the action button, shown; the listener hears its taps. */
    public void setOnConfirmClickListener(final com.zaltatro.android.common.delegate.TitleBackListener.OnConfirmClickListener listener) {
        setOnRightTextClickListener(new ListDelegate.OnRightTextClickListener() {
            @Override
            public void onRightTextClick(View v) {
                listener.onConfirmClick(v);
            }
        });
        setActionVisible(true);
    }

    /** The download entry takes the bar's right-hand icon (the system's download picture), shown. */
    public void setOnDownloadClickListener(final OnDownloadClickListener listener) {
        rightIcon.setImageResource(android.R.drawable.stat_sys_download);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadClick(v);
            }
        });
        show(rightIcon, true);
    }

    /** Marks the download entry (selected state) while there are downloaded MVs. */
    public void setDownloadTipVisible(boolean visible) {
        rightIcon.setSelected(visible);
    }

    /** Shows the bar: a page sets it up after this. */
    public void init() {
        bar.setVisibility(View.VISIBLE);
    }

    /** The share action takes the bar's extra button, shown; the listener hears its taps. */
    public void setShareListener(final com.zaltatro.android.common.delegate.TitleBackListener.ShareListener listener) {
        extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(v);
            }
        });
        setShareVisible(true);
    }
}
