/*
 * Display modes for the share pager. ShareDialog picks onlyKg, withKg or all from its page type,
 * and never withCopy.
 */
package com.zaltatro.ktv.android.share.widget;

public enum ShareMode {
    all,
    withKg,
    withCopy,
    onlyKg
}
