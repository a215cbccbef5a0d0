/*
 * Supplies one lazily created, shared KtvServiceBase whose service-scoped calls all use service
 * type 3.
 */
package com.zaltatro.ktv.framework.service;

public class KtvServiceSingleton extends KtvServiceBase
{
    private static KtvServiceSingleton instance = null;

	private KtvServiceSingleton()
	{

	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized KtvServiceSingleton getInstance()
	{
		if (instance == null)
		{
			instance = new KtvServiceSingleton();
		}

		return instance;
	}

	@Override
	protected int getServiceType()
	{
		return 3;
	}
}
