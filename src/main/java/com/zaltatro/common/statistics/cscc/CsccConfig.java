package com.zaltatro.common.statistics.cscc;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * Which channel a report takes: 0 only its own address, 1 only the collection channel
 * ({@link com.zaltatro.common.statistics.cscc.entity.CsccEntity}), 2 both. Read from the settings:
 * {@code statistics.cscc.sendtype.<key of the report>}, else {@code statistics.cscc.sendtype},
 * else 0.
 */
public class CsccConfig {

    public static final String SEND_TYPE = "statistics.cscc.sendtype";

    public static int getSendType(ConfigKey reportKey) {
        ConfigManager config = ConfigManager.getInstance();
        String value = reportKey == null ? null : config.getString(new ConfigKey(SEND_TYPE + "." + reportKey.key));
        if (value == null) {
            value = config.getString(new ConfigKey(SEND_TYPE));
        }
        if (value == null) {
            return 0;
        }
        try {
            int type = Integer.parseInt(value.trim());
            return type >= 0 && type <= 2 ? type : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
