package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The host frame's menu card: a pager between the menu page and the main content. The
 * navigation screens listen to it to follow the user's swipes.
 */
public class MenuCard extends CardPager {

    /** Page events, named as the live-show navigation names them. */
    public interface OnPageChangeListener {
        void onPageScrolled(MenuCard card, int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(MenuCard card, int oldItem, int newItem);

        void onPageChanged(MenuCard card, int oldItem, int newItem);

        void onPageScrollStateChanged(MenuCard card, int state);
    }

    /** Page events, named as the karaoke navigation names them. */
    public interface OnMenuChangeListener {
        void onMenuScrolled(MenuCard card, int position, float positionOffset, int positionOffsetPixels);

        void onMenuSelected(MenuCard card, int prevPosition, int curPosition);

        void onMenuSwitched(MenuCard card, int prevPosition, int curPosition);

        void onMenuStateChanged(MenuCard card, int state);
    }

    private OnPageChangeListener pageListener;
    private OnMenuChangeListener menuListener;

    public MenuCard(Context context) {
        this(context, null);
    }

    public MenuCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnMenuChangeListener(OnMenuChangeListener listener) {
        menuListener = listener;
    }

    @Override
    void onCardScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(this, position, positionOffset, positionOffsetPixels);
        }
        if (menuListener != null) {
            menuListener.onMenuScrolled(this, position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    void onCardSelected(int oldCard, int newCard) {
        if (pageListener != null) {
            pageListener.onPageSelected(this, oldCard, newCard);
        }
        if (menuListener != null) {
            menuListener.onMenuSelected(this, oldCard, newCard);
        }
    }

    @Override
    void onCardSettled(int oldCard, int newCard) {
        if (pageListener != null) {
            pageListener.onPageChanged(this, oldCard, newCard);
        }
        if (menuListener != null) {
            menuListener.onMenuSwitched(this, oldCard, newCard);
        }
    }

    @Override
    void onCardStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(this, state);
        }
        if (menuListener != null) {
            menuListener.onMenuStateChanged(this, state);
        }
    }
}
