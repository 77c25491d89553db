/*
 * Maps integer service ids to service singletons obtained from each implementation's getInstance.
 * getService returns the match as a BaseService, and callers cast it to the interface they expect.
 */
package com.evlalor.rpo.utils;

import android.content.Context;

import com.evlalor.rpo.service.BaseService;
import com.evlalor.rpo.service.impl.AppServiceImpl;
import com.evlalor.rpo.service.impl.CityServiceImpl;
import com.evlalor.rpo.service.impl.JobServiceImpl;
import com.evlalor.rpo.service.impl.MessageServiceImpl;
import com.evlalor.rpo.service.impl.OnlineTaskServiceImpl;
import com.evlalor.rpo.service.impl.UCenterServiceImpl;
import com.evlalor.rpo.service.impl.UniversityServiceImpl;

public class ServiceFactory
{

	/**
	 * Ids 1 to 8, passed to getService.
	 */
	public final static int UCENTER_SERVICE = 1;

	public final static int APP_MANAGER_SERVICE = 2;

	public final static int MESSAGE_SERVICE = 3;

	public final static int FILTER_SERVICE = 4;

	public final static int CITY_SERVICE = 5;

	public final static int JOB_SERVICE = 6;

	public final static int ONLINE_TASK_SERVICE = 7;

	public final static int UNIVERSITY_SERVICE = 8;

	public static void init(Context app)
	{

	}

	/**
	 * Ids with no case, including FILTER_SERVICE and any unknown number, return null.
	 */
	public static BaseService getService(int id)
	{
		BaseService service = null;
		switch (id)
		{
			case UCENTER_SERVICE:
				service = UCenterServiceImpl.getInstance();
				break;
			case APP_MANAGER_SERVICE:
				service = AppServiceImpl.getInstance();
				break;
			case MESSAGE_SERVICE:
				service = MessageServiceImpl.getInstance();
				break;
			case CITY_SERVICE:
				service = CityServiceImpl.getInstance();
				break;
			case JOB_SERVICE:
				service = JobServiceImpl.getInstance();
				break;
			case ONLINE_TASK_SERVICE:
				service = OnlineTaskServiceImpl.getInstance();
				break;
			case UNIVERSITY_SERVICE:
				service = UniversityServiceImpl.getInstance();
		}
		return service;
	}

}
