package com.zaltatro.ktv.framework.service;

public class SecondaryServiceClient extends KtvServiceClient {

    private static SecondaryServiceClient instance = null;

    private SecondaryServiceClient() { }

    /**
     * Lazily created singleton, guarded by synchronized like the primary client.
     */
    public static synchronized SecondaryServiceClient getInstance(){
        if(null == instance){
            instance = new SecondaryServiceClient();
        }
        return instance;
    }

    @Override
	protected int getServiceId() {
        return 3;
    }

}
