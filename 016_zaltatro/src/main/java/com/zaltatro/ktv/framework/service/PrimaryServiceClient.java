/*
 * Lazily created singleton client whose forwarded calls use service id 2; getInstance is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.zaltatro.ktv.framework.service;

public class PrimaryServiceClient extends KtvServiceClient {

    private static PrimaryServiceClient instance = null;

    private PrimaryServiceClient() { }

    public static synchronized PrimaryServiceClient getInstance(){
        if(null == instance){
            instance = new PrimaryServiceClient();
        }
        return instance;
    }

    @Override
    protected int getServiceId() {
        return 2;
    }

}
