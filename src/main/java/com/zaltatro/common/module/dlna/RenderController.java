package com.zaltatro.common.module.dlna;

/** Control of one renderer: the song it plays (AVTransport) and its volume (RenderingControl). */
public interface RenderController {

    boolean setAvTransportUri(String currentURI, String currentURIMetaData);

    void refreshMediaInfo();

    void refreshTransportInfo();

    void refreshPositionInfo();

    void stop();

    void play(int speed);

    void pause();

    void seek(String unit, String target);

    void setVolume(String channel, int volume);

    void refreshProtocolInfo();

    /** Ends the control: the event subscription and the phone's event server. */
    void release();
}
