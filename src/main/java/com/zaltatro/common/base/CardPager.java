package com.zaltatro.common.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager of side-by-side cards (the host frame's menu and player cards) that reports its paging
 * to {@link #onCardScrolled}, {@link #onCardSelected} (a new card was chosen, the pager still
 * moving), {@link #onCardSettled} (the pager came to rest on a card other than the last one it
 * rested on) and {@link #onCardStateChanged}.
 */
abstract class CardPager extends ViewPager {

    private int settledCard;
    private int selectedFrom;

    CardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onCardScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectedFrom = settledCard;
                onCardSelected(selectedFrom, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onCardStateChanged(state);
                if (state == SCROLL_STATE_IDLE && getCurrentItem() != settledCard) {
                    int old = settledCard;
                    settledCard = getCurrentItem();
                    onCardSettled(old, settledCard);
                }
            }
        });
    }

    abstract void onCardScrolled(int position, float positionOffset, int positionOffsetPixels);

    abstract void onCardSelected(int oldCard, int newCard);

    abstract void onCardSettled(int oldCard, int newCard);

    abstract void onCardStateChanged(int state);
}
