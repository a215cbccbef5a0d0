package com.zaltatro.android.netmusic.discovery.statistics;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdEntity {
    public int id;
    public String title;
    public int offlineCount;
    public int onlineCount;
}
