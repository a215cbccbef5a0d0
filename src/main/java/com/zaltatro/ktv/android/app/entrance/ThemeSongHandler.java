/*
 * Turns a parameter map into a theme song page launch. parse fills four fields from the map, and
 * execute reads those fields to open ThemeSongFragment with either a full ThemeInfo or only the
 * theme type id.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

public class ThemeSongHandler extends TypeMatchEntrance {

    private int themeType;
    private String themeName;
    private String description;
    private String imgUrl;

    public ThemeSongHandler() {
        super("3");
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        themeType = 0;
        themeName = null;
        description = null;
        imgUrl = null;
    }

    @Override
    protected void parse(Map<String, String> params) {
        // Any exception resets all four fields, for example a missing or non-numeric themetype
        // such as "abc". execute then sees themeType 0 and does nothing.
        try {
            themeType = Integer.valueOf(params
                    .get("themetype"));
            themeName = params.get("themename");
            description = params.get("description");
            imgUrl = params.get("imgurl");
        } catch (Exception e) {
            themeType = 0;
            themeName = null;
            description = null;
            imgUrl = null;
        }
    }

    @Override
    protected void execute() {
        // Zero or negative types, including the reset value, count as no theme, so nothing opens.
        if (themeType <= 0) {
            return;
        }

        // ThemeInfo is built only when all three strings are non-empty. Otherwise only the numeric
        // type is passed through createArgumentsById.
        if (TextUtils.isEmpty(themeName) || TextUtils.isEmpty(description)
                || TextUtils.isEmpty(imgUrl)) {
            FragmentLauncher.startFragment(ThemeSongFragment.class,
                    ThemeSongFragment.createArgumentsById(themeType));
        } else {
            ThemeInfo info = new ThemeInfo();
            info.setThemeType(themeType);
            info.setThemeName(themeName);
            info.setDescription(description);
            info.setImgUrl(imgUrl);

            FragmentLauncher.startFragment(ThemeSongFragment.class,
                    ThemeSongFragment.createArguments(info));
        }

    }

}
