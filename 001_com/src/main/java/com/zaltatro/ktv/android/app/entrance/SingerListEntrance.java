/*
 * Matches "kanchangid" 2007 and opens SingerSongListFragment for a singer given by id and name.
 * Both are passed inside a SingerLocal parcelable under "SINGER_KEY".
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.Map;

public class SingerListEntrance extends IdEntrance {
    private int singerId;
    private String singerName;

    public SingerListEntrance() {
        super(2007);
        System.out.println(Hack.class);

        singerId = 0;
        singerName = null;
    }

    @Override
    protected void readParams(Map<String, String> params) {
        try {
            String id = params.get("kanchangparams");

            // The id comes from "kanchangparams" unless that is empty or "0", in which case
            // "singerid" is used. For example, kanchangparams "0" with singerid "88" gives 88.
            if (TextUtils.isEmpty(id) || TextUtils.equals(id, "0")) {
                id = params.get("singerid");
            }

            singerId = Integer.valueOf(id);
            // The name is read only after the id parses, and a failed parse clears both, so a bad
            // id never leaves an earlier name behind.
            singerName = params.get("singername");
        } catch (Exception e) {
            singerId = 0;
            singerName = null;
        }
    }

    @Override
    protected void execute() {
        // Both parts are required. A valid id with no "singername" opens nothing, although the
        // entry still counts as handled.
        if (singerId > 0 && !TextUtils.isEmpty(singerName)) {
            SingerLocal singerLocal = new SingerLocal();
            singerLocal.singerId = singerId;
            singerLocal.singerName = singerName;

            Bundle bundle = new Bundle();
            bundle.putParcelable("SINGER_KEY", singerLocal);

            FragmentLauncher.replaceFragment(
                    SingerSongListFragment.class, bundle);
        }
    }
}
