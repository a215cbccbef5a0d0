package com.zaltatro.common.nativelib;

/** The app's native libraries, by the name they load under. */
public enum NativeLib {
    ZBAR("zbar");

    private final String libName;

    NativeLib(String libName) {
        this.libName = libName;
    }

    public String getLibName() {
        return libName;
    }
}
