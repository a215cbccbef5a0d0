package com.zaltatro.common.base;

/**
 * EventBus event: a search tab found {@code count} results; {@code type} names the tab (1 the
 * radio stations).
 */
public class SearchResultCountEvent {

    private final int type;
    private final int count;

    public SearchResultCountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
