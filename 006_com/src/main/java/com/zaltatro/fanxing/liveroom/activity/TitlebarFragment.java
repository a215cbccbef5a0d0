/*
 * Drives a live room's title bar: star name and level, a counter that flips between the star count
 * and a number text, a follow button with confirmation dialogs, and a popup menu for audio mode,
 * mute and pause. The host wires it through setListener and optionally setPauseStateProvider;
 * views exist only after onViewCreated runs initViews, so view-touching public methods need that
 * first. Shared flags (locked, panelState, hideAnimating, showStar, followState, flipping)
 * coordinate delayed runnables posted on views, such as a hide 3000 ms after showing. When
 * LiveRoomState has no room info or an empty live name, the code treats the room as outline MV and
 * posts EventBus events instead of calling the listener.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.MenuShowEvent;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvControllerHideEvent;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvPauseEvent;
import com.zaltatro.fanxing.liveroom.activity.outlinemv.OutlinemvVolumeEvent;
import com.zaltatro.fanxing.liveroom.anim.RotateAnimation2;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMv;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomViewHelper;
import com.zaltatro.fanxing.util.FxViewAnimUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.widget.ConfirmDialogs;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.Queue;

public class TitlebarFragment extends BaseFragment
{
	/**
	 * Supplies the paused state in outline-MV mode, where updateMenu and the pause menu item read
	 * it in place of the listener.
	 */
	public interface PauseStateProvider {
		public boolean isPausedState();
	}
	/**
	 * Host callbacks. getMode, getMuteMode and isPaused are called from menu clicks and their
	 * return values are drawn as they come; isCurrentlyPaused is read when the menu is refreshed;
	 * onFollowChanged receives the already toggled follow state and the subscribe choice.
	 */
	public interface TitlebarListener
	{
		public void onBackClick();

		public void onShareClick();

		public int getAudioMode();

		public int getMuteMode();

		public int getMode();

		public boolean isPaused();

		public boolean isCurrentlyPaused();

		public void onModeChanged(int mode);

		public void onFollowChanged(int followState, boolean hasRss);

	}

	private TextView starNameText;
	private ImageViewCompat starLevelImage;
	private View starInfoLayout;
	private View backButton;
	private View menuButton;
	private Activity hostActivity;
	private View totalStarLayout;
	private TextView totalStarText;
	private View rootLayout;
	private PopupWindow popupWindow;
	/**
	 * Set to true when a hide animation starts, and menu clicks are ignored while it is true; only
	 * hideTitlebar's end handler sets it back to false.
	 */
	private boolean hideAnimating = false;
	/**
	 * hideTitlebar sets this to 0 and resumeTitlebar sets it to 1. While it is 1, dismissing the
	 * popup does not re-show the title bar.
	 */
	private int panelState;
	private ImageViewCompat shareImage;

	/**
	 * Selects the counter face: true shows starCount with the star icon, false shows numberText
	 * with the viewers icon. It is toggled halfway through each flip.
	 */
	boolean showStar = false;
	/**
	 * 1 means followed. Both dialogs toggle it with ^= 1, so a value that starts at 0 or 1 stays
	 * in that range.
	 */
	private int followState;
	private int appHeight;
	private ImageViewCompat starImage;
	private long starCount;
	private TextView titleFans;
	private View infoLayout;
	private View outlinemvInfoLayout;
	private NetworkImageView outlinemvInfoHead;
	private TextView outlinemvInfoTime;
	private View mvDirectorOuter;
	private NetworkImageView mvDirectorImage;
	private TextView mvDirectorName;
	/**
	 * Ids stored by showMvDirector as decimal strings; restoreStarInfo restores the counter only
	 * when both of them match.
	 */
	private String customRvId;
	private String customDirectorId;
	/**
	 * Text for the counter's number face, set by setStarNumberText.
	 */
	private String numberText;
	private TitlebarListener listener;
	private PauseStateProvider pauseStateProvider;
	TextView audioOnlyText;
	TextView muteText;
	TextView pauseText;
	View popupView;
	View followOuter;
	View starLayout;
	/**
	 * The follow dialog shows followCount + 1. Unfollowing decrements it only while it is above 0,
	 * and following increments it only while it is already above 0, so a count of 0 stays 0.
	 */
	int followCount = 0;
	/**
	 * Pending flip requests. Only the number of entries matters; the string itself is discarded by
	 * poll.
	 */
	private Queue<String> flipQueue = new LinkedList<String>();
	/**
	 * True while a queued flip animation runs; processFlipQueue starts nothing new until the end
	 * handler clears it.
	 */
	boolean flipping = false;
	/**
	 * Starts at creation time, so share taps in the first 2000 ms after creation are ignored as
	 * well.
	 */
	protected long lastShareClickTime = System.currentTimeMillis();
	Drawable viewersDrawable;
	Drawable starDrawable;
	/**
	 * Limit compared with measureTextWidth's result when deciding whether to shorten the director
	 * name.
	 */
	private int maxDirectorNameWidth = 69;
	/**
	 * Undoes showMvDirector. It is posted with a 300000 ms delay on the caller's Handler and
	 * removed again by restoreStarInfo or resetMvDirector.
	 */
	Runnable restoreStarInfoRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			Logger.debug("MvDirector", "into run");
			totalStarLayout.setVisibility(View.VISIBLE);
			mvDirectorOuter.setVisibility(View.GONE);
		}
	};
	/**
	 * Slides the follow button out only when followState is 1 at run time. hideTitlebar's end
	 * handler posts it 3000 ms after the bar is gone.
	 */
	Runnable hideFollowRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (followState == 1)
			{// 已关注
				LiveRoomViewHelper.startAnimation(hostActivity, followOuter, R.anim.fx_hide_to_top);
			}
		}
	};
	/**
	 * Posted 3000 ms after a flip or pulse ends while the star face shows, so the counter turns
	 * back to the number face on its own.
	 */
	Runnable flipRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			enqueueFlip();

		}
	};
	/**
	 * Checkbox state in the follow dialog. It is reset to true each time the dialog opens and read
	 * when OK is pressed.
	 */
	private boolean subscribe = true;

	/**
	 * Does nothing unless the network is available and the login check passes. It then picks a
	 * dialog from followState: unfollow confirmation when followed, follow confirmation otherwise.
	 */
	View.OnClickListener followClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (NetworkChecker.isNetworkAvailable(getActivity()) && isAllLogin(true))
			{
				// In this dialog, onOKClick only dismisses and reports, while onCancelClick
				// performs the unfollow, as the report keys and log texts also show.
				if (followState == 1)
				{
					LogUtil.logInfo("FollowStat", "点击已关注的主播直播间的关注红心进行取消关注时上报统计");

					UmsReporter.report(hostActivity, "fx_click_hadconcerned");
					DialogUtils.showConfirm(hostActivity, hostActivity.getString(R.string.fx_unfollow_confirm), "", "", new DialogUtils.DialogClickListener()
					{

						@Override
						public void onOKClick(Dialog dialog)
						{
							dialog.dismiss();

							LogUtil.logInfo("FollowStat", "取消对主播的关注时会弹出 二次确认弹窗，点击该弹窗取消");
							UmsReporter.report(hostActivity, "fx_click_hadconcerned_no");
						}

						@Override
						public void onCancelClick(Dialog dialog)
						{
							dialog.dismiss();
							if (listener != null)
							{
								// Toggles 1 to 0 and passes the new value; the subscribe flag is
								// always false when unfollowing.
								listener.onFollowChanged(followState ^= 1, false);
							}

							LogUtil.logInfo("FollowStat", "取消对主播的关注时会弹出 二次确认弹窗，点击该弹窗确定");
							UmsReporter.report(hostActivity, "fx_click_hadconcerned_yes");
							if(followCount > 0)
							{
								followCount--;
							}
						}
					});
				}
				else
				{
					// Keeps at most six characters of the nickname plus "...", so "ABCDEFGH"
					// becomes "ABCDEF...". If reading the room info throws, for example when
					// enterRoomInfo is null, the error is logged and the empty name is used.
					String nickName = "";
					try
					{
						nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
						if (nickName != null && nickName.length() > 6)
						{
							nickName = nickName.substring(0, 6)+"...";
						}
					}
					catch (Exception e)
					{
						Logger.errorLog(e.getMessage());
					}
					// Appends the count the follow would reach. With followCount 41, the text ends
					// in 42.
					String contentTx = nickName + ""+(followCount + 1)+"";
					// Matches the checkbox default, since onCheckedChanged only fires when the
					// user changes it.
					subscribe = true;
					ConfirmDialogs.showDoubleConfirm(hostActivity, contentTx, "", "", new DialogUtils.DialogClickListener()
					{

						@Override
						public void onOKClick(Dialog dialog)
						{
							dialog.dismiss();
							UmsReporter.report(hostActivity, "fx_click_double_concerncheck_confirm");
							if (subscribe)
							{
								UmsReporter.report(hostActivity, "fx_click_double_concerncheck_confirm_rss");
							}
							else
							{
								UmsReporter.report(hostActivity, "fx_click_double_concerncheck_confirm_norss");
							}
							
							if (listener != null)
							{
								// Toggles 0 to 1 and forwards whether the user kept the subscribe
								// box checked.
								listener.onFollowChanged(followState ^= 1, subscribe);
								if(followCount > 0)
								{
									followCount++;
								}
							}

						}

						@Override
						public void onCancelClick(Dialog dialog)
						{
							dialog.dismiss();
							UmsReporter.report(hostActivity, "fx_click_double_concerncheck_cancel");
						}

					}, new CompoundButton.OnCheckedChangeListener()
					{

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							// Only records the choice; it is reported and forwarded when OK is
							// pressed.
							subscribe = isChecked;

						}
					});
				}
			}

		}
	};
	/**
	 * Posted on starInfoLayout 3000 ms after the bar is shown; the menu click, resumeTitlebar and
	 * hideTitlebar remove it.
	 */
	final Runnable hideTitlebarRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideTitlebar();

		}
	};
	/**
	 * Posted by showStarInfoOnly. It hides only starInfoLayout, and it does not honour the lock.
	 */
	final Runnable animateHideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			animateHide();

		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fx_liveroom_titlebar_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Every field view is looked up here, so calls that touch views before this point would
		// hit null fields.
		initViews(view);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept for animations, dialogs and reporting, which run from callbacks where the activity
		// is needed.
		hostActivity = activity;
	}

	/**
	 * While true, hideTitlebar, cancelHide and the visible part of showTitlebar return early.
	 */
	public boolean locked = false;

	/**
	 * 锁定并隐藏titlebar和starinfo
	 */
	public void lockTitlebar()
	{
		// Hides both layouts at once, without animation. A pending hideTitlebarRunnable still runs
		// but returns because of the lock.
		locked = true;
		starLayout.setVisibility(View.GONE);
		starInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 解锁并显示titlebar和starinfo
	 */
	public void unlockTitlebar()
	{
		locked = false;
		menuButton.setVisibility(View.VISIBLE);
		starInfoLayout.setVisibility(View.VISIBLE);
		starLayout.setVisibility(View.VISIBLE);
		// Replaces a pending star-info-only hide with the full title bar hide, due in 3 s.
		starInfoLayout.removeCallbacks(animateHideRunnable);
		starInfoLayout.postDelayed(hideTitlebarRunnable, 3000);
	}

	private void initViews(View view)
	{
		rootLayout = view.findViewById(R.id.root_layout);
		starNameText = (TextView) view.findViewById(R.id.starname_text);
		starLevelImage = (ImageViewCompat) view.findViewById(R.id.starlevel_imageview);
		starInfoLayout = view.findViewById(R.id.liveroom_star_info_layout);
		starLayout = view.findViewById(R.id.star_layout);
		backButton = view.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onBackClick();
				}
			}
		});
		menuButton = view.findViewById(R.id.right);
		// The popup is built once, here, so the gray outline-MV styling in createPopupView
		// reflects the room state at this moment.
		initPopup();
		menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Ignored while there is no room info or a hide animation is running.
				if (LiveRoomState.enterRoomInfo != null && !hideAnimating)
				{
					MenuShowEvent event = new MenuShowEvent();
					event.setShow(true);
					EventBus.getDefault().post(event);
					// Stops the auto-hide while the menu is open. On dismiss, the popup's listener
					// calls showTitlebar(false), which schedules the hide again.
					starInfoLayout.removeCallbacks(hideTitlebarRunnable);
					starInfoLayout.setVisibility(View.VISIBLE);
					// Posted so the popup is placed on the next message loop pass, after
					// starInfoLayout has been made visible.
					starInfoLayout.post(new Runnable()
					{
						@Override
						public void run()
						{
							showPopup(v);
						}
					});
					UmsReporter.report(getActivity(), ConfigKeys.MENU_CLICK_EVENT);
				}
			}
		});
		totalStarLayout = view.findViewById(R.id.total_star_layout);
		totalStarText = (TextView) view.findViewById(R.id.total_star_text);
		shareImage = (ImageViewCompat) view.findViewById(R.id.share_image);
		followOuter = view.findViewById(R.id.follow_outer);
		starImage = (ImageViewCompat) view.findViewById(R.id.star_image);
		// 分享按钮
		shareImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Throttles share taps to one per 2000 ms, measured from the last accepted tap.
				if (listener != null && System.currentTimeMillis() - lastShareClickTime >= 2000)
				{
					lastShareClickTime = System.currentTimeMillis();
					listener.onShareClick();
				}
			}
		});
		titleFans = (TextView) view.findViewById(R.id.title_fans);
		totalStarLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps go through the queue, so rapid taps play one flip after another instead of
				// overlapping.
				enqueueFlip();
			}
		});
		viewersDrawable = getResources().getDrawable(R.drawable.fx_liveroom_viewers);
		viewersDrawable.setBounds(0, 0, viewersDrawable.getMinimumWidth(), viewersDrawable.getMinimumHeight());
		starDrawable = getResources().getDrawable(R.drawable.fx_liveroom_icon_star);
		starDrawable.setBounds(0, 0, starDrawable.getMinimumWidth(), starDrawable.getMinimumHeight());
		infoLayout = view.findViewById(R.id.fx_info_layout);
		outlinemvInfoLayout = view.findViewById(R.id.fx_outlinemv_info_layout);
		outlinemvInfoHead = (NetworkImageView)view.findViewById(R.id.fx_outlinemv_info_head);
		outlinemvInfoTime = (TextView)view.findViewById(R.id.fx_outlinemv_info_time);
		mvDirectorOuter = view.findViewById(R.id.fx_mv_director_outer);
		mvDirectorImage = (NetworkImageView)view.findViewById(R.id.fx_mv_director_image);
		mvDirectorName = (TextView)view.findViewById(R.id.mv_director_name);

	}

	/**
	 * Swaps the counter for the director's avatar and name, stores the ids, and schedules
	 * restoration in 300000 ms on mHandler. A name wider than maxDirectorNameWidth and longer than
	 * five characters is cut to five plus "...", so "ABCDEFGH" becomes "ABCDE..."; a wide name of
	 * five characters or fewer is kept whole. Pass the same Handler to restoreStarInfo or
	 * resetMvDirector so they can cancel the timer.
	 */
	public void showMvDirector(FxRecordMv status, Handler mHandler)
	{
		totalStarLayout.setVisibility(View.GONE);
		mvDirectorOuter.setVisibility(View.VISIBLE);
		mvDirectorImage.setImageUrl(status.getDirectorLogo(), ImageLoadController.getDisplayOptions());
		mvDirectorImage.setImageRound(true);
		String name = status.getDirectorName();
		mvDirectorName.setText(name);
		if(measureTextWidth(mvDirectorName, name)>maxDirectorNameWidth )
		{
			if(name.length()>5)
			{
				name = name.substring(0, 5);
				name = name + "...";
			}
			
		}
		mvDirectorName.setText(name);
		customRvId = String.valueOf(status.getMvId());
		customDirectorId =  String.valueOf(status.getDirectorUserId());
		
		// Each call posts another restore; earlier posts on this runnable are not removed here.
		mHandler.postDelayed(restoreStarInfoRunnable, 300000);
	}

	/**
	 * Restores the counter and cancels the timer only when both ids equal the strings stored by
	 * showMvDirector; any other pair is ignored.
	 */
	public void restoreStarInfo(String rvId,String directorId ,Handler mHandler)
	{
		Logger.debug("MvDirector", "" + rvId + " customRvId = " + customRvId + " directorId = " + directorId + " customDirectorId = " + customDirectorId);
		if (rvId.equals(customRvId)&& directorId.equals(customDirectorId))
		{

			//恢复
			totalStarLayout.setVisibility(View.VISIBLE);
			mvDirectorOuter.setVisibility(View.GONE);
		
			mHandler.removeCallbacks(restoreStarInfoRunnable);
		}
	}
	/**
	 * Unconditional form of restoreStarInfo: no id check.
	 */
	public void resetMvDirector(Handler mHandler)
	{
		//恢复
		totalStarLayout.setVisibility(View.VISIBLE);
		mvDirectorOuter.setVisibility(View.GONE);
	
		mHandler.removeCallbacks(restoreStarInfoRunnable);
	}

	public Boolean isMvDirectorShowing()
	{
		return mvDirectorOuter.getVisibility() == View.VISIBLE;
	}

	/**
	 * 测量文字尺寸
	 */
	public int measureTextWidth(TextView textView, String text)
	{
		Rect bounds = new Rect();
		Paint paint;

		paint = textView.getPaint();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int width = bounds.width();
		return dpToPx(getActivity(), width) ;

	}
	/**
	 * Divides the value by the display density and rounds half up: 100 at density 3.0 gives 33.33
	 * + 0.5, truncated to 33.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp / density + 0.5f);    
	}
	/**
	 * Cancels the pending follow-button hide, except while locked.
	 */
	public void cancelHide()
	{
		if (locked)
			return;
		followOuter.removeCallbacks(hideFollowRunnable);
	}

	public int getFollowState()
	{
		return followState;
	}

	/**
	 * Acts only while the number face shows. Unlike processFlipQueue, it bypasses the queue and
	 * the flipping flag and adds no end listener, so no return flip is scheduled; it cancels any
	 * pending flipRunnable first.
	 */
	public void flipStarIcon()
	{
		totalStarLayout.removeCallbacks(flipRunnable);
		if (!showStar)
		{
			final float cX = totalStarLayout.getWidth() / 2.0f;
			final float cY = totalStarLayout.getHeight() / 2.0f;

			final RotateAnimation2 anim;

			if (showStar)
			{
				anim = new RotateAnimation2(cX, cY, true);
			}
			else
			{
				anim = new RotateAnimation2(cX, cY, false);
			}

			anim.setRotateListener(new RotateAnimation2.RotateListener()
			{
				@Override
				public void onRotate(float interpolatedTime)
				{
					// The face is swapped once the interpolated time first passes the midpoint,
					// and then the animation's stop is called.
					if (interpolatedTime > 0.5f)
					{
						showStar = !showStar;
						// With a live name, only the icon and text change; in outline-MV mode,
						// switchInfoMode also swaps the info layouts.
						if (LiveRoomState.enterRoomInfo != null
								&& !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
						{
							updateStarCountDisplay(showStar);
						}
						else
						{
							switchInfoMode(showStar);
						}
						anim.stop();
					}
				}
			});
			anim.setFillAfter(true);
			totalStarLayout.startAnimation(anim);
		}

	}

	/**
	 * Slides starInfoLayout and starLayout up over 500 ms; only starInfoLayout is set to GONE at
	 * the end. The end handler then schedules the follow-button hide for 3 s later. In outline-MV
	 * mode it also tells the MV controller to hide.
	 */
	public void hideTitlebar()
	{
		if (locked)
		{
			return;
		}

		panelState = 0;
		starInfoLayout.removeCallbacks(hideTitlebarRunnable);
		Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.fx_hide_to_top);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				hideAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				starInfoLayout.setVisibility(View.GONE);
				hideAnimating = false;
				followOuter.removeCallbacks(hideFollowRunnable);
				followOuter.postDelayed(hideFollowRunnable, 3000);
			}
		});
		starInfoLayout.startAnimation(animation);
		starLayout.startAnimation(animation);
		if(LiveRoomState.enterRoomInfo == null
				|| TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
		{//外网MV
			OutlinemvControllerHideEvent event = new OutlinemvControllerHideEvent();
			EventBus.getDefault().post(event);	
		}

	}

	/**
	 * Star-info-only hide used after showStarInfoOnly. It does not check the lock or touch
	 * panelState, and its end handler only sets the layout to GONE.
	 */
	public void animateHide()
	{
		starInfoLayout.removeCallbacks(animateHideRunnable);

		Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.fx_hide_to_top);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				hideAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				starInfoLayout.setVisibility(View.GONE);

			}
		});
		starInfoLayout.startAnimation(animation);
	}

	/**
	 * updateMenu runs before the lock check, so menu texts refresh even while locked. Otherwise
	 * the bar is shown, optionally slid in over 500 ms, and the 3 s auto-hide is restarted.
	 */
	public void showTitlebar(boolean anim)
	{
		updateMenu();
		if (locked)
		{
			return;
		}
		starInfoLayout.setVisibility(View.VISIBLE);
		if (anim)
		{
			Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.fx_show_from_top);
			animation.setDuration(500);
			starInfoLayout.startAnimation(animation);
			starLayout.startAnimation(animation);
		}
		starInfoLayout.removeCallbacks(hideTitlebarRunnable);
		starInfoLayout.postDelayed(hideTitlebarRunnable, 3000);

	}

	/**
	 * Hides the menu button and slides in only the star info. The 3 s timer runs animateHide
	 * rather than hideTitlebar; unlockTitlebar restores the menu button.
	 */
	public void showStarInfoOnly()
	{
		menuButton.setVisibility(View.GONE);
		starInfoLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.fx_show_from_top);
		animation.setDuration(500);
		starInfoLayout.startAnimation(animation);
		starInfoLayout.removeCallbacks(animateHideRunnable);
		starInfoLayout.postDelayed(animateHideRunnable, 3000);

	}

	/**
	 * Marks the panel open and shows the bar if it is hidden or still hiding. It then removes the
	 * auto-hide that showTitlebar just scheduled, so the bar stays up while the panel is open.
	 */
	public void resumeTitlebar()
	{
		panelState = 1;
		if (hideAnimating || !isStarInfoVisible())
		{
			showTitlebar(true);
		}
		starInfoLayout.removeCallbacks(hideTitlebarRunnable);
	}

	private boolean isPanelOpen()
	{
		return panelState == 1;
	}

	public boolean isStarInfoVisible()
	{
		return starInfoLayout != null && starInfoLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Always stores the count, but writes it to the view only on the star face; otherwise
	 * updateStarCountDisplay shows it at the next flip.
	 */
	public void setStarCount(long number)
	{
		starCount = number;
		if(showStar)
		{
		totalStarText.setText(String.valueOf(starCount));
		}
		
	}

	/**
	 * Goes through setStarCount, so the visible text updates only when the star face is showing.
	 */
	public void incrementStarCount()
	{
		starCount = starCount + 1;
		setStarCount(starCount);
	}

	public int getStarTextTop()
	{
		return totalStarText.getTop();
	}

	/**
	 * 显示房间号
	 * 
	 * @param roomId
	 */
	public void setRoomId(int roomId)
	{
		// Shows the localized room prefix followed by the id in decimal.
		titleFans.setText(getString(R.string.fx_title_room) + String.valueOf(roomId));
	}

	/**
	 * 更新菜单，包括明星信息和各个菜单按钮
	 */
	public void updateMenu()
	{
		refreshStarInfo();
		if (listener != null)
		{
			updateAudioModeText(listener.getAudioMode());
			if (LiveRoomState.enterRoomInfo != null
					&& !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
			{
				updatePauseText(listener.isCurrentlyPaused());
			}
			else if (pauseStateProvider != null)
			{
				updatePauseText(pauseStateProvider.isPausedState());
			}
			
		}
	}

	/**
	 * 更新标题栏的明星昵称和明星等级
	 */
	private void refreshStarInfo()
	{
		try
		{
			String displayText = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
			LogUtil.logDebug("LiveRoomActivity","refreshStarInfo displayText =" + displayText);
			starNameText.setText(displayText);
			starLevelImage.setImageResource(UserLevelUtil.getStarLevelResId(hostActivity, LiveRoomState.enterRoomInfo.getMmInfo().getStarLevel()));

		}
		catch (Exception e)
		{
			Logger.errorLog(e.getMessage());
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
		}
	}

	/**
	 * Width comes from a dimension resource and height wraps the content. The popup is focusable
	 * and touchable outside, with a background drawable set, so outside touches can dismiss it.
	 */
	private void initPopup()
	{
		popupView = createPopupView();
		int popWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.popupWindow_width);
		popupWindow = new PopupWindow(popupView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Re-shows the bar without animation and restarts its auto-hide, unless
				// resumeTitlebar has marked the panel open.
				if (!isPanelOpen())
				{
					showTitlebar(false);
				}

			}
		});
	}

	/**
	 * Right-aligns the popup: x = screen width − popup width − margin, for example 1080 − 400 − 20
	 * = 660. The y value is the anchor's bottom on screen minus 5 px, so the popup slightly
	 * overlaps the bar.
	 */
	private void showPopup(View parent)
	{
		updateMenu();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// 从上面弹出
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽度减去弹窗本身的宽度，再减去右边距
		int xPos = (int) (windowManager.getDefaultDisplay().getWidth() - popupWindow.getWidth() - getActivity().getResources()
				.getDimension(R.dimen.popupWindow_margin));
		// 获取下拉窗口与上面标题栏的距离
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos, location[1] + parent.getHeight() - 5);
	}
	public void setListener(TitlebarListener action)
	{
		listener = action;
	}
	public void setPauseStateProvider(PauseStateProvider action){
		pauseStateProvider = action;
	}
	/**
	 * 更新音视频模式按钮
	 * 
	 * @param mode
	 */
	private void updateAudioModeText(int mode)
	{
		if (LiveRoomState.enterRoomInfo != null
				&& !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
		{
			if (mode == 0)// 视频模式
			{
				Drawable videoModeDrawable = getActivity().getResources().getDrawable(R.drawable.fx_liveroom_more_video_mode);
				videoModeDrawable.setBounds(0, 0, videoModeDrawable.getMinimumWidth(), videoModeDrawable.getMinimumHeight());
				audioOnlyText.setCompoundDrawables(videoModeDrawable, null, null, null);
				audioOnlyText.setText(R.string.liveroom_video_mode);

			}
			else if (mode == 1)
			{
				Drawable pureAudioModeDrawable = getActivity().getResources().getDrawable(
						R.drawable.fx_liveroom_more_audio_mode);
				pureAudioModeDrawable.setBounds(0, 0, pureAudioModeDrawable.getMinimumWidth(), pureAudioModeDrawable.getMinimumHeight());
				audioOnlyText.setCompoundDrawables(pureAudioModeDrawable, null, null, null);
				audioOnlyText.setText(R.string.liveroom_audio_mode);

			}
			audioOnlyText.setTextColor(Color.WHITE);
		}
		else
		{//无直播时的外网MV
			Drawable pureAudioModeDrawable = getActivity().getResources().getDrawable(
					R.drawable.fx_liveroom_more_audio_mode_gray);
			pureAudioModeDrawable.setBounds(0, 0, pureAudioModeDrawable.getMinimumWidth(), pureAudioModeDrawable.getMinimumHeight());
			audioOnlyText.setCompoundDrawables(pureAudioModeDrawable, null, null, null);
			audioOnlyText.setText(R.string.liveroom_audio_mode);
			audioOnlyText.setTextColor(Color.parseColor(""));
		}

	}

	/**
	 * 更新静音模式按钮
	 * 
	 * @param muteMode
	 */
	public void updateMuteText(int muteMode)
	{
		if (muteMode != 2)
		{
			Drawable mute = getActivity().getResources().getDrawable(R.drawable.fx_liveroom_mute_on);
			mute.setBounds(0, 0, mute.getMinimumWidth(), mute.getMinimumHeight());
			muteText.setCompoundDrawables(mute, null, null, null);
			muteText.setText(R.string.fx_liveroom_menu_mute);

		}
		else if (muteMode == 2)
		{
			Drawable cancleMute = getActivity().getResources().getDrawable(R.drawable.fx_liveroom_mute_off);
			cancleMute.setBounds(0, 0, cancleMute.getMinimumWidth(), cancleMute.getMinimumHeight());
			muteText.setCompoundDrawables(cancleMute, null, null, null);
			muteText.setText(R.string.fx_liveroom_menu_cancle_mute);
		}

	}

	/**
	 * 更新暂停模式按钮
	 * 
	 * @param isPause
	 */
	public void updatePauseText(boolean isPause)
	{

		if (isPause)
		{
			Drawable play = getActivity().getResources().getDrawable(R.drawable.fx_liveroom_bottom_play);
			play.setBounds(0, 0, play.getMinimumWidth(), play.getMinimumHeight());
			pauseText.setCompoundDrawables(play, null, null, null);
			pauseText.setText(R.string.fx_liveroom_menu_play);

		}
		else
		{
			Drawable pause = getActivity().getResources().getDrawable(R.drawable.fx_liveroom_bottom_pause);
			pause.setBounds(0, 0, pause.getMinimumWidth(), pause.getMinimumHeight());
			pauseText.setCompoundDrawables(pause, null, null, null);
			pauseText.setText(R.string.fx_liveroom_menu_pause);
		}

	}

	/**
	 * Builds the menu and stores its three text views in fields that the update methods redraw.
	 * The gray audio styling is applied at build time when no live name is present.
	 */
	private View createPopupView()
	{
		View view = View.inflate(getActivity(), R.layout.fx_liveroom_more_popwindow, null);
		audioOnlyText = (TextView) view.findViewById(R.id.audio_only);
		if(LiveRoomState.enterRoomInfo == null
				|| TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
		{//无直播时的外网MV
			Drawable pureAudioModeDrawable = getActivity().getResources().getDrawable(
					R.drawable.fx_liveroom_more_audio_mode_gray);
			pureAudioModeDrawable.setBounds(0, 0, pureAudioModeDrawable.getMinimumWidth(), pureAudioModeDrawable.getMinimumHeight());
			audioOnlyText.setCompoundDrawables(pureAudioModeDrawable, null, null, null);
			audioOnlyText.setTextColor(Color.parseColor(""));
		}
		audioOnlyText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// In outline-MV mode the audio item does nothing, and the popup stays open.
				if(LiveRoomState.enterRoomInfo != null
						&& !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
				{
					if (listener != null)
					{
						// 得到当前模式
						int mode = listener.getMode();
						updateAudioModeText(mode);
					}					
					dismissPopup();
					UmsReporter.report(getActivity(), ConfigKeys.AUDIO_ONLY_CLICK);
				}			
				
			}
		});

		muteText = (TextView) view.findViewById(R.id.mute);
		muteText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					// The popup closes even without a listener. In outline-MV mode, a mute mode of
					// 2 posts a volume event with true and any other mode posts one with false.
					int mode = listener.getMuteMode();
					updateMuteText(mode);
					Logger.infoLog("TitlebarFragment", "fxoutlinemv mode" + mode);
					if (LiveRoomState.enterRoomInfo == null
							||TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
					{//无直播时的外网MV
						if (mode != 2)
						{
							
							OutlinemvVolumeEvent event = new OutlinemvVolumeEvent(false);
							EventBus.getDefault().post(event);
						}
						else if (mode == 2)
						{
							
							OutlinemvVolumeEvent event = new OutlinemvVolumeEvent(true);
							EventBus.getDefault().post(event);
						}
					}
						
				}
				dismissPopup();
			}
		});

		pauseText = (TextView) view.findViewById(R.id.pause);
		pauseText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Live mode asks the listener. Outline-MV mode reads the provider first, then
				// posts the pause event, so the drawing reflects the provider's state at the
				// moment of the click.
				if(LiveRoomState.enterRoomInfo != null
						&& !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
				{
				if (listener != null)
				{
					boolean isPause = listener.isPaused();
					updatePauseText(isPause);
				}	
				}
				else if(pauseStateProvider != null){
					boolean isPause = pauseStateProvider.isPausedState();
					updatePauseText(isPause);
					EventBus.getDefault().post(new OutlinemvPauseEvent());
				}
				
				dismissPopup();
			}
		});
		
		return view;
	}

	/**
	 * Guards against dismissing a popup that was never created or is already closed.
	 */
	private void dismissPopup()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	public void setAppHeight(int appheight)
	{
		appHeight = appheight;
	}

	/**
	 * 隐藏Titlebar和starinfo并锁定
	 */
	public void hideTitlebarPermanently()
	{
		cancelHide();
		starInfoLayout.removeCallbacks(hideTitlebarRunnable);
		starInfoLayout.setVisibility(View.GONE);
		locked = true;
	}

	/**
	 * 仅解锁titlebar，不影响starinfo
	 */
	public void unlockTitlebarOnly()
	{
		locked = false;

	}

	/**
	 * 设置数量文本
	 * 
	 * @param num
	 */
	public void setStarNumberText(String num)
	{
		if (totalStarText != null)
		{
			numberText = num;
			if(!showStar)
			{
				totalStarText.setText(numberText);
			}
			
		}
	}

	public void enqueueFlip()
	{
		flipQueue.add("run");
		processFlipQueue();
	}

	/**
	 * Starts one queued flip at a time, rotating about the counter's center, with the direction
	 * taken from showStar. At the end it clears flipping, starts the next queued request, and
	 * schedules a flip back in 3 s if the star face now shows. For example, two quick taps play
	 * back to back and leave the number face showing.
	 */
	public void processFlipQueue()
	{

		if (flipQueue.isEmpty())
			return;
		if (flipping)
			return;
		else
		{
			flipQueue.poll();
		}
		final float cX = totalStarLayout.getWidth() / 2.0f;
		final float cY = totalStarLayout.getHeight() / 2.0f;
		final RotateAnimation2 anim;
		flipping = true;
		if (showStar)
		{
			anim = new RotateAnimation2(cX, cY, true);
		}
		else
		{
			anim = new RotateAnimation2(cX, cY, false);
		}

		anim.setRotateListener(new RotateAnimation2.RotateListener()
		{
			@Override
			public void onRotate(float interpolatedTime)
			{
				if (interpolatedTime > 0.5f)
				{
					showStar = !showStar;
					if (LiveRoomState.enterRoomInfo != null
							&& !TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName()))
					{
						
						updateStarCountDisplay(showStar);
					}
					else
					{
						switchInfoMode(showStar);
					}
					anim.stop();
				}
			}
		});

		anim.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				flipping = false;
				// The next queued flip starts before the pending flipRunnable is removed and
				// possibly posted again.
				processFlipQueue();
				totalStarLayout.removeCallbacks(flipRunnable);

				if (showStar)
				{

					totalStarLayout.postDelayed(flipRunnable, 3000);
				}

			}
		});
		anim.setFillAfter(true);
		totalStarLayout.startAnimation(anim);

	}

	/**
	 * @param isshow
	 *            true则显示星星，false则显示观众
	 */
	public void updateStarCountDisplay(boolean isshow)
	{
		if (isshow)
		{
				totalStarText.setText(String.valueOf(starCount));
				starImage.setImageDrawable(starDrawable);
		}
		else
		{
			    totalStarText.setText(numberText);
				starImage.setImageDrawable(viewersDrawable);
		}
	}
	
	/**
	 * Returns the layout parameter, which can be a negative MATCH_PARENT or WRAP_CONTENT constant
	 * rather than a pixel height.
	 */
	public int getStarInfoHeight()
	{
		ViewGroup.LayoutParams l = starInfoLayout.getLayoutParams();
		return l.height ;
	}

	/**
	 * 星星图标变大，然后变小
	 */
	public void pulseStarIcon()
	{
		ScaleAnimation scale_big = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale_big.setDuration(100);

		final ScaleAnimation scale_nor = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale_nor.setDuration(100);

		FxViewAnimUtil.playAnimation(starImage, scale_big, new FxViewAnimUtil.AnimationEndListener()
		{

			@Override
			public void onEnd()
			{
				starImage.startAnimation(scale_nor);

			}
		});
		scale_nor.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				totalStarLayout.removeCallbacks(flipRunnable);
				if (showStar)
				{

					totalStarLayout.postDelayed(flipRunnable, 3000);
				}
			}
		});
	}

	/**
	 * 显示外网MV头像和标题
	 * @param headUrl
	 * @param title
	 */
	public void showOutlinemvInfo(String headUrl,String title) {
		infoLayout.setVisibility(View.GONE);
		outlinemvInfoLayout.setVisibility(View.VISIBLE);
		outlinemvInfoHead.setImageRound(true);
		outlinemvInfoHead.setImageUrl(ImageUrlUtils.getImageUrl(headUrl), ImageLoadController.getDisplayOptions());
		outlinemvInfoTime.setText(title);
		
	}

	/**
	 * Outline-MV form of updateStarCountDisplay. It also switches between the usual info layout on
	 * the star face and the outline-MV layout on the number face.
	 */
	public void switchInfoMode(boolean showvoice) {
		
		if (showvoice)
		{
				totalStarText.setText(String.valueOf(starCount));
				starImage.setImageDrawable(starDrawable);
				infoLayout.setVisibility(View.VISIBLE);
				outlinemvInfoLayout.setVisibility(View.GONE);
		}
		else
		{
			    totalStarText.setText(numberText);
				starImage.setImageDrawable(viewersDrawable);
				infoLayout.setVisibility(View.GONE);
				outlinemvInfoLayout.setVisibility(View.VISIBLE);
		}
		
	}
}
