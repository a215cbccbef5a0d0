/*
 * Handles type "4" links by opening a singer's song list from the singerid and singername
 * parameters.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.Map;

/**
 * 歌手点歌页面入口
 * 
 * 
 */
public class SingerEntrance extends TypeMatchEntrance {
	private int singerId;

	private String singerName;

	public SingerEntrance() {
		super("4");
		singerId = 0;
		singerName = null;
	}

	@Override
	protected void parse(Map<String, String> params) {
		try {
			// A missing or non-numeric singerid throws before the name is read, and the catch
			// clears both fields.
			singerId = Integer.valueOf(params.get("singerid"));
			singerName = params.get("singername");
		} catch (Exception e) {
			singerId = 0;
			singerName = null;
		}
	}

	@Override
	protected void execute() {
		// Needs a positive id and a non-empty name; for example, singerid "15" without singername
		// opens nothing.
		if (singerId > 0 && !TextUtils.isEmpty(singerName)) {
			SingerLocal singer = new SingerLocal();
			singer.singerId = singerId;
			singer.singerName = singerName;

			Bundle bundle = new Bundle();
			bundle.putParcelable("SINGER_KEY", singer);
			FragmentLauncher.launch(SingerSongListFragment.class, bundle);
		}
	}

}
