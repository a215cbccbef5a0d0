package com.zaltatro.common.business.unicom.version;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * The app's edition for the carrier (setting {@code listen.unicom.edition}): 0 the ordinary app,
 * 1 the carrier's exclusive edition, 2 the partner edition.
 */
public class UnicomVersion {

    public static final ConfigKey EDITION = new ConfigKey("listen.unicom.edition");

    public static boolean isExclusiveVersion() {
        return ConfigManager.getInstance().getInt(EDITION) == 1;
    }

    public static boolean isPartnerVersion() {
        return ConfigManager.getInstance().getInt(EDITION) == 2;
    }
}
