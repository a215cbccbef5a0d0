/*
 * Bottom panel that lists the room's viewers. initViews binds the views and finds the
 * LiveRoomViewersListFragment. show refreshes that list, slides the panel in and requests the
 * login and guest counts for the room. hide slides the panel out and hides the layout when the
 * animation ends. A tap on the top view calls hide, and so does the back key while the layout is
 * visible.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.helper.ListLoginNumbers;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomLoginNumer;
import com.zaltatro.fanxing.liveroom.helper.LoginNumbersRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.util.ArrayList;
import java.util.List;

public class ViewerFragment extends BaseFragment implements
		View.OnClickListener {
	View topView;
	LiveRoomViewersListFragment viewersListFragment;
	// 观众总人数显示
	TextView roomViewersText;
	LinearLayout viewersLayout;
	private Runnable onHideCallback;
	boolean shown = false;
	RelativeLayout bottomLayout;
	// 包含登录观众和游客
	LinearLayout loginNumsOuter;
	// 登录观众
	TextView loginNums;
	// 游客
	TextView guestNums;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root.
		return inflater.inflate(
				R.layout.fx_liveroom_viewers_fragment, null);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views must be bound here before show, hide or setViewersCount run, because those use
		// the fields directly.
		initViews(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top) {
			hide();
		}
	}

	public void show(int roomId) {
		// The list refresh is requested before the panel becomes visible; loadLoginNumbers then
		// fills in the counts asynchronously.
		viewersListFragment.postRefresh();
		viewersLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.fx_show_from_bottom);
		bottomLayout.startAnimation(animation);
		shown = true;
		loadLoginNumbers(roomId);
	}

	public void setViewersCount(String num) {
		roomViewersText.setText(num);
	}

	public void setOnHideListener(Runnable run) {
		onHideCallback = run;
	}

	public void hide() {
		// A still-running show animation is cancelled first so it does not run alongside the hide
		// animation.
		cancelAnimation(bottomLayout);
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.fx_hide_to_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility and shown change only when the animation ends, so shown stays true
				// during the slide-out.
				viewersLayout.setVisibility(View.GONE);
				shown = false;
			}
		});
		bottomLayout.startAnimation(animation);
		// The hide callback runs right after the animation starts, not when it ends.
		if (onHideCallback != null) {
			onHideCallback.run();
		}
	}

	private void cancelAnimation(View view) {
		Animation animation = view.getAnimation();
		if (animation != null) {
			if (animation.isInitialized()) {
				animation.cancel();
			}
		}
	}

	public void initViews(View view) {
		viewersLayout = (LinearLayout) view
				.findViewById(R.id.viewers_layout);
		bottomLayout = (RelativeLayout) view
				.findViewById(R.id.viewers_bottom_layout);
		// The panel starts INVISIBLE and becomes GONE after a hide.
		viewersLayout.setVisibility(View.INVISIBLE);
		topView = view.findViewById(R.id.top);
		roomViewersText = (TextView) view
				.findViewById(R.id.room_viewers);
		topView.setOnClickListener(this);
		FragmentManager fm = getFragmentManager();
		viewersListFragment = (LiveRoomViewersListFragment) fm
				.findFragmentById(R.id.list);
		loginNumsOuter = (LinearLayout) view
				.findViewById(R.id.login_nums_outer);
		loginNums = (TextView) view.findViewById(R.id.login_nums);
		guestNums = (TextView) view.findViewById(R.id.guset_nums);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed only while the layout is on screen; isShown also requires every
		// ancestor to be visible.
		if (keyCode == KeyEvent.KEYCODE_BACK && viewersLayout.isShown()) {
			hide();
			result = true;
		} else {
			result = super.handleKeyEvent(keyCode, event);
		}
		return result;
	}

	public void loadLoginNumbers(int roomId) {
		List<Integer> ids = new ArrayList<Integer>();
		// Only one room id is sent, so only the first entry of the reply is read.
		ids.add(roomId);
		LoginNumbersRequest numers = new LoginNumbersRequest(getActivity());
		numers.requestLoginNumbers(ids,
				new LoginNumbersRequest.LoginNumbersCallback() {

					@Override
					public void onSuccess(ListLoginNumbers object) {
						try {
							List<LiveRoomLoginNumer> numers = object
									.getRoomViewList();
							// An empty list leaves the count views hidden; a null object or list
							// throws, and the exception is only printed.
							if (numers.size() > 0) {
								LiveRoomLoginNumer tmp = numers.get(0);
								loginNumsOuter.setVisibility(View.VISIBLE);
								loginNums.setText("" + tmp .getLoginCount());
								guestNums.setText("" + tmp.getNotLoginCount());
								// The total is replaced only when both counts are non-zero, for
								// example 12 logged-in and 30 guests shows 42; if either count is
								// 0, the earlier total stays.
								if (tmp.getLoginCount() != 0
										&& tmp.getNotLoginCount() != 0) {
									long all = tmp.getLoginCount()
											+ tmp.getNotLoginCount();
									setViewersCount(all + "");
								}

							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}

					// A failure leaves the count views as they were.
					@Override
					public void onFail(int code, String msg,
							ProtocolError type) {
					}
				});
	}
}
