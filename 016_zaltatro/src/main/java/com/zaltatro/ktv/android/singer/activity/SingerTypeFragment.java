/*
 * Menu of singer categories: each of nine buttons opens a singer list fragment with fixed category
 * codes, and the title bar's right button opens song search. The three china buttons open
 * SingerChineseMainFragment with only a type code. The us and jk buttons open
 * SingerForeignFragment with a type code plus a region code: 2 for the us buttons and 3 for the jk
 * buttons.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;

/**
 * 歌星分类
 */
public class SingerTypeFragment extends KtvBaseTitleFragment implements View.OnClickListener{
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_singer_type_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	    initTitleBar(view);
		bindClickListeners(view);
	}
	
	private void initTitleBar(View view) {
		initTitleBar();
		getTitleBar().setTitle("歌星点歌");
		getTitleBar().setRightIcon(R.drawable.ktv_btn_search_selector);
		getTitleBar().showRightButton();
	}

	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		startFragment(SearchSongFragment.class,null);
	}
	
	/**
	 * Every id registered here needs a branch in onClick; an id without one would be clickable but
	 * do nothing.
	 */
	private void bindClickListeners(View view){
		view.findViewById(R.id.ktv_singer_china_man).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_china_woman).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_china_group).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_us_man).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_us_woman).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_us_group).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_jk_man).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_jk_woman).setOnClickListener(this);
		view.findViewById(R.id.ktv_singer_jk_group).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Within each row of buttons, man, woman and group map to type codes 2, 3 and 4.
		int id = v.getId();
		if(id==R.id.ktv_singer_china_man){
			startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.buildArgs(2));
		}else if(id==R.id.ktv_singer_china_woman){
			startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.buildArgs(3));
		}else if(id==R.id.ktv_singer_china_group){
			startFragment(SingerChineseMainFragment.class, SingerChineseMainFragment.buildArgs(4));
		}else if(id==R.id.ktv_singer_us_man){
			startFragment(SingerForeignFragment.class, buildArgs(2,2));
		}else if(id==R.id.ktv_singer_us_woman){
			startFragment(SingerForeignFragment.class, buildArgs(3,2));
		}else if(id==R.id.ktv_singer_us_group){
			startFragment(SingerForeignFragment.class, buildArgs(4,2));
		}else if(id==R.id.ktv_singer_jk_man){
			startFragment(SingerForeignFragment.class, buildArgs(2,3));
		}else if(id==R.id.ktv_singer_jk_woman){
			startFragment(SingerForeignFragment.class, buildArgs(3,3));
		}else if(id==R.id.ktv_singer_jk_group){
			startFragment(SingerForeignFragment.class, buildArgs(4,3));
		}
	}
	
	/**
	 * Packs both codes under the keys singerType and singerRegion. For example, the jk group
	 * button passes singerType 4 and singerRegion 3.
	 */
	private Bundle buildArgs(int singerType,int singerRegion){
		Bundle bundle = new Bundle();
		bundle.putInt("singerType", singerType);
		bundle.putInt("singerRegion", singerRegion);
		return bundle;
	}
	
	
}
