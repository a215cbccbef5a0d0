/*
 * Adapter for the list of ways to earn free coins; each FreeMoney item fills a title, a
 * description, a coin reward and an action button. bindButton picks the button's look, text and
 * click action from the item's status and action type. The three shared listeners either run a
 * login check, or run it with a follow-up that opens the song screen or the invite screen and
 * finishes the host activity.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FreeMoney;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.invitesong.ShakeInviteSongFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

public class FreeMoneyWayAdapter extends BaseItemAdapter<FreeMoney>{

	public FreeMoneyWayAdapter(Context c, ImageLoader kgImageLoader) {
		super(c);
		
		imageLoader = kgImageLoader;
	}

	private ImageLoader imageLoader;
	
	/**
	 * Ids that BaseItemAdapter's ViewHolder keeps, which bindItemView then reads back through
	 * vh.findView.
	 */
	@Override
	public int[] getViewIds(int position) {
		return new int[]{R.id.get_money_title,R.id.get_money_description,
				R.id.get_money_kb,
				R.id.get_money_btn
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_get_free_kmoney_way, null);
	}

	@Override
	public void bindItemView(int position,  View convertView, ViewHolder vh) {
		
		TextView title = (TextView) vh.findView(R.id.get_money_title);
		TextView description = (TextView) vh.findView(R.id.get_money_description);
		TextView kb = (TextView) vh.findView(R.id.get_money_kb);
		Button btn = (Button) vh.findView(R.id.get_money_btn);
		
		FreeMoney freeMoney = getItemAt(position);
		title.setText(freeMoney.getTitle());
		description.setText(freeMoney.getDescribe());
		kb.setText(freeMoney.getGiveKB() +"唱币");
        bindButton(btn,freeMoney);
        
	}
	
	/**
	 * Status 1 and status 2 show grey finished buttons, while status 0 picks login, sing or invite
	 * from action type 0, 1 or 2. Any other combination, such as status 0 with action type 3,
	 * hides the button and returns before its text or listener is set.
	 */
	private void bindButton(Button btn,FreeMoney freeMoney) {
        btn.setVisibility(View.VISIBLE);
        String text = null;
        View.OnClickListener onClickListener = null;
        if (freeMoney.getStatus() == 1) {
            text = "已完成";
            
            btn.setBackgroundResource(R.drawable.ktv_task_finish_btn);
            btn.setTextColor(Color.GRAY);
        } else if (freeMoney.getStatus() == 2) {
            text = "本机已领";
            
            btn.setBackgroundResource(R.drawable.ktv_task_finish_btn);
            btn.setTextColor(Color.GRAY);
        } else if (freeMoney.getActionType() == 0 && freeMoney.getStatus() == 0) {
            text = "登录";
            
            btn.setBackgroundResource(R.drawable.ktv_task_btn_selector);
            Drawable bg = btn.getBackground();
            // The selector background is tinted with the skin's color filter before the white text
            // color is applied.
            bg.setColorFilter(SkinManager.getColorFilter());
            onClickListener = loginClickListener;
            btn.setTextColor(Color.WHITE);
        } else if (freeMoney.getActionType() == 1 && freeMoney.getStatus() == 0) {
			text = "唱歌";
            
            btn.setBackgroundResource(R.drawable.ktv_task_btn_selector);
            Drawable bg = btn.getBackground();
            bg.setColorFilter(SkinManager.getColorFilter());
            onClickListener = singClickListener;
            btn.setTextColor(Color.WHITE);
        } else if (freeMoney.getActionType() == 2 && freeMoney.getStatus() == 0) {
			text = "求约歌";
            
            btn.setBackgroundResource(R.drawable.ktv_task_btn_selector);
            Drawable bg = btn.getBackground();
            bg.setColorFilter(SkinManager.getColorFilter());
            onClickListener = inviteClickListener;
            btn.setTextColor(Color.WHITE);
        } else {
            btn.setVisibility(View.INVISIBLE);
            return;
        }
        
        btn.setText(text);
        
        // In the grey states onClickListener is still null, so this call clears any listener left
        // on a recycled row.
        btn.setOnClickListener(onClickListener);
    }
	
	/**
	 * Passes no follow-up action to LoginChecker.checkLogin.
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
           LoginChecker.checkLogin(context, null);
        }
        
    };
    
    /**
     * The runnable given to LoginChecker.checkLogin opens SongMainFragment and then finishes the
     * host. context must be an Activity, or the cast throws ClassCastException.
     */
    private View.OnClickListener singClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            LoginChecker.checkLogin(context,
                    new Runnable() {
                        
                        @Override
                        public void run() {
                        	FragmentLauncher.startFragment(SongMainFragment.class, null);
                        	((Activity)context).finish();
                        }
                    });
        }
        
    };
    
    /**
     * Works like the sing action, but opens ShakeInviteSongFragment with "shakeType" set to 2 in
     * its arguments.
     */
    private View.OnClickListener inviteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            LoginChecker.checkLogin(context,
                    new Runnable() {
                        
                        @Override
                        public void run() {
                        	Bundle bundle = new Bundle();
        		    		bundle.putInt("shakeType", 2);
        		    		FragmentLauncher.startFragment(ShakeInviteSongFragment.class, bundle);
        		    		((Activity)context).finish();
                        }
                    });
        }
        
    };
}
