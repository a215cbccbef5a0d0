/*
 * Holds the views of one song row and keeps its download button and progress bar matched to the
 * song's download state. bind chooses the state: a file on disk means FINISHED. Otherwise the
 * song's download info, replaced by DownloadManager's live job when one exists, goes through
 * updateProgress into updateStatus and setStatus. setStatus stores the state as the button's tag,
 * which the click handlers read back. The theme-coloured drawables are built anew from
 * SkinResources on each call.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class DownloadViewHolder extends ViewHolder {
    
    private Context context;
    private SongInfo songInfo;
    public Button downloadButton;
    public ProgressBar progressBar;
    public View selectedRightLayout;
    /**
     * Becomes true only when a view was passed to the constructor. updateProgress returns at once
     * while it is false.
     */
    private boolean bound = false;
    
    public DownloadViewHolder(Context context,View convertView,int[] ids) {
        this.context = context;
        // A null view leaves every view field null and bound false.
        if (null != convertView) {
            // Null ids are treated as an empty array, so only the fixed download views are looked
            // up.
            if (ids == null) {
                ids = new int[0];
            }
            // Caches each requested child in the inherited map; for example, two ids give two
            // entries that findView can return.
            for (int id : ids) {
                setView(id, convertView.findViewById(id));
            }
            
            downloadButton = (Button)convertView.findViewById(R.id.ktv_download_btn_id);
            progressBar = (ProgressBar)convertView.findViewById(R.id.ktv_download_progress_id);            
            selectedRightLayout = convertView.findViewById(R.id.ktv_selected_right_layout);
            if(selectedRightLayout != null){
                // 防止 contentView 被点击
                selectedRightLayout.setOnClickListener(null);
            }
            bound =true;
        }
    }
    
    public SongInfo getSongInfo(){
        return songInfo;
    }
    
    public void bind(SongInfo songInfo){
        // The song is kept so that rebind can run bind again later.
        this.songInfo = songInfo;
        KtvDownloadInfo ktvDownloadInfo = null;
        if(songInfo == null){
            updateProgress(null);
        }else{
            // A getFileExist() value of 1 goes straight to FINISHED and only restyles the button;
            // the progress bar is left untouched.
            if(songInfo.getFileExist()==1){
                setStatus(DownloadState.FINISHED);
            }else{
                ktvDownloadInfo = songInfo.getDownloadInfo();
                // A job that DownloadManager knows by the song's best hash takes precedence over
                // the stored info. It is also written back into the song, so later reads see the
                // live job.
                KtvDownloadInfo downloadingInfo = DownloadManager.getInstance(context).getDownloadInfo(songInfo.getBestHash());
                if(downloadingInfo != null){
                    ktvDownloadInfo = downloadingInfo;
                    songInfo.setDownloadInfo(downloadingInfo);
                }
                updateProgress(ktvDownloadInfo);
            }
            
        }
    }

    public void updateProgress(KtvDownloadInfo downloadInfo) {
        if(!bound){
            return;
        }
        
        // The bar is shown and sized only while the state is DOWNLOADING. In any other state its
        // progress resets to 0, but its visibility is left as it was.
        if (downloadInfo != null && downloadInfo.getDownloadStatus().getState() == DownloadState.DOWNLOADING) {
            progressBar.setVisibility(View.VISIBLE);
            KGFileDownloadInfo kgFileDownloadInfo = downloadInfo.getFileDownloadInfo();
            if (kgFileDownloadInfo != null) {
                // A new layered drawable is set on each update, so the fill uses the current theme
                // colour.
                Drawable drawable = createProgressDrawable(context);
                progressBar.setProgressDrawable(drawable);
                // The maximum is the file size and the progress is the downloaded size; for
                // example, 4,000,000 and 1,000,000 fill a quarter of the bar.
                progressBar.setMax((int)kgFileDownloadInfo.getFileSize());
                progressBar.setProgress((int)kgFileDownloadInfo.getDownloadedSize());
            }
        }else{
            progressBar.setProgress(0);
        }
        // The button is updated on every path. Null info ends up as NONE.
        updateStatus(downloadInfo);
    }

    /**
     * Maps the info to a button state. No info or no file info gives NONE, and an active job keeps
     * its own state. A completed job gives FINISHED, and anything else shows as PAUSED, so a
     * stopped partial download offers to continue.
     */
    private void updateStatus(KtvDownloadInfo downloadInfo) {
        DownloadState status = DownloadState.NONE;
        if (downloadInfo != null && downloadInfo.getFileDownloadInfo() != null) {
            if (downloadInfo.isActive()) {
                status = downloadInfo.getDownloadStatus().getState();
                setStatus(status);
            } else if (downloadInfo.isDownloadComplete()) {
                status = DownloadState.FINISHED;
                setStatus(status);
            } else {
                status = DownloadState.PAUSED;
                setStatus(status);
            }
        } else {
            setStatus(status);
        }

    }
    
    
    private void setStatus(DownloadState status) {
        // The click handlers in DownloadClickListener and SongDownloadAdapter read this tag to
        // decide the action.
        downloadButton.setTag(status);
        // DOWNLOADING, PAUSED, FAILED and the default case all use a theme-coloured outline with
        // theme-coloured text and differ only in the label. WAITING and FINISHED use white text on
        // other backgrounds.
        switch (status) {
        case WAITING:
            downloadButton.setBackgroundResource(R.drawable.ktv_select_song_download_wait);
            downloadButton.setTextColor(Color.WHITE);
            downloadButton.setText(R.string.ktv_song_download_wait);
            break;
        case DOWNLOADING:
            downloadButton.setBackgroundDrawable(createButtonBackground());
            downloadButton.setTextColor(SkinResources.getThemeColor(context));
            downloadButton.setText(R.string.ktv_song_downloading);
            break;
        case PAUSED:
            downloadButton.setBackgroundDrawable(createButtonBackground());
            downloadButton.setTextColor(SkinResources.getThemeColor(context));
            downloadButton.setText(R.string.ktv_song_download_continue);
            break;
        case FAILED:
            downloadButton.setBackgroundDrawable(createButtonBackground());
            downloadButton.setTextColor(SkinResources.getThemeColor(context));
            downloadButton.setText(R.string.ktv_song_download_continue);
            break;
        // FINISHED shows the same label as the default case, because both click paths start the
        // song.
        case FINISHED:
            downloadButton.setBackgroundDrawable(SkinResources.getThemeDrawable(context, 5));
            downloadButton.setTextColor(Color.WHITE);
            downloadButton.setText(R.string.ktv_k_song);
            break;
        default:
            downloadButton.setBackgroundDrawable(createButtonBackground());
            downloadButton.setTextColor(SkinResources.getThemeColor(context));
            downloadButton.setText(R.string.ktv_k_song);
            break;
        }
    }
    
    /**
     * Stacks a white background with rounded corners under a theme-coloured layer, which
     * ClipDrawable reveals from the left in proportion to the progress level. The background and
     * progress ids let ProgressBar find each layer. An alpha of 68 out of 255 makes the fill
     * faint.
     */
    public Drawable createProgressDrawable(Context context){
        
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(5);
        back.setColor(Color.WHITE);
        int temp = SkinResources.getThemeColor(context);
        ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(temp), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        clipDrawable.setAlpha(68);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{back,clipDrawable,});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }
    
    /**
     * Builds a transparent rectangle with rounded corners and a 2-pixel border in the theme
     * colour. Each call creates a new instance, so buttons never share one mutable drawable.
     */
    public Drawable createButtonBackground() {
        
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(5);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(2, SkinResources.getThemeColor(context));
        return drawable;
    }

    /**
     * Runs bind again with the last song to pick up a changed file or job state.
     */
    public void rebind() {
        bind(songInfo);
    }
}
