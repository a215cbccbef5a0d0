/*
 * Runs the history area of a search screen. It fills a list of past search keys, with a removable
 * header and a footer, from preferences, and builds singer-name chips from a second preference
 * list. It also manages a dismissable chorus tip and the slot-1 ad banner. Taps on key rows and
 * chips go to OnKeyClickListener.onKeyClick, and footer taps go to onFooterClick. show and hide
 * switch the list and the ad float together, and showHistory drops the header before reloading
 * keys.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryPanel {
	private View historyTip;// 搜索的历史记录标语
	private ListViewCompat keyList;
	private FlowLayout singerHistoryFlow;
	private View headerView;
	private View footerView;
	private View singerHistoryLayout;
	private View chorusTips;
	private ImageView chorusTipsClose;
	/**
	 * Backs the list adapter, and tapped row positions index into it once header rows are
	 * subtracted. It is null until setSearchKeys first runs.
	 */
	private String[] searchKeys;

	private Activity activity;
	private OnKeyClickListener keyClickListener;
	private KtvBaseFragment fragment;
	private AdsBannerDelegate adsDelegate;
	private ImageLoader imageLoader;

	/**
	 * The fragment must already be attached, because its activity is read here. Views are bound
	 * and the ad delegate is registered before the listeners are attached.
	 */
	public SearchHistoryPanel(KtvBaseFragment fragment, View inflate, ImageLoader imageLoader) {
		this.activity = fragment.getActivity();
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		initViews(activity, inflate);
		bindListeners();
	}

	private void bindListeners() {
		keyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header rows. With the header present, tapping the first key
				// row gives position 1, which becomes index 0. The range check drops taps on the
				// header and the footer, since the footer's position equals header count plus key
				// count.
				position = position - keyList.getHeaderViewsCount();
				if (position >= 0 && position < searchKeys.length) {
					String key = searchKeys[position];
					if (keyClickListener != null) {
						keyClickListener.onKeyClick(key);
					}
				}
			}
		});

		footerView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View view) {
				if (keyClickListener != null) {
					keyClickListener.onFooterClick();
				}
			}
		});

		keyList.setOnTouchListener(new View.OnTouchListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the soft keyboard. Returning false lets the list
				// still scroll and handle clicks.
				com.zaltatro.common.utils.NetworkUtils.hideSoftInput(activity);
				return false;
			}
		});
	}

	private void initViews(Activity activity, View inflate) {
		keyList = (ListViewCompat) inflate
				.findViewById(R.id.ktv_search_key_list);

		// Inflated without a parent so that setHeaderHidden can add it to and remove it from the
		// list.
		headerView = LayoutInflater.from(activity).inflate(R.layout.ktv_search_history_header, null);
		keyList.addHeaderView(headerView);

		singerHistoryFlow = (FlowLayout) inflate.findViewById(R.id.ktv_singer_name_history_flow_layout);
		singerHistoryFlow.setLineNumber(2);

		footerView = LayoutInflater.from(activity).inflate(
				R.layout.ktv_search_key_list_footer, null);
		// The footer stays hidden until setSearchKeys receives a non-empty list.
		footerView.setVisibility(View.GONE);
		keyList.addFooterView(footerView);

		singerHistoryLayout = inflate.findViewById(R.id.ktv_search_singer_history);
		historyTip = inflate.findViewById(R.id.ktv_search_history_tip);
		historyTip.setVisibility(View.GONE);
		chorusTips = inflate.findViewById(R.id.ktv_search_song_chorus_tips);
		chorusTipsClose = (ImageView) inflate.findViewById(R.id.ktv_search_chorus_tips_close);
		chorusTips.setVisibility(View.GONE);
		chorusTipsClose.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				chorusTips.setVisibility(View.GONE);
				// Saves that the chorus tip was dismissed. This class never reads the flag;
				// callers decide whether to call showChorusTips.
				PreferenceUtils.putBoolean("keySearchSongChorusTipsShow", true);
			}
		});

		// Slot 1 makes the banner use the search-song statistics events and close-time key.
		adsDelegate = new AdsBannerDelegate(fragment, inflate, imageLoader, 1);
		fragment.addDelegate(adsDelegate);
	}

	public void setAds(AdsBannerImage adsBannerImage) {
		adsDelegate.showAds(adsBannerImage);
	}

	public boolean isAdsShown() {
		return adsDelegate.isShown();
	}

	public void showChorusTips() {
		chorusTips.setVisibility(View.VISIBLE);
	}


	/**
	 * Null or empty input hides the footer and the tip, turns off the header and footer dividers,
	 * and substitutes an empty list, so searchKeys is never null after this call. A new adapter
	 * replaces the old one on every call.
	 */
	public void setSearchKeys(List<String> keys) {

		if (keys == null || keys.size() == 0) {
			footerView.setVisibility(View.GONE);
			historyTip.setVisibility(View.GONE);
			keyList.setHeaderDividersEnabled(false);
			keyList.setFooterDividersEnabled(false);
			keys = new ArrayList<String>();
		} else {
			footerView.setVisibility(View.VISIBLE);
			historyTip.setVisibility(View.VISIBLE);
			keyList.setHeaderDividersEnabled(true);
			keyList.setFooterDividersEnabled(true);
		}

		searchKeys = keys.toArray(new String[0]);
		ArrayAdapter<String> keyAdapter = new ArrayAdapter<String>(activity, 
				R.layout.ktv_search_key_history, R.id.ktv_btn_search,
				searchKeys);

		keyList.setAdapter(keyAdapter);
	}

	public void loadSingerHistory() {
		// Each call clears every chip and rebuilds them all from the stored names, in stored
		// order.
		List<String> singerHistory = PreferenceUtils.getStringList("keySingerNameHistory");
		if (singerHistory == null || singerHistory.size() == 0) {
			singerHistoryLayout.setVisibility(View.GONE);
		} else {
			singerHistoryLayout.setVisibility(View.VISIBLE);
			singerHistoryFlow.removeAllViews();
			for (String key : singerHistory) {
				addSingerView(key);
			}
			singerHistoryFlow.invalidate();
		}
	}

	private void addSingerView(final String name) {
		TextView singerNameView = (TextView) LayoutInflater.from(activity).inflate(R.layout.ktv_search_singer_name, null);
		singerNameView.setText(name);
		// Padding is 10 dp horizontally and half that vertically, and the margins are 6.5 dp on
		// every side.
		int hor = NetworkUtils.dpToPx(activity, 10);
		singerNameView.setBackgroundDrawable(createTagBackground());
		singerNameView.setPadding(hor, hor / 2, hor, hor / 2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int lpHor = NetworkUtils.dpToPx(activity, 6.5f);
		lp.setMargins(lpHor, lpHor, lpHor, lpHor);
		singerNameView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (keyClickListener != null) {
					// A singer chip reports its name through onKeyClick, just as a history row
					// does.
					keyClickListener.onKeyClick(name);
				}
			}
		});

		singerHistoryFlow.addView(singerNameView, lp);
	}

	/**
	 * Each chip gets a new selector: a transparent pill with a skin-colored outline normally, and
	 * the same color filled over the outline when pressed. A corner radius of 90 px gives fully
	 * round ends to chips up to 180 px tall.
	 */
	private Drawable createTagBackground() {
		int color = SkinManager.getInstance().getColor(SkinColor.DEFAULT);
		GradientDrawable bgNormal = new GradientDrawable();
		bgNormal.setCornerRadius(90);
		bgNormal.setColor(Color.TRANSPARENT);
		bgNormal.setStroke(2, color);
		GradientDrawable bgPress = new GradientDrawable();
		bgPress.setCornerRadius(90);
		bgPress.setColor(color);
		Drawable bgPress2 = new LayerDrawable(new Drawable[]{bgNormal, bgPress});
		return DrawableUtil.createSelector(bgNormal
				, bgPress2);
	}

	/**
	 * Rereads the singer history every time. The ad float only reappears if it was revealed and
	 * not closed.
	 */
	public void show() {
		loadSingerHistory();
		keyList.setVisibility(View.VISIBLE);
		adsDelegate.setFloatVisibility(View.VISIBLE);
	}

	/**
	 * The header is removed before the keys are reloaded, so the history list shows only keys and
	 * the footer.
	 */
	public void showHistory() {
		setHeaderHidden(true);
		List<String> keyHistory = PreferenceUtils.getStringList("keySearchKeyHistory");
		setSearchKeys(keyHistory);
		keyList.setVisibility(View.VISIBLE);
	}

	public void hide() {
		keyList.setVisibility(View.GONE);
		// When no banner is showing, setFloatVisibility ignores this call.
		adsDelegate.setFloatVisibility(View.GONE);
	}

	private boolean deleteMode;

	/** The search screen leaves the history's delete mode (every caller passes false): keys search again when tapped. */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public void setOnKeyClickListener(OnKeyClickListener clickListener) {
		keyClickListener = clickListener;
	}

	public int getListVisibility() {
		return keyList.getVisibility();
	}

	/**
	 * Removing the header is unconditional. Adding it back happens only when the list has no
	 * header, which prevents a duplicate header row.
	 */
	public void setHeaderHidden(boolean isHide) {
		if (isHide) {
			keyList.removeHeaderView(headerView);
		} else if (keyList.getHeaderViewsCount() == 0) {
			keyList.addHeaderView(headerView);
		}
	}

	public interface OnKeyClickListener {
		public void onFooterClick();

		public void onKeyClick(String key);
	}

}
