package com.zaltatro.fanxing.core.glgift.render;

/**
 * The kind of a gift's GL effect, from the gift's effect id. The GL gift renderer is a renderer
 * stand-in: every gift gets the plain spreading effect ({@link #TYPE_NONE}).
 */
public enum EffectType {
    TYPE_NONE;

    public static EffectType fromId(int effectId) {
        return TYPE_NONE;
    }
}
