/*
 * Base activity for the ringtone cutting screen. onCreate reads the ringtone id and file path from
 * the launch Intent, inflates the layout, binds the waveform, markers, duration and control
 * buttons, then calls initData. Clicks and long presses go to overridable hooks that are empty
 * here, while the base class keeps only the selection state of the duration and auto-catch
 * buttons. Leaving through the title back or Cancel asks for confirmation first, whereas the
 * hardware back key returns the id with result code 6.
 */
package com.zaltatro.ringtone.activity;

import com.zaltatro.ringtone.util.RingtoneUtils;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.res.R;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.ringtone.widget.MarkerView;
import com.zaltatro.ringtone.widget.MyButton;
import com.zaltatro.ringtone.widget.WaveformView;

/**
 * Subclasses supply behavior by overriding the hooks and initData, and they reach the bound views
 * through the public fields.
 */
public class KGMusicMakeBaseActivity extends ModuleDelegateActivity implements TitleDelegate.OnBackClickListener{

    protected LinearLayout categoryLayout;

    public LinearLayout makeContentLayout;
    private ViewFlipper flipper;
    private View loadingBar;

    public WaveformView waveformView;
    public MarkerView endMarker;
    public MarkerView startMarker;

    public ImageView zoomOutButton;
    public ImageView zoomInButton;
    public RelativeLayout dragMarkersLayout;

    public TextView lengthText;
    public TextView startText;
    public TextView stopText;
    
	public TextView nameText;
	public TextView ringLengthText;
    
    public View strokeLine;
    public View strokeMiddleLine;
    public View strokeStartLine;
    public View strokeEndLine;
    
    public MyButton markerButton1;
    public MyButton markerButton3;
    public MyButton markerButton4;
    public MyButton markerButton6;
    
    public Button duration30Button;
    public Button duration40Button;
    public Button duration50Button;
    public Button undefinedButton;
    
    public ImageView pauseButton;
    public Button cancelButton;
    public Button saveButton;
    public Button autoCatchButton;
    
    public boolean hasChanges = false;
    public boolean isPlaying = false;
    /**
     * Set to true by the auto-catch button and to false by any duration button.
     */
    public boolean autoCatchEnabled = true;
    /** Whether a saved cut fades in / out. */
    public boolean fadeInEnabled = false;
    public boolean fadeOutEnabled = false;
    /**
     * Taken from the Intent's data URI; it is "" when the Intent has no data, and it stays null if
     * there is no Intent.
     */
    public String path;
    /**
     * Stays -1 unless the Intent carries an "id" extra; finishWithResult sends it back.
     */
    public int ringtoneId = -1;

    /**
     * Replaced on each showGiveUpDialog call and null before the first one.
     */
    private ConfirmDialog commonDialog;

    public KGMusicMakeBaseActivity() {
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            ringtoneId = intent.getIntExtra("id", -1);
            path = intent.getData() != null ? intent.getData().getPath() : "";
        }
        LogUtil.debug("hch-ringtone", "onCreate path = " + path);
        // The layout must be set before initViews calls findViewById. initData runs last, so
        // subclasses can use the bound views.
        setContentView(R.layout.ring_activity_make);
        initViews();
        initData();
    }

    /** Shows the text (a string resource) from any thread. */
    public void sendUiMessage(final int textResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RingtoneUtils.showToast(KGMusicMakeBaseActivity.this, getString(textResId));
            }
        });
    }

    /** Sets up the screen's data after its views; subclasses add theirs. */
    public void initData() {
    }

    /**
     * Every id below must exist in ring_activity_make. findViewById returns null for a missing id,
     * and the setOnClickListener calls would then throw.
     */
    protected void initViews(){
    categoryLayout = (LinearLayout) findViewById(R.id.animator_category);
   	waveformView = (WaveformView) findViewById(R.id.waveform);
   	startMarker = (MarkerView) findViewById(R.id.startmarker);
   	endMarker = (MarkerView) findViewById(R.id.endmarker);
   	zoomOutButton = (ImageView) findViewById(R.id.zoomOut);
   	zoomInButton = (ImageView) findViewById(R.id.zoomIn);
   	dragMarkersLayout = (RelativeLayout) findViewById(R.id.drag_markers);
   	zoomOutButton.setOnClickListener(buttonClickListener);
   	zoomInButton.setOnClickListener(buttonClickListener);
   	
   	lengthText = (TextView) findViewById(R.id.mTextView_lenght);
   	startText = (TextView) findViewById(R.id.mTextView_start);
   	stopText = (TextView) findViewById(R.id.mTextView_stop);
   	
   	nameText = (TextView) findViewById(R.id.ring_name);
   	ringLengthText = (TextView) findViewById(R.id.ring_lenth);
   	
   	strokeLine = findViewById(R.id.stroke_line);
   	strokeMiddleLine = findViewById(R.id.stroke_middle_line);
   	strokeStartLine = findViewById(R.id.stroke_start_line);
   	strokeEndLine = findViewById(R.id.stroke_end_line);
   	
   	markerButton1 = (MyButton) findViewById(R.id.mButton1);
   	markerButton3 = (MyButton) findViewById(R.id.mButton3);
   	markerButton4 = (MyButton) findViewById(R.id.mButton4);
   	markerButton6 = (MyButton) findViewById(R.id.mButton6);
   	
   	// The four marker buttons share one listener, and it passes the pressed view to OnDown and
   	// OnUp.
   	markerButton1.setOnLongClickUpListener(markerButtonListener);
   	markerButton3.setOnLongClickUpListener(markerButtonListener);
   	markerButton4.setOnLongClickUpListener(markerButtonListener);
   	markerButton6.setOnLongClickUpListener(markerButtonListener);
   	
   	duration30Button = (Button) findViewById(R.id.btn_30_second);
   	duration40Button = (Button) findViewById(R.id.btn_40_second);
   	duration50Button = (Button) findViewById(R.id.btn_50_second);
   	undefinedButton = (Button) findViewById(R.id.btn_undifined);
   	
   	duration30Button.setOnClickListener(durationClickListener);
   	duration40Button.setOnClickListener(durationClickListener);
   	duration50Button.setOnClickListener(durationClickListener);
   	undefinedButton.setOnClickListener(durationClickListener);
   	
   	pauseButton = (ImageView) findViewById(R.id.ringtone_pause);
   	cancelButton = (Button) findViewById(R.id.ringtone_btn_cancel);
   	saveButton = (Button) findViewById(R.id.ringtone_btn_save);
   	autoCatchButton = (Button) findViewById(R.id.btn_auto_catch);
   	
   	pauseButton.setOnClickListener(buttonClickListener);
   	cancelButton.setOnClickListener(buttonClickListener);
   	saveButton.setOnClickListener(buttonClickListener);
   	autoCatchButton.setOnClickListener(buttonClickListener);
   	
   	makeContentLayout = (LinearLayout) findViewById(R.id.make_content_ll);
   	loadingBar = findViewById(R.id.loading_bar);
   	flipper = (ViewFlipper) findViewById(R.id.flipper);
        // The header is set up after the views so that its back click can reach onBackClick.
        initHeader();
   }
   /**
    * The title back click goes to this activity's onBackClick, which shows the give-up dialog.
    */
   public void initHeader() {
       enableTitleDelegate();
       initDelegates();
       getTitleDelegate().setTitle("自制铃声");
       getTitleDelegate().setMenuVisible(false);
       getTitleDelegate().setOnBackClickListener(this);
   }
    /**
     * Called when a marker button's long press starts; the matching release calls OnUp.
     */
    public void OnDown(View v) {

    }

    public void OnUp(View v) {

    }

    /**
     * Asked by the 30, 40 and 50 second buttons before they change the selection. Returning false
     * keeps the old selection, but auto-catch is still deselected and onSkinColorChanged still
     * runs.
     */
    public boolean isDurationAllowed(int duration) {
        return true;
    }

    public void onAutoCatch() {

    }

    public void onSaveClicked() {

    }

    public void onPauseClicked() {

    }

    public void onControlClicked(int id) {

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onSkinColorChanged() {
    }

    /**
     * The positive button finishes without setting a result, unlike the hardware back key. The
     * negative button does nothing here.
     */
    public void showGiveUpDialog() {
        commonDialog = new ConfirmDialog(this);
        commonDialog.setMessage(R.string.make_is_give_up);
        commonDialog.setOnDialogClickListener(new DialogCallback() {
			{
				if (SupportConfig.hackEnabled)
					System.out.println(Hack.class);
			}

			@Override
			public void onPositiveClick() {
		        finish();
			}
			
			@Override
			public void onOptionClick(DialogOption option) {
			}
			
			@Override
			public void onNegativeClick() {
			}
		});
        commonDialog.show();
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
        boolean bIsProccessed = true;
        // Volume keys move the music stream one step and show the system volume UI; with the
        // volume at 5, the up key sets 6. These keys are always reported as handled.
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int key = event.getKeyCode();
        switch (key) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current + 1, AudioManager.FLAG_SHOW_UI);
            	break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: 
            		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current - 1, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                // Back sets result 6 and finishes, and then the event still goes on to
                // super.onKeyDown.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finishWithResult();
                }
                bIsProccessed = super.onKeyDown(keyCode, event);
                break;
        }

        return bIsProccessed;
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("id", ringtoneId);
        setResult(6, intent);
    	finish();
    }
    
    public void onBackClick(View v) {
        showGiveUpDialog();
    }


	private final MyButton.LongClickUpListener markerButtonListener = new MyButton.LongClickUpListener() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}
		
		@Override
		public void onLongPressUp(View view) {
			OnUp(view);
		}
		
		@Override
		public void onLongPress(View view) {
			OnDown(view);
		}
	};
	public View.OnClickListener buttonClickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}

		@Override
		public void onClick(View v) {
			// onControlClicked sees every click first, before the specific branch below.
			onControlClicked(v.getId());
			int id = v.getId();
	        if (id == R.id.ringtone_pause) {
	                onPauseClicked();
	        } else if (id == R.id.ringtone_btn_cancel) {
	                showGiveUpDialog();
	        } else if (id == R.id.ringtone_btn_save) {
	                onSaveClicked();
	        } else if (id == R.id.btn_auto_catch) {
	                // Auto-catch also marks the undefined button as selected, while duration
	                // buttons previously selected stay as they were.
	                autoCatchEnabled = true;
	                onAutoCatch();
	                autoCatchButton.setSelected(true);
	                undefinedButton.setSelected(true);
	                onSkinColorChanged();
	        } else if (id == R.id.ringtone_common_dialog_btn_cancel) {
	                commonDialog.cancel();
	        } else if (id == R.id.ringtone_common_dialog_btn_ok) {
	                commonDialog.dismiss();
	                finish();
	        }
		}
	};
	
	/**
	 * Each branch deselects auto-catch and then leaves its own button as the only selected
	 * duration. For example, tapping 40 with isDurationAllowed(40) true selects 40 and clears 30,
	 * 50 and undefined. The undefined button skips the check.
	 */
	public View.OnClickListener durationClickListener = new View.OnClickListener() {
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}
		
		@Override
		public void onClick(View v) {
	        autoCatchEnabled = false;
	        int id = v.getId();
	        if (id == R.id.btn_30_second) {
	                autoCatchButton.setSelected(false);
	                if (isDurationAllowed(30)) {
	                    duration30Button.setSelected(true);
	                    duration40Button.setSelected(false);
	                    duration50Button.setSelected(false);
	                    undefinedButton.setSelected(false);
	                    LogUtil.debug("hch-ringtone", "R.id.btn_30_second ");
	                }
	                onSkinColorChanged();
	        } else if (id == R.id.btn_40_second) {
	                autoCatchButton.setSelected(false);
	                if (isDurationAllowed(40)) {
	                    duration40Button.setSelected(true);
	                    duration30Button.setSelected(false);
	                    duration50Button.setSelected(false);
	                    undefinedButton.setSelected(false);
	                }
	                onSkinColorChanged();
	        } else if (id == R.id.btn_50_second) {
	                autoCatchButton.setSelected(false);
	                if (isDurationAllowed(50)) {
	                    duration50Button.setSelected(true);
	                    duration40Button.setSelected(false);
	                    duration30Button.setSelected(false);
	                    undefinedButton.setSelected(false);
	                }
	                onSkinColorChanged();
	        } else if (id == R.id.btn_undifined) {
	                autoCatchButton.setSelected(false);
	                undefinedButton.setSelected(true);
	                duration30Button.setSelected(false);
	                duration40Button.setSelected(false);
	                duration50Button.setSelected(false);
	                onSkinColorChanged();
	        }
		}
	};

	public void showLoadingView(){
		// The child indexes follow the order in the layout's flipper: 1 is the loading bar and 0
		// is the content.
		flipper.setDisplayedChild(1);
		LogUtil.debug("hch-ringtone", "showLoadingView ");
	}

	public void showContentView(){
		flipper.setDisplayedChild(0);
		LogUtil.debug("hch-ringtone", "showContentView ");
	}
}
