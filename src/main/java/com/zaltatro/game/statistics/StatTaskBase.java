package com.zaltatro.game.statistics;

import android.content.Context;

import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.Hashtable;

/**
 * A statistics upload of the game section: the subclass names the URL and fills the parameters,
 * {@link #execute()} sends them as a GET and drops the answer.
 */
public abstract class StatTaskBase extends RequestPackage implements ResponsePackage<Object> {

    public StatTaskBase(Context context) {
    }

    public abstract String getRequestUrl();

    public abstract void buildParams(Hashtable<String, String> params);

    public abstract void onHeadersReceived(int netException, String url, int statusCode, Header[] headers);

    public abstract void onContentReceived(int netException, String url, int statusCode, byte[] content);

    /** Sends the statistics on the calling thread; a failure is only logged. */
    public void execute() {
        Hashtable<String, String> built = new Hashtable<String, String>();
        buildParams(built);
        setParams(new Hashtable<String, Object>(built));
        try {
            NetworkClient.getInstance().request(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return getRequestUrl();
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public String getRequestModuleName() {
        return "GameStat";
    }

    @Override
    public void setContext(byte[] data) {
    }

    @Override
    public void getResponseData(Object result) {
    }

    @Override
    public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
        onHeadersReceived(netException, url, statusCode, headers);
    }

    @Override
    public void onContentException(int netException, String url, int statusCode, byte[] content) {
        onContentReceived(netException, url, statusCode, content);
    }
}
