/*
 * Sends one ringtone HTTP request through the shared NetworkClient singleton and returns the
 * filled response package. Each call resets the client's two timeout values and copies the
 * client's timing record onto the response afterwards.
 */
package com.zaltatro.ringtone.network;

import com.zaltatro.common.network.NetworkClient;

import java.util.Map;

import org.apache.http.Header;

public class HttpRequestHelper {

    @SuppressWarnings("deprecation")
    public static RingtoneResponsePackage sendRequest(String url,
                                                      Map<String, Object> params, String requestType, Header[] headers)
            throws Exception {

        RingtoneRequestPackage ringtoneRequestPackage = new RingtoneRequestPackage(
                url, requestType, headers);
        RingtoneResponsePackage ringtoneResponsePackage = new RingtoneResponsePackage();

        ringtoneRequestPackage.setParams(params);

        NetworkClient networkClient = NetworkClient.getInstance();

        // Both timeout values are set to 30000 on the shared client, so the setting also stays in
        // place for later requests through it.
        networkClient.setTimeout(30000, 30000);

        networkClient.request(ringtoneRequestPackage,
                ringtoneResponsePackage);

        // The timing is read from the singleton after the request, so it describes whichever
        // request the client last recorded.
        ringtoneResponsePackage.setRequestDelay(networkClient.getRequestTiming());

        return ringtoneResponsePackage;
    }
}
