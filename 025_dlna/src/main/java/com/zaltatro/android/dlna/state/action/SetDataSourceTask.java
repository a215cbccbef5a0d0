/*
 * A queued task that hands a media URL and a metadata string to the renderer. The player states
 * pass the track title as the metadata.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.config.MediaRenderer;
import com.zaltatro.android.dlna.state.DlnaTask;

public class SetDataSourceTask extends DlnaTask {

    private String url;
    private String metadata;

    public SetDataSourceTask(MediaRenderer mMediaRenderer, String url, String metadata) {
        super(mMediaRenderer);
        this.url = url;
        this.metadata = metadata;
    }

    @Override
    public void execute() {
        renderer.setDataSource(url, metadata);
    }
}
