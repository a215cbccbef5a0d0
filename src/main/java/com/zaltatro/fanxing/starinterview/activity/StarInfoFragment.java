/*
 * Shows the title, start time and description of one interview show. newInstance stores a
 * ShowDetail in the arguments bundle. onViewCreated copies its fields into the fragment's strings,
 * and bindViews then writes them into the three text views of the inflated layout. The arguments
 * must therefore be set before the view is created.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.pro.imp.interview.ShowDetail;
import com.zaltatro.fanxing.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StarInfoFragment extends BaseFragment {
    boolean upcoming;
    String title;
    String showTime;
    String description;
    String showId;

    TextView titleView;
    TextView timeView;
    TextView infoView;

    /**
     * The pattern renders year, month, day and 24-hour time with Chinese unit characters.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

    public StarInfoFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static StarInfoFragment newInstance(ShowDetail showDetail) {
        StarInfoFragment starInfoFragment = new StarInfoFragment();

        Bundle bundle = new Bundle();
        // The key must match the one read back in onViewCreated.
        bundle.putSerializable("KEY_ROOM_INFO", showDetail);

        starInfoFragment.setArguments(bundle);
        return starInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_star_precast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments every field stays null and the views are given null text.
        if (getArguments() != null) {
            ShowDetail showDetail = (ShowDetail) getArguments().getSerializable("KEY_ROOM_INFO");
            // Status 0 marks a show that has not started; upcoming is not read elsewhere in this
            // class.
            upcoming = showDetail.getStatus() == 0;
            title = showDetail.getTitle();
            // The raw showTime number is turned into text and handed to DateUtil.formatSeconds with the
            // date pattern.
            showTime = String.valueOf(showDetail.getShowTime());
            description = showDetail.getDescribe();
            showId = String.valueOf(showDetail.getShowId());
        }
        bindViews(view);
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.star_title);
        timeView = (TextView) view.findViewById(R.id.star_time);
        infoView = (TextView) view.findViewById(R.id.star_info);

        // Runs after the fields are filled, since onViewCreated calls bindViews last.
        titleView.setText(title);
        timeView.setText(DateUtil.formatSeconds(timeFormat, showTime));
        infoView.setText(description);
    }

    private Dialog dialog = null;


    private Toast toast = null;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
        if (toast != null)
            toast.cancel();
    }
}
