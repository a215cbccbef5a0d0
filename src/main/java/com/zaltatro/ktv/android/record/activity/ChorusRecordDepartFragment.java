/*
 * Shows the chorus part-split screen. It reads the lead singer's gender, a lyric ID and parsed
 * lyric data from the fragment arguments, requests the chorus lyric record, and lets
 * ChorusDepartBuilder turn both into a list of parts for the ListView. departEntities holds that
 * list and is shared by the click handlers: pickup passes it to ChorusRecordPickupFragment, and
 * start posts it in a ChorusDepartEvent before finishing. The title back button and the hardware
 * back key post DepartBackEvent. A CloseDepartEvent finishes the page and, a second later, posts
 * DepartClosedEvent.
 */
package com.zaltatro.ktv.android.record.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.entity.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.ChorusLyricProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.adapter.ChorusDepartAdapter;
import com.zaltatro.ktv.android.record.event.ChorusDepartEvent;
import com.zaltatro.ktv.android.record.event.CloseDepartEvent;
import com.zaltatro.ktv.android.record.event.DepartBackEvent;
import com.zaltatro.ktv.android.record.event.DepartClosedEvent;
import com.zaltatro.ktv.android.record.helper.ChorusDepartBuilder;
import com.zaltatro.ktv.android.record.helper.ChorusGuidePopup;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 合唱录制分段页
 */
public class ChorusRecordDepartFragment extends KtvBaseTitleFragment implements
		OnClickListener {
	private static final String TAG = ChorusRecordDepartFragment.class
			.getName();

	private TextView startHintView;
	private ListView lyricListView;
	private Button startButton;
	private View bottomLayout;
	private View pickupRootView;
	private TextView pickupButton;

	private EmptyLayout emptyLayout;
	private TextView errorTextView;
	/**
	 * Kept as a string because it comes from the arguments; loadLyric parses it to an int for the
	 * request.
	 */
	public String lyricId = "0";// 歌词ID
	private LyricData lyricData;// 歌词数据
	private int promoterGender;// 主唱性别
	private Bundle arguments;
	private ChorusDepartAdapter adapter;

	private ChorusDepartBuilder dataBuilder;
	/**
	 * Replaced, not filled in place, on each successful load, so the click handlers always pass
	 * the latest list.
	 */
	private ArrayList<ChorusRecordDepartEntity> departEntities;
	private ChorusGuidePopup guidePopup;

	/**
	 * Cleared after the first pickup click, so the pickup statistic is sent once per fragment
	 * instance.
	 */
	private boolean pickupTrackPending = true;// icon点击事件是否需要统计

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_chorusrecord_depart_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();

		arguments = getArguments();
		promoterGender = arguments.getInt("promoterGender");
		lyricId = arguments.getString("lyricID");
		lyricData = (LyricData) arguments
				.getParcelable("lyricData");

		// Both the lyric data and the ID are needed; without either the request is skipped and the
		// empty message is shown.
		if (lyricData != null && lyricId != null) {
			loadLyric();
		} else {
			showEmptyState();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private void initViews(View view) {
		initTitleBar();
		getTitleBar().applyDefaultStyle();
		getTitleBar().setTitle(
				getResources().getString(R.string.ktv_chorusrecord_depart_title));
		view.findViewById(R.id.ktv_common_title_back).setOnClickListener(this);

		pickupButton = (TextView) view
				.findViewById(R.id.ktv_common_title_pickup);
		pickupButton.setVisibility(View.INVISIBLE);

		lyricListView = (ListView) view.findViewById(R.id.lyric_listview);
		startButton = (Button) view.findViewById(R.id.start_btn);
		bottomLayout = view.findViewById(R.id.bottom_layout);
		bottomLayout.setVisibility(View.GONE);

		startHintView = (TextView) view.findViewById(R.id.chorusrecord_start_hint);
		SpannableString startHintSpanString = new SpannableString(
				getResources().getString(R.string.ktv_chorusrecord_start_hint));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.ktv_chorus_button_red));
		// Span ends are exclusive, so characters at indices 5–6 turn red and 11–12 turn green; the
		// offsets depend on the string resource's text.
		startHintSpanString.setSpan(redSpan, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.ktv_chorus_button_green));
		startHintSpanString.setSpan(greenSpan, 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		startHintView.setText(startHintSpanString);

		adapter = new ChorusDepartAdapter(activity);
		lyricListView.setAdapter(adapter);
		dataBuilder = ChorusDepartBuilder.getInstance();
		departEntities = new ArrayList<ChorusRecordDepartEntity>();

		pickupRootView = view
				.findViewById(R.id.ktv_chorusrecord_pickup_root_view);
		applyBlurBackground(pickupRootView);

		emptyLayout = new EmptyLayout(activity, lyricListView);
		errorTextView = emptyLayout.getErrorTextView();
		errorTextView.setTextColor(Color.WHITE);

		// The title pickup button and bottom bar stay hidden until a load succeeds with a
		// non-empty list.
		showLoadingState();

	}

	/**
	 * 绑定事件监听
	 */
	private void bindListeners() {
		startButton.setOnClickListener(this);
		pickupButton.setOnClickListener(this);

		emptyLayout.setErrorViewClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the error view reloads with the same arguments; loadLyric shows the
				// loading state again itself.
				emptyLayout.showLoading();
				loadLyric();
			}
		});
	}

	/**
	 * 设置模糊背景：缩小后的皮肤背景模糊处理，再叠加半透明黑色层
	 */
	private void applyBlurBackground(View pickupRootView) {
		int alphaColor = getResources().getColor(
				R.color.ktv_fiftyblack_bg_color);

		ColorDrawable colorDrawable = new ColorDrawable();
		colorDrawable.setColor(alphaColor);
		Bitmap bitmap = SkinManager.getInstance().getSkinBitmap(SkinResources.BACKGROUND);
		Bitmap blurBitmap = null;
		// The skin background is cut to one eighth on each side before blurring, e.g. 1080×1920
		// becomes 135×240, which keeps the blur cheap.
		int vwidth = bitmap.getWidth() / 8;
		int vheight = bitmap.getHeight() / 8;

		// A side under 8 pixels divides to 0, so blurring is skipped and the full-size bitmap is
		// used unblurred.
		if (vwidth > 0 && vheight > 0) {
			try {
				Bitmap scaledBackground = Bitmap.createScaledBitmap(bitmap,
						vwidth, vheight, true);
				blurBitmap = BitmapUtil.blur(activity, scaledBackground, 8);
				// Only the scaled copy is recycled; the skin bitmap itself still backs the
				// fallback drawable.
				scaledBackground.recycle();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		BitmapDrawable drawableBg;
		if (blurBitmap != null) {
			drawableBg = new BitmapDrawable(activity.getResources(), blurBitmap);
		} else {
			drawableBg = new BitmapDrawable(activity.getResources(), bitmap);
		}

		// Layer order matters: the semi-transparent black ColorDrawable is drawn over the blurred
		// image to darken it.
		Drawable[] mBackGroundLayers = new Drawable[] { drawableBg,
				colorDrawable };

		LayerDrawable lDrawable = new LayerDrawable(mBackGroundLayers);
		ViewCompat.setBackground(pickupRootView, lDrawable);

	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		// Rebuilds the layered background from the new skin bitmap when the skin changes.
		applyBlurBackground(pickupRootView);
	}

	@Override
	public void onClick(View v) {
		// Clicks within 800 ms of the last one are dropped, so start cannot post two
		// ChorusDepartEvents.
		if (ClickThrottle.isFastClick(800))
			return;
		int resId = v.getId();
		if (resId == R.id.ktv_common_title_back) {

			EventBus.getDefault().post(new DepartBackEvent());

		} else if (resId == R.id.ktv_common_title_pickup) {
			if (pickupTrackPending) {
				KtvStatistics.onEvent(activity, "ktv_click_chorus_choose");
				pickupTrackPending = false;
			}

			Bundle mDepartedArgument = new Bundle();
			mDepartedArgument.putInt("promoterGender",
					promoterGender);
			// Sends the current part list, so the pickup page starts from whatever the last load
			// built.
			mDepartedArgument.putParcelableArrayList(
					"departedLyric", departEntities);
			startFragment(ChorusRecordPickupFragment.class,
					mDepartedArgument);

		} else if (resId == R.id.start_btn) {
			// 统计开始录制点击
			KtvStatistics.onEvent(activity, "ktv_record_chorus_start", "1");
			// The list travels to the listener in the event, and the page closes right after.
			EventBus.getDefault().post(new ChorusDepartEvent(departEntities));
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is reported to listeners first; the key is still passed to the base class,
			// which decides whether it is consumed.
			EventBus.getDefault().post(new DepartBackEvent());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean canSlide() {
		return false;
	}

	public AbsListView getLyricListView() {
		return lyricListView;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(CloseDepartEvent event) {
		finish();
		// DepartClosedEvent is posted 1000 ms after finish through the base class handler, not
		// right away.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				EventBus.getDefault().post(new DepartClosedEvent());
			}
		}, 1000);
	}

	/**
	 * 显示加载状态
	 */
	private void showLoadingState() {
		emptyLayout.showLoading();
		pickupButton.setVisibility(View.INVISIBLE);
		pickupButton.setClickable(false); // 设置不可点击状态

		bottomLayout.setVisibility(View.GONE);

	}

	/**
	 * 显示分段合唱界面布局
	 */
	private void showContent() {
		// Called before the part list is built; if the built list is empty, showEmptyState
		// replaces this view state.
		emptyLayout.hideAllView();
		pickupButton.setVisibility(View.VISIBLE);
		pickupButton.setClickable(true);
		bottomLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示空内容状态
	 */
	private void showEmptyState() {
		emptyLayout.setErrorMessage("歌曲分段信息获取失败，暂不支持合唱");
		emptyLayout.showEmpty();
		pickupButton.setVisibility(View.INVISIBLE);
		pickupButton.setClickable(false); // 设置不可点击状态
		bottomLayout.setVisibility(View.GONE);

	}

	/**
	 * 显示错误页面
	 */
	private void showError(String errorMsg) {
		// A null or empty server message falls back to the fixed failure text.
		if (TextUtils.isEmpty(errorMsg)) {
			emptyLayout.setErrorMessage("歌曲分段信息获取失败，暂不支持合唱");
		} else {
			emptyLayout.setErrorMessage(errorMsg);
		}
		emptyLayout.showError();
		pickupButton.setVisibility(View.INVISIBLE);
		pickupButton.setClickable(false); // 设置不可点击状态
		bottomLayout.setVisibility(View.GONE);

	}

	private void loadLyric() {
		showLoadingState();
		// lyricId must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// otherwise.
		int lyricId = Integer.parseInt(this.lyricId);
		ChorusLyricProtocol protocol = new ChorusLyricProtocol(activity);
		protocol.request(lyricId,
				new ChorusLyricProtocol.Callback() {

					@Override
					public void onSuccess(ChorusLyricEntity entity) {
						showContent();
						// Merges the lyric data with the server record, the current user and the
						// lead singer's gender into the ordered parts.
						departEntities = dataBuilder.buildDepartList(
								lyricData, entity, 
								UserSession.getCurrentUser(), promoterGender);
						// Null and empty results are both treated as songs that cannot be sung as
						// a chorus.
						if ((departEntities == null)
								|| (departEntities.size() == 0)) {
							showEmptyState();
						} else {
							adapter.setItems(departEntities);
							// The guide is offered only after real parts are shown.
							showGuide();
						}
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType type) {
						showError(msg);
					}
				});

	}

	private void showGuide() {
		// The flag is set only when the popup is dismissed, so the guide keeps appearing on later
		// visits until it has been dismissed once.
		boolean isGuide = PreferenceUtils.getBoolean("keyKtvChorusDepartGuide",
				false);
		// The request answers asynchronously, so the page may already be gone; no popup is shown
		// on a dead or removed fragment.
		if (!isGuide && isAlive() && !isRemoving()) {
			// One popup is created per fragment instance and reused for later successful loads,
			// such as after a retry.
			if (guidePopup == null) {
				guidePopup = new ChorusGuidePopup(activity);
				guidePopup.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						PreferenceUtils.putBoolean("keyKtvChorusDepartGuide", true);
					}
				});
			}
			// Anchored to the pickup root view, whose blurred background sits behind the list.
			guidePopup.show(pickupRootView);
		}
	}

	private void dismissGuide() {
		if (guidePopup != null) {
			guidePopup.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes any open guide with the view so the popup does not outlive its anchor; this
		// dismissal also sets the shown flag.
		dismissGuide();
	}

}
