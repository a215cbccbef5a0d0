package com.zaltatro.fanxing.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.fanxing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live search from the hall's title: a word asks the server in the settings, its stars are
 * listed, and a star who is live opens his room; a word that finds nothing shows the recommended rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSearchJobTest {

    private static int port;
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    private volatile boolean nothingFound;
    private volatile boolean moreStars;
    private volatile boolean withWorks;
    private volatile boolean worksOnly;

    private String answer(String path) {
        if (path.contains("/key/room/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":[{\"roomId\":1005,\"userId\":505,\"nickName\":\"夜航\",\"status\":1}]}";
        }
        if (path.contains("/key/search/type/more")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"total\":2,\"list\":[{\"sType\":1,\"kugouId\":501,"
                    + "\"roomId\":1001,\"nickname\":\"星光\",\"liveStatus\":1},{\"sType\":1,\"kugouId\":502,"
                    + "\"roomId\":1002,\"nickname\":\"星河\",\"liveStatus\":0}]}}";
        }
        if (path.contains("/key/search/all/type") && worksOnly) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"opus\":{\"total\":2,\"list\":[{\"id\":9,\"sType\":4,"
                    + "\"songName\":\"星河MV\",\"actorNickname\":\"星仔\",\"playNum\":345},{\"id\":10,\"sType\":4,\"songName\":\"星雨MV\",\"playNum\":12}]}}}";
        }
        if (path.contains("/key/search/all/type") && withWorks) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"live\":{\"total\":1,\"list\":[{\"id\":7,\"sType\":5,"
                    + "\"title\":\"星夜演唱会\",\"liveStatus\":2,\"singer\":[{\"name\":\"星仔\"}]}]},\"opus\":{\"total\":1,"
                    + "\"list\":[{\"id\":9,\"sType\":4,\"songName\":\"星河MV\",\"actorNickname\":\"星仔\",\"playNum\":345}]}}}";
        }
        if (path.contains("/key/search/all/type") && !nothingFound) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"anchor\":{\"total\":" + (moreStars ? 2 : 1) + ",\"list\":[{\"sType\":1,\"kugouId\":501,"
                    + "\"roomId\":1001,\"nickname\":\"星光\",\"liveStatus\":1}]}}}";
        }
        return "{\"status\":1,\"servertime\":1,\"data\":{}}";
    }

    @Before
    public void startServer() throws Exception {
        // the search key passes the process-wide tap throttle, whose last tap may come from an
        // earlier test (Robolectric's clock starts again with each test)
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // the search protocols keep their address from the first search of the process: the
        // server answers on the same port in every test
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
            byte[] body = answer(path).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View waitFor(View root, int id) throws Exception {
        View found = null;
        for (int i = 0; i < 80 && (found == null); i++) {
            idle(1);
            found = root.findViewById(id);
        }
        return found;
    }

    private static View findShown(View v, int id) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findShown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** From the main screen, the hall's search icon opens the search page and {@code text} is searched; the screen's root. */
    private View search(MediaActivity main, String text) throws Exception {
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(com.zaltatro.android.R.string.fx_entry_live_hall)).performClick();
        View so = null;
        for (int i = 0; i < 80 && so == null; i++) {
            idle(1);
            so = findShown(root, R.id.fx_sort_out);
        }
        // the hall's own answers arrive first: the host removes a page's child pages when another page
        // replaces it (support-v4 r7 has no nested pages), and the hall's late answers would find it detached
        idle(40);
        so.performClick();

        EditText word = (EditText) waitFor(root, R.id.fx_search_bar_search_edit);
        assertNotNull("the search page opens", word);
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the tap throttle
        assertFalse("an empty word asks nothing", asked.toString().contains("/search/all/type"));
        word.setText(text);
        idle(5);
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 80 && !asked.toString().contains("/search/all/type"); i++) {
            idle(1);
        }
        return root;
    }

    @Test
    public void aWordListsTheServersStarsAndALiveOneOpensHisRoom() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = search(main, "星");
        View star = null;
        for (int i = 0; i < 80 && star == null; i++) {
            idle(1);
            star = findText(root.findViewById(R.id.search_result_recyclerview), "星光");
        }
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/key/search/all/type"));
        assertNotNull("the server's star is listed", star);
        // and drawn: the row lies on the screen as the page lays itself out (title, tabs, search bar above)
        assertTrue("the star's row is on the screen", star.getGlobalVisibleRect(new android.graphics.Rect()));

        View item = star;
        while (item != null && !item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle(10);
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the star's room opens", next);
        assertEquals("1001", next.getStringExtra("KEY_ROOMID"));
    }

    /** Concerts and works found are listed in their rows, and a found MV opens its page. */
    @Test
    public void aWordListsTheServersConcertsAndWorksAndAnMvOpensItsPage() throws Exception {
        withWorks = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = search(main, "星");
        View mv = null;
        for (int i = 0; i < 80 && mv == null; i++) {
            idle(1);
            mv = findText(root.findViewById(R.id.search_result_recyclerview), "星河MV");
        }
        View list = root.findViewById(R.id.search_result_recyclerview);
        assertNotNull("the server's work is listed", mv);
        assertNotNull("with its plays", findText(list, "345"));
        assertNotNull("the server's concert is listed", findText(list, "星夜演唱会"));
        assertNotNull("with its singer", findText(list, "星仔"));
        while (!mv.hasOnClickListeners()) {
            mv = (View) mv.getParent();
        }
        idle(25); // past the tap throttle of the search key
        mv.performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.zaltatro.fanxing.mv.FxMvPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9L, next.getLongExtra("mv_id", 0));
    }

    /** A word that finds nothing is answered with the recommended rooms instead. */
    @Test
    public void aWordThatFindsNothingShowsTheRecommendedRooms() throws Exception {
        nothingFound = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = search(main, "无人");
        View room = null;
        for (int i = 0; i < 80 && room == null; i++) {
            idle(1);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            room = findText(root.findViewById(R.id.search_result_recyclerview), "夜航");
        }
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/key/room/list"));
        assertNotNull("the recommended room is listed", room);
    }

    /** More stars than the answer lists: its 查看更多 opens the more page, which lists them under its title. */
    @Test
    public void theMoreRowListsAllTheStarsUnderItsTitle() throws Exception {
        moreStars = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = search(main, "星");
        View more = null;
        for (int i = 0; i < 80 && more == null; i++) {
            idle(1);
            more = findText(root.findViewById(R.id.search_result_recyclerview), main.getString(R.string.fx_search_more));
        }
        more.performClick();
        View star = null;
        for (int i = 0; i < 80 && star == null; i++) {
            idle(1);
            View list = root.findViewById(R.id.fx_recyclerview);
            star = list == null ? null : findText(list, "星河");
        }
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/key/search/type/more"));
        assertNotNull("the more page lists the server's stars", star);
        // drawn below the page's title (the list, not a placeholder, takes the page under the title bar)
        View title = findText(root, main.getString(R.string.fx_search_more_anchor));
        android.graphics.Rect titleRect = new android.graphics.Rect();
        android.graphics.Rect starRect = new android.graphics.Rect();
        assertTrue("the page's title is on the screen", title != null && title.getGlobalVisibleRect(titleRect));
        assertTrue("the star's row is on the screen", star.getGlobalVisibleRect(starRect));
        assertTrue(titleRect + " " + starRect, starRect.top >= titleRect.bottom);
    }

    /** A found work's singer line marks the word; a work without a singer shows no singer text. */
    @Test
    public void aFoundWorksSingerIsMarkedAndAWorkWithoutOneShowsNone() throws Exception {
        worksOnly = true;
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = search(main, "星");
        View other = null;
        for (int i = 0; i < 80 && other == null; i++) {
            idle(1);
            other = findText(root.findViewById(R.id.search_result_recyclerview), "星雨MV");
        }
        View list = root.findViewById(R.id.search_result_recyclerview);
        assertNotNull("the server's second work is listed", other);
        assertEquals("no singer text for a work without one", null, findText(list, "null"));
        TextView singer = (TextView) findText(list, "星仔");
        assertNotNull("the first work's singer is shown", singer);
        assertTrue("the word is marked in the singer", singer.getText() instanceof android.text.Spanned
                && ((android.text.Spanned) singer.getText()).getSpans(0, singer.length(), Object.class).length > 0);
    }
}
