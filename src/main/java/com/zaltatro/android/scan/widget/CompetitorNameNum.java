package com.zaltatro.android.scan.widget;

/** Another music app whose folder the scan found songs in: the app's name and how many songs. */
public class CompetitorNameNum {

    private final String name;
    private final int num;

    public CompetitorNameNum(String name, int num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
