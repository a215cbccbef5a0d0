/*
 * Matches "type" "3" and opens ThemeSongFragment for a theme type. When name, description and
 * image url are all non-empty, it passes a full ThemeInfo. Otherwise it passes only the type.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

public class ThemeEntrance extends TypedEntrance {
    private int themeType;
    private String themeName;
    private String description;
    private String imgUrl;

    public ThemeEntrance() {
        super("3");
        System.out.println(Hack.class);

        themeType = 0;
        themeName = null;
        description = null;
        imgUrl = null;
    }

    @Override
    protected void readParams(Map<String, String> params) {
        try {
            // themeType is parsed first. A missing or non-numeric "themetype" therefore throws
            // before the text fields are read, and the catch resets all four fields.
            themeType = Integer.valueOf(params.get("themetype"));
            themeName = params.get("themename");
            description = params.get("description");
            imgUrl = params.get("");
        } catch (Exception e) {
            themeType = 0;
            themeName = null;
            description = null;
            imgUrl = null;
        }
    }

    @Override
    protected void execute() {
        // A type of 0, whether from a failed parse or an explicit "0", launches nothing.
        if (themeType > 0) {
            // If any of the three text fields is null or empty, the type-only arguments are sent
            // instead of a partial ThemeInfo.
            if (!TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(description) && !TextUtils.isEmpty(imgUrl)) {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setThemeType(themeType);
                themeInfo.setThemeName(themeName);
                themeInfo.setDescription(description);
                themeInfo.setImgUrl(imgUrl);

                FragmentLauncher.replaceFragment(ThemeSongFragment.class, ThemeSongFragment.argumentsForTheme(themeInfo));
            } else {
                FragmentLauncher.replaceFragment(ThemeSongFragment.class, ThemeSongFragment.argumentsForType(themeType));
            }
        }
    }
}
