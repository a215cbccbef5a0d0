package com.zaltatro.game.widgets.indicator;

/** A pager adapter whose tabs show an icon beside their title. */
public interface IconAdapter {
    int getIconResId(int index);
}
