/*
 * Base for entrance handlers that also carry an entry source, turning the optional source
 * parameter into a Source that subclasses pass to EnterProxyBuilder.
 */
package com.zaltatro.fanxing.entrance.jump;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;

import java.util.Map;

/**
 * 用于有source的跳转方式
 */
public abstract class SourcedEnterAction extends KanchangEntranceHandler {

    public Source source;

    public SourcedEnterAction(int kanchangId) {
        super(kanchangId);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        // The base parsing runs first, so the shared fields are filled before source is set.
        super.parseParams(params);
        if (params != null) {
            String str = params.get("source");
            if (str != null) {
                source = Source.from(Integer.parseInt(str));
            }
        }
    }

}
