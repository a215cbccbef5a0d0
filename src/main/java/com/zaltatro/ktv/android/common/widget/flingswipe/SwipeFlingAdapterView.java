package com.zaltatro.ktv.android.common.widget.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter (the contest judges' page): item 0 lies on top. The top card
 * follows a finger sideways; let go past a third of the width (or a fling of
 * {@link #getTopCardListener()}), it leaves to that side and the listener removes its item
 * ({@link onFlingListener#removeFirstObjectInAdapter()}); let go earlier, it comes back.
 * The page holds the cards still while it plays ({@link #setIsOnLayout}: the cards are laid out
 * anew only while that is true) and lets them be dragged only after {@link #setHaveMoveCard}.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    /** Told when the cards were laid out anew after the page asked for it. */
    public interface OnResetRefreshListener {
        void refreshComplete();
    }

    private static final int MAX_VISIBLE = 3;
    private static final int EXIT_MS = 250;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnResetRefreshListener resetRefreshListener;
    private View activeCard;
    private View leavingCard;
    private boolean onLayout = true;
    private boolean haveMoveCard = true;
    private boolean inLayout;
    private float downX;
    private boolean dragging;
    private final CardListener topCardListener = new CardListener();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        onLayout = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return activeCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnResetRefreshListener(OnResetRefreshListener listener) {
        resetRefreshListener = listener;
    }

    /** True: the cards are laid out anew from the adapter at the next layout. */
    public void setIsOnLayout(boolean onLayout) {
        this.onLayout = onLayout;
        if (onLayout) {
            requestLayout();
        }
    }

    /** Whether the top card may be dragged away. */
    public void setHaveMoveCard(boolean haveMoveCard) {
        this.haveMoveCard = haveMoveCard;
    }

    /** The top card becomes the active one (the one {@link #getSelectedView()} gives). */
    public void initActiveCard() {
        activeCard = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (activeCard == leavingCard) {
            activeCard = null;
        }
    }

    public CardListener getTopCardListener() {
        return topCardListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || inLayout) {
            return;
        }
        if (!onLayout && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                layoutCard(getChildAt(i));
            }
            return;
        }
        inLayout = true;
        removeAllViewsInLayout();
        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        for (int position = count - 1; position >= 0; position--) {
            View card = adapter.getView(position, null, this);
            if (card.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(card, -1, lp, true);
            card.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            layoutCard(card);
        }
        inLayout = false;
        leavingCard = null;
        initActiveCard();
        if (flingListener != null && adapter.getCount() <= MAX_VISIBLE) {
            flingListener.onAdapterAboutToEmpty(adapter.getCount());
        }
        if (resetRefreshListener != null) {
            final OnResetRefreshListener listener = resetRefreshListener;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.refreshComplete();
                }
            });
        }
    }

    private void layoutCard(View card) {
        card.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + card.getMeasuredWidth(),
                getPaddingTop() + card.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (activeCard == null || !haveMoveCard) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 20f) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (activeCard == null || !haveMoveCard) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                activeCard.setTranslationX(dx);
                activeCard.setRotation(dx / Math.max(1, getWidth()) * 15f);
                if (flingListener != null) {
                    flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / Math.max(1, getWidth() / 3f))));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && Math.abs(dx) > getWidth() / 3f) {
                    exit(dx < 0);
                } else {
                    activeCard.animate().translationX(0).rotation(0).setDuration(EXIT_MS).start();
                    if (flingListener != null) {
                        flingListener.onScroll(0f);
                    }
                }
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    /** The top card leaves to the left (or right); its item goes from the adapter. */
    private void exit(final boolean toLeft) {
        final View card = activeCard;
        if (card == null) {
            return;
        }
        activeCard = null;
        leavingCard = card;
        final Object item = adapter != null && adapter.getCount() > 0 ? adapter.getItem(0) : null;
        float target = (toLeft ? -1 : 1) * (getWidth() + card.getWidth());
        card.animate().translationX(target).rotation(toLeft ? -15f : 15f).setDuration(EXIT_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null);
                        removeViewInLayout(card);
                        if (flingListener != null) {
                            if (toLeft) {
                                flingListener.onLeftCardExit(item);
                            } else {
                                flingListener.onRightCardExit(item);
                            }
                            flingListener.removeFirstObjectInAdapter();
                        }
                    }
                }).start();
    }

    /** Sends the top card away as a fling would. */
    public class CardListener {
        public void selectLeft() {
            if (activeCard == null) {
                initActiveCard();
            }
            exit(true);
        }

        public void selectRight() {
            if (activeCard == null) {
                initActiveCard();
            }
            exit(false);
        }
    }
}
