package com.zaltatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.minovan.LayaActivity;
import com.minovan.PluginLoader;
import com.minovan.PluginProxy;
import com.minovan.ilayaplugin.IPlugin;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.db.download.DownloadDao;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game centre's jobs, each opened from the main screen's entry, with a local server's data. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreJobsTest {

    private static final String GAME = "{\"gameid\":7,\"gamename\":\"星际远航\",\"packagename\":\"com.example.star\","
            + "\"classname\":\"角色扮演\",\"packagebytes\":2048,\"filehash\":\"f7\",\"versioncode\":1,"
            + "\"versionname\":\"1.0\",\"introduce\":\"\",\"simpledesc\":\"飞向星辰\",\"icon\":\"\"}";
    private GameServer server;

    /** The game {@code GAME} under another id, file hash and name. */
    private static String game(int id, String name) {
        return GAME.replace("\"gameid\":7", "\"gameid\":" + id).replace("f7", "f" + id).replace("星际远航", name);
    }

    @Before
    public void startServer() throws Exception {
        server = new GameServer().answer(1, "[{\"game\":" + GAME + "}]");
    }

    @After
    public void stopServer() {
        server.stop();
        AccountManager.signOut();
    }

    /** Clicks the nearest view around {@code view} that takes clicks, or the list row that holds it. */
    private static void click(View view) {
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }

    /** Opens the game centre and the home's entry that the server names {@code name}; the screen's root. */
    private static View openEntry(String name) throws Exception {
        View root = GameServer.openGameCentre();
        ((View) GameServer.waitForText(root, name).getParent()).performClick();
        return root;
    }

    /** The first shown view of id {@code id} under {@code view}, or null. */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of id {@code id}, the lists scrolled to it as a user does, or null. */
    private static View scrolledTo(View root, int id) throws Exception {
        for (int i = 0; i < 40 && shown(root, id) == null; i++) {
            GameServer.scrollLists(root);
            GameServer.idle();
        }
        return shown(root, id);
    }

    /** Waits for the circle list's first post; its row. */
    private static View circleRow(View root) throws Exception {
        for (int i = 0; i < 100 && shown(root, R.id.ll_comment_num) == null; i++) {
            GameServer.idle();
        }
        View row = shown(root, R.id.ll_comment_num);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private boolean asked(int command) throws Exception {
        for (org.json.JSONObject asked : server.commands) {
            if (asked.getInt("i") == command) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHomesEntriesOpenTheRankingTheCategoriesAndTheTopics() throws Exception {
        server.answer(76, "[{\"id\":1,\"imageurl\":\"\",\"name\":\"排行\",\"spotVersion\":0,\"gameobject\":{\"game_type\":13}},"
                + "{\"id\":2,\"imageurl\":\"\",\"name\":\"分类\",\"spotVersion\":0,\"gameobject\":{\"game_type\":15}},"
                + "{\"id\":3,\"imageurl\":\"\",\"name\":\"专题\",\"spotVersion\":0,\"gameobject\":{\"game_type\":17}}]")
                .answer(8, "[" + GAME + "," + game(2, "二") + "," + game(3, "三") + "," + game(4, "四") + "," + game(5, "五") + "]")
                .answer(6, "{\"entranceList\":[{\"id\":3,\"imageurl\":\"\",\"name\":\"策略塔防\"}]}")
                .answer(11, "[{\"adid\":9,\"type\":1,\"title\":\"星空专题\",\"imageurl\":\"\"}]")
                .answer(12, "{\"adid\":9,\"type\":1,\"title\":\"星空专题\",\"subAds\":[{\"title\":\"经典之作\","
                        + "\"introduce\":\"\",\"gameList\":[" + GAME + "," + game(8, "银河战记") + "]}]}");
        String[][] entries = {{"排行", "五", "8"}, {"分类", "策略塔防", "6"}, {"专题", "星空专题", "11"}};
        View root = null;
        for (String[] entry : entries) {
            root = openEntry(entry[0]);
            assertNotNull(entry[0] + " lists the server's " + entry[1], GameServer.waitForText(root, entry[1]));
            assertTrue(asked(Integer.parseInt(entry[2])));
        }
        // a topic opens with its parts and the title bar's heart that collects it
        click(GameServer.waitForText(root, "星空专题"));
        assertNotNull("the topic's part", GameServer.waitForText(root, "经典之作"));
        assertNotNull("the part's second game", GameServer.waitForText(root, "银河战记"));
        assertTrue(asked(12));
        assertNotNull("the topic's heart", shown(root, R.id.layout_heart));
    }

    /** An entry the server sends without its optional game object shows, and so do the others (command 76). */
    @Test
    public void aHomeEntryWithoutAGameObjectShowsWithTheOthers() throws Exception {
        server.answer(76, "[{\"id\":1,\"imageurl\":\"\",\"name\":\"活动\",\"spotVersion\":0},"
                + "{\"id\":2,\"imageurl\":\"\",\"name\":\"分类\",\"spotVersion\":0,\"gameobject\":{\"game_type\":15}}]");
        View root = GameServer.openGameCentre();
        assertNotNull(GameServer.waitForText(root, "活动"));
        assertNotNull(GameServer.waitForText(root, "分类"));
    }

    /** 分类大全's grid with icons shows each class's icon and name; a touch on a name lists its games (command 7). */
    @Test
    public void theClassGridWithIconsShowsEachClassAndListsItsGames() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String icon = server.serve("/icon.png", png.toByteArray());
        String[] names = {"江湖武侠", "策略塔防", "休闲益智", "角色扮演", "赛车竞速"};
        StringBuilder classes = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            classes.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"imageurl\":\"").append(icon)
                    .append("\",\"name\":\"").append(names[i]).append("\"}");
        }
        server.answer(76, "[{\"id\":2,\"imageurl\":\"\",\"name\":\"分类大全\",\"spotVersion\":0,\"gameobject\":{\"game_type\":15}}]")
                .answer(6, "{\"entranceList\":[" + classes + "]}").answer(7, "[" + game(11, "侠客行") + "]");
        View root = openEntry("分类大全");
        for (String name : names) {
            View text = GameServer.waitForText(root, name);
            assertNotNull(name + " is laid out", text);
            android.widget.ImageView iconView = (android.widget.ImageView) ((View) text.getParent()).findViewById(R.id.iv_icon);
            for (int i = 0; i < 100 && !(iconView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
                GameServer.idle();
            }
        }
        GameServer.idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        for (String name : names) {
            View cell = (View) GameServer.findText(root, name).getParent();
            View iconView = cell.findViewById(R.id.iv_icon);
            assertTrue(name + "'s icon", ((android.widget.ImageView) iconView).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && iconView.getGlobalVisibleRect(shown) && shown.height() == iconView.getHeight());
            assertTrue(name + " shows", cell.findViewById(R.id.tv_class_name).getGlobalVisibleRect(shown) && shown.height() > 0);
        }
        assertNotNull("the title bar", shown(root, R.id.common_title_bar));
        click(GameServer.findText(root, "江湖武侠"));
        assertNotNull("the class's game", GameServer.waitForText(root, "侠客行"));
        assertTrue(asked(7));
    }

    /** The home's recommend grid shows its four games, the banner menu's 热门分类 both its tags. */
    @Test
    public void theHomesRecommendGridAndHotClassesShowAllTheirItems() throws Exception {
        server.answer(54, "{\"recommendtitle\":\"热门推荐\",\"recommendlist\":[" + game(1, "甲") + "," + game(2, "乙") + ","
                + game(3, "丙") + "," + game(4, "丁") + "]}")
                .answer(66, "{\"classTitle\":\"热门分类\",\"classList\":[{\"id\":1,\"name\":\"角色\",\"type\":1},"
                        + "{\"id\":2,\"name\":\"塔防\",\"type\":1}]}");
        View root = GameServer.openGameCentre();
        assertNotNull("the fourth recommended game", GameServer.waitForText(root, "丁"));
        assertNotNull("the second hot class", GameServer.waitForText(root, "塔防"));
    }

    /** 盒子's banners show; a touch on one opens its page, here the ranking (game_type 13, command 8). The box's pager
     *  is the third (the home's and the circle's come first). */
    @Test
    public void theBoxsBannersOpenTheirPage() throws Exception {
        String banner = "{\"bannerid\":1,\"image_url\":\"\",\"data\":\"{\\\"game_type\\\":13}\"}";
        server.answer(1074, "[" + banner + "," + banner.replace("\"bannerid\":1", "\"bannerid\":2") + "]").answer(8, "[" + GAME + "]");
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "盒子"), "#asp_bannerlist@3");
        assertTrue(server.commands.toString(), asked(8));
    }

    @Test
    public void backOnTheHomeItShowsItsGamesWithNoNewAsk() throws Exception {
        View root = GameServer.openGameCentre();
        click(GameServer.waitForText(root, "星际远航"));
        for (int i = 0; i < 100 && !asked(10); i++) {
            GameServer.idle();
        }
        server.commands.clear();
        ((android.app.Activity) root.findViewById(android.R.id.content).getContext()).onBackPressed();
        assertNotNull("the home's game again", GameServer.waitForText(root, "星际远航"));
        assertFalse(server.commands.toString(), asked(1));
    }

    /** The centre's start, its servers set, warns of no test version with a wrong server. */
    @Test
    public void theCentresStartWarnsOfNoTestVersion() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zaltatro.game.widgets.ToastWindow.class, "instance", null);
        View root = GameServer.openGameCentre();
        View toast = null;
        for (int i = 0; i < 40 && toast == null; i++) {
            GameServer.idle();
            for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                toast = toast != null ? toast : GameServer.findText(window, "该版本为测试版本，服务器地址不正确");
            }
        }
        assertNull("no test-version warning", toast);
        assertNotNull("the centre started", GameServer.waitForText(root, "星际远航"));
    }

    @Test
    public void anotherSortOfTheHomeAsksTheServerForItAndListsItsGames() throws Exception {
        server.answer(1, "[{\"game\":" + GAME.replace("星际远航", "最新游戏") + "}]");
        View root = GameServer.openGameCentre();
        View sort = GameServer.waitForText(root, "综合排序");
        ((com.zaltatro.game.widgets.HomeItemTitleLayoutView) sort.getParent().getParent()).getVMore().performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        server.commands.clear();
        popup.getContentView().findViewWithTag("2").performClick();
        assertNotNull("the list of the new sort", GameServer.waitForText(root, "最新游戏"));
        boolean asked = false;
        for (org.json.JSONObject command : server.commands) {
            asked |= command.getInt("i") == 1 && command.getInt("search") == 2 && command.getInt("page") == 1;
        }
        assertTrue(server.commands.toString(), asked);
    }

    @Test
    public void signedOutTheBoxsAccountAsksForSignIn() throws Exception {
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "盒子").performClick();
        GameServer.idle();
        click(GameServer.waitForText(root, "立即登录"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().endsWith("KgUserLoginAndRegActivity")) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the sign-in screen", started);
    }

    @Test
    public void aGiftIsTakenAndItsCodeCopiedToTheClipboard() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        server.answer(76, "[{\"id\":1,\"imageurl\":\"\",\"name\":\"礼包\",\"spotVersion\":0,\"gameobject\":{\"game_type\":14}}]")
                .answer(13, "[{\"game\":" + GAME + ",\"giftList\":[{\"id\":3,\"giftname\":\"新手礼包\",\"state\":1,"
                        + "\"totalnumber\":10,\"leftnumber\":5}]}]")
                .answer(17, "{\"id\":3,\"giftname\":\"新手礼包\",\"state\":2,\"card\":\"STAR-2048\"}");
        View root = openEntry("礼包");
        click(GameServer.waitForText(root, "星际远航"));
        GameServer.waitForText(root, "领取").performClick();
        Dialog dialog = null;
        for (int i = 0; i < 100 && (dialog == null || dialog.findViewById(R.id.btn_gift_dialog_copy) == null); i++) {
            GameServer.idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(asked(17));
        dialog.findViewById(R.id.btn_gift_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("STAR-2048", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aTouchOnAGameOfTheGiftListOpensItsGifts() throws Exception {
        server.answer(76, "[{\"id\":1,\"imageurl\":\"\",\"name\":\"礼包\",\"spotVersion\":0,\"gameobject\":{\"game_type\":14}}]")
                .answer(13, "[{\"game\":" + GAME + ",\"giftList\":[{\"id\":3,\"giftname\":\"新手礼包\",\"state\":1,"
                        + "\"totalnumber\":10,\"leftnumber\":5}]}]");
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(main, "游戏中心"), "礼包");
        assertNull(GameServer.findText(main.getWindow().getDecorView(), "领取"));
        // the group row holds a Button: a touch on the game's name still opens the group
        StartRunner.press(main, "星际远航");
        assertNotNull(GameServer.waitForText(main.getWindow().getDecorView(), "新手礼包"));
        assertNotNull(GameServer.waitForText(main.getWindow().getDecorView(), "领取"));
    }

    /** Whether the middle of {@code view} shows on the screen. */
    private static boolean isOnScreen(View view) {
        android.graphics.Rect at = new android.graphics.Rect();
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return view.isShown() && view.getGlobalVisibleRect(at) && at.contains(xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2);
    }

    /** The first view of id {@code id} under {@code view} whose middle shows on the screen, or null. */
    private static View onScreen(View view, int id) {
        if (view.getId() == id && isOnScreen(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A game's detail (command 10) at the runner's screen: with one tab its intro shows under the header; with gifts
     *  and same games the header (name, version, 下载) stays on screen above the tabs, the underline is a thin line
     *  and the chosen tab's page lies under it: 礼包's 领取 takes a finger's touch at its middle. */
    @Test
    public void aGamesDetailShowsItsHeaderAndTheChosenTabsPage() throws Exception {
        String detail = "{\"game\":" + GAME.replace("\"introduce\":\"\"", "\"introduce\":\"飞向星辰的故事\"") + "}";
        server.answer(10, detail);
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(main, "游戏中心"), "星际远航");
        View root = main.getWindow().getDecorView();
        View intro = GameServer.waitForText(root, "飞向星辰的故事");
        assertTrue("one tab: the intro on screen", intro != null && isOnScreen(intro));
        main = StartRunner.press(main, "<");

        server.answer(10, detail.replace("}}", "},\"giftList\":[{\"id\":3,\"giftname\":\"新手礼包\",\"state\":1,"
                + "\"totalnumber\":10,\"leftnumber\":5}],\"samelist\":[" + game(8, "银河战记") + "]}"));
        main = StartRunner.press(main, "星际远航");
        root = main.getWindow().getDecorView();
        assertNotNull("the tabs", GameServer.waitForText(root, "同类游戏"));
        for (int id : new int[] {R.id.tv_app_name, R.id.tv_app_version, R.id.btn_bottom_magic, R.id.viewpager}) {
            assertNotNull("on screen: " + root.getResources().getResourceEntryName(id), onScreen(root, id));
        }
        assertTrue("a thin underline", onScreen(root, R.id.underlineindicator).getHeight()
                <= 3 * root.getResources().getDisplayMetrics().density);
        main = StartRunner.press(main, "礼包");
        root = main.getWindow().getDecorView();
        View get = onScreen(root, R.id.btn_gift_get);
        assertNotNull("礼包's 领取 on screen", get);
        int[] xy = new int[2];
        get.getLocationInWindow(xy);
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                xy[0] + get.getWidth() / 2f, xy[1] + get.getHeight() / 2f, 0));
        GameServer.idle();
        assertTrue("a touch at its middle presses it", get.isPressed());
    }

    @Test
    public void aCirclePostOpensItsPage() throws Exception {
        String page = server.serve("/game/circle/30.html", "<p>一起玩</p>".getBytes(StandardCharsets.UTF_8));
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"content\":\"一起玩\",\"praise\":2,\"commentnum\":1,"
                + "\"showtype\":0,\"detail_url\":\"" + page + "\"}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]")
                .answer(21, post);
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "圈子").performClick();
        click(GameServer.findText(circleRow(root), "今晚开黑"));
        assertNotNull("the post's page", GameServer.waitForText(root, "被赞2次"));
    }

    /** A circle list's post that comes without its user (no "userinfo") is listed too. */
    @Test
    public void aCirclePostWithoutItsUserIsListed() throws Exception {
        server.answer(48, "[{\"circleinfo\":{\"id\":32,\"title\":\"无名帖\",\"praise\":0,\"showtype\":0}}]");
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "圈子").performClick();
        assertNotNull("the post", GameServer.waitForText(root, "无名帖"));
    }

    /** A circle's page opens its flower ranking (the page's goFlowerRanking, command 1802): the top three, then the rows. */
    @Test
    public void aCirclesPageOpensItsFlowerRanking() throws Exception {
        String page = server.serve("/game/circle/30.html",
                "<a href=\"javascript:android.goFlowerRanking('30')\">鲜花榜</a>".getBytes(StandardCharsets.UTF_8));
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"praise\":2,\"showtype\":0,\"author\":\"amy\",\"detail_url\":\"" + page + "\"}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]").answer(21, post)
                .answer(1802, "[{\"kugouid\":1,\"nickname\":\"花王\",\"flower_num\":50},{\"kugouid\":2,\"nickname\":\"二花\"},"
                        + "{\"kugouid\":3,\"nickname\":\"三花\"},{\"kugouid\":4,\"nickname\":\"阿四\",\"flower_num\":35}]");
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "圈子"), "今晚开黑");
        View root = StartRunner.press(main, "鲜花榜").getWindow().getDecorView();
        assertTrue(server.commands.stream().anyMatch(command -> command.optInt("i") == 1802 && command.optInt("id") == 30));
        for (String name : new String[] {"花王", "二花", "三花"}) {
            assertTrue(name, GameServer.findText(root, name).getParent() instanceof com.zaltatro.game.widgets.FlowerRankUserView);
        }
        View row = (View) GameServer.findText(root, "阿四").getParent();
        assertEquals("4", ((android.widget.TextView) row.findViewById(R.id.tv_rank_num)).getText().toString());
        assertNull("loaded: no page loads on", GameServer.findText(root, "正在加载…"));
    }

    /** The flower ranking's next page, asked by 加载更多 after a full first one, goes whole to the list: rank 21 on. */
    @Test
    public void theFlowerRankingsNextPageGoesWholeToTheList() throws Exception {
        String page = server.serve("/game/circle/30.html",
                "<a href=\"javascript:android.goFlowerRanking('30')\">鲜花榜</a>".getBytes(StandardCharsets.UTF_8));
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"showtype\":0,\"detail_url\":\"" + page + "\"}";
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i == 1 ? "[" : ",").append("{\"kugouid\":").append(i).append(",\"nickname\":\"甲").append(i).append("\"}");
        }
        server.answer(48, "[{\"circleinfo\":" + post + "}]").answer(21, post).answer(1802, rows + "]");
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "圈子"), "今晚开黑");
        View root = StartRunner.press(main, "鲜花榜").getWindow().getDecorView();
        assertNotNull("page one", GameServer.waitForText(root, "甲4"));
        server.answer(1802, rows.toString().replace('甲', '乙') + "]");
        GameServer.waitForText(root, "加载更多").performClick();
        View row = (View) GameServer.waitForText(root, "乙1").getParent();
        assertEquals("21", ((android.widget.TextView) row.findViewById(R.id.tv_rank_num)).getText().toString());
    }

    /** 圈子 > 美色: a touch on a post's picture opens the post's pictures, asked by command 57. */
    @Test
    public void aPictureTabsPostOpensItsPicturesFromItsPicture() throws Exception {
        String post = "{\"id\":31,\"title\":\"今日美图\",\"content\":\"\",\"praise\":3,\"commentnum\":2,\"showtype\":1,"
                + "\"imageurl\":\"\",\"imgw\":300,\"imgh\":200,\"imagelist\":[{\"imgurl\":\"\"},{\"imgurl\":\"\"}]}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]")
                .answer(57, post);
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "圈子"), "美色");
        main = StartRunner.press(main, "#iv_porn");
        assertTrue(asked(57));
        assertNotNull("the post's pictures", GameServer.findText(main.getWindow().getDecorView(), "1/2"));
    }

    /** The circle's sub-tabs take a touch: 小说 asks its circle's posts; with none it shows the no-data notice. */
    @Test
    public void aCircleSubTabAsksItsCirclesPosts() throws Exception {
        server.answer(48, "[]");
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "圈子"), "小说");
        assertTrue(server.commands.toString(), server.commands.stream().anyMatch(
                command -> command.optInt("i") == 48 && command.optInt("classid") == 5));
        assertNotNull("the empty list's notice", GameServer.findText(main.getWindow().getDecorView(), "暂无数据"));
    }

    @Test
    public void aCirclePostsCommentsShow() throws Exception {
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"content\":\"一起玩\",\"commentnum\":1,\"showtype\":0}";
        String comments = "{\"replyinfo\":[{\"replyid\":5,\"content\":\"算我一个\",\"nickname\":\"bob\",\"userid\":9}],"
                + "\"replylist\":[{\"replypath\":[5]}]}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]")
                .answer(64, "{\"replyinfo\":[],\"replylist\":[]}").answer(60, comments);
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "圈子").performClick();
        circleRow(root).findViewById(R.id.ll_comment_num).performClick();
        assertNotNull("the post's comment", GameServer.waitForText(root, "算我一个"));
        assertTrue(asked(60));
    }

    /** A comment that the server answers with a result other than posted (0) or slow down (1) is told as failed, and
     *  the send button is given back. */
    @Test
    public void aCommentTheServerRefusesGivesTheSendButtonBack() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"content\":\"一起玩\",\"commentnum\":1,\"showtype\":0}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]")
                .answer(64, "{\"replyinfo\":[],\"replylist\":[]}")
                .answer(60, "{\"replyinfo\":[{\"replyid\":5,\"content\":\"算我一个\",\"nickname\":\"bob\",\"userid\":9}],"
                        + "\"replylist\":[{\"replypath\":[5]}]}")
                .answer(51, "{\"status\":2}");
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "圈子").performClick();
        circleRow(root).findViewById(R.id.ll_comment_num).performClick();
        assertNotNull("the post's comment", GameServer.waitForText(root, "算我一个"));
        ((android.widget.TextView) shown(root, R.id.et_comment)).setText("我也来");
        android.widget.TextView send = (android.widget.TextView) shown(root, R.id.btn_send_comment);
        send.performClick();
        for (int i = 0; i < 100 && !(asked(51) && send.isEnabled()); i++) {
            GameServer.idle();
        }
        assertTrue(server.commands.toString(), asked(51));
        assertEquals("发送", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    /** 圈子 > 八卦: a post's user row opens the user's page, his posts (command 1301) listed. */
    @Test
    public void aPostsUserOpensTheUsersPageWithHisPosts() throws Exception {
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"content\":\"一起玩\",\"praise\":2,\"commentnum\":1,\"showtype\":0}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]")
                .answer(1301, "[{\"replyid\":40,\"content\":\"我的第一条动态\",\"id\":30,\"classid\":2,\"showtype\":0}]");
        server.serve("/listen/user/url/info", "{\"status\":1,\"data\":{\"userid\":8,\"nickname\":\"amy\"}}"
                .getBytes(StandardCharsets.UTF_8));
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "圈子"), "八卦");
        main = StartRunner.press(main, "amy");
        assertNotNull("his post", GameServer.findText(main.getWindow().getDecorView(), "我的第一条动态"));
        assertTrue(server.commands.stream().anyMatch(command -> command.optInt("i") == 1301 && command.optInt("userid") == 8));
    }

    /** A user's avatar opens his big picture full screen; with no "400" size of it on the server, its own address shows. */
    @Test
    public void aUsersBigPictureShowsFromItsOwnAddress() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String picture = server.serve("/head/165/amy.png", png.toByteArray());
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no picture, no bitmap
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"content\":\"一起玩\",\"commentnum\":1,\"showtype\":0}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]")
                .answer(1101, "{\"list\":[{\"kugouid\":8,\"nickname\":\"amy\",\"headurlbig\":\"" + picture + "\"}]}")
                .answer(1301, "[{\"replyid\":40,\"content\":\"我的第一条动态\",\"id\":30,\"classid\":2,\"showtype\":0}]");
        server.serve("/listen/user/url/info", "{\"status\":1,\"data\":{\"userid\":8,\"nickname\":\"amy\"}}"
                .getBytes(StandardCharsets.UTF_8));
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "圈子"), "八卦"), "amy");
        android.app.Activity full = StartRunner.press(main, "#iv_avatar");
        assertEquals("com.zaltatro.game.activity.FullSreenActivity", full.getClass().getName());
        assertEquals("the picture, no spinner", View.GONE, full.findViewById(R.id.loading_view).getVisibility());
    }

    /** A comment's like sends command 50 with that comment. */
    @Test
    public void aCommentsLikeIsSent() throws Exception {
        String post = "{\"id\":30,\"title\":\"今晚开黑\",\"content\":\"一起玩\",\"commentnum\":1,\"showtype\":0}";
        server.answer(48, "[{\"circleinfo\":" + post + ",\"userinfo\":{\"username\":\"amy\",\"userid\":\"8\"}}]")
                .answer(64, "{\"replyinfo\":[],\"replylist\":[]}")
                .answer(60, "{\"replyinfo\":[{\"replyid\":5,\"content\":\"算我一个\",\"nickname\":\"bob\",\"userid\":9}],"
                        + "\"replylist\":[{\"replypath\":[5]}]}");
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(main, "游戏中心"), "圈子"), "#ll_comment_num");
        StartRunner.press(main, "#layout_zan");
        assertTrue(server.commands.toString(), server.commands.stream().anyMatch(
                command -> command.optInt("i") == 50 && command.optInt("id") == 5));
    }

    /** 盒子 shows the points store and the tasks; its goods grids (rush buy, indiana, store) are as tall as their rows
     *  once the goods' pictures have come. */
    @Test
    public void theBoxShowsThePointsStoreAndTheTasks() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        String goods = "{\"itemtypeid\":4,\"cost\":100,\"num\":9,\"title\":\"游戏周边T恤\",\"image\":\"" + server.serve("/icon.png", png.toByteArray()) + "\"}";
        String four = goods + "," + goods.replace("T恤", "T恤2") + "," + goods.replace("T恤", "T恤3") + "," + goods.replace("T恤", "T恤4");
        server.answer(1901, "[{\"pos_title\":\"积分商城\",\"itemlist\":[" + four + "]}]").answer(70, "[" + four + "]")
                .answer(2001, "[" + goods + "," + goods + "]").answer(38, "[{\"tasktype\":1,\"title\":\"每日签到\",\"credit\":5}]");
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "盒子").performClick();
        assertNotNull("the points store", GameServer.waitForText(root, "游戏周边T恤"));
        // four rush-buy goods leave 夺宝记录 and the store their room; the store shows each of its four goods
        assertTrue("夺宝记录 and the store have height", scrolledTo(root, R.id.gv_indiana).getHeight() > 0
                && shown(root, R.id.lv_score_store).getHeight() > 0);
        for (String title : new String[] {"游戏周边T恤2", "游戏周边T恤3", "游戏周边T恤4"}) {
            assertNotNull(title, GameServer.waitForText(scrolledTo(root, R.id.gv_item), title));
        }
        for (int id : new int[] {R.id.gv_rush_buy, R.id.gv_indiana, R.id.gv_item}) {
            android.widget.GridView grid = (android.widget.GridView) scrolledTo(root, id);
            for (int i = 0; i < 100 && !(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable()
                    instanceof android.graphics.drawable.BitmapDrawable); i++) {
                GameServer.idle();
            }
            GameServer.idle();
            assertTrue("each row of " + grid.getResources().getResourceEntryName(id),
                    grid.getHeight() >= grid.getAdapter().getCount() * grid.getChildAt(0).getHeight());
        }
        click(GameServer.waitForText(root, "积分排行"));
        click(GameServer.waitForText(root, "做任务"));
        assertNotNull("the tasks", GameServer.waitForText(root, "每日签到"));
    }

    /** 盒子 at the runner's screen scrolls to each rush-buy, 夺宝 and store good; a tap on the fourth of each opens its
     *  page, which asks that good (commands 46, 2002, 1903). */
    @Test
    public void theBoxScrollsToEachGoodAndATapOpensIt() throws Exception {
        StringBuilder rush = new StringBuilder(), indiana = new StringBuilder(), store = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            String comma = i > 1 ? "," : "";
            rush.append(comma).append("{\"itemtypeid\":" + (10 + i) + ",\"cost\":100,\"num\":9,\"title\":\"抢购" + i + "\"}");
            indiana.append(comma).append("{\"actid\":" + (20 + i) + ",\"jointotalnum\":" + (100 + i) + ",\"detailhtml\":\"about:blank\"}");
            store.append(comma).append("{\"itemtypeid\":" + (30 + i) + ",\"cost\":100,\"num\":9,\"title\":\"商品" + i + "\"}");
        }
        server.answer(70, "[" + rush + "]").answer(2001, "[" + indiana + "]")
                .answer(1901, "[{\"pos_title\":\"积分商城\",\"itemlist\":[" + store + "]}]");
        // the home's shortcut prompt, shown on the second visit (a return from a good's page), was answered before
        com.zaltatro.game.prefs.GameInfoPrefs.getInstance().setTimesOfEnterMyTab(2);
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(main, "游戏中心");
        for (String[] tap : new String[][] {{"抢购4", "46", "itemtypeid", "14"}, {"总需104", "2002", "actid", "24"},
                {"商品4", "1903", "itemtypeid", "34"}}) {
            main = StartRunner.press(main, "盒子");
            // the good scrolls into the page, so that a finger's tap at its centre lands on it
            View cell = GameServer.waitForText(main.getWindow().getDecorView(), tap[0]);
            cell.requestRectangleOnScreen(new android.graphics.Rect(0, 0, cell.getWidth(), cell.getHeight()), true);
            GameServer.idle();
            android.graphics.Rect at = new android.graphics.Rect();
            int[] xy = new int[2];
            cell.getLocationInWindow(xy);
            assertTrue(tap[0] + " in the page: " + at, cell.getGlobalVisibleRect(at)
                    && at.contains(xy[0] + cell.getWidth() / 2, xy[1] + cell.getHeight() / 2));
            main = StartRunner.press(main, tap[0]);
            main = StartRunner.press(main, "<");
            assertTrue(tap[0], server.commands.stream().anyMatch(command -> command.optInt("i") == Integer.parseInt(tap[1])
                    && command.optInt(tap[2]) == Integer.parseInt(tap[3])));
        }
    }

    /** 盒子 > 积分排行 asks for the list with my rank on open and shows both, loaded, each row with its rank and points. */
    @Test
    public void theBoxsRankingShowsThePlayersAndMyRank() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        server.answer(1102, "{\"list\":[{\"kugouid\":9,\"nickname\":\"bob\",\"score\":300,\"rank\":\"1\"},"
                + "{\"kugouid\":10,\"nickname\":\"cat\",\"score\":250},{\"kugouid\":11,\"nickname\":\"dan\",\"score\":200},"
                + "{\"kugouid\":12,\"nickname\":\"eve\",\"score\":150}]}")
                .answer(1101, "{\"list\":[{\"kugouid\":5,\"nickname\":\"Amy\",\"score\":120,\"rank\":\"8\"}]}");
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "盒子").performClick();
        click(GameServer.waitForText(root, "积分排行"));
        assertNotNull("the ranking list", GameServer.waitForText(root, "bob"));
        assertNotNull("my points", GameServer.waitForText(root, "120"));
        // each row shows its points as served, the first three their medal, the fourth its rank 4
        View row = (View) GameServer.findText(root, "eve").getParent();
        assertEquals("150", ((android.widget.TextView) row.findViewById(R.id.tv_user_points)).getText().toString());
        assertEquals("4", ((android.widget.TextView) row.findViewById(R.id.tv_rank_num)).getText().toString());
        row = (View) GameServer.findText(root, "bob").getParent();
        assertEquals("300", ((android.widget.TextView) row.findViewById(R.id.tv_user_points)).getText().toString());
        assertTrue("the first's medal", row.findViewById(R.id.iv_ranked_num).isShown());
        assertEquals("loaded: no page loads on", null, GameServer.findText(root, "正在加载…"));
    }

    /** 兑换记录: a won good's 收货资料 with no address sent yet opens the address form. */
    @Test
    public void aGoodsRecordWithNoAddressYetOpensTheAddressForm() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        server.answer(45, "{\"dataflag\":1,\"datalist\":[{\"itemid\":3,\"classid\":4,\"itemtypeid\":4,\"title\":\"游戏周边T恤\",\"ext1\":\"0\"}]}");
        View root = GameServer.openGameCentre();
        GameServer.waitForText(root, "盒子").performClick();
        click(GameServer.waitForText(root, "积分排行"));
        click(GameServer.waitForText(root, "做任务"));
        GameServer.idle();
        click(shown(root, R.id.common_title_bar_layout_record));
        click(GameServer.waitForText(root, "收货资料"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().endsWith("GoodsReceiptAddressActivity")) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the address form", started);
    }

    /** 游币 > 充值卡: the carrier button opens the carrier picker. */
    @Test
    public void theCardRechargesCarrierButtonOpensThePicker() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        View root = Robolectric.buildActivity(MediaActivity.class).setup().get().getWindow().getDecorView();
        GameServer.findText(root, "我的游戏中心").performClick();
        click(GameServer.waitForText(root, "游币"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!started.getComponent().getClassName().endsWith("RechargeActivity")) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View recharge = Robolectric.buildActivity(com.zaltatro.game.activity.RechargeActivity.class, started).setup().get().getWindow().getDecorView();
        click(GameServer.waitForText(recharge, "充值卡"));
        GameServer.idle();
        recharge.findViewById(R.id.game_btn_recharge_platform).performClick();
        GameServer.idle();
        View picker = null;
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            picker = picker != null ? picker : GameServer.findText(window, "请选择运营商");
        }
        assertNotNull("the carrier picker", picker);
    }

    @Test
    public void theProfilesCoinsOpenTheRechargeWhichEndsUnpaid() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        View root = Robolectric.buildActivity(MediaActivity.class).setup().get().getWindow().getDecorView();
        GameServer.findText(root, "我的游戏中心").performClick();
        click(GameServer.waitForText(root, "游币"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().endsWith("RechargeActivity")) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the recharge screen", started);
        android.app.Activity rechargeScreen = Robolectric.buildActivity(com.zaltatro.game.activity.RechargeActivity.class, started).setup().get();
        View recharge = rechargeScreen.getWindow().getDecorView();
        View pay = GameServer.waitForText(recharge, "立即充值");
        assertNotNull("the recharge's pay button", pay);
        // the title bar (its status-bar room added) holds the title above the account line
        View title = GameServer.findText(recharge, "游币钱包");
        int[] titleAt = new int[2];
        int[] accountAt = new int[2];
        title.getLocationInWindow(titleAt);
        recharge.findViewById(R.id.game_tv_current_account).getLocationInWindow(accountAt);
        assertTrue("the title clear of the account line", titleAt[1] + title.getHeight() <= accountAt[1]);
        // the amounts show in their grid; a tapped one is the order's
        for (String amount : new String[] {"10", "20", "30", "50", "100", "200"}) {
            assertNotNull(amount, GameServer.findText(recharge, amount));
        }
        View fifty = GameServer.findText(recharge, "50");
        int[] at = new int[2];
        fifty.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            recharge.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + fifty.getWidth() / 2f,
                    at[1] + fifty.getHeight() / 2f, 0));
        }
        GameServer.idle();
        assertTrue("the tapped amount is chosen", fifty.isSelected());
        // the order is signed; the payment stand-in answers unpaid: 支付失败 shows and the form comes back
        // a fresh app's toast window (an earlier test's app left its own, waiting on a looper that is gone)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zaltatro.game.widgets.ToastWindow.class, "instance", null);
        server.serve("/game/sdk/index.php", "{\"response\":{\"code\":1},\"result\":{\"code\":\"0\",\"msg\":\"order=9\"}}"
                .getBytes(StandardCharsets.UTF_8));
        pay.performClick();
        View toast = null;
        for (int i = 0; i < 100 && toast == null; i++) {
            GameServer.idle();
            for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                toast = toast != null ? toast : GameServer.findText(window, "支付失败");
            }
        }
        assertNotNull("支付失败", toast);
        assertTrue("the form again", pay.isShown());
        assertTrue(server.asked.toString(), server.asked.stream().anyMatch(uri -> uri.startsWith("/game/sdk/index.php") && uri.contains("Money=5000")));
    }

    @Test
    public void myGamesListsTheInstalledGames() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.star";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "星际远航";
        installed.applicationInfo.publicSourceDir = "/data/app/com.example.star.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        server.answer(33, "[" + GAME + "]");
        try {
            View root = Robolectric.buildActivity(MediaActivity.class).setup().get().getWindow().getDecorView();
            GameServer.idle();
            // the start's restore asks the server which installed apps are games (run here once more,
            // as the start ran it before this test's package and server were there)
            GameUtils.restoreLocalGames();
            assertTrue(asked(33));
            GameServer.findText(root, "我的游戏中心").performClick();
            // the profile counts the installed games on its worker; then its entry opens them
            for (int i = 0; i < 40 && GameServer.findText(root, "在玩游戏") == null; i++) {
                GameServer.idle();
                View entry = GameServer.findText(root, "我的游戏");
                if (entry != null) {
                    click(entry);
                }
            }
            assertNotNull("the installed game", GameServer.waitForText(root, "星际远航"));
        } finally {
            DownloadCache.remove("f7");
            DownloadDao.getInstance().deleteByKey("f7");
        }
    }

    /** An entry of game_type 25 opens the lottery page (commands 40, 41) with its draw buttons. */
    @Test
    public void theLotteryEntryOpensTheLotteryPage() throws Exception {
        server.answer(76, "[{\"id\":1,\"imageurl\":\"\",\"name\":\"抽奖\",\"spotVersion\":0,\"gameobject\":{\"game_type\":25}}]")
                .answer(40, "{\"rules\":\"\",\"cost1\":10,\"cost10\":90,\"awardlist\":[]}").answer(41, "[]");
        View root = openEntry("抽奖");
        for (int i = 0; i < 100 && shown(root, R.id.btn_lottery_one_time) == null; i++) {
            GameServer.idle();
        }
        assertNotNull("the draw-once button", shown(root, R.id.btn_lottery_one_time));
    }

    @Test
    public void anH5GameOpensInTheEngine() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        for (String name : new String[] {"LayaBoxPlayer.jar", "liblaya.so"}) {
            entries.putNextEntry(new ZipEntry(name));
            entries.write(name.getBytes(StandardCharsets.UTF_8));
        }
        entries.close();
        String engine = server.serve("/game/laya.zip", zip.toByteArray());
        server.answer(76, "[{\"id\":1,\"imageurl\":\"\",\"name\":\"免下载\",\"spotVersion\":0,\"gameobject\":{\"game_type\":18}}]")
                .answer(7, "[{\"gameid\":9,\"gamename\":\"弹弹堂\",\"ishgame\":2,\"packageaddress\":\"http://127.0.0.1/h5/ddt\"}]")
                .answer(69, "{\"name\":\"laya\",\"version\":\"1\",\"url\":\"" + engine + "\"}");
        View root = openEntry("免下载");
        View row = GameServer.waitForText(root, "弹弹堂");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        View play = row.findViewById(R.id.btn_magic);
        play.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LayaActivity.class.getName(), started.getComponent().getClassName());
        LayaActivity game = Robolectric.buildActivity(LayaActivity.class, started).setup().get();
        assertNotNull("the engine shows the game", GameServer.waitForText(game.getWindow().getDecorView(), "弹弹堂"));
    }

    /** An engine sent without a length (in chunks) is counted up from 0%, never shown as a negative share. */
    @Test
    public void anEngineSentWithoutALengthShowsNoNegativeProgress() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        for (String name : new String[] {"LayaBoxPlayer.jar", "liblaya.so"}) {
            entries.putNextEntry(new ZipEntry(name));
            entries.write(name.getBytes(StandardCharsets.UTF_8));
        }
        entries.close();
        final byte[] body = zip.toByteArray();
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/laya.zip", exchange -> {
            exchange.sendResponseHeaders(200, 0); // no Content-Length: the body goes in chunks
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        chunked.start();
        final List<Integer> shown = new CopyOnWriteArrayList<Integer>();
        final CountDownLatch done = new CountDownLatch(1);
        try {
            PluginProxy.PluginCallback callback = new PluginProxy.PluginCallback() {
                @Override
                public void onPluginReady(IPlugin plugin) {
                    done.countDown();
                }

                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadFailed() {
                    done.countDown();
                }

                @Override
                public void onLoadProgress(int percentage) {
                    shown.add(percentage);
                }

                @Override
                public void onShowPluginView(View pluginView) {
                }
            };
            new PluginLoader(RuntimeEnvironment.getApplication(), callback)
                    .startDownload("1", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/laya.zip");
            assertTrue("the download ended", done.await(20, TimeUnit.SECONDS));
            assertFalse("no progress shown", shown.isEmpty());
            for (int percentage : shown) {
                assertTrue("progress shown: " + shown, percentage >= 0);
            }
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void inOfflineModeTheCentreAsksToGoOnlineAndSendsNothing() throws Exception {
        UserEnvironment.setOnlineMode(false);
        try {
            View root = GameServer.openGameCentre();
            GameServer.waitForText(root, "加载失败，请检查网络");
            assertFalse("the home asked nothing", asked(1));
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            AlertDialog prompt = (AlertDialog) shown.get(shown.size() - 1);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            GameServer.idle();
            assertTrue(UserEnvironment.isOnlineMode());
        } finally {
            UserEnvironment.setOnlineMode(true);
        }
    }

    /** A reply without an entry of code 1 for the followed games' list is no success. */
    @Test
    public void theFollowedGamesListWithoutASuccessfulEntryIsNoSuccess() throws Exception {
        assertFalse(new com.zaltatro.game.request.AppListRequest().fetchAppList(1, 10).isOk());
        assertTrue("the list was asked", asked(25));
    }

    /** A reply without an entry of code 1 for the exchange goods' list is no success. */
    @Test
    public void theExchangeGoodsListWithoutASuccessfulEntryIsNoSuccess() throws Exception {
        assertFalse(new com.zaltatro.game.request.ExchangeGoodsListRequest().requestExchangeGoodsList(1, 10).isOk());
        assertTrue("the list was asked", asked(43));
    }

    /** An exchanged good's delivery address keeps the recipient's name apart from the street. */
    @Test
    public void anExchangedGoodsAddressKeepsItsRecipientsName() throws Exception {
        server.answer(1902, "{\"itemid\":3,\"ext2\":{\"name\":\"Amy\",\"tel\":\"1\",\"province\":\"四川\",\"street\":\"一路\"}}");
        com.zaltatro.game.entity.AddressInfo address = new com.zaltatro.game.request.ExchangeGoodsRequest().exchangeGoods(4, "").getGoods().getExt2();
        assertEquals("Amy", address.getName());
        assertEquals("一路", address.getStreet());
    }
}
