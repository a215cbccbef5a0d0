/*
 * Keeps one ProgressButton in step with an integer upload state, setting the state, fill ratio,
 * text and colours together. onSongInfoChanged and resetState choose between not uploaded and too
 * short. setWaitingState, setUploadingProgress, setContinueState and updateProgress move into the
 * waiting, uploading and failed states. All of these finish in applyState, which styles the button
 * for the state. The click handler reads the same field: too short shows a toast, not uploaded
 * calls onUploadClick, failed calls onContinueClick, and uploading or waiting clicks do nothing.
 */
package com.zaltatro.ktv.android.song.view;

import android.view.View;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.seekbar.ProgressButton;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.common.util.ColorUtils;

public class UploadButtonController extends BaseDelegate {

    private ProgressButton progressButton;
    /* 上传状态： 
     * 0:未上传、1:歌曲过短、2:正在上载、3:上载失败、4:待上传、*/
    private int uploadState = 0;

    private UploadListener listener;

    public interface UploadListener {

    	void onUploadClick(View tv);

    	void onContinueClick();
    }

    public UploadButtonController(KtvBaseFragment f, View rootView) {
        super(f);
        
        bindViews(rootView);
        setupClickListener();
    }

    private void bindViews(View rootView) {
    	progressButton = (ProgressButton) rootView
                .findViewById(R.id.ktv_progress_btn);
    }

    private void setupClickListener() {
    	progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// States 2 (uploading) and 4 (waiting) match no branch, so clicks during them are
            	// ignored.
            	if (uploadState == 1) {
                    // 1:歌曲过短
                	ToastUtils.showToast(fragment, "哎呦，太短啦，多唱两句再上传吧");
                } else if (uploadState == 0) {
                    // 0:未上传
                	if(listener != null){
                		listener.onUploadClick(v);
                	}
                } else if(uploadState == 3){
                	// 3:上载失败、
                	if(listener != null){
                		listener.onContinueClick();
                	}
                }
            }
        });
    }

    public void onSongInfoChanged(LocalSongInfo mSongInfo) {
        // Integer division truncates: a duration of 19999 gives 19, which is below 20, so the
        // state is 1. A duration of 20000 gives 20, so the state is 0.
        if (mSongInfo.getDuration() / 1000L < 20L) {
            uploadState = 1;
        } else {
            uploadState = 0;
        }
    	
        String btnText = fragment.getString(R.string.localsong_upload);
        applyState(uploadState, btnText);
    }

    public void resetState(){
        uploadState = 0;
        
    	String btnText = fragment.getString(R.string.localsong_upload);
    	applyState(uploadState, btnText);
    }
    
    /**
     * 设置进入待上传状态
     */
    public void setWaitingState() {
    	uploadState = 4;
        // The fill is reset to empty before the waiting style is applied, since applyState leaves
        // the ratio alone for this state.
        progressButton.setProgressRation(0.0f);
        
        String btnText = fragment.getString(R.string.localsong_wait_upload);
        applyState(uploadState, btnText);
    }

    /**
     * 设置上传进度
     * 
     * @param progress
     */
    public void setUploadingProgress(float progress) {
    	uploadState = 2;
        // progress is read as a percentage, so 50 becomes a ratio of 0.5.
        progressButton.setProgressRation(0.01f * progress);
        
        String btnText = fragment.getString(R.string.localsong_uploading);
        applyState(uploadState, btnText);
    }

    /**
     * 设置上传失败状体
     */
    public void setContinueState() {
    	uploadState = 3;
        progressButton.setProgressRation(0.0f);
        
        String btnText = fragment.getString(R.string.localsong_continue_upload);
        applyState(uploadState, btnText);
    }

    /**
     * 应用上传状态
     * 
     * @param state
     *            上传状态
     * @param btnText
     *            上传按钮的文字内容
     * 
     */
    private void applyState(int state, String btnText) {
    	// States 2, 3 and 4 share an outlined style. The unreached area is white, the reached area
    	// is the skin colour at alpha 0x44, and the border and text use the skin colour. The fill
    	// ratio stays whatever the caller set.
    	if (state == 3 || state == 2 || state == 4) {
        	int progressBackColor = SkinResources.getSkinColor(fragment);

        	progressButton.setTextColor(progressBackColor);
            progressButton.setText(btnText);

            progressButton.setUnReachedAreaColor(0xFFFFFFFF);
            progressButton.setReachedAreaColor(ColorUtils.withAlpha(progressBackColor, 0x44));
            progressButton.setDrawBorder(true);
            progressButton.setBorderColor(progressBackColor);
        } else if (state == 0) {
            int themeColor = SkinResources.getSkinColor(fragment);
            progressButton.setReachedAreaColor(themeColor);
            progressButton.setDrawBorder(false);
            progressButton.setProgressRation(1f);
            progressButton.setTextColor(0xFFFFFFFF);
            progressButton.setText(btnText);
        } else if (state == 1) {
            progressButton.setReachedAreaColor(getActivity().getResources().getColor(R.color.ktv_main_text_gray));
            progressButton.setDrawBorder(false);
            progressButton.setProgressRation(1f);
            progressButton.setTextColor(0xFFFFFFFF);
            progressButton.setText(btnText);
        }
    }

    public void updateProgress(float fProgress) {
        // Only the first update after another state calls setUploadingProgress(0) to apply the
        // uploading text and colours. Later calls just move the fill.
        if (uploadState != 2) {
            uploadState = 2;
            setUploadingProgress(0);
        }
        progressButton.setProgressRation(0.01f * fProgress);
    }

    public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}
}
