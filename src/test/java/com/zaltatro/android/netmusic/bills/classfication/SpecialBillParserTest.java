package com.zaltatro.android.netmusic.bills.classfication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.netmusic.bills.classfication.entity.CategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpecialBillParserTest {

    private static byte[] bytes(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void theCategoriesAreReadWithAllFourFields() {
        ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
        assertTrue(SpecialBillParser.parseResponse(items, bytes("{\"status\":1,\"data\":{\"info\":["
                + "{\"categoryid\":3,\"categoryname\":\"Rock\",\"imgurl\":\"i\",\"bannerurl\":\"b\"}]}}"), false));
        assertEquals(1, items.size());
        assertEquals(3, items.get(0).getId());
        assertEquals("Rock", items.get(0).getName());
        assertEquals("b", items.get(0).getBannerUrl());
    }

    @Test
    public void aRefusalOrAnIncompleteCategoryFails() {
        ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
        assertFalse(SpecialBillParser.parseResponse(items, bytes("{\"status\":0}"), false));
        assertFalse(SpecialBillParser.parseResponse(items, bytes("{\"status\":1,\"data\":{\"info\":["
                + "{\"categoryid\":3,\"categoryname\":\"Rock\",\"imgurl\":\"i\"}]}}"), false));
        assertTrue(items.isEmpty());
    }
}
