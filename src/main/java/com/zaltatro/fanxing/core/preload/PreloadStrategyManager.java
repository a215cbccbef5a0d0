package com.zaltatro.fanxing.core.preload;

/**
 * When the mobile room's list asks for its next page ahead of time: the default strategy asks
 * once the user is within two rooms of the end and the server has more.
 */
public enum PreloadStrategyManager {
    INSTANCE;

    /** Decides from the room being shown (its index), the rooms loaded and whether more exist. */
    public interface PreloadStrategy {
        boolean shouldPreload(int index, int loaded, boolean hasNextPage);
    }

    private PreloadStrategy strategy = new PreloadStrategy() {
        @Override
        public boolean shouldPreload(int index, int loaded, boolean hasNextPage) {
            return hasNextPage && index >= loaded - 2;
        }
    };

    public PreloadStrategy getStrategy() {
        return strategy;
    }
}
