/*
 * Plays a seat-takeover animation in a live room. When an InterviewSeatEvent arrives,
 * onEventMainThread fills seat A from the event's rob fields, seat B from its nickname and user
 * logo, and sets a tip line, then starts the animation chain. Each stage is started from the
 * previous stage's end or start callback, so the order is fixed: tip fades in, seat A fades in,
 * seat B drops, rises, falls and sinks while seat A squashes and then collapses, and finally seat
 * B and the tip fade out. startSeatAnimation computes the Y offsets once per run and stores them
 * in fields that the stage factories read. When the last stage ends, the tip is emptied and a
 * RefreshSeatEvent with refresh set is posted on the default EventBus.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.InterviewSeatEvent;
import com.zaltatro.fanxing.base.entity.RefreshSeatEvent;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

public class LiveRoomGrabSeatFragment extends BaseFragment {
	private View seatBView;
	private View seatAView;
	private Button playButton;
	private String lastNickname;
	private NetworkImageView avatarA;
	private NetworkImageView avatarB;
	private TextView nameA;
	private TextView nameB;
	private TextView grabSeatTips;
	/**
	 * Reused buffer for getLocationOnScreen; index 1 holds seat A's screen Y, which feeds targetY.
	 */
	private int[] location = new int[2];
	/**
	 * Pixel offset where seat B's drop ends, applied as an absolute translation from seat B's
	 * layout position; the other Y fields are derived from it on each run.
	 */
	private int targetY = 0;

	/**
	 * Start and end offsets for the rise, fall and sink stages. Each stage starts at the offset
	 * where the previous one ended, so replacing one fill-after transform with the next causes no
	 * jump.
	 */
	private int rollStartY = 0;
	private int rollEndY = 0;
	private int fallStartY = 0;
	private int fallEndY = 0;
	private int sinkStartY = 0;
	private int sinkEndY = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("LiveRoomGrabSeatFragment", "onCreateView");
		return inflater.inflate(
				R.layout.fx_liveroom_grabseat_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Logger.debug("LiveRoomGrabSeatFragment", "onViewCreated");

		seatAView = view.findViewById(R.id.a_view);
		avatarA = (NetworkImageView) view
				.findViewById(R.id.a_img);
		nameA = (TextView) view.findViewById(R.id.a_tx);

		seatBView = view.findViewById(R.id.b_view);
		avatarB = (NetworkImageView) view
				.findViewById(R.id.b_img);
		nameB = (TextView) view.findViewById(R.id.b_tx);

		grabSeatTips = (TextView) view
				.findViewById(R.id.grab_seat_tis);
		grabSeatTips.setText("");

		playButton = (Button) view.findViewById(R.id.play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameA.setText("aaaaaaaaa");
				nameB.setText("bbbbbbbbb");
				grabSeatTips.setText("aaaaaaaaa抢占了bbbbbbbbb的座位");
				startSeatAnimation();
			}

		});
		playButton.setVisibility(View.GONE);

		// A zero-length fill-after rotation pre-tilts seat B by -6 degrees; the view then stays
		// hidden until the drop stage makes it visible.
		Animation tiltAnimation = createInitialRotate();
		seatBView.startAnimation(tiltAnimation);
		seatBView.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps seat A laid out, so its screen position and height can
		// be read when the sequence starts.
		seatAView.setVisibility(View.INVISIBLE);

		grabSeatTips.setVisibility(View.INVISIBLE);

		avatarA
				.setDefaultImageResId(R.drawable.fx_icon_user_default_160_square);
		avatarB
				.setDefaultImageResId(R.drawable.fx_icon_user_default_160_square);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * EventBus calls this on the main thread for each posted InterviewSeatEvent while this object
	 * is registered; a null event leaves the views untouched.
	 */
	public void onEventMainThread(InterviewSeatEvent event) {
		Logger.debug("LiveRoomGrabSeatFragment", "onEventMainThread");
		if (event == null) {
			return;
		}
		String aString;
		// The same image loader serves both avatars.
		ImageLoader imageLoader2 = RequestQueueHolder.getQueue();
		if (!TextUtils.isEmpty(event.getRobuserlogo())) {
			avatarA
					.setDefaultImageResId(R.drawable.fx_icon_user_default_160_square);
			avatarA.setImageUrl(event.getRobuserlogo(),
					imageLoader2);
		} else if (!TextUtils.isEmpty(event.getRobnickname())) {
			avatarA.setImageUrl(null, imageLoader2);
		}
		if (!TextUtils.isEmpty(event.getRobnickname())) {
			nameA.setText(event.getRobnickname());
			aString = event.getNickname() + "抢占了"
					+ event.getRobnickname() + "的座位";
		} else {
			avatarA
					.setImageResource(R.drawable.fx_star_grab_seat_seat_default);
			aString = event.getNickname() + "抢占了一个座位";
		}
		// Avatar B is touched only when a logo is present; otherwise it keeps whatever the
		// previous event or the default left there.
		if (!TextUtils.isEmpty(event.getUserlogo())) {
			avatarB
					.setDefaultImageResId(R.drawable.fx_icon_user_default_160_square);
			avatarB.setImageUrl(event.getUserlogo(),
					imageLoader2);
		}
		if (!TextUtils.isEmpty(event.getNickname())) {
			nameB.setText(event.getNickname());
		} else {
			nameB.setText("");
		}
		grabSeatTips.setText(aString);
		lastNickname = event.getNickname();
		// Restarting here means a newer event cuts off any sequence still running.
		startSeatAnimation();
	}

	/**
	 * Restarts the whole sequence. The running animations of both seats and the tip are cleared
	 * first, with their listeners detached, so a new event replaces a sequence already in
	 * progress instead of stacking fill-after transforms.
	 */
	public void startSeatAnimation() {
		// All three views are stopped, because any of them may hold the current stage of an older
		// chain.
		stopChain(seatBView);
		stopChain(seatAView);
		stopChain(grabSeatTips);

		seatAView.getLocationOnScreen(location);
		seatAView.setVisibility(View.GONE);
		// Screen Y counts from the top of the display, so the status bar height is removed.
		// Example: seat A at screen Y 600, height 120, status bar 50 gives targetY = 600 - 120 -
		// 50 = 430.
		targetY = location[1] - seatAView.getHeight()
				- NetworkUtils.getStatusBarHeight(mActivity);
		Logger.debug("LiveRoomGrabSeatFragment", "bAnim1ToY = " + targetY);
		
		// Continuing the example: rise 430 to 310 (one seat height up), fall 310 back to 430, then
		// sink 430 to 550 (one seat height down).
		rollStartY = targetY;
		rollEndY = rollStartY - seatAView.getHeight();
		fallStartY = rollEndY;
		fallEndY = targetY;
		sinkStartY = targetY;
		sinkEndY = sinkStartY + seatAView.getHeight();
		
		fadeInTips();
	}

	/**
	 * The listener is removed before clearing, so ending the old animation cannot fire its end
	 * callback and launch that chain's next stage.
	 */
	private void stopChain(View view) {
		Animation running = view.getAnimation();
		if (running != null) {
			running.setAnimationListener(null);
		}
		view.clearAnimation();
	}

	/**
	 * The 4-argument constructor takes the pivot in pixels from the view's top-left, here (50,
	 * 50). Zero duration with fillAfter snaps to -6 degrees and holds it.
	 */
	private Animation createInitialRotate() {
		RotateAnimation rotate = new RotateAnimation(0, -6, 50, 50);
		rotate.setDuration(0);
		rotate.setFillAfter(true);
		return rotate;
	}

	/**
	 * First stage: the tip fades in over 500 ms, then seat A fades in.
	 */
	private void fadeInTips() {
		AlphaAnimation showTips = new AlphaAnimation(0.0f, 1.0f);
		showTips.setDuration(500);
		showTips.setFillAfter(true);
		showTips.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fadeInSeatA();
			}

		});
		grabSeatTips.startAnimation(showTips);
	}

	private void fadeInSeatA() {
		AlphaAnimation showATop = new AlphaAnimation(0.0f, 1.0f);
		showATop.setDuration(500);
		showATop.setFillAfter(true);
		showATop.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Seat B becomes visible only here, so it is not seen before it starts dropping.
				seatBView.setVisibility(View.VISIBLE);
				Animation animationA2 = createSeatDropSet();
				seatBView.startAnimation(animationA2);
			}

		});
		seatAView.startAnimation(showATop);
	}

	/**
	 * Moves from 200 px above the layout position to targetY in 400 ms. An acceleration factor of
	 * 8 puts almost all the travel near the end, like a hard landing.
	 */
	private Animation createDropAnimation() {
		TranslateAnimation drop = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -200,
				Animation.ABSOLUTE, targetY);
		drop.setDuration(400);
		drop.setInterpolator(new AccelerateInterpolator(8.0f));
		drop.setFillAfter(true);
		return drop;
	}

	private Animation createSeatDropSet() {
		// With shareInterpolator false, the drop keeps its steep acceleration while the
		// zero-length tilt holds -6 degrees throughout.
		AnimationSet animationSet = new AnimationSet(false);
		Animation tiltAnimation = createInitialRotate();
		Animation dropAnimation = createDropAnimation();
		animationSet.addAnimation(tiltAnimation);
		animationSet.addAnimation(dropAnimation);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationSetA2 = createBounceSet();
				seatBView.startAnimation(animationSetA2);
			}

		});
		return animationSet;
	}

	/**
	 * Over 250 ms seat B rotates from -6 back to 0 degrees and rises from rollStartY to rollEndY.
	 * The set's start callback squashes seat A at the same moment, as if seat B bounced off it.
	 */
	private Animation createBounceSet() {
		AnimationSet animationSetA3 = new AnimationSet(false);
		Animation rotateBack = createRotateBack();
		Animation settleTranslate = createTranslate(rollStartY, rollEndY);
		animationSetA3.addAnimation(rotateBack);
		animationSetA3.addAnimation(settleTranslate);
		animationSetA3.setFillAfter(true);
		animationSetA3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Animation settleAnim = createSquashAnimation();
				seatAView.startAnimation(settleAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation settleSetAnim = createSettleSet();
				seatBView.startAnimation(settleSetAnim);
			}

		});
		return animationSetA3;
	}

	private Animation createRotateBack() {
		RotateAnimation rotateBack = new RotateAnimation(-6, 0, 50, 50);
		rotateBack.setDuration(250);
		rotateBack.setFillAfter(true);
		return rotateBack;
	}

	/**
	 * A 250 ms decelerating vertical translation between two absolute offsets, used here for the
	 * rise.
	 */
	private Animation createTranslate(int startY, int endY) {
		TranslateAnimation settleTranslate = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, startY,
				Animation.ABSOLUTE, endY);
		settleTranslate.setDuration(250);
		settleTranslate.setInterpolator(new DecelerateInterpolator(1.0f));
		settleTranslate.setFillAfter(true);
		return settleTranslate;
	}

	private Animation createSettleSet() {
		// With shareInterpolator true, the set's own interpolator replaces the children's,
		// including the accelerate interpolator set in createFallAnimation. Seat B falls from
		// fallStartY to fallEndY while tilting from 0 to -2 degrees.
		AnimationSet animationSetA = new AnimationSet(true);
		Animation settleTranslate = createFallAnimation();
		Animation tiltAnimation = createTiltAnimation();
		animationSetA.addAnimation(settleTranslate);
		animationSetA.addAnimation(tiltAnimation);
		animationSetA.setFillAfter(true);
		animationSetA.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation recoilSetAnim = createRecoilSet();
				seatBView.startAnimation(recoilSetAnim);
			}

		});
		return animationSetA;
	}

	private Animation createTiltAnimation() {
		RotateAnimation tiltAnimation = new RotateAnimation(0, -2, 50, 50);
		tiltAnimation.setDuration(250);
		tiltAnimation.setFillAfter(true);
		return tiltAnimation;
	}

	private Animation createFallAnimation() {
		TranslateAnimation settleTranslate = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, fallStartY,
				Animation.ABSOLUTE, fallEndY);
		settleTranslate.setDuration(250);
		settleTranslate.setInterpolator(new AccelerateInterpolator(1.0f));
		settleTranslate.setFillAfter(true);
		return settleTranslate;
	}

	/**
	 * Seat B sinks while wobbling, and the set's start callback begins seat A's collapse at the
	 * same moment.
	 */
	private Animation createRecoilSet() {
		AnimationSet animationSetA4 = new AnimationSet(false);
		Animation recoilAnimation1 = createSinkAnimation();
		Animation recoilAnimation2 = createWobbleAnimation();
		animationSetA4.addAnimation(recoilAnimation1);
		animationSetA4.addAnimation(recoilAnimation2);
		animationSetA4.setFillAfter(true);
		animationSetA4.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Seat A's height shrinks to 0 toward its bottom edge while its width grows to
				// 1.8x around its centre. setDuration on the set gives both children, which set no
				// duration of their own, 360 ms.
				AnimationSet animationSetA5 = new AnimationSet(true);
				Animation shrinkAnimation = createShrinkAnimation();
				Animation growAnimation = createGrowAnimation();
				animationSetA5.addAnimation(shrinkAnimation);
				animationSetA5.addAnimation(growAnimation);
				animationSetA5.setDuration(360);
				animationSetA5.setFillAfter(true);
				animationSetA5.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clearing drops the held collapsed transform, and GONE then hides seat A.
						seatAView.clearAnimation();
						seatAView.setVisibility(View.GONE);
					}
				});
				seatAView.startAnimation(animationSetA5);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationATop = createFadeOutSet();
				seatBView.startAnimation(animationATop);
			}
		});
		return animationSetA4;
	}

	/**
	 * A linear 400 ms slide from sinkStartY to sinkEndY, one seat-A height down (430 to 550 in the
	 * example above).
	 */
	private Animation createSinkAnimation() {
		TranslateAnimation recoilAnimation1 = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, sinkStartY,
				Animation.ABSOLUTE, sinkEndY);
		recoilAnimation1.setDuration(400);
		recoilAnimation1.setInterpolator(new LinearInterpolator());
		recoilAnimation1.setFillAfter(true);
		return recoilAnimation1;
	}

	/**
	 * A 60 ms swing between -0.8 and 0.8 degrees. With repeatCount 4 in REVERSE mode it makes 5
	 * passes (300 ms) and ends at 0.8 degrees.
	 */
	private Animation createWobbleAnimation() {
		RotateAnimation recoilAnimation2 = new RotateAnimation(-0.8f, 0.8f, 50, 50);
		recoilAnimation2.setDuration(60);
		recoilAnimation2.setRepeatCount(4);
		recoilAnimation2.setRepeatMode(Animation.REVERSE);
		recoilAnimation2.setInterpolator(new AccelerateInterpolator());
		recoilAnimation2.setFillAfter(true);
		return recoilAnimation2;
	}

	/**
	 * Seat A's height scales from 1 to 0.8 in 100 ms, pivoting on its bottom centre so the base
	 * stays put and the seat looks pressed. When it ends, the stretch-and-lift set takes over.
	 */
	private Animation createSquashAnimation() {
		ScaleAnimation settleAnim = new ScaleAnimation(1, 1, 1, 0.8f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 1);
		settleAnim.setDuration(100);
		settleAnim.setInterpolator(new DecelerateInterpolator(1.0f));
		settleAnim.setFillAfter(true);
		settleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation squashSetAnim = createSquashSet();
				seatAView.startAnimation(squashSetAnim);
			}
		});
		return settleAnim;
	}

	private Animation createSquashSet() {
		// Seat A regains full height while lifting, using the set's shared interpolator; when
		// done, createSettleAnimation brings it back down.
		AnimationSet animationSetA2 = new AnimationSet(true);
		Animation stretchAnimation = createStretchAnimation();
		Animation liftAnimation = createLiftAnimation();
		animationSetA2.addAnimation(stretchAnimation);
		animationSetA2.addAnimation(liftAnimation);
		animationSetA2.setFillAfter(true);
		animationSetA2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation backAnimation = createSettleAnimation();
				seatAView.startAnimation(backAnimation);
			}
		});
		return animationSetA2;
	}

	private Animation createStretchAnimation() {
		ScaleAnimation stretchAnimation = new ScaleAnimation(1, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 1);
		stretchAnimation.setDuration(100);
		stretchAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
		stretchAnimation.setFillAfter(true);
		return stretchAnimation;
	}

	private Animation createLiftAnimation() {
		// Lifts by 20% of seat A's height, for example 120 px gives -24 px.
		TranslateAnimation liftAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -seatAView.getHeight() * 0.2f);
		liftAnimation.setDuration(100);
		liftAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
		liftAnimation.setFillAfter(true);
		return liftAnimation;
	}

	private Animation createSettleAnimation() {
		// Returns from the lifted offset to 0 in 150 ms, accelerating. This replaces the previous
		// set, so the held stretch transform is dropped as well.
		TranslateAnimation backAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -seatAView.getHeight()
						* 0.2f, Animation.ABSOLUTE, 0);
		backAnimation.setDuration(150);
		backAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		backAnimation.setFillAfter(true);
		return backAnimation;
	}

	/**
	 * No duration here; the enclosing set supplies 360 ms.
	 */
	private Animation createShrinkAnimation() {
		ScaleAnimation shrinkAnimation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 1);
		shrinkAnimation.setInterpolator(new LinearInterpolator());
		return shrinkAnimation;
	}

	private Animation createGrowAnimation() {
		ScaleAnimation growAnimation = new ScaleAnimation(1, 1.8f, 1, 1, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		growAnimation.setInterpolator(new LinearInterpolator());
		return growAnimation;
	}

	/**
	 * Seat B holds for 300 ms, then fades out over 500 ms.
	 */
	private Animation createFadeOutSet() {
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation animationTop = new AlphaAnimation(1, 0);
		animationTop.setDuration(500);
		animationTop.setStartOffset(300);
		animationTop.setFillAfter(true);
		animationSet.addAnimation(animationTop);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Seat B is hidden once fully transparent, and the tip fades out as the last
				// stage.
				seatBView.setVisibility(View.GONE);
				Animation animationTop2 = createTipsFadeOut();
				grabSeatTips.startAnimation(animationTop2);
			}
		});
		return animationSet;
	}

	private Animation createTipsFadeOut() {
		AlphaAnimation animationTop2 = new AlphaAnimation(1, 0);
		animationTop2.setDuration(500);
		animationTop2.setFillAfter(true);
		animationTop2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Logger.info("refreshSeat", "anim end");
				// The tip is emptied after fading, so a later fade-in never shows stale text.
				grabSeatTips.setText("");
				// Posting the refresh only at the very end lets listeners update seats after the
				// animation has finished.
				RefreshSeatEvent event = new RefreshSeatEvent();
				event.setRefresh(true);
				EventBus.getDefault().post(event);
			}
		});
		return animationTop2;
	}
}
