/*
 * Fragment version of the color picker, using the same layout and flow as SkinColorActivity.
 * Tapping a color previews it and records its position; confirm applies that position as the skin
 * color, broadcasts change type 2 and finishes. Views are looked up in onViewCreated, once the
 * layout inflated in onCreateView exists. Unlike the activity, it traces every applied color,
 * position 0 included, and it does not set the preview image in code.
 */
package com.zaltatro.android.skin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

public class SkinColorFragment extends DelegateFragment {

	private HorizontialListView colorList;
	private SkinColorAdapter colorAdapter;
	private ImageView previewImage;
	private ImageButton confirmButton;
	/**
	 * Stays -1 until a color is tapped, and confirm ignores clicks while it is -1.
	 */
	private int selectedIndex = -1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130904720, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title delegate is set up before the title text is set.
		setupTitle();
		getTitleDelegate().setTitle(2131429987);

		confirmButton = (ImageButton) findViewById(2131362628);
		getTitleDelegate().setDefaultButtonsVisible(false);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedIndex != -1) {
					SkinUtil.setSkinColor(selectedIndex);
					sendSkinChangedBroadcast(2);
					BackgroundServiceUtil.trace(new EasyTraceTasks(getApplicationContext(), EasyTraceIds.SKIN_COLOR_APPLY));
					finish();
				}
			}
		});
		previewImage = (ImageView) findViewById(2131369203);
		colorList = (HorizontialListView) findViewById(2131369205);
		colorList.setOnItemClickListener(itemClickListener);
		colorAdapter = new SkinColorAdapter(getContext());
		colorList.setAdapter(colorAdapter);
		addIgnoredView(findViewById(2131369204));
		previewImage.setBackgroundResource(SkinResources.getSkinColorBackground(getContext()));
	}

	private void setupTitle(){
		enableTitleDelegate();
		getTitleDelegate().setDefaultButtonsVisible(false);
		getTitleDelegate().setSecondaryButtonVisible(false);
		initDelegates();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any queued messages and callbacks when the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onSkinBgChanged() {

	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	public boolean hasMenu() {
		return false;
	}
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key is consumed; other keys pass to the default handling.
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Previews the tapped color and records its position, then the adapter redraws to mark
			// it selected.
			previewImage.setBackgroundResource(((SkinColor) colorAdapter.getItem(position)).getResourceId());
			selectedIndex = position;
			colorAdapter.setSelectedPosition(position);
			colorAdapter.notifyDataSetChanged();
		}
	};
}
