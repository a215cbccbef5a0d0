package com.zaltatro.android.app.splash;

import android.os.Bundle;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.app.KGCommonApplication;

/**
 * The entry of the game centre's and a game's home-screen shortcut ({@code game.util.ShortcutUtils}):
 * the main screen, on which the game module opens the page that the shortcut's {@code jumpData}
 * names (the game centre, a game's web page or H5 game) through its jump handler.
 */
public class GCShortcutEntryActivity extends MediaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KGCommonApplication.getGameModule().handleNavigationAds(this, getIntent().getStringExtra("jumpData"), false);
    }
}
