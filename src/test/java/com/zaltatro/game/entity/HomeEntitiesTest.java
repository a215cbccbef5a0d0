package com.zaltatro.game.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeEntitiesTest {

    private static <T> T throughParcel(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void theHomeBoxBlockAndAnAdKeepWhatTheServerSentThroughAParcel() throws Exception {
        JSONObject home = new JSONObject("{\"boxtitle\":\"Box\",\"boxlist\":{\"awarlist\":["
                + "{\"username\":\"amy\",\"prizename\":\"cup\"},\"skipped\",{\"title\":\"Draw today\"}]}}");
        HomeBannerMenuInfo info = throughParcel(HomeBannerMenuInfo.fromJson(home), HomeBannerMenuInfo.CREATOR);

        assertEquals(2, info.getBoxInfoList().size());
        assertEquals("amy", info.getBoxInfoList().get(0).getUserName());
        assertEquals("cup", info.getBoxInfoList().get(0).getPrizeName());
        assertEquals("Draw today", info.getBoxInfoList().get(1).getTitle());

        AdInfo ad = new AdInfo(35);
        AdInfo.populateFromJson(ad, new JSONObject("{\"adid\":7,\"type\":3,\"title\":\"Topic\","
                + "\"imageurl\":\"http://127.0.0.1/a.png\",\"link\":\"http://127.0.0.1/t\",\"isFavor\":1,"
                + "\"subAds\":[{\"title\":\"Part one\",\"introduce\":\"first\"}]}"));
        AdInfo copy = throughParcel(ad, AdInfo.CREATOR);

        assertEquals(7, copy.getId());
        assertEquals(3, copy.getType());
        assertEquals("http://127.0.0.1/t", copy.getUrl());
        assertEquals(1, copy.isFocus());
        assertEquals(35, copy.getPositionId());
        assertEquals("Part one", copy.getSubAds().get(0).getSubTitle());
    }
}
