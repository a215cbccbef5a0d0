/*
 * Declares an empty abstract generic base with two type parameters, T and V.
 */
package com.zaltatro.ktv.android.playopus.danmuku.base;

public abstract class DanmukuBase<T, V> {
}
