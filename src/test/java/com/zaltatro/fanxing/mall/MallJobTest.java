package com.zaltatro.fanxing.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A star card bought in the mall (discover page → mall): the prices come from the server, and a
 * user without enough coins is sent to the recharge page; nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobTest {

    private HttpServer server;
    private volatile boolean noMounts;
    private volatile boolean slowCardFailure;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    private final List<org.robolectric.android.controller.ActivityController<?>> opened =
            new java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            if (slowCardFailure && path.endsWith("/listen/fanxing/star/card")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // answered at once
                }
            }
            String answer = slowCardFailure && path.endsWith("/listen/fanxing/star/card")
                    ? "{\"status\":0,\"errorcode\":1,\"errormsg\":\"no\"}"
                    : noMounts && path.endsWith("/listen/fanxing/mount/list")
                    ? "{\"status\":1,\"servertime\":1,\"data\":{\"mountList\":[]}}"
                    : path.endsWith("/listen/fanxing/mount/list")
                    ? "{\"status\":1,\"servertime\":1,\"data\":{\"mountList\":[{\"mountId\":1,\"mountName\":\"白马\","
                    + "\"pricePerMonth\":100},{\"mountId\":2,\"mountName\":\"跑车\",\"pricePerMonth\":3000,\"richLevelLimit\":3}]}}"
                    : path.endsWith("/listen/fanxing/vip/info")
                    ? "{\"status\":1,\"servertime\":1,\"data\":{\"vipPrice\":[{\"month\":1,\"price\":300}],"
                    + "\"vipPower\":[{\"title\":\"尊贵身份\",\"content\":\"专属标识\"}]}}"
                    : path.endsWith("/listen/fanxing/star/card")
                    ? "{\"status\":1,\"servertime\":1,\"data\":{\"name\":\"星卡\",\"vipPrice\":"
                    + "[{\"month\":1,\"price\":100,\"discont\":1}],\"vipPower\":[]}}"
                    : "{\"status\":0,\"errorcode\":1,\"errormsg\":\"no\"}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        me.coin = 0;
        GlobalUser.updateUserInfo(me);
    }

    @After
    public void stopServer() {
        // the pages go, so that nothing of theirs (event subscribers, timers) reaches the next test
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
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

    /** The button {@code button} of the shown dialog that says {@code text}. */
    private static View inDialog(String text, String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle(1);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View root = dialog.getWindow().getDecorView();
                if (dialog.isShowing() && findText(root, text) != null && findText(root, button) != null) {
                    return findText(root, button);
                }
            }
        }
        return null;
    }

    private <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " opens", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return keep(Robolectric.buildActivity(type, next).setup()).get();
    }

    private <T extends Activity> org.robolectric.android.controller.ActivityController<T> keep(
            org.robolectric.android.controller.ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** From the main screen: 直播发现 → 商城, the mall page. */
    private MallActivity openMall() throws Exception {
        MediaActivity main = keep(Robolectric.buildActivity(MediaActivity.class).setup()).get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_discover)).performClick();
        View mallEntry = null;
        for (int i = 0; i < 40 && (mallEntry == null || !mallEntry.isShown()); i++) {
            idle(1);
            mallEntry = root.findViewById(R.id.mall_view);
        }
        mallEntry.performClick();
        idle(2);
        return open(main, MallActivity.class);
    }

    /** The mall's 座驾 tab lists the server's mounts (a row stopped the app), and a mount opens its purchase. */
    @Test
    public void theMountsTabListsTheServersMountsAndOneOpensItsPurchase() throws Exception {
        MallActivity mall = openMall();
        idle(5);
        View tab = findText(mall.getWindow().getDecorView(), "座驾");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        View mount = null;
        for (int i = 0; i < 100 && mount == null; i++) {
            idle(1);
            mount = findText(mall.getWindow().getDecorView(), "跑车");
        }
        assertNotNull("the server's mount is listed", mount);
        assertNotNull("with its price", findText(mall.getWindow().getDecorView(), "3000/月"));
        android.widget.GridView grid = (android.widget.GridView) mall.findViewById(R.id.fx_mall_riding_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertNotNull("the mount's purchase opens", next);
        assertEquals(com.zaltatro.fanxing.mall.activity.BuyMountFragment.class.getName(), next.getStringExtra("EXTRA_CLASS"));
    }

    /** The 会员 tab put each privilege of the server below its join button, outside its tip list. */
    @Test
    public void theVipTabListsThePrivilegesInItsTips() throws Exception {
        MallActivity mall = openMall();
        idle(5);
        View tab = findText(mall.getWindow().getDecorView(), "会员");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        View power = null;
        for (int i = 0; i < 100 && power == null; i++) {
            idle(1);
            power = findText(mall.getWindow().getDecorView(), "尊贵身份");
        }
        assertNotNull("the server's privilege is shown " + asked, power);
        View list = power;
        while (list != null && list.getId() != R.id.fx_mall_vip_tip_container) {
            list = list.getParent() instanceof View ? (View) list.getParent() : null;
        }
        assertNotNull("the privilege stands in its tip list", list);
    }

    /** A mount's purchase opened without its mount: the months picked are shown (it stopped the app). */
    @Test
    public void aPurchaseWithoutItsMountTakesTheMonthsPicked() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity.class)
                .putExtra("EXTRA_CLASS", com.zaltatro.fanxing.mall.activity.BuyMountFragment.class.getName());
        Activity buy = keep(Robolectric.buildActivity(com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity.class, page).setup()).get();
        idle(5);
        TextView months = (TextView) buy.findViewById(R.id.fx_buy_mount_buy_month);
        months.performClick();
        inDialog("确定", "确定").performClick();
        idle(2);
        assertTrue(String.valueOf(months.getText()), String.valueOf(months.getText()).endsWith("个月"));
    }

    /** With no mounts to sell, the 座驾 tab said nothing and kept its spinner. */
    @Test
    public void anEmptyMountsTabSaysSo() throws Exception {
        noMounts = true;
        MallActivity mall = openMall();
        idle(5);
        View tab = findText(mall.getWindow().getDecorView(), "座驾");
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        View empty = null;
        for (int i = 0; i < 100 && empty == null; i++) {
            idle(1);
            empty = findText(mall.getWindow().getDecorView(), mall.getString(R.string.no_data));
        }
        assertNotNull("the tab says there is nothing", empty);
    }

    /** A star-card load that failed after the mall was left went on with the gone page (and stopped the app). */
    @Test
    public void aStarCardLoadFailingAfterTheMallIsLeftEndsThere() throws Exception {
        slowCardFailure = true;
        openMall();
        opened.remove(opened.size() - 1).pause().stop().destroy();
        for (int i = 0; i < 100 && !asked.toString().contains("/star/card"); i++) {
            idle(1);
        }
        idle(60);
        int cards = 0;
        for (String path : asked) {
            cards += path.endsWith("/listen/fanxing/star/card") ? 1 : 0;
        }
        assertEquals(asked.toString(), 1, cards);
    }

    @Test
    public void aStarCardWithoutEnoughCoinsGoesToTheRechargeAndIsNotBought() throws Exception {
        MallActivity mall = openMall();
        View commit = null;
        for (int i = 0; i < 100 && (commit == null || !asked.toString().contains("/star/card")); i++) {
            idle(1);
            commit = mall.findViewById(R.id.fx_mall_btn_commit);
        }
        idle(5);
        commit.performClick();
        idle(2);
        com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity join =
                open(mall, com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity.class);
        View buy = null;
        for (int i = 0; i < 50 && buy == null; i++) {
            idle(1);
            buy = findText(join.getWindow().getDecorView(), "开通");
        }
        assertNotNull("the server's price is offered", buy);
        buy.performClick();
        inDialog("确认要开通1个月的星卡", "确定").performClick();
        // a user who never recharged is offered the first-recharge gift, the others the plain prompt
        View recharge = inDialog("马上充值", "马上充值");
        assertNotNull("too few coins: the recharge is offered", recharge);
        recharge.performClick();
        idle(2);
        Intent next = shadowOf(join).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the recharge page opens", next);
        assertEquals(RechargeFragment.class.getName(), next.getStringExtra("EXTRA_CLASS"));
        Activity rechargePage = keep(Robolectric.buildActivity(
                com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity.class, next).setup()).get();
        idle(5);
        assertNotNull("the recharge page offers its ways to pay", rechargePage.findViewById(R.id.btn_alipay));
        assertTrue(asked.toString(), !asked.toString().contains("/buy/vip"));
    }
}
