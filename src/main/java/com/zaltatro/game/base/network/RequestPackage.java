package com.zaltatro.game.base.network;

/**
 * The request of the game section's own protocol (r=PlayModule/...): a host request whose
 * parameters go in the query of a GET to the URL that the subclass names.
 */
public abstract class RequestPackage extends com.zaltatro.common.network.protocol.RequestPackage {

    @Override
    public String getRequestModuleName() {
        return "Game";
    }
}
