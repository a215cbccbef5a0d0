package com.zaltatro.fanxing.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.activity.JoinVipFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The discover page's mall: the VIP prices come from the server in the settings; a month bought
 * with too few coins is not bought, the recharge is offered instead (which ends unpaid, see
 * RechargeJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MallPurchaseJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    private static String answer(String path) {
        if (path.contains("/vip/info")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"name\":\"VIP\",\"richLevelLimit\":0,\"vipInfo\":\"说明\","
                    + "\"vipPower\":[{\"title\":\"专属标识\",\"content\":\"名字发光\"}],"
                    + "\"vipPrice\":[{\"month\":1,\"price\":100,\"discont\":1.0}]}}";
        }
        if (path.contains("/user/info")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"kugouId\":5,\"userId\":8,\"nickName\":\"Amy\",\"coin\":50}}";
        }
        if (path.contains("/recharge/state")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"hasRecharge\":1}}";
        }
        return "{\"status\":1,\"servertime\":1,\"data\":{}}";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = answer(exchange.getRequestURI().toString()).getBytes("UTF-8");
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
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
    }

    private static View findText(View view, String text) {
        return findText(view, text, false);
    }

    private static View findText(View view, String text, boolean whole) {
        String shown = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
        if (shown != null && (whole ? shown.equals(text) : shown.contains(text)) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View inDialogs(String text) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            View found = shown.isShowing() ? findText(shown.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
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

    @Test
    public void aMonthBoughtWithTooFewCoinsOffersTheRechargeAndBuysNothing() throws Exception {
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        me.coin = 50;
        GlobalUser.updateUserInfo(me);

        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_discover)).performClick();
        View mall = null;
        for (int i = 0; i < 40 && mall == null; i++) {
            idle(1);
            mall = root.findViewById(R.id.mall_view);
        }
        mall.performClick();
        idle(2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the mall opens", next);
        MallActivity shop = Robolectric.buildActivity(MallActivity.class, next).setup().get();
        View page = shop.getWindow().getDecorView();
        View vipTab = null;
        for (int i = 0; i < 40 && vipTab == null; i++) {
            idle(1);
            vipTab = findText(page, "会员", true);
        }
        assertNotNull("the mall's tabs show", vipTab);
        vipTab.performClick();
        // both kinds (VIP, white-gold VIP) are loaded before either can be joined
        View gold = page.findViewById(R.id.fx_mall_vip_tip_gold);
        View whiteGold = page.findViewById(R.id.fx_mall_vip_tip_white_gold);
        for (int i = 0; i < 80 && (gold == null || whiteGold == null
                || findText(gold, "专属标识") == null || findText(whiteGold, "专属标识") == null); i++) {
            idle(1);
            gold = page.findViewById(R.id.fx_mall_vip_tip_gold);
            whiteGold = page.findViewById(R.id.fx_mall_vip_tip_white_gold);
        }
        assertNotNull(asked.toString(), findText(gold, "专属标识"));
        assertNotNull(asked.toString(), findText(whiteGold, "专属标识"));
        gold.findViewById(R.id.fx_mall_vip_join).performClick();
        idle(2);
        next = shadowOf(shop).getNextStartedActivity();
        assertNotNull("the join page opens", next);
        assertEquals(JoinVipFragment.class.getName(), next.getStringExtra("EXTRA_CLASS"));

        MallSwipeBackActivity join = Robolectric.buildActivity(MallSwipeBackActivity.class, next).setup().get();
        idle(10);
        View month = findText(join.getWindow().getDecorView(), "1个月VIP会员");
        assertNotNull("the server's price is listed", month);
        while (month.findViewById(R.id.fx_mall_join_item_btn) == null) {
            month = (View) month.getParent();
        }
        month.findViewById(R.id.fx_mall_join_item_btn).performClick();
        idle(2);
        inDialogs("确定").performClick();
        idle(2);
        View recharge = inDialogs("马上充值");
        assertNotNull("too few coins offer the recharge", recharge);
        assertFalse(asked.toString(), asked.toString().contains("/renew/vip"));
        recharge.performClick();
        idle(2);
        next = shadowOf(join).getNextStartedActivity();
        assertNotNull("the recharge opens", next);
        assertEquals(RechargeFragment.class.getName(), next.getStringExtra("EXTRA_CLASS"));
    }
}
