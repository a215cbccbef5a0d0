/*
 * Shows floating star bubbles. Once the view exists, the bubble layout is looked up, and a
 * time-seeded Random and ten star drawables are prepared. Each showRandomStar call then adds one
 * bubble using a randomly chosen drawable.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.mobilelive.widget.bubble.BubbleStarLayout;

import java.util.Random;

/**
 * 泡泡星星
 *
 */
public class LiveRoomBubbleStarAnimationFragment extends BaseFragment{
	
	private BubbleStarLayout bubbleStarLayout;

	private Random random;
	
	private int[]starResIds;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_bubble_star_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initStarLayout(view);
		initStarData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bubbleStarLayout.clearAnimation();
	}


	private void initStarLayout(View parent) {
		bubbleStarLayout = (BubbleStarLayout) parent.findViewById(R.id.fx_star_layout);
	}

	private void initStarData() {
		// Seeding with the current time gives a different star sequence on each run.
		random = new Random(System.currentTimeMillis());
		starResIds = new int[]{
				R.drawable.fx_star1,
				R.drawable.fx_star2,
				R.drawable.fx_star3,
				R.drawable.fx_star4,
				R.drawable.fx_star5,
				R.drawable.fx_star6,
				R.drawable.fx_star7,
				R.drawable.fx_star8,
				R.drawable.fx_star9,
				R.drawable.fx_star10
		};
	}
	
	public void showRandomStar () {
		// nextInt(10) yields indexes 0 to 9, matching the ten entries of starResIds, so the bound
		// must change if the array does. This must be called after onViewCreated, since the
		// layout, random and ids are set there.
		bubbleStarLayout.addBubble(starResIds[random.nextInt(10)]);
	}

}
