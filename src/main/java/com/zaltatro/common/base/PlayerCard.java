package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player screen's cards (e.g. list, player, lyrics) that the user swipes between; the
 * player screens listen to it to follow the current card.
 */
public class PlayerCard extends CardPager {

    /**
     * Card events. {@code onCardSwitched} and {@code onCardSettled} both tell that the pager came to
     * rest on a new card (the two player versions name it differently).
     */
    public interface OnCardChangeListener {
        void onCardScrolled(PlayerCard card, int position, float positionOffset, int positionOffsetPixels);

        void onCardSelected(PlayerCard card, int oldCard, int newCard);

        default void onCardSwitched(PlayerCard card, int oldCard, int newCard) {
        }

        default void onCardSettled(PlayerCard card, int oldCard, int newCard) {
        }

        void onCardStateChanged(PlayerCard card, int state);
    }

    private OnCardChangeListener listener;

    public void setOnCardChangeListener(OnCardChangeListener listener) {
        this.listener = listener;
    }

    public PlayerCard(Context context) {
        this(context, null);
    }

    public PlayerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void onCardScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onCardScrolled(this, position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    void onCardSelected(int oldCard, int newCard) {
        if (listener != null) {
            listener.onCardSelected(this, oldCard, newCard);
        }
    }

    @Override
    void onCardSettled(int oldCard, int newCard) {
        if (listener != null) {
            listener.onCardSwitched(this, oldCard, newCard);
            listener.onCardSettled(this, oldCard, newCard);
        }
    }

    @Override
    void onCardStateChanged(int state) {
        if (listener != null) {
            listener.onCardStateChanged(this, state);
        }
    }
}
