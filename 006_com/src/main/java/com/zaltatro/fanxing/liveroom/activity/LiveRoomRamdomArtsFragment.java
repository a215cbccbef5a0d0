/*
 * Shows an overlay card in the live room with a host's logo and a tip text from room info, and
 * hands taps on its switch and focus buttons to a registered callback. The layout is inflated in
 * onCreateView, with a compact variant on screens under 500 pixels wide. The view fields are bound
 * in onViewCreated through initViews. The host then calls showRoomInfo to make the card visible
 * and fill it, and hide or the dismiss button sets it gone again. The view fields stay null until
 * onViewCreated runs, so isOuterShown, hide and showRoomInfo all need the view to exist first.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.information.BitmapUtils;

public class LiveRoomRamdomArtsFragment extends BaseFragment implements View.OnClickListener {

	RelativeLayout outerLayout;
	LinearLayout switchButton;
	LinearLayout focusButton;
	ImageViewCompat dismissButton;
	ImageViewCompat iconImage;
	TextView contentText;
	
	/**
	 * Receives the switch and focus taps; while it is null those taps do nothing.
	 */
	RandomArtsCallBack callBack;
	
	/**
	 * Sent with each focus tap; it follows the checkbox through its change listener.
	 */
	private boolean dontRemindChecked=true;
	private CheckBox dontRemindCheckBox;
	
	public void setCallBack(RandomArtsCallBack callBack)
	{
		this.callBack=callBack;
	}
	
	/**
	 * The dismiss button closes the card itself and logs a close event, while the switch and focus
	 * buttons only delegate to the callback. The focus callback is passed the current checkbox
	 * state.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_dismiss)
		{
			hide();
			UmsReporter.onEvent(getActivity(),"fx_random_arts_close");
		}
		else if(v.getId() == R.id.switch_btn)
		{
			if(callBack != null)
			{
				callBack.onSwitch();
			}
		}
		else if(v.getId() == R.id.focus_btn)
		{
			if(callBack != null)
			{
				callBack.onFocus(dontRemindChecked);
			}
		}
		
		
	}
	
	public boolean isOuterShown()
	{
		return outerLayout.isShown();
	}
	
  @Override
	public void onDestroy() {
		super.onDestroy();
	}
  
    /**
     * Screens narrower than 500 pixels get the small layout. Otherwise the regular layout is used,
     * and on a device treated as a pad the content text is fixed at 500 pixels wide with wrapped
     * height.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if(isSmallScreen()){
			view = inflater.inflate(R.layout.fx_liveroom_random_art_small, null);
		}else{
			boolean ispad = isPadDevice();
			view = inflater.inflate(R.layout.fx_liveroom_random_art, null);
			if(ispad){
				TextView fx_liveroom_random_art_content = (TextView) view.findViewById(R.id.fx_liveroom_random_art_content);
				fx_liveroom_random_art_content.setLayoutParams(new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		
		// Swallow touches so they do not reach views below the overlay
		RelativeLayout outer=(RelativeLayout)view.findViewById(R.id.outer);
		outer.setOnTouchListener(new View.OnTouchListener() {
			 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	initViews(view);
    }

    /**
     * Also wires this fragment as the click listener for the dismiss, switch and focus views,
     * which is what routes them into onClick.
     */
    public void initViews(View view)
    {
    	iconImage = (ImageViewCompat)view.findViewById(R.id.icon);
    	dismissButton = (ImageViewCompat)view.findViewById(R.id.btn_dismiss);
    	contentText = (TextView)view.findViewById(R.id.fx_liveroom_random_art_content);
    	switchButton = (LinearLayout)view.findViewById(R.id.switch_btn);
    	focusButton = (LinearLayout)view.findViewById(R.id.focus_btn);
    	outerLayout = (RelativeLayout)view.findViewById(R.id.outer);
    	dismissButton.setOnClickListener(this);
    	switchButton.setOnClickListener(this);
    	focusButton.setOnClickListener(this);
    	dontRemindCheckBox=(CheckBox)view.findViewById(R.id.fx_random_dialog_cb);
    	dontRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dontRemindChecked=isChecked;
			}
    		
    	});
    	// The listener may not fire if the box is already unchecked, so the flag is copied from
    	// the box here; the box therefore opens unchecked and the flag always mirrors it.
    	dontRemindCheckBox.setChecked(false);
    	dontRemindChecked=dontRemindCheckBox.isChecked();
    }
    
    /**
     * A null room or null mmInfo leaves the card untouched. Otherwise the card is made visible
     * before it is filled, the old icon is cleared, the logo is requested, and a show event is
     * reported.
     */
    public void showRoomInfo(SEnterRoomInfo live)
    {
    	if(live == null || live.mmInfo == null){
    		return;
    	}
    	outerLayout.setVisibility(View.VISIBLE);
    	String imageIcon = live.mmInfo.getUserLogo();
    	iconImage.setImageDrawable(null);
		ImageContainer container = ImageLoadController.getInstance().load(imageIcon, new ImageListener()
		{

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {				
				// A loaded bitmap is redrawn with a 3-pixel white border before it is shown. A
				// response without a bitmap leaves the icon as it is.
				if(response != null && response.b() != null){
					int size = 3;
					 Bitmap b = BitmapUtils.createBorderedBitmap(response.b(),  size , getResources().getColor(R.color.white));
					iconImage.setImageBitmap(b);
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				iconImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_random_nor));
				
			}
			
			
		});
		// A container that already holds a bitmap is used straight away as the image source; this
		// handles an image the loader can hand back at once, alongside the asynchronous onResponse
		// path.
		if (container != null && container.b() != null) {
			int size = 3;
			Bitmap b = BitmapUtils.createBorderedBitmap(container.b(), size, getResources().getColor(R.color.white));
			iconImage.setImageBitmap(b);
		} else {
			// This placeholder stays until the asynchronous response replaces it, or it is set
			// again on error.
			iconImage.setImageDrawable(getResources().getDrawable(R.drawable.fx_random_nor));
		}
		
    	contentText.setText(live.getTips());
    	UmsReporter.onEvent(getActivity(),"fx_random_arts_show");
    }

    /**
     * Uses Display.getSize from API 13 onward and the older getWidth before that. For example, a
     * width of 480 returns true and a width of 720 returns false.
     */
    @SuppressLint("NewApi")
	public boolean isSmallScreen() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		
		int width = 500;
		if (currentapiVersion >= 13) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			int height = size.y;
		} else {
			width = display.getWidth();
			int height = display.getHeight();
		}
		if (width < 500){
			return true;
		}else{
			return false;
		}		
	}
    
    /**
     * Any device whose telephony phone type is NONE counts as a pad, which includes phones without
     * a radio.
     */
    public boolean isPadDevice(){
    	TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);  
    	if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){ 
        	return true;
        }
    	return false;
    }
    
    /**
     * Hides only the outer layout, so the fragment and its views stay attached, and showRoomInfo
     * can make the card visible again.
     */
    public void hide()
    {
    	outerLayout.setVisibility(View.GONE);
    }
}
