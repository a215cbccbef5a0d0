/*
 * Shows the week-star detail screen: the super-star and week-star coin awards, the first
 * super-star gift's icon and name, and the gift list text. onViewCreated sets up the title bar,
 * looks up the views, creates an image loader and calls loadData. loadData shows the loading view
 * and asks the API for details. A non-null result goes to showDetail, while a null result or a
 * failure goes to showError. Tapping the refresh view calls loadData again, and each of the three
 * states shows exactly one of the content, refresh and loading views.
 */
package com.zaltatro.fanxing.liveroom.weekstar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.fragment.FXStatusBarTintDelegateFragment;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.util.List;

public class WeekStarDetailFragment extends FXStatusBarTintDelegateFragment implements View.OnClickListener {

    private View contentView;
    private View refreshView;
    private View loadingView;
    private TextView refreshText;
    
    private TextView superStarAwardText;
    private NetworkImageView superStarGiftImage;
    private TextView superStarGiftName;
    private TextView weekStarAwardText;
    
    private TextView giftsText;
    
    private ImageLoader imageLoader;
    
    /**
     * Finishes the host activity from a message posted to the main looper, rather than directly
     * inside the click.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_weekstar_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        enableTitleDelegate();
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle("周星动态");
        getTitleDelegate().setBackClickListener(backClickListener);
        
        contentView = view.findViewById(R.id.fx_weekstar_detail_view);
        refreshView = view.findViewById(R.id.fx_weekstar_refresh_view);
        refreshView.setOnClickListener(this);
        refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
        // The refresh view is shown only by showError, so its text is set once to the
        // network-error message.
        refreshText.setText(R.string.fx_net_err);
        loadingView = view.findViewById(R.id.fx_weekstar_loading_view);
        
        superStarAwardText = (TextView) view.findViewById(R.id.superstar_award);
        superStarGiftImage = (NetworkImageView) view.findViewById(R.id.supperstar_gift_img);
        superStarGiftName = (TextView) view.findViewById(R.id.superstar_gift_name);
        weekStarAwardText = (TextView) view.findViewById(R.id.weekstar_award);
        giftsText = (TextView) view.findViewById(R.id.gifts);
        
        imageLoader = new ImageLoader(getActivity(), "fanxing");
        
        loadData();
        
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Cancels pending image requests and releases the loader. Setting it to null lets
        // showDetail skip the image if a result arrives after the view is gone.
        if(imageLoader != null) {
            imageLoader.cancelRequests();
            imageLoader.release();
            imageLoader = null;
        }
    }

    private void loadData() {
        contentView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        
        final WeekStarApi api = new WeekStarApi(getActivity());
        api.loadWeekStarDetail(new WeekStarApi.WeekStarDetailCallback() {
            
            @Override
            public void onSuccess(WeekStarDetailModel object) {
                if(object == null) {
                    showError();
                } else {
                    showDetail(object);
                }
            }
            
            @Override
            public void onFail(int code, String msg, ProtocolError type) {
                showError();
            }
        });
        
    }
    
    /**
     * Switches to the content view alone and then fills it in.
     */
    private void showDetail(WeekStarDetailModel object) {
        contentView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        
        SpannableStringBuilder ssbSuper = new SpannableStringBuilder();
        // Each paragraph is an indented sentence, a line break, the highlighted award and a
        // suffix. For example, an award of 5000 shows an orange "5000" followed by "星币额外奖励哦~" on
        // the second line.
        ssbSuper.append("    只要夺得以下礼物周星榜第一位，即可获得官方送出的\n");
        ssbSuper.append(formatHighlight(String.valueOf(object.getSuperStarAward())));
        ssbSuper.append("星币额外奖励哦~");
        superStarAwardText.setText(ssbSuper);
        
        SpannableStringBuilder ssbWeek = new SpannableStringBuilder();
        ssbWeek.append("    只要夺得以下礼物周星榜第一位，即可获得官方送出的\n");
        ssbWeek.append(formatHighlight(String.valueOf(object.getWeekStarAward())));
        ssbWeek.append("星币额外奖励哦~");
        weekStarAwardText.setText(ssbWeek);
        
        // Only the first super-star entry is used. A null or empty list, or a null first entry,
        // leaves the image and name views as they were.
        List<SuperStarModel> superStarList = object.getSuperStarList();
        if(superStarList!= null && !superStarList.isEmpty()) {
            SuperStarModel superStar = superStarList.get(0);
            if(superStar != null && imageLoader != null) {
                superStarGiftImage.setImageUrl(ImageUrlUtils.getImageUrl(superStar.getGiftIcon()), imageLoader);
            }
            if(superStar != null) {
                superStarGiftName.setText(superStar.getGiftName());
            }
        }
        
        // The week-star list goes into the text view as the model gives it, with no formatting.
        giftsText.setText(object.getWeekStarList());
    }

    private void showError() {
        contentView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Only the refresh view is registered with this listener, and tapping it retries the load.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fx_weekstar_refresh_view) {
            loadData();
        }
        
    }
    
    /**
     * Wraps the text in an HTML font tag coloured #ffb728 and parses it with Html.fromHtml. The
     * text is inserted as given, and both callers pass an award number from String.valueOf.
     */
    public Spanned formatHighlight(String text) {
        return Html.fromHtml("<font color=\"#ffb728\">" + text + "</font>");
    }
}
