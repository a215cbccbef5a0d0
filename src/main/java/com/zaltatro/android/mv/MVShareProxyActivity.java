/*
 * Sends an MV share request on to KGMVShareActivity and closes itself when that screen is done.
 * onCreate copies the fullscreen flag under the key is_full_screen, is_share_mv (default true) and
 * the mv parcelable. In fullscreen it also copies the button positions, then starts the share
 * screen for a result with request code 0. The proxy finishes on a canceled result, or on any
 * resume after it has been stopped.
 */
package com.zaltatro.android.mv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.zaltatro.android.R;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.android.share.KGMVShareActivity;
import com.zaltatro.common.utils.LogUtil;

/**
 * MV分享代理Activity，不处理任何分享请求，只跳转到分享的处理Activity。
 */
public class MVShareProxyActivity extends com.zaltatro.common.base.AbsFrameworkActivity{

    /**
     * Set in onStop. Any onResume after that finishes the activity.
     */
    boolean stopped = false;

    protected void onCreate(Bundle b){
        super.onCreate(b);
        boolean isFullscreen = this.getIntent().getBooleanExtra("is_fullscreen", false);
        Intent i = new Intent(this, KGMVShareActivity.class);
        i.putExtra("is_full_screen", isFullscreen);
        i.putExtra("is_share_mv",this.getIntent().getBooleanExtra("is_share_mv",true));
        i.putExtra("mv",(Parcelable) this.getIntent().getParcelableExtra("mv"));
        if(isFullscreen){
            i.putExtra("btn_right",this.getIntent().getIntExtra("btn_right",0));
            i.putExtra("btn_bottom",this.getIntent().getIntExtra("btn_bottom", 0));
        }
        this.startActivityForResult(i, 0);
        // Fullscreen shares open with no enter animation; other shares use mv_activity_open_enter.
        this.overridePendingTransition(isFullscreen ? 0 : R.anim.mv_activity_open_enter, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == 0)
        {
            if(resultCode == Activity.RESULT_CANCELED){
                finish();
            }

        }
        LogUtil.d("BLUE", "MVShareProxyActivity onActivityResult");
    }
    protected void onResume(){
        super.onResume();
        if(stopped){
            finish();
        }
    }
    protected void onStop(){
        super.onStop();
        stopped = true;
    }

}
