package com.zaltatro.common.event.tab;

/** The main screen's tabs that a module's page asks the host to show (the MV tab and its channels). */
public enum TabTarget {
    MV, CHINESE, FOREIGN, SCENE, HOT
}
