/*
 * Carries the service type and local flag that DeviceInfoReport sends as stype and islocal; both
 * are set only in the constructor.
 */
package com.zaltatro.android.dlna.statistics.report.entity;

public class ReportParams {

    private int serviceType;
    private boolean local;

    public ReportParams(int serviceType, boolean local) {
        this.serviceType = serviceType;
        this.local = local;
    }

    public int getServiceType() {
        return serviceType;
    }

    public boolean isLocal() {
        return local;
    }
}
