/*
 * Holds one peer found on the local network: its IP address, MAC, interface or device label, a
 * version and size number, and whether it answered a reachability check. Identity rests on the IP
 * alone. equals and hashCode ignore the other fields, so two entries for one IP with different
 * MACs or sizes are treated as the same key in sets and maps.
 */
package com.zaltatro.framework.wifi.transfer;

public class ArpEntry {
    private String ip;
    private String hwAddr;
    private String device;
    /**
     * Not set by the constructor, so it stays 0 until setSize is called.
     */
    private long size;
    private int version;
    private boolean reachable;

    public ArpEntry(String ipAddr, String hWAddr, String device, int vertion, boolean isReachable) {
        this.ip = ipAddr;
        this.hwAddr = hWAddr;
        this.device = device;
        this.version = vertion;
        this.setReachable(isReachable);
    }

    public String getIp() {
        return ip;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setReachable(boolean isReachable) {
        this.reachable = isReachable;
    }

    public void setVersion(int vertion) {
        this.version = vertion;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ArpEntry)) {
            return false;
        }
        ArpEntry result = (ArpEntry) o;
        if (result.ip.equals(ip)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ip == null ? 0 : ip.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[ IpAddr : ").append(ip).append(", HWAddr : ").append(hwAddr).append(", Device : ").append(device)
                .append(", Vertion : ").append(version).append(", isReachable : ").append(reachable).append(", Size : ")
                .append(size).append(" ]");
        return builder.toString();
    }
}
