package com.zaltatro.common.module.bridge;

import com.zaltatro.common.base.AbsFrameworkActivity;

/**
 * What the host asks of the game centre module (its {@code GameMethods} object): start it, open
 * its pages, tell where the user came from, and release it.
 */
public interface GameModule {

    /** Sets the game centre up (runs once). */
    void init();

    /** The host page the user opens the game centre from (the game centre's source statistic). */
    void setGameCenterSource(int pageSource);

    void startGameHomePage(AbsFrameworkActivity activity);

    /** Opens what a navigation ad points at (JSON), or only the home page. */
    void handleNavigationAds(AbsFrameworkActivity activity, String jumpDataJson, boolean onlyShowHome);

    /** The class name of a game page the host opens by reflection (type 1: the profile page). */
    String getReflectClassName(int type);

    boolean isGameCenterActivityAlive();

    /** Releases the game centre. */
    void exit();

    /** Releases the game centre's background-process part. */
    void exitByBackProcess();
}
