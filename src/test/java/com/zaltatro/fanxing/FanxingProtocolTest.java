package com.zaltatro.fanxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.RoomTypeRequest;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.pro.imp.room.GiftTokenProtocol;
import com.zaltatro.fanxing.pro.imp.room.RoomViewerNumCountProtocol;
import com.zaltatro.fanxing.pro.imp.room.SRoomViewerNumCount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live-show module's protocol layer against a local server, and its sign-in gate. */
@RunWith(RobolectricTestRunner.class)
public class FanxingProtocolTest {

    private HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // late statistics reports of an earlier test are not this test's requests
            if (!exchange.getRequestURI().getPath().contains("stat")) {
                requests.add(exchange.getRequestURI().toString());
            }
            byte[] body = answer.getBytes("UTF-8");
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

    private final Object[] result = new Object[2];

    private void load(int roomId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new RoomViewerNumCountProtocol(context).loadRoomViewerNumCount(roomId, 9, new ResultCallback<SRoomViewerNumCount>() {
            @Override
            public void onSuccess(SRoomViewerNumCount count) {
                result[0] = count.getViewerNum();
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = code;
                result[1] = msg;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void viewerCountIsAskedOfTheServerInTheSettingsAndRead() throws Exception {
        answer = "{\"status\":1,\"servertime\":5,\"data\":{\"viewerNum\":42}}";
        load(7);
        assertEquals(42, result[0]);
        String request = requests.poll();
        assertTrue(request, request.startsWith("/listen/fanxing/room/viewer/list?"));
        assertTrue(request, request.contains("roomId=7") && request.contains("starId=9"));
    }

    @Test
    public void aFailureStatusHandsOnTheServersNumberAndMessage() throws Exception {
        answer = "{\"status\":0,\"errorno\":1100008,\"errormsg\":\"room closed\"}";
        load(7);
        assertEquals(1100008, result[0]);
        assertEquals("room closed", result[1]);
    }

    @Test
    public void anAnswerThatIsNoJsonFailsAsAProtocolError() throws Exception {
        answer = "<html>";
        load(7);
        assertEquals(0, result[0]);
    }

    /** An answer that is no protobuf message left the caller of a protobuf request waiting for ever. */
    @Test
    public void aProtobufRequestAnsweredByAnErrorPageFails() throws Exception {
        answer = "<html>";
        new com.zaltatro.fanxing.navigation.UserCoinProtocol(RuntimeEnvironment.getApplication()).requestUserCoin(42,
                new com.zaltatro.fanxing.navigation.UserCoinProtocol.UserCoinCallback() {
                    public void onSuccess(com.zaltatro.proto.show.Fplayer.SGetUserCoin coin) {
                        result[0] = "success";
                    }

                    public void onError(int code, String msg, com.zaltatro.fanxing.pro.net.ErrorType type) {
                        result[0] = type;
                    }
                });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(com.zaltatro.fanxing.pro.net.ErrorType.server, result[0]);
    }

    @Test
    public void aCallbackWithItsOwnMethodNameGetsTheData() throws Exception {
        answer = "{\"status\":1,\"servertime\":77,\"data\":[\"Beijing\"]}";
        new BaseProtocol(RuntimeEnvironment.getApplication()).request(null, "http://127.0.0.1:"
                + server.getAddress().getPort() + "/city", new JsonCallback<String>(String.class) {
            public void onCityListLoaded(String cities, long updateTime) {
                result[0] = cities;
                result[1] = updateTime;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[\"Beijing\"]", result[0]);
        assertEquals(77L, result[1]);
    }

    /** tryLogin (the input bars call it at each return) opens no screen: it signs in the stored account only. */
    @Test
    public void tryLoginOpensNothingAndSignsTheStoredAccountIntoTheLiveShows() throws Exception {
        answer = "{\"status\":0}";
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(GlobalUser.isLogin());
        GlobalUser.tryLogin(context);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull("signed out nothing is asked", requests.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));

        AccountManager.signIn(5, "u", "n", "t", "");
        assertFalse(GlobalUser.isLogin());
        GlobalUser.tryLogin(context);
        assertNotNull("the live-show login is asked", requests.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        GlobalUser.Logining = false;
        AccountManager.signOut();
    }

    /** A next step asked while the live-show user is being loaded runs once that is over, not before it. */
    @Test
    public void aNextStepWaitsForTheLoginUnderWay() throws Exception {
        answer = "{\"status\":0}";
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.signIn(5, "u", "n", "t", "");
        GlobalUser.clearUserInfo();
        AccountManager.setFanxingId(8);
        GlobalUser.tryLogin(context);
        final boolean[] ran = new boolean[1];
        GlobalUser.tryLogin(context, () -> ran[0] = true);
        assertFalse("it waits for the login under way", ran[0]);
        for (int i = 0; i < 500 && !ran[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("it runs once the login is over", ran[0]);
        assertFalse(GlobalUser.Logining);
        AccountManager.signOut();
    }

    @Test
    public void theLiveShowUserIsTheSignedInAccountsOnly() throws Exception {
        answer = "{\"status\":1,\"data\":\"ok\"}";
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(8);
        assertFalse(GlobalUser.isFanxingUserExist());
        FxUserInfoEntity user = FxUserInfoEntity.newEmptyInstance();
        user.kugouId = 5;
        user.userId = 42;
        GlobalUser.updateUserInfo(user);
        assertTrue(GlobalUser.isFanxingUserExist());
        new GiftTokenProtocol(RuntimeEnvironment.getApplication()).requestGiftToken(3, "k", 1, null);
        String request;
        do { // a room left open by an earlier test of the run asks the signed-in user's coins
            request = requests.poll(5, TimeUnit.SECONDS);
        } while (request != null && request.startsWith("/listen/fanxing/user/coin"));
        assertTrue(request, request.startsWith("/listen/fanxing/gift/token") && request.contains("userId=42"));

        AccountManager.signOut();
        assertFalse(GlobalUser.isFanxingUserExist());
        assertEquals(0, GlobalUser.getUserInfo().userId);
    }

    @Test
    public void theHallsCategoryListIsLoadedWithItsRooms() throws Exception {
        answer = "{\"status\":1,\"data\":{\"roomInfo\":[{\"roomId\":1001,\"nickName\":\"A\",\"status\":1,"
                + "\"isMobileLive\":1,\"viewerNum\":12},{\"roomId\":1002,\"nickName\":\"B\",\"status\":0}]}}";
        new RoomTypeRequest(RuntimeEnvironment.getApplication()).loadRoomTypes(2, 20, 1, new ResultCallback<SRoomTypeList>() {
            @Override
            public void onSuccess(SRoomTypeList list) {
                result[0] = list;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SRoomTypeList list = (SRoomTypeList) result[0];
        assertEquals(2, list.getRoomInfoCount());
        RoomInfo first = list.getRoomInfoList().get(0);
        assertEquals(1001, first.getRoomId());
        assertTrue(first.isLivingMobile());
        assertFalse(list.getRoomInfoList().get(1).isLivingPc());
        String request = requests.poll();
        assertTrue(request, request.startsWith("/listen/fanxing/room/type/list/key?"));
        assertTrue(request, request.contains("page=2") && request.contains("pageSize=20") && request.contains("sort=1"));
    }
}
