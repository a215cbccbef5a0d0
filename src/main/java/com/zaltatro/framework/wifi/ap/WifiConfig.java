/*
 * Holds the two settings read when a hotspot starts: the folder where received files are saved and
 * the protocol version the server uses.
 */
package com.zaltatro.framework.wifi.ap;

public class WifiConfig {

    private String saveFolder;
    private int version;

    public WifiConfig(String saveFolder, int version) {
    	this.saveFolder = saveFolder;
    	this.version = version;
    }

    public String getSaveFolder() {
    	return saveFolder;
    }

    public int getVersion() {
    	return version;
    }

}
