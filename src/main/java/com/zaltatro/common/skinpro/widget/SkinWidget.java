package com.zaltatro.common.skinpro.widget;

/**
 * A view (or adapter) that draws with the skin's colours and redraws when the skin changes.
 */
public interface SkinWidget {

    /** Reads the skin's colours again and applies them. */
    void updateSkin();
}
