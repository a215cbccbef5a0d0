/*
 * Posted to the main thread when a song list request fails; it clears the controller's loading
 * flag so loads can start again, then forwards the code and message to any listener.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.controller;

class LoadErrorTask implements Runnable {
    final SongListLoader loader;
    final int code;
    final String message;

    LoadErrorTask(SongListLoader loader, int code, String message) {
        this.loader = loader;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        loader.controller.loading = false;
        if (loader.controller.listener != null) {
            loader.controller.listener.onLoadFailed(code, message);
        }
    }
}
