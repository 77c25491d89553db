/*
 * Hosts a city picker screen that reads and updates cities through the city service fetched in
 * onCreate. A retry tap resets the load state and runs initData again, and the title bar is hidden
 * when the screen opens from launch.
 */
package com.evlalor.rpo.activity.common;

import android.os.Bundle;
import android.view.View;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.ServiceFactory;

public class CityActivity extends H5BaseActivity {

    public static final String COM_EVLALOR_CITY_CHANGE = "com.rpo.CITY_CHANGE";
    public static final int    RQUEST_CODE_SELECT_CITY = 10001;
    public static final int    RESULT_CODE_SUCCESS = 1;
    public static final String KEY = "city";

    /**
     * Read from the launch extra in onCreate; it defaults to true when the extra is absent.
     */
    private boolean isFromLanuch;
    private CityService    mCityService;

    public static final String IS_FROM_LAUNCH = "is_from_launch";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromLanuch = getIntent().getBooleanExtra(IS_FROM_LAUNCH, true);
        // Every city accessor below goes through this service, so they need onCreate to have run
        // first.
        mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (getLoadHandler() != null) {
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View v) {
                    // Sets load state 1001 before reloading, so the view leaves its error state
                    // while initData runs.
                    LoadState loadState = new LoadState(1001);
                    getLoadHandler().updateLoadState(loadState);
                    initData();
                }
            });
        }
    }

    public City getLocationCity() {
        return mCityService.getLocationCity();
    }

    public City getCurrentSelCity() {
        return mCityService.getCurrentCity();
    }


    /**
     * Stores the given city only when a current city already exists. With no current city the call
     * does nothing.
     */
    public void sendCityChangeBroadCast(City city) {
        City currentCity = mCityService.getCurrentCity();
        if (currentCity != null ) {
            mCityService.updateSelectedCity(city);
        }
    }

    @Override
    protected boolean showTitle() {
        return !isFromLanuch;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
