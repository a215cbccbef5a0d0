package com.zaltatro.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A local game server for the tests: it answers each command of a batched request ("i") that the
 * test gave a result for, and records the commands it was asked.
 */
public class GameServer {

    private final HttpServer server;
    private final Map<Integer, String> results = new ConcurrentHashMap<Integer, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    public final List<JSONObject> commands = new CopyOnWriteArrayList<JSONObject>();
    /** The addresses asked, with their queries. */
    public final List<String> asked = new CopyOnWriteArrayList<String>();

    public GameServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] file = files.get(exchange.getRequestURI().getPath());
            if (file != null) {
                exchange.sendResponseHeaders(200, file.length);
                exchange.getResponseBody().write(file);
                exchange.close();
                return;
            }
            JSONArray reply = new JSONArray();
            try {
                String params = String.valueOf(exchange.getRequestURI().getRawQuery());
                if ("POST".equals(exchange.getRequestMethod())) {
                    // a POST (a comment's send) carries its parameters in the body
                    params += "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                }
                for (String pair : params.split("&")) {
                    if (pair.startsWith("jsonparam=")) {
                        JSONArray asked = new JSONArray(URLDecoder.decode(pair.substring(10), "UTF-8"));
                        for (int i = 0; i < asked.length(); i++) {
                            JSONObject command = asked.getJSONObject(i);
                            commands.add(command);
                            String result = results.get(command.getInt("i"));
                            if (result != null) {
                                reply.put(new JSONObject().put("i", command.getInt("i")).put("res", new JSONObject(result)));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    /** The server answers command {@code command} with {"code":1,"data":data}. */
    public GameServer answer(int command, String data) {
        results.put(command, "{\"code\":1,\"data\":" + data + "}");
        return this;
    }

    /** The server sends {@code body} for {@code path}; the file's address. */
    public String serve(String path, byte[] body) {
        files.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    /** Opens the game centre from the main screen's entry; the screen's root view. */
    public static View openGameCentre() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        findText(root, "游戏中心").performClick();
        return root;
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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

    /** Runs the main looper until {@code text} shows (or a while has passed), after a while scrolling the lists to
     *  it as a user does when it lies below the fold; the view or null. */
    public static View waitForText(View root, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            idle();
            found = findText(root, text);
            if (found == null && i >= 10) {
                scrollLists(root);
            }
        }
        return found;
    }

    /** Moves each shown list a page down, back to its top once it reached its end (as the start runner does). */
    public static void scrollLists(View view) {
        if (view instanceof android.widget.AbsListView && view.isShown()) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            int last = list.getLastVisiblePosition();
            list.setSelection(last >= list.getCount() - 1 ? 0 : Math.max(last, list.getFirstVisiblePosition() + 1));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollLists(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Lets the main looper run a while (the pages' workers answer on it). */
    public static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
