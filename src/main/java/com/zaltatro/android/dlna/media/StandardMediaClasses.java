package com.zaltatro.android.dlna.media;

/** The UPnP ContentDirectory item classes that a cast song is described with (DIDL upnp:class). */
public class StandardMediaClasses {

    public enum Items {
        genericItem("object.item"),
        audioItem("object.item.audioItem"),
        musicTrack("object.item.audioItem.musicTrack"),
        audioBook("object.item.audioItem.audioBook"),
        videoItem("object.item.videoItem"),
        imageItem("object.item.imageItem"),
        playlist("object.item.playlistItem"),
        textItem("object.item.textItem");

        private final String path;

        Items(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }
}
