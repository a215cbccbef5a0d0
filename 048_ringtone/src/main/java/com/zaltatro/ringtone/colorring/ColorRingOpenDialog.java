/*
 * Shows a confirmation dialog for turning on the color ringtone feature before a song is ordered.
 * The constructor stores the price inputs and fills the texts at once: carrier-specific wording is
 * chosen by the code that CarrierUtils returns, and a monthly fee is formatted from money.
 * Confirming passes the constructor's context to the registered OpenCallback.
 */
package com.zaltatro.ringtone.colorring;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.util.CarrierUtils;

public class ColorRingOpenDialog extends CommonDialog{
    private Context context;
    private OpenCallback callback;

    /**
     * Monthly fee in hundredths of the display unit, formatted by setupViews; for example, 50
     * becomes "0.5".
     */
    private int money;
    private String songPrice;
    private String songName;

    private TextView priceText;
    private TextView detailText;


    /**
     * The fields are assigned before setupViews runs, because setupViews reads money, songPrice
     * and songName.
     */
    public ColorRingOpenDialog(Context context, int money, String songPrice,String songName) {
        super(context);
        this.context = context;
    	this.money = money;
    	this.songPrice = songPrice;
    	this.songName = songName;
    	setupViews();
    }

    @Override
    protected View createBodyView() {
        View bodyView = LayoutInflater.from(getContext()).inflate(R.layout.ring_open_color_ringtone_dialog, null);
        return bodyView;
    }

    private void setupViews() {
    	priceText = (TextView) findViewById(R.id.open_color_ringtone_dialog_txt);
    	detailText = (TextView) findViewById(R.id.open_color_ringtone_dialog_txt_dis);
    	
    	//归属地运营商判断
        if (CarrierUtils.getCarrierName(dialogContext).equals("unc")) {
        	String price = "· 订购彩铃";
    	    ((TextView) findViewById(R.id.open_color_ring_tv)).setText("· 开通彩铃功能");
    	    ((TextView) findViewById(R.id.color_ring_m)).setText("资费由中国联通收取");
    	    // The song name is wrapped in a font tag so Html.fromHtml colors it, and songPrice
    	    // follows as a plain number.
    	    detailText.setText(Html.fromHtml(price + "<font color=#FF6900>" + songName + "</font> " + songPrice + "元"));
    	} else if (CarrierUtils.getCarrierName(dialogContext).equals("cmm")) {
    		String price = "· 订购彩铃";
    	    ((TextView) findViewById(R.id.open_color_ring_tv)).setText("· 开通彩铃功能");
    	    ((TextView) findViewById(R.id.color_ring_m)).setText("资费由中国移动收取");
    	    detailText.setText(Html.fromHtml(price + "<font color=#FF6900>" + songName + "</font> " + songPrice + "元"));
    	} else if (CarrierUtils.getCarrierName(dialogContext).equals("ctm")) {//ct 不需要更新文案
    		((TextView) findViewById(R.id.open_color_ring_tv)).setText("· 开通彩铃功能");
    	    ((TextView) findViewById(R.id.color_ring_m)).setText("资费由中国电信收取");
    	    // For "ctm", the per-song order line is hidden instead of filled.
    	    detailText.setVisibility(View.GONE);
    	}
    	
    	// Integer division drops remainders: 300 shows "3元/月", 50 shows "0.5", 5 shows "0.05" and
    	// 250 shows "2". A negative money matches no branch, so priceText keeps its layout text.
    	if (money >= 100) {
        	priceText.setText(money/100+"元/月");
        } else if (money>=10) {
        	priceText.setText("0."+money/10+"元/月");
        } else if (money>0) {
        	priceText.setText("0.0"+money+"元/月");
        } else if (money ==0) {
        	priceText.setText("0元/月");
        }
    	
        setButtonMode(2);
        setTitle("订购彩铃需开通彩铃功能");
    }

    @Override
    protected void onConfirm() {
        // Without setOpenCallback, confirming does nothing here.
        if (callback != null) {
            callback.onOpen(context);
        }
    }

    public void setOpenCallback(OpenCallback callback) {
        this.callback = callback;
    }


    public interface OpenCallback {
        void onOpen(Context context);
    }
}
