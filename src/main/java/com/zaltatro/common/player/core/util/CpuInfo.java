package com.zaltatro.common.player.core.util;

import android.os.Build;

/** The device's processor family, from the first ABI it runs. */
public class CpuInfo {

    public static final int CPU_UNKNOWN = 0;
    public static final int CPU_ARMV5 = 1;
    public static final int CPU_ARMV7 = 2;
    public static final int CPU_ARM64 = 3;
    public static final int CPU_X86 = 4;
    public static final int CPU_X86_64 = 5;

    private CpuInfo() {
    }

    public static int getCpuType() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if ("armeabi".equals(abi)) {
            return CPU_ARMV5;
        } else if ("armeabi-v7a".equals(abi)) {
            return CPU_ARMV7;
        } else if ("arm64-v8a".equals(abi)) {
            return CPU_ARM64;
        } else if ("x86".equals(abi)) {
            return CPU_X86;
        } else if ("x86_64".equals(abi)) {
            return CPU_X86_64;
        }
        return CPU_UNKNOWN;
    }
}
