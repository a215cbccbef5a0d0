package com.zaltatro.fm.prefs;

/** The stream qualities that the user picks (stored by MessagePrefs' flow stream). */
public interface QualityConstants {

    /** 24 kbit/s. */
    String QUALITY_LOW = "low_stream";
    /** 48 kbit/s. */
    String QUALITY_HIGH = "high_stream";
    /** 48 kbit/s on Wi-Fi, else 24. */
    String QUALITY_AUTO = "auto_stream";

    /** The app-wide value (UserEnvironment) that allows the player's song panel to open by itself once per station. */
    int KEY_PANEL_AUTO_OPEN = 31001;
}
