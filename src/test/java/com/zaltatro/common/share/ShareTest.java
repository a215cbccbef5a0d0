package com.zaltatro.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltatro.android.wxapi.WXEntryActivity;
import com.zaltatro.common.share.model.QZoneShareModel;
import com.zaltatro.common.share.model.ShareCancelMessage;
import com.zaltatro.common.share.model.ShareCompleteMessage;
import com.zaltatro.common.share.model.ShareErrorMessage;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShareApi;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Records what the platform answered, the way the screens' listeners hand it on. */
    static class Recorder implements ShareListener {
        final List<String> events = new ArrayList<>();
        ShareErrorMessage error;

        @Override
        public void onComplete(ShareCompleteMessage completeMsg) {
            events.add("complete");
        }

        @Override
        public void onError(ShareErrorMessage errorMsg) {
            events.add("error");
            error = errorMsg;
        }

        @Override
        public void onCancel(ShareCancelMessage cancelMsg) {
            events.add("cancel");
        }
    }

    @Test
    public void shareToQZoneWithoutQQReportsTheError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder listener = new Recorder();

        QZoneShareModel qzone = new QZoneShareModel();
        qzone.init();
        qzone.share(activity, listener, "一首歌", "来听", "http://127.0.0.1/s", "http://127.0.0.1/a.png");

        assertEquals(List.of("error"), listener.events);
        assertTrue(listener.error.getCode() < 0);
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void songShareOpensThePanelAndSendingToAMissingAppFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSong song = new ShareSong();
        song.hash = "0123abcd";
        song.displayName = "歌手 - 歌名";
        ShareUtils.share(activity, song);

        Intent panel = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.android.share.KGMusicShareActivity", panel.getComponent().getClassName());
        ShareSong carried = panel.getParcelableExtra("song");
        assertEquals("0123abcd", carried.hash);

        assertFalse(ShareUtils.shareToOther(activity, "com.qzone", "示例", "歌词", null, "http://127.0.0.1/s", true));
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weChatShareWithoutWeChatIsNotSent() {
        WXShareApi api = new WXShareApi();
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = "http://127.0.0.1/s";

        assertFalse(api.isWXAppInstalled());
        assertFalse(api.sendMessage(true, new WXMediaMessage(page)));
    }

    @Test
    public void weChatAnswerReachesTheLatestShareListener() {
        List<Integer> codes = new ArrayList<>();
        WXEntryActivity.setShareResultListener(codes::add);
        Intent answer = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();

        assertEquals(List.of(BaseResp.ErrCode.ERR_USER_CANCEL), codes);
        assertTrue(entry.isFinishing());
        WXEntryActivity.setShareResultListener(null);
    }
}
