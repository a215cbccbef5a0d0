package com.zaltatro.game.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @After
    public void clearServer() {
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theGameServersComeFromTheSettingsNotTheFixedAddresses() {
        System.setProperty("zaltatro.server", "127.0.0.1:4567");

        // the batched API that the requests send to, under each name its callers use
        assertEquals("http://127.0.0.1:4567/game/index.php", ApiUrls.getGameCenterUrl());
        assertEquals(ApiUrls.getGameCenterUrl(), ApiUrls.getBatchUrl());
        assertEquals(ApiUrls.getGameCenterUrl(), ApiUrls.getApiUrl());
        // the pay requests append their route ("r=...") to the SDK server's index
        assertEquals("http://127.0.0.1:4567/game/sdk/index.php?", ApiUrls.getPayUrl());
        assertEquals("http://127.0.0.1:4567/game/static/index.php", ApiUrls.getPlayBaseUrl());
    }
}
