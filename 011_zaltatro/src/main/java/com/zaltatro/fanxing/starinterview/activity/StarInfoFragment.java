/*
 * Shows one star show's title, scheduled time and description. newInstance stores the ShowDetail
 * in the argument bundle. onViewCreated reads it back into fields, and then bindViews copies them
 * into the three text views, so the fields must be filled before binding.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.util.DateUtil;
import com.zaltatro.proto.show.Fstarlane;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StarInfoFragment extends BaseFragment {
	
	/**
	 * Per-fragment formatter passed to DateUtil.formatSeconds for the time label, in Chinese
	 * year-month-day hour:minute form.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
	private Dialog dialog = null;
	private Toast toast = null;
	
	boolean notStarted;
	String title;
	String showTime;
	String describe;
	String showId;
	
	TextView titleText;
	TextView timeText;
	TextView infoText;
	
	public static StarInfoFragment newInstance(Fstarlane.ShowDetail entity){
		StarInfoFragment fra = new StarInfoFragment();
		Bundle bundle = new Bundle();
		// The key must match the one onViewCreated reads.
		bundle.putSerializable("KEY_ROOM_INFO", entity);
		fra.setArguments(bundle);
		return fra;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
		 View view = inflater.inflate(R.layout.fx_star_precast, container, false);
	     return view;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null){
        	Fstarlane.ShowDetail starItvInfo = (Fstarlane.ShowDetail) getArguments().getSerializable("KEY_ROOM_INFO");
        	// Status 0 marks a show that has not started.
        	notStarted = (starItvInfo.getStatus()==0);
        	title = starItvInfo.getTitle();
        	// Converted to a string, the form formatSeconds is given.
        	showTime = String.valueOf(starItvInfo.getShowTime());
        	describe = starItvInfo.getDescribe();
        	showId = String.valueOf(starItvInfo.getShowId());
        }
        // Binds whatever the fields hold, which is null when no arguments were given.
        bindViews(view);        
	}


    private void bindViews(View v) {
    	titleText = (TextView) v.findViewById(R.id.star_title);
    	timeText = (TextView) v.findViewById(R.id.star_time);
    	infoText = (TextView) v.findViewById(R.id.star_info);
    	titleText.setText(title);
    	timeText.setText(DateUtil.formatSeconds(dateFormat,showTime));
    	infoText.setText(describe);
    }
    

    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog or toast still showing so it does not outlive the fragment.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (toast != null) {
            toast.cancel();
        }
    }
}
