/*
 * Static helpers for the lyric view: an item width taken from the screen width, and stepping
 * through a language list by identity with wrap-around.
 */
package com.zaltatro.android.lyric.util;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.lyric.display.lang.Language;

import java.util.List;

/**
 * Helpers for the lyric view.
 */
public class LyricUtils {
	
    public static int getItemWidth(Context context){
    	// The first element of the screen size is divided by 11 and truncated; a width of 1080
    	// gives 98.
    	return (int)(NetworkUtils.getScreenSize(context)[0]/11.0);
    }
	
    // Returns the language after the current one, wrapping around; falls back to the default language.
    public static Language nextLanguage(List<Language> all, Language current){
        // An unknown current language becomes Language.DEFAULT; if DEFAULT is not in the list
        // either, the loop finds nothing and DEFAULT is returned.
        if (!containsLanguage(all, current)){
            current = Language.DEFAULT;
        }
        // With zero or one language there is nothing to step to. For [A, B, C] and current C, i is
        // 2 and (2+1)%3 is 0, giving A.
        if (all.size()>1){
            for (int i=0; i<all.size(); i++){
                if (all.get(i)==current){
                    return all.get((i+1)%all.size());
                }
            }
        }
        return current;
    }
    
    public static boolean containsLanguage(List<Language> all, Language lang){
        for (Language data : all){
            // Compares by reference, not equals, so only the same instance counts as contained.
            if (data == lang) return true;
        }
        return false;
    } 
}
