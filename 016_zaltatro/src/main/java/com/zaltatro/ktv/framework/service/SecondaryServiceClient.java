/*
 * Lazily created singleton client, declared as KtvServiceSingleton, whose forwarded calls use
 * service id 3; the synchronized getInstance creates only one shared instance.
 */
package com.zaltatro.ktv.framework.service;

public class KtvServiceSingleton extends KtvServiceClient {

    private static KtvServiceSingleton instance = null;

    private KtvServiceSingleton() { }

    public static synchronized KtvServiceSingleton getInstance(){
        if(null == instance){
            instance = new KtvServiceSingleton();
        }
        return instance;
    }

    @Override
	protected int getServiceId() {
        return 3;
    }

}
