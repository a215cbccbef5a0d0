package com.zaltatro.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @After
    public void clearServer() {
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void serverKeysResolveToTheServerSettingAndTypedGettersReadTheFile() {
        System.setProperty("zaltatro.server", "127.0.0.1:4567");
        ConfigManager config = ConfigManager.getInstance();

        // a module's key, built as the modules build them
        assertEquals("http://127.0.0.1:4567/listen/fm/channel/default",
                config.getUrl(new ConfigKey("listen.fm.channel.default")));
        assertEquals("http://127.0.0.1:4567/ktv/song/url/search",
                config.getConfigUrl(new RequestTag("ktv.song.url.search")));

        assertEquals(1000, config.getInt(ConfigKeys.APP_ID));
        assertTrue(config.getBoolean(ConfigKeys.PC_TRANSFER_ENABLED));
        // an address is no number, a missing key no setting: both read as nothing
        assertEquals(0, config.getInt(new ConfigKey("listen.fm.channel.default")));
        assertEquals(0, config.getStringArray(new ConfigKey("no.such.key")).length);
    }
}
