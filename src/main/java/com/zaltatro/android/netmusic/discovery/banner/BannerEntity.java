package com.zaltatro.android.netmusic.discovery.banner;

import java.util.ArrayList;
import java.util.List;

public class BannerEntity {
    public int id;
    public String title;
    public int offline;
    public int online;
}
