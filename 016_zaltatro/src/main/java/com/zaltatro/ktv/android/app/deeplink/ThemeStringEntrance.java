/*
 * Opens a theme's song page from theme details carried in the link when its type is "3". The
 * details are packed into a ThemeInfo that is passed to ThemeSongFragment.
 */
package com.zaltatro.ktv.android.app.deeplink;

import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

/**
 * 主题歌曲页面额外入口
 *
 */
public class ThemeStringEntrance extends StringTypeEntrance {
    private int themeType = 0;
    private String themeName = null;
    private String description = null;
    private String imgUrl = null;

    public ThemeStringEntrance() {
        super("3");
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            // Only the themetype parse can throw here; the three strings may come back null, and
            // execute then rejects them.
            themeType = Integer.valueOf(params.get("themetype"));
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
        // Every field must be set. For example, themetype="5" with no imgurl opens nothing.
        if (themeType > 0 && !TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(description)
                && !TextUtils.isEmpty(imgUrl)) {
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setThemeType(themeType);
            themeInfo.setThemeName(themeName);
            themeInfo.setDescription(description);
            themeInfo.setImgUrl(imgUrl);
            FragmentLauncher.startFragment(ThemeSongFragment.class, ThemeSongFragment.createArguments(themeInfo));
        }
    }
}
