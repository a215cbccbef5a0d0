package com.zaltatro.android.mv.entity;

import java.util.ArrayList;
import java.util.List;

public class BannerItem {
    public String imageUrl;
    public String labelUrl;
}
