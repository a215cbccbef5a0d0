/*
 * Creates one process-wide LiveImageLoader the first time getInstance is called. It uses the
 * application context, the "kglive" cache folder and 20 as the concurrency limit. pause and resume
 * forward to that loader's request queue and do nothing until it exists.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;

/**
 * 提供全局单例的图片加载器，以及暂停、恢复请求的方法
 */
public class ImageLoaderHolder {
    private static LiveImageLoader instance;

    private static int maxConcurrent = 20;

    private ImageLoaderHolder() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static LiveImageLoader getInstance() {
        // The check outside the lock avoids locking once the loader exists, and the check inside
        // the lock keeps two threads from both creating one.
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                if (instance == null) {
                    instance = new LiveImageLoader(KGCommonApplication.getContext(), "kglive", maxConcurrent);
                }
            }
        }
        return instance;
    }

    public static void pause() {
        if(instance != null){
            instance.pause();
        }
    }

    public static void resume() {
        if(instance != null){
            instance.resume();
        }
    }
}
