/*
 * Confirmation dialog shown before ordering a ringback tone. The constructor stores the price,
 * ring name and context, then setupViews fills the carrier-specific fee text, the ring line and
 * the monthly price. Pressing the positive button calls the registered OnConfirmListener, if any,
 * with the stored context.
 */
package com.zaltatro.ringtone.colordialog;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.util.CarrierUtils;

public class OpenColorRingtoneDialog extends CustomDialog {
	private TextView priceView;
	private TextView orderView;
	private Context context;
	private OnConfirmListener listener;
	private int priceCents;
	private String priceYuan;
	private String ringName;

    /**
     * setupViews runs last because it reads the fields assigned above.
     */
    public OpenColorRingtoneDialog(Context context,int priceCents,String priceYuan,String ringName) {
        super(context);
		this.context = context;
		this.priceCents = priceCents;
		this.priceYuan = priceYuan;
		this.ringName =ringName;
        setupViews();

    }

    @Override
    protected View makeBodyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.ring_open_color_ringtone_dialog, null);
    }


    private void setupViews() {
    	priceView=(TextView)findViewById(R.id.open_color_ringtone_dialog_txt);
    	orderView=(TextView)findViewById(R.id.open_color_ringtone_dialog_txt_dis);

		// Only three carrier codes change the texts; any other value leaves the layout defaults.
		// For "ctm" the order line is hidden.
		if (CarrierUtils.getCarrierName(this.context).equals("unc")){
			((TextView)findViewById(R.id.open_color_ring_tv)).setText("· 开通彩铃功能");
			((TextView)findViewById(R.id.color_ring_m)).setText("资费由中国联通收取");
			// The ring name is highlighted through an HTML font tag, followed by the price in
			// yuan.
			orderView.setText(Html.fromHtml("· 订购彩铃<font color=#FF6900>"+this.ringName+"</font> "+priceYuan+"元"));
		}else if(CarrierUtils.getCarrierName(this.context).equals("cmm")){
			((TextView)findViewById(R.id.open_color_ring_tv)).setText("· 开通彩铃功能");
			((TextView)findViewById(R.id.color_ring_m)).setText("资费由中国移动收取");
			orderView.setText(Html.fromHtml("· 订购彩铃<font color=#FF6900>"+this.ringName+"</font> "+priceYuan+"元"));
		}else if(CarrierUtils.getCarrierName(this.context).equals("ctm")){
			((TextView)findViewById(R.id.open_color_ring_tv)).setText("· 开通彩铃功能");
			((TextView)findViewById(R.id.color_ring_m)).setText("资费由中国电信收取");
			orderView.setVisibility(View.GONE);
		}


    	// Cents become yuan per month: 200 gives "2元/月", 50 gives "0.5元/月", 5 gives "0.05元/月"; a
    	// negative value leaves the text unset.
    	if(priceCents>=100){
    		priceView.setText((priceCents/100)+"元/月");
    	}else if(priceCents>=10){
    		priceView.setText("0."+(priceCents/10)+"元/月");
    	}else if(priceCents>0){
    		priceView.setText("0.0"+priceCents+"元/月");
		}else if(priceCents==0){
			priceView.setText("0元/月");
		}

        setButtonMode(2);
		setTitle("订购彩铃需开通彩铃功能");
	}
    
    @Override
    protected void onPositiveClick() {
		// Without a listener the positive button does nothing here.
		if (listener != null) {
			listener.onConfirm(context);
		}
    }
    
    public void setListener(OnConfirmListener listner){
    	this.listener = listner;
    }

    
	public interface OnConfirmListener {
		public void onConfirm(Context context);
	}

  
}
