package com.evlalor.rpo.service;

import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.Provices;
import com.evlalor.rpo.http.Response;
import com.cyvarex.kernet.http.KCHttpResult.KCHttpResultListener;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.List;

/**
 * 城市服务
 */
public interface CityService extends BaseService
{

    City getCurrentCity();

    City getLocationCity();

    void updateLocationCity(City aCity);

    void updateSelectedCity(City aCity);

    void getCities(KCHttpResultListener<List<City>> aRusultListener, KCHttpListener aListener);

    void getAllDataOfCityByLocation(String aLatlng, KCHttpResultListener<City> aResultListener, KCHttpListener aListener);

    void getLocationCity(String latlng, KCHttpResultListener<City> aResultListener, KCHttpListener aListener);

    void getDistricts(City city, Response.Listener<List<District>> aResultListener, Response.ErrorListener aListener);

    void getLocalDistricts(City city, Response.Listener<List<District>> aResultListener, Response.ErrorListener aListener);

    void getProviceAndCites(Response.Listener<List<Provices>> aResultListener, Response.ErrorListener aListener);
}
