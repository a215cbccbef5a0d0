package com.zaltatro.ringtone.model;

import java.util.List;

/** The classify list as the server sends it ({"items": [...]}). */
public class ClassifyResult {
    private List<ClassifyItem> items;

    public List<ClassifyItem> getItems() {
        return items;
    }
}
