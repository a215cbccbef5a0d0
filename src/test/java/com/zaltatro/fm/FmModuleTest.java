package com.zaltatro.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.fm.IFMMethods;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.poll.PollService;
import com.zaltatro.fm.db.contract.LocationContract;
import com.zaltatro.fm.poll.PollApi;
import com.zaltatro.fm.poll.PollDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.database.Cursor;
import android.os.Environment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class FmModuleTest {

    private HttpServer server;
    /** Answers by request path; the key header of each request is kept. */
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final List<String> apiKeys = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            apiKeys.add(exchange.getRequestHeaders().getFirst("X-API-Key"));
            String body = answers.get(exchange.getRequestURI().getRawPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theStartMakesTheModuleWhichFetchesAScheduleFromTheSettingsServer() {
        String schedule = "{\"status\":1,\"data\":[{\"program_name\":\"Morning\"}]}";
        answers.put("/listen/fm/program/info/list/101", schedule);

        IFMMethods fm = KGCommonApplication.getFMMethods();
        assertNotNull("the start made no FM module", fm);
        assertEquals(schedule, fm.getCurProgramList(101));
        assertEquals(Arrays.asList("1040"), apiKeys);
        assertNull(fm.getCurProgramList(102));
    }

    @Test
    public void theModuleInstallsTheStationCatalogueWhichTheAppsProviderServes() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        assertTrue(KGCommonApplication.getFMMethods().UnzipResource());

        Cursor locations = RuntimeEnvironment.getApplication().getContentResolver()
                .query(LocationContract.CONTENT_URI, null, null, null, null);
        assertNotNull(locations);
        assertEquals(0, locations.getCount());
        locations.close();
    }

    @Test
    public void aStartOfThePollServiceFetchesTheProgrammeOnAirOfTheStationAskedFor() throws Exception {
        answers.put("/listen/fm/package/v7/program_list/101", "{\"data\":[{\"channel_key\":101," +
                "\"channel_name\":\"City\",\"channel_image_url\":\"u\",\"program_key\":7," +
                "\"program_name\":\"News\",\"listener_count\":12}]}");
        // no station of an earlier test plays (a playing station is polled in place of the one asked for)
        com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil.setKGFmDataSource(null, -1);
        KGCommonApplication.getFMMethods().resetRequestRadioKey(101);

        org.robolectric.android.controller.ServiceController<PollService> service =
                Robolectric.buildService(PollService.class).create().startCommand(0, 1);
        String title = null;
        for (int i = 0; i < 400 && title == null; i++) {
            Thread.sleep(50);
            if (i % 40 == 39 && i < 200) {
                // the programme list is asked on every fourth poll: an earlier test's polls may have counted
                service.startCommand(0, 2 + i / 40);
            }
            title = PollDataManager.getInstance().getPollTitle(101);
        }
        assertEquals("News", title);
    }

    @Test
    public void pollParsesTheProgrammesAndTheSongOnAir() throws Exception {
        answers.put("/listen/fm/package/v7/program_list/101*102", "{\"data\":[" +
                "{\"channel_key\":101,\"channel_name\":\"City\",\"hz\":\"97.4 MHz\",\"channel_image_url\":\"u\"," +
                "\"program_key\":7,\"program_name\":\"News\",\"listener_count\":12,\"program_compere\":\"Li\"}," +
                "{\"channel_key\":102,\"channel_name\":\"Sea\",\"hz\":null,\"channel_image_url\":\"v\"," +
                "\"program_key\":8,\"program_name\":\"\",\"listener_count\":0}]}");
        answers.put("/listen/fm/package/v7/soundhound_list/101",
                "{\"data\":[{\"flag\":2,\"songname\":\"Rain\",\"singer\":\"Wu\",\"timelength_128\":200}]}");
        answers.put("/listen/fm/package/v7/soundhound_list/102", "{\"data\":[{\"flag\":0}]}");
        answers.put("/listen/fm/package/v7/soundhound_list/103", "{\"data\":[{\"flag\":\"x\"}]}");
        PollApi api = new PollApi(RuntimeEnvironment.getApplication());

        List<RadioEntry> channels = api.fetchProgramList(new ArrayList<Long>(Arrays.asList(101L, 102L))).getChannels();
        assertEquals(2, channels.size());
        RadioEntry city = channels.get(0);
        assertEquals(101, city.getRadioKey());
        assertEquals("City", city.getRadioName());
        assertEquals("97.4", city.getRadioHz());
        assertEquals("News", city.getProgramName());
        assertEquals(12, city.getListenerCount());
        assertEquals("Li", city.getAnchor());
        assertNull(channels.get(1).getRadioHz());

        RadioEntry onAir = api.fetchSongInfo(101).getRadioEntry();
        assertEquals("Rain", onAir.getSongEntry().getSongName());
        assertEquals("Wu", onAir.getSongEntry().getSingerName());
        assertEquals(200, onAir.getSongEntry().getTimeLength());
        assertNull("flag 0 is no song", api.fetchSongInfo(102).getRadioEntry());
        assertFalse("a broken answer gives an invalid entry", api.fetchSongInfo(103).getRadioEntry().isValid());
    }
}
