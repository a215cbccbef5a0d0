package com.zaltatro.ktv.android.app.entrance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EntranceDispatchTest {
    private final List<String> opened = new ArrayList<String>();

    private BaseEntrance page(final int id) {
        return new KanchangIdEntrance(id) {
            private String song;

            @Override
            protected void parse(Map<String, String> params) {
                song = params.get("songid");
            }

            @Override
            protected void execute() {
                opened.add(id + ":" + song);
            }
        };
    }

    private Entrance type(final String type) {
        return new TypedEntrance(type) {
            @Override
            protected void readParams(Map<String, String> params) {
            }

            @Override
            protected void execute() {
                opened.add("type " + type);
            }
        };
    }

    private static Map<String, String> link(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void aPageIdOpensItsOwnPageOnlyAndAWrongOneNothing() {
        EntranceRegistry registry = new EntranceRegistry();
        registry.register(page(2003));
        registry.register(page(2007));
        registry.dispatch(link("kanchangid", "2007", "songid", "12"));
        registry.dispatch(link("kanchangid", "9999"));
        registry.dispatch(link("kanchangid", "0"));
        registry.dispatch(Collections.emptyMap());
        assertEquals(Collections.singletonList("2007:12"), opened);
    }

    @Test
    public void aShareLinkTypeOpensTheFirstEntranceOfThatType() {
        EntranceManager manager = new EntranceManager();
        manager.register(type("0"));
        manager.register(type("4"));
        manager.register(type("4"));
        manager.dispatch(link("type", "4"));
        manager.dispatch(link("type", "9"));
        assertEquals(Collections.singletonList("type 4"), opened);
    }

    @Test
    public void aLinkWithoutAPageIdPassesAnIdEntranceByToTheNextOne() {
        EntranceManager manager = new EntranceManager();
        manager.register(new IdEntrance(2003) {
            @Override
            protected void readParams(Map<String, String> params) {
            }

            @Override
            protected void execute() {
                opened.add("page 2003");
            }
        });
        manager.register(type("4"));
        manager.dispatch(link("type", "4"));
        assertEquals(Collections.singletonList("type 4"), opened);
    }
}
