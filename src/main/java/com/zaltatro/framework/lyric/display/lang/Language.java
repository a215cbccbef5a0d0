package com.zaltatro.framework.lyric.display.lang;

/** Which text of a lyric is shown: the original, its translation or its transliteration. */
public enum Language {
    DEFAULT, TRANSLATION, TRANSLITERATION
}
