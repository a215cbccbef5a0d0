package com.zaltatro.fanxing.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;
import com.zaltatro.fanxing.recharge.activity.AlipayFragment;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;
import com.zaltatro.fanxing.userinfo.FxUserInfoActivity;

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
 * A live-show recharge through Alipay from one's own page (hall → 我的 → 充值): the server gives the
 * pay address for the amount typed, the Alipay stand-in answers unpaid, and the page says the
 * recharge failed.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    private static String answer(String path) {
        if (path.contains("action=get19payResult")) {
            return "{\"status\":0}";
        }
        if (path.contains("action=getMobilePayUrl&payType=28")) {
            return "{\"status\":1,\"orderNum\":\"88\"}";
        }
        if (path.contains("/recharge/url/index.php")) {
            return "{\"status\":1,\"actionUrl\":\"order=77\"}";
        }
        if (path.contains("/listen/fanxing/user/info")) {
            return "{\"status\":1,\"data\":{\"userId\":42,\"kugouId\":5,\"nickName\":\"Amy\",\"coin\":0}}";
        }
        if (path.contains("/live/hall/index")) {
            String rooms = "[{\"roomId\":1001,\"userId\":501,\"nickName\":\"星光\",\"status\":1,\"liveTitle\":\"夜曲\"}]";
            return "{\"status\":1,\"servertime\":1,\"data\":{\"popList\":" + rooms + ",\"recommendList\":" + rooms + "}}";
        }
        if (path.contains("/index/banner")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"banner\":[{\"title\":\"星光之夜\",\"image\":\"b.png\"}]}}";
        }
        return "{\"status\":1,\"data\":null}";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        GlobalUser.clearUserInfo();
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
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

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type, Class<?> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(page.getSimpleName() + " opens", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (page != type) {
            assertEquals(page.getName(), intent.getStringExtra("EXTRA_CLASS"));
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the main screen, signed in: 直播 → 我的 → 充值 → 支付宝, the Alipay page. */
    private MallSwipeBackActivity openAlipay() throws Exception {
        return openPayPage(R.id.btn_alipay, AlipayFragment.class);
    }

    private MallSwipeBackActivity openPayPage(int button, Class<?> page) throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_hall)).performClick();
        View icon = null;
        for (int i = 0; i < 80 && icon == null; i++) {
            idle(1);
            icon = findText(root, "我的");
        }
        idle(60); // the icons take taps from 1 s (wall clock) after they are built
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(42);
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        FxUserInfoActivity mine = next(main, FxUserInfoActivity.class, FxUserInfoActivity.class);
        idle(5);
        mine.findViewById(R.id.money_view).performClick();
        MallSwipeBackActivity recharge = next(mine, MallSwipeBackActivity.class, RechargeFragment.class);
        idle(5);
        recharge.findViewById(button).performClick();
        return next(recharge, MallSwipeBackActivity.class, page);
    }

    @Test
    public void anAlipayRechargeFromMyPageEndsUnpaid() throws Exception {
        MallSwipeBackActivity alipay = openAlipay();
        EditText amount = null;
        for (int i = 0; i < 50 && amount == null; i++) {
            idle(1);
            amount = (EditText) alipay.findViewById(R.id.recharge_count_edt);
        }
        amount.setText("10");
        findText(alipay.getWindow().getDecorView(), alipay.getString(R.string.fx3_recharge_pay)).performClick();
        String failed = alipay.getString(R.string.alipay_recharge_failed, "4006");
        Dialog dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            idle(1);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && findText(latest.getWindow().getDecorView(), failed) != null) {
                dialog = latest;
            }
        }
        assertNotNull("the page says the recharge failed", dialog);
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/recharge/url/index.php?"));
    }

    /** The page lists the preset amounts (the list was empty), and a row's 充值 asks to pay its amount. */
    @Test
    public void aPresetAmountsRechargeAsksToPayThatAmount() throws Exception {
        MallSwipeBackActivity alipay = openAlipay();
        View row = null;
        for (int i = 0; i < 50 && row == null; i++) {
            idle(1);
            row = findText(alipay.getWindow().getDecorView(), "30元");
        }
        assertNotNull("the amounts are listed", row);
        assertNotNull("with their coins", findText(alipay.getWindow().getDecorView(), "3000星币"));
        ((View) row.getParent()).findViewById(R.id.recharge_btn).performClick();
        for (int i = 0; i < 100 && !asked.toString().contains("/recharge/url/index.php?"); i++) {
            idle(1);
        }
        assertTrue(asked.toString(), asked.toString().contains("&amount=30%E5%85%83"));
    }

    /** A second card order after one that timed out was never asked after and failed at once. */
    @Test
    public void aSecondMobileCardOrderIsAskedAfterLikeTheFirst() throws Exception {
        MallSwipeBackActivity mobi = openPayPage(R.id.btn_mobipay, com.zaltatro.fanxing.recharge.activity.MobipayFragment.class);
        EditText serial = null;
        for (int i = 0; i < 50 && serial == null; i++) {
            idle(1);
            serial = (EditText) mobi.findViewById(R.id.mobile_card_seri);
        }
        serial.setText("12345678901234567");
        ((EditText) mobi.findViewById(R.id.mobile_card_pwd)).setText("123456789012345678");
        View submit = mobi.findViewById(R.id.recharge_submit);
        submit.performClick();
        for (int i = 0; i < 100 && !asked.toString().contains("get19payResult"); i++) {
            idle(1);
        }
        assertTrue(asked.toString(), asked.toString().contains("get19payResult"));
        // the order stays unconfirmed: after five minutes the page gives up on it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(310));
        idle(5);
        asked.clear();
        submit.performClick();
        for (int i = 0; i < 100 && !asked.toString().contains("get19payResult"); i++) {
            idle(1);
        }
        assertTrue(asked.toString(), asked.toString().contains("get19payResult"));
    }
}
