/*
 * Shows another player's invitation to sing: their avatar, name, requested song, gift and coin
 * award. The constructor finds every view and wires the close button and the "don't show again"
 * checkbox, so it must run before any other method here. setInviteInfo stores the invite data and
 * binds it at once, and setInviteListener reveals the right button and routes its tap to the
 * caller. show() reads the stored preference that the checkbox writes. When that preference is
 * set, show() skips the dialog and calls the listener directly, so the listener should be set
 * before show().
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class InviteGuideDialog extends BaseDialog implements View.OnClickListener{

    private TextView nameText;
    private ImageView headImage;
    private TextView sexText;
    private ImageView closeButton;
    private TextView songText;
    private TextView randomTipsText;
    private ImageView giftIcon;
    private TextView giftNameText;
    private TextView kbText;
    private TextView rewardText;

    private View selectLayout;
    private CheckBox selectCheckBox;
    
    private Button leftButton;
    private Button rightButton;
    
    private View topView;
    private ImageLoader imageLoader;
    
    /**
     * Invite data, written only by setInviteInfo and read by bindInviteInfo.
     */
    private PlayerBase player;
    private String opusName,singerName;
    private String giftIconUrl;
    private String giftName;
    private long kbAward;
    /**
     * A value of -1 marks a local recording rather than a catalogue song and switches the texts in
     * bindInviteInfo.
     */
    private int songId;
    
    private Activity activity;
    
    public InviteGuideDialog(Context context) {
        super(context);
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
        imageLoader = new ImageLoader(activity, "ktv_image");
        // Views are looked up now, so the later calls to setInviteInfo and setInviteListener can
        // dereference them.
        initViews();
    }
    
    /**
     * player must be non-null, because bindInviteInfo calls its getters straight away.
     */
    public void setInviteInfo(PlayerBase player,String opusName,String singerName,String giftIconUrl,String giftName,long kbAward,int songId){
    	this.player = player;
        this.opusName = opusName;
        this.singerName = singerName;
        this.giftIconUrl = giftIconUrl;
        this.giftName = giftName;
        this.kbAward = kbAward;
        this.songId = songId;
        
        bindInviteInfo();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_record_invite_guide_dialog, null);
    }
    
    private void initViews(){

        nameText = (TextView) findViewById(R.id.tv_inviter_name);
        headImage = (ImageView) findViewById(R.id.iv_inviter_head);
        sexText = (TextView) findViewById(R.id.iv_inviter_sex_name);
        songText = (TextView) findViewById(R.id.tv_inviter_song);
        randomTipsText = (TextView) findViewById(R.id.ktv_record_invite_guide_random_sing_tips);
        giftIcon = (ImageView) findViewById(R.id.iv_invite_gif_icon); 
        giftNameText = (TextView) findViewById(R.id.tv_inviter_gif);
        kbText = (TextView) findViewById(R.id.tv_inviter_kb);
        rewardText = (TextView) findViewById(R.id.ktv_record_invite_guide_finish_reward_tips);
        selectLayout = findViewById(R.id.ktv_invite_guide_select_layout);
        selectCheckBox = (CheckBox) findViewById(R.id.cb_guide_select);
        
        leftButton = (Button) findViewById(R.id.btn_record_invite_left);
        rightButton = (Button) findViewById(R.id.btn_record_invite_right);
        closeButton = (ImageView) findViewById(R.id.iv_invite_guide_close);
        
        closeButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        
        // Every change of the checkbox is saved at once; once it is checked, later show() calls
        // skip the dialog.
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
            	com.zaltatro.common.module.preference.PreferenceUtils.putBoolean("keyKtvMessageInviteGuide", isChecked);
            } 
        }); 
        
        topView = findViewById(R.id.ktv_record_invite_guide_top);
        // This must come after topView is assigned, because applyDialogBackground sets that view's
        // background.
        applyDialogBackground();
        
        setCanceledOnTouchOutside(false);
    }
    
    public void applyDialogBackground(){
        GradientDrawable round = new GradientDrawable();
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners get 4dp rounding.
        round.setCornerRadii(new float[] { NetworkUtils.dip2px(context, 4.0F),
                NetworkUtils.dip2px(context, 4.0F), NetworkUtils.dip2px(context, 4.0F),
                NetworkUtils.dip2px(context, 4.0F), 0, 0, 0, 0 });
        // The fill color comes from the current skin's primary color, so calling this again picks
        // up a skin change.
        round.setColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY));
        topView.setBackgroundDrawable(round);
    }
    
    @Override
    public void show() {
    	//先检查是不是需要提示了
    	boolean noGuide = com.zaltatro.common.module.preference.PreferenceUtils.getBoolean("keyKtvMessageInviteGuide", false);
    	if (noGuide){
    		// If setInviteListener was never called, the skip path does nothing visible.
    		if (listener != null){
				listener.onClick();
			}
    	}else{
    		// This resets the checkbox on each display; because the saved flag is already false
    		// here, any change event writes false again.
    		selectCheckBox.setChecked(false);
    		super.show();
    	}
    }
    
	private void bindInviteInfo() {
		imageLoader.loadImage(ImageUrlUtils.getImageUrl(player.getHeadImg()), headImage);
		nameText.setText(player.getNickname());

		String sexName = KeywordUtils.getSexName(player.getSex());

		sexText.setText("约我为" + sexName + "唱首歌");
		// For example, opusName "A" and singerName "B" give "A-B"; a null singer gives just "A".
		String songTitle = singerName != null ? opusName + "-" + singerName
				: opusName;
		String rewardTips = "录唱并上传作品，由对方确认收歌后，可获得：";
		String startTips = "开始录唱";
		// The tips line is hidden first, so rebinding a normal song hides tips left over from a
		// local-song bind.
		randomTipsText.setVisibility(View.GONE);
		// For a local song, the title drops the singer and the reward text and button label change
		// to pick-any-song wording.
		if (songId == -1) {// 本地歌曲
			songTitle = opusName;
			rewardTips = "选择一首“本地录音”中的作品上传，由对方确认收歌后，可获得：";
			startTips = "任选一首歌送给" + sexName;
			randomTipsText.setVisibility(View.VISIBLE);
			randomTipsText.setText("(自选一首歌送给" + sexName + ")");
		}
        songText.setText(songTitle);
        rewardText.setText(rewardTips);
        rightButton.setText(startTips);

		imageLoader.loadImage(ImageUrlUtils.getImageUrl(giftIconUrl), giftIcon);
		giftNameText.setText(giftName);
		// For example, kbAward 50 is shown as "50唱币".
		kbText.setText(kbAward + "唱币");
	}
    
    /**
     * Read both by the right button and by show()'s skip path.
     */
    private InviteListener listener;

    /**
     * The right button only becomes visible and clickable once a listener is supplied.
     */
    public void setInviteListener(InviteListener listener){
    	rightButton.setVisibility(View.VISIBLE);
        this.listener = listener;
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is logged before the listener runs, and the dialog is
                // dismissed after it.
                KtvStatistics.onEvent(activity, "ktv_invitesong_receive_invitesong_prompt_gorecord");
                if(InviteGuideDialog.this.listener!=null){
                	InviteGuideDialog.this.listener.onClick();
                }
                dismiss();
            }
        });
    }
    
    

    public interface InviteListener{
    	public void onClick();
    }

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Only the close button's id is handled in this method.
		if (i == R.id.iv_invite_guide_close) {
            KtvStatistics.onEvent(activity, "ktv_invitesong_receive_invitesong_prompt_close");
			dismiss();
		}
	}
	
	@Override
	protected void onDismissed() {
		super.onDismissed();
		// The loader's cache is flushed and closed whenever the dialog is dismissed.
		if (imageLoader != null) {
			imageLoader.flushCache();
			imageLoader.closeCache();
		}
	}
}
