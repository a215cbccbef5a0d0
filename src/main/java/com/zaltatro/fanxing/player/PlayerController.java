/*
 * Wraps the base player for this screen. A native player is created only when its library loads,
 * and play sets the source and the Y420 flag before starting. The constructor registers the
 * controller for background events, so going to the background releases playback and pauses the
 * attached PlayView. Callers that drop the controller should call unregister to undo that
 * registration. Player ownership goes through the background service under owner type 5: pushOwner
 * adds it, and removeOwner takes it away, which onStop also does.
 */
package com.zaltatro.fanxing.player;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.background.BackgroundEventListener;
import com.zaltatro.common.background.BackgroundEventManager;
import com.zaltatro.common.player.core.BasePlayer;
import com.zaltatro.common.player.kgplayer.KGPlayer;
import com.zaltatro.common.player.kugouplayer.LibraryManager;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;

public class PlayerController extends BasePlayer implements BackgroundEventListener {

    public PlayerController()
    {
        super();
        BackgroundEventManager.getInstance().register(this);
    }

    private PlayView playView;

    public void setPlayView(PlayView playView)
    {
        this.playView = playView;
    }

    @Override
    protected void initPlayer(){
        
        // When loading fails, neither the player nor the base initialisation is set up.
        if (LibraryManager.loadLibrary())
        {
            player = KGPlayer.create(KGCommonApplication.getContext());
            super.initPlayer();
        }
    }
    
    public void unregister(){
        BackgroundEventManager.getInstance().unregister(this);
    }
    
    public void setMode(int mode)
    {
        if(isPlayerAvailable()){
            // Modes 0 to 3 are forwarded; any other value is ignored without error.
            switch (mode)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    player.setPlayMode(mode);
                    break;
            }
        }
    }

    public void play(String url,boolean enableY42O)
    {
        // Order is source, then the Y420 flag, then start, so both settings are in place before
        // playback begins.
        super.setDataSource(url);
        setEnableY420(enableY42O);
        startPlayback();
    }
    
    public void stop()
    {
        super.stopPlayback();
    }
    
    public void release()
    {
        super.releasePlayback();
    }
    
    public int getOwnerType(){
        return 5;
    }
    
    public void pushOwner()
    {
    	BackgroundServiceUtil.PlayerOwner_pushOwner(5);
    }
    
    public void removeOwner()
    {
    	BackgroundServiceUtil.PlayerOwner_removeOwner(5);
    }

	@Override
	public void onStop() {
		super.onStop();
		removeOwner();
	}
	
	
    public void onBackgroundEvent(BackgroundEventManager manager){
        release();
        if(playView!=null){
            playView.onPause();
        }
    }
    
    public void setOnFirstFrameRenderListener(PlayController.OnFirstFrameRenderListener listener){
    	// The cast holds because initPlayer only ever assigns a KGPlayer.
    	if(isPlayerAvailable())
    		((KGPlayer)player).setOnFirstFrameRenderListener(listener);
    }
}
