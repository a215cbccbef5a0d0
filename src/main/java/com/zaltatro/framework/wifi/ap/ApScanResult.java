package com.zaltatro.framework.wifi.ap;

import android.net.wifi.ScanResult;

/** One transfer hotspot that a Wi-Fi scan found. */
public class ApScanResult {

    private final ScanResult scanResult;

    public ApScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }
}
