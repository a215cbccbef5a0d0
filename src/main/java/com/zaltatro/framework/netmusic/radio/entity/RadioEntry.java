package com.zaltatro.framework.netmusic.radio.entity;

import java.util.ArrayList;
import java.util.List;

public class RadioEntry {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
