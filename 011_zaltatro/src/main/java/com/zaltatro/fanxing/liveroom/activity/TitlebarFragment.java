/*
 * Runs the live room title bar: a star info strip with a total-star counter that hides itself, and
 * a "more" popup menu opened from the right button. A right-button click shows the strip and then
 * the popup. Dismissing the popup shows the strip again with a 3-second auto-hide, unless a tap
 * has pinned it. hideRunnable and markViewReady run the 500 ms hide animation. Popup items pass
 * clicks to the host's ActionListener and then close the popup. Star details come from
 * LiveRoomInfo.current, and command events keep the broadcast-notice entry in step through the
 * shared liveStatus field.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.fanxing.util.UserLevelUtil;

public class TitlebarFragment extends BaseFragment
{
    /**
     * Set in onAttach, which runs before onCreateView, so initViews can already build the image
     * loader with it.
     */
    private Activity hostActivity;
    private View rootLayout;
    private View backButton;
    private View rightButton;
    private TextView starNameText;
    private ImageView starLevelImage;
    private View starInfoLayout;
    private View totalStarLayout;
    private TextView totalStarText;
    
    private ImageLoader imageLoader;
    
    /**
     * True from the start to the end of the hide animation. While it is set the right button
     * ignores clicks, so the popup cannot open over a strip that is sliding away.
     */
    private boolean animating = false;

    /**
     * Null until setActionListener is called. Every click handler checks for null, so early clicks
     * only close the popup or do nothing.
     */
    private ActionListener actionListener;

    /**
     * toggleAudioMode must return the new mode. updateModeText turns it into a label, showing the
     * video-mode string for 1 and the audio-mode string otherwise.
     */
    public static interface ActionListener {
        void onBackClick();
        int toggleAudioMode();
        void onDesktopEntranceClick();
        void onShareClick();
        void onGiftDynamicClick();
        void onPhotosClick();
    }
    
    /**
     * showTitlebar posts this on starInfoLayout with a 3000 ms delay. Cancelling it works only
     * because the same instance is passed to every removeCallbacks call.
     */
    final Runnable hideRunnable = new Runnable() {
        public void run() {
              markViewReady();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_titlebar_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        hostActivity = activity;
    }

    private void initViews(View view) {
        // A new loader is made each time the view is created, and onDestroyView shuts it down, so
        // the loader lives as long as the view.
        imageLoader = new ImageLoader(this.hostActivity, "fanxing");
        
        rootLayout = view.findViewById(R.id.root_layout);

        starNameText = (TextView) view.findViewById(R.id.starname_text);
        starLevelImage = (ImageView) view.findViewById(R.id.starlevel_imageview);
        starInfoLayout = view.findViewById(R.id.liveroom_star_info_layout);

        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		if (actionListener != null) {
        			actionListener.onBackClick();
        		}
            }
        });
        
        rightButton = view.findViewById(R.id.right);

        
        // The popup is built before any click can arrive, so userImage and popupStarInfo exist by
        // the time refreshStarInfo uses them.
        initPopupWindow();
        
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// Nothing opens while no room info is loaded. This also covers the popup's
				// user-layout handler, which reads LiveRoomInfo.current without a check.
				if (LiveRoomInfo.current != null) {
	            	
	            	if(!animating){
						// Cancels the pending auto-hide so the strip stays while the popup is
						// open. Dismissing the popup restarts the timer through showTitlebar
						// unless the bar is pinned.
						starInfoLayout.removeCallbacks(hideRunnable);
						starInfoLayout.setVisibility(View.VISIBLE);
						// Posting delays the popup until after the visibility change has been
						// handled on the UI thread, so the anchor position read in showPopupWindow
						// reflects the visible strip.
						starInfoLayout.post(new Runnable() {
							@Override
							public void run() {
								showPopupWindow(v);
							}
						});
	            	}
				}
            }
        	
        });
        totalStarLayout = view.findViewById(R.id.total_star_layout);
        totalStarText = (TextView) view.findViewById(R.id.total_star_text);
    }
    
    View popupView;
	TextView playNotification;
	TextView popupStarInfo;
	NetworkImageView userImage;
	/**
	 * Always resets the mode to auto-hide, so calling this also unpins a tapped bar. One Animation
	 * object is started on both the strip and the counter, but only starInfoLayout is set GONE
	 * when it ends.
	 */
	public void markViewReady() {
		visibilityMode = 0;
		starInfoLayout.removeCallbacks(hideRunnable);
    	Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.fx_hide_to_top);
		animation.setDuration(500) ;
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				animating = true;
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				starInfoLayout.setVisibility(View.GONE);
				animating = false;
			}
        });
		starInfoLayout.startAnimation(animation);
		totalStarLayout.startAnimation(animation);
	}

	/**
	 * Refreshes the text before showing and can slide in. It then restarts the 3000 ms hide timer,
	 * and removing the old callback first keeps two hides from being queued. The popup dismiss
	 * handler calls this with false.
	 */
	public void showTitlebar(boolean anim) {
    	updateStarInfo();
    	starInfoLayout.setVisibility(View.VISIBLE);
    	if (anim) {
	    	Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.fx_show_from_top);
			animation.setDuration(500);
	    	starInfoLayout.startAnimation(animation);
	    	totalStarLayout.startAnimation(animation);
    	}
    	starInfoLayout.removeCallbacks(hideRunnable);
    	starInfoLayout.postDelayed(hideRunnable, 3000);
	}
	
	/**
	 * Pins the bar (mode 1) and slides it in only when it is hidden or mid-hide. It then cancels
	 * the timer that showTitlebar has just posted, so the strip stays until markViewReady runs.
	 */
	public void showTitlebarFromTap() {
		visibilityMode = 1;
		// During the hide animation the layout is still VISIBLE, so isTitlebarVisible alone is
		// true. The animating check is what restarts the slide-in in that case.
		if (animating || !isTitlebarVisible()) {
			showTitlebar(true);
		}
		starInfoLayout.removeCallbacks(hideRunnable);
	}
	
	private boolean isPinned() {
		return visibilityMode == 1;
	}
	
	public boolean isTitlebarVisible() {
		// The null check lets callers ask before the view exists, and the answer is then false.
		return starInfoLayout != null && starInfoLayout.getVisibility() == View.VISIBLE;
	}

	public void setTotalStarCount(final long number) {
    	// The count is kept only as the text of totalStarText; no numeric field holds it.
    	totalStarText.setText(String.valueOf(number));
    }
    
    public void incrementTotalStar() {
    	// Reads the counter back from the displayed text and adds one, for example "41" becomes
    	// 42.
    	int number = NumberParser.parseInt(totalStarText.getText().toString().trim());
    	setTotalStarCount(number + 1);
    }

	public int getTotalStarTop() {
		return totalStarText.getTop();
	}
	
	public void updateStarInfo() {
		refreshStarInfo();
	}

	/**
	 * Fills the strip's name and level icon and the popup's avatar and name from the room member
	 * info. Any exception, such as a null LiveRoomInfo.current, is logged and skips the remaining
	 * updates.
	 */
	private void refreshStarInfo() {
		try {
			// default show live member info
			String displayText = LiveRoomInfo.current.getMmInfo().getNickName();

    		LogUtil.debug("LiveRoomActivity", "refreshStarInfo displayText =" + displayText);
			starNameText.setText(displayText);
			starLevelImage.setImageResource(UserLevelUtil.getStarLevelResId(hostActivity,
					LiveRoomInfo.current.getMmInfo().getStarLevel()));

			userImage.setDefaultImageResId(R.drawable.fx_icon_user_default_62);
			userImage.setImageRound(true);
			userImage.setImageUrl(LiveRoomInfo.current.getMmInfo().getUserLogo(), imageLoader);
			
			popupStarInfo.setText(LiveRoomInfo.current.getMmInfo().getNickName());
			
		} catch (Exception e) {
			FxLog.error(e.getMessage());
		}
	}
	
	public void setActionListener(ActionListener action) {
		actionListener = action;
	}
	

    private PopupWindow popupWindow;
    /**
     * The width comes from the popupWindow_width dimension and the height wraps the menu content.
     */
    private void initPopupWindow() {

        popupView = createPopupView();
		int popWidth = this.getActivity().getResources().getDimensionPixelOffset(R.dimen.popupWindow_width);
        popupWindow = new PopupWindow(popupView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets the popup close on an outside tap or the back key.
        // On older Android a PopupWindow only closes on an outside touch when it has a background,
        // and the empty BitmapDrawable supplies one that draws nothing.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, including those from item clicks through dismissPopup. It shows
        // the strip without animation and restarts the auto-hide unless the bar is pinned.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
	    		if (!isPinned()) {
	    			showTitlebar(false);
	    		}
			}
        });
    }

    /**
     * Places the popup's right edge popupWindow_margin from the screen's right edge, 5 px above
     * the anchor's bottom. Example: a 1080 px display, a 400 px popup and a 20 px margin give x =
     * 660; an anchor at y 100 with height 120 gives y = 215.
     */
    private void showPopupWindow(View v) {
	    int [] location = new int[2];
	    v.getLocationOnScreen(location);
		
	    WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
	    int xPos = (int) (wm.getDefaultDisplay().getWidth() - popupWindow.getWidth() - this.getActivity().getResources().getDimension(R.dimen.popupWindow_margin));
	    
	    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, location[1] + v.getHeight() - 5);
    	
    }
    // 0: auto hide, 1: opened by a tap and kept shown
    private int visibilityMode = 0; 
    /**
     * Set to 1 by command events. Clicking the notice item sends the flipped value but does not
     * change this field, so only a later event updates the label.
     */
    private int liveStatus = 0;
    TextView audioModeText;
    
    View photosButton;
    
    View userLayout;
    View shareButton;

    View desktopEntrance;
    
    View giftDynamic;
    /**
     * Command 0 copies the Integer param into liveStatus. Command 1 clears it only when the param
     * is 0 and the status is 1. Other commands are ignored, and a param that is not an Integer
     * throws ClassCastException.
     */
    public void onEventMainThread(CommandMessage event) {
    	if (event != null) {
    		switch (event.cmd) {
    		case 0:
    			liveStatus = (Integer) event.param;
    			updatePlayNotification();
    			break;
    	    case 1:
    	    	if (((Integer) event.param) == 0 && liveStatus == 1) {
    	    		liveStatus = 0;
        			updatePlayNotification();
    	    	}
    	        break;
    		}
    	}
    }
    
    private void updatePlayNotification() {
    	// The notice item has a fixed label only while the status is 1; otherwise its text is
    	// empty.
    	if (liveStatus == 1) {
    		playNotification.setText("关闭开播通知");
    	} else {
    		playNotification.setText("");
    	}
	}

    public void updateModeText(int mode) {
	    if (mode == 1) {
	    	this.audioModeText.setText(R.string.liveroom_video_mode);
	    } else {
	    	this.audioModeText.setText(R.string.liveroom_audio_mode);
	    }
    }
    
    /**
     * Inflates the menu and keeps the views that refreshStarInfo, updatePlayNotification and
     * updateModeText write to. Each item runs its listener call, if any, and then closes the
     * popup.
     */
    private View createPopupView() {
		View view = View.inflate(getActivity(), R.layout.fx_liveroom_more_popwindow, null);
		popupStarInfo = (TextView) view.findViewById(R.id.star_info);
		userImage = (NetworkImageView) view.findViewById(R.id.user_image);
        userLayout = view.findViewById(R.id.user_layout);
        userLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The profile screen is started through the host activity with request code 100,
				// so the result goes to the activity's onActivityResult rather than to this
				// fragment's.
				long curId = GlobalUser.getFanxingId();
				long tagetId = LiveRoomInfo.current.getMmInfo().getUserId();
				Intent intent = new Intent(getActivity(),InformationMyInfoActivity.class);
				intent.putExtra("flag_has_menu", false);
				intent.putExtra("cur_user_id", curId);
				intent.putExtra("target_user_id", tagetId);
				getActivity().startActivityForResult(intent, 100);
				dismissPopup();
			}
		});
        
        shareButton = view.findViewById(R.id.share_live);
        shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        		if (actionListener != null) {
        			actionListener.onShareClick();
        		}
				dismissPopup();
			}
		});
        photosButton = view.findViewById(R.id.ta_photos);
        photosButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
        		if (actionListener != null) {
        			actionListener.onPhotosClick();
        		}
				dismissPopup();
			}
		});
        audioModeText = (TextView) view.findViewById(R.id.audio_only);
        audioModeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        		if (actionListener != null) {
        			int mode = actionListener.toggleAudioMode();
        			updateModeText(mode);
        		}
            	dismissPopup();
			}
		});
        desktopEntrance = view.findViewById(R.id.desktop_entrance);
        desktopEntrance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        		if (actionListener != null) {
        			actionListener.onDesktopEntranceClick();
        		}
				dismissPopup();
			}
		});
        giftDynamic = view.findViewById(R.id.gift_dynamic);
        giftDynamic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
        		if (actionListener != null) {
                	actionListener.onGiftDynamicClick();
        		}
				dismissPopup();
			}
		});
        playNotification = (TextView) view.findViewById(R.id.play_notification);
        playNotification.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkLogin(true)) {
					// liveStatus ^ 1 flips 0 and 1, so status 1 requests 0. The request is sent
					// only when checkLogin(true) returns true, but the popup closes either way.
					LiveRoomActions.updateBroadcastNotice(hostActivity, (liveStatus ^ 1), false);
				}
				dismissPopup();
			}
		});
        
        return view;
	}

    /**
     * Does nothing when the popup is not showing. A real dismissal fires the OnDismissListener set
     * in initPopupWindow.
     */
    private void dismissPopup() {
    	if (popupWindow != null && popupWindow.isShowing()) {
    		popupWindow.dismiss();
    	}
	}
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending image loads and stops the loader. initViews creates a new one if the
        // view is rebuilt.
        if (imageLoader != null) {
        	imageLoader.cancelAll();
            imageLoader.shutdown();
        }
    }
}
