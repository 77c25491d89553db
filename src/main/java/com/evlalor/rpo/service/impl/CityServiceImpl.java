/*
 * Keeps the user's selected city and the located city in one shared instance, and loads city,
 * location, district and province data from a local store or over HTTP. The selected city is
 * written through Utils under "selected_city_cache" and read back lazily by getCurrentCity; each
 * change sends the "com.rpo.CITY_CHANGE" broadcast and updates the user-centre preference. Both
 * location lookups end in updateLocationCity, which can promote the located city to the selected
 * one. District and province lookups ask CityManager first and go to the network only when it
 * yields null or an empty list, saving non-empty network results back. Requests go through the
 * inherited requestByGet, and JSON syntax failures reach the error listener as parse errors.
 */
package com.evlalor.rpo.service.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.db.city.CityManager;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.Provices;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.http.error.ParseError;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult.KCHttpResultListener;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.error.KCParseError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityServiceImpl extends BaseServiceImpl implements CityService
{

    private static final String TAG = CityServiceImpl.class.getSimpleName();

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static CityServiceImpl cityServiceImpl;

    /**
     * 用户最后一次选择的城市
     */
    private City mCurrentCity;

    /**
     * 定位到的所在城市
     */
    private City mLocationCity;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private CityServiceImpl()
    {
    }

    public static CityServiceImpl getInstance()
    {
        // The null check and the creation share one class lock, so callers racing on the first
        // call still get the same instance; the lock is taken on every call, not only the first.
        synchronized (CityServiceImpl.class)
        {
            if (cityServiceImpl == null)
            {
                cityServiceImpl = new CityServiceImpl();
            }
            return cityServiceImpl;
        }
    }

    @Override
    public City getCurrentCity()
    {
        // The cache is read only while nothing is held in memory; a failed read is logged and
        // treated as no cached city, so mCurrentCity stays null.
        if (mCurrentCity == null)
        {
            try
            {
                mCurrentCity = (City) Utils.deserializeObject("selected_city_cache");
            } catch (Exception e)
            {
                DLog.e(TAG, e);
            }
        }

        // An id of 0 or below counts as no selection. The CityManager default is returned but not
        // stored, so a cached city with id 0 stays in mCurrentCity and the default is returned
        // again on later calls.
        if (mCurrentCity != null && mCurrentCity.id > 0)
        {
            return mCurrentCity;
        }
        else
        {
            return CityManager.getInstance().getDefaltCity();
        }
    }

    @Override
    public City getLocationCity()
    {
        // Null until updateLocationCity first runs; this value is kept only in memory and not
        // written to the cache.
        return mLocationCity;
    }

    @Override
    public void updateLocationCity(City aCity)
    {
        mLocationCity = aCity;

        // A location fix becomes the selected city only when no city is held in memory or cached,
        // or its id is 0; otherwise the user's choice is kept.
        getCurrentCity();
        // The getCurrentCity call above matters only for filling mCurrentCity from the cache; its
        // return value, which may be the default city, is ignored. Unlike getCurrentCity's id > 0
        // test, a negative id does not count as empty here.
        if (mCurrentCity == null || mCurrentCity.id == 0)
        {
            // The located city goes through the same path as a user's choice, so it is cached,
            // broadcast and sent as the user-centre preference.
            this.updateSelectedCity(mLocationCity);
        }
    }

    @Override
    public void updateSelectedCity(City aCity)
    {
        Utils.serializeObject(aCity, "selected_city_cache");
        // mCurrentCity is taken from what the cache reads back, so memory holds the stored value
        // rather than the argument itself.
        mCurrentCity = (City) Utils.deserializeObject("selected_city_cache");
        // The broadcast is sent only after mCurrentCity is set, so a receiver that calls
        // getCurrentCity sees the new city.
        this.sendCityChangedBroadcast();

        // 更新用户城市偏好
        UCenterDataManger.getInstance().setLocation("selectLoaction", aCity.id);
    }

    /**
     * 发送城市切换通知广播
     */
    public void sendCityChangedBroadcast()
    {
        // The intent carries only an action and no extras; receivers must call getCurrentCity to
        // learn which city was chosen.
        Intent myIntent = new Intent();
        myIntent.setAction("com.rpo.CITY_CHANGE");
        // Sent through the application context, so it does not depend on any Activity or caller
        // context.
        JZAppConfig.getAppContext().sendBroadcast(myIntent);
    }

    @Override
    public void getCities(final KCHttpResultListener<List<City>> aRusultListener, final KCHttpListener aListener)
    {
        String url = JZUrlConfig.getCities();
        Uri uri = Uri.parse(url);
        // buildUpon adds no query parameters here, so urlGet is just the configured URL as Uri
        // renders it.
        Builder builder = uri.buildUpon();
        String urlGet = builder.toString();

        // The inner listener gets the raw body text; aListener is passed to the request as well
        // and is also called below for parse failures.
        this.requestByGet(urlGet, (Map<String, String>) null, new KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                try
                {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<City>>()
                    {
                    }.getType();
                    List<City> list = gson.fromJson(String.valueOf(aResult), type);

                    // 默认都不是定位城市和选择城市
                    for (City city : list)
                    {
                        // Both flags are reset on every city from the server, whatever the body
                        // contained.
                        city.is_location_city = false;
                        city.is_selected_city = false;
                    }
                    aRusultListener.onHttpResult(aResponse, list);
                } catch (JsonSyntaxException e)
                {
                    DLog.e(TAG, e);
                    KCNetError error = new KCParseError();
                    aListener.onHttpError(error);
                }
            }
        }, aListener);
    }

    @Override
    public void getAllDataOfCityByLocation(String aLatlng, final KCHttpResultListener<City> aResultListener,
            final KCHttpListener aListener)
    {
        // The coordinate text is appended to the URL as given, so the caller must pass it in the
        // form the endpoint expects.
        String url = JZUrlConfig.getAllDataOfCityByLocation() + aLatlng;
        Uri uri = Uri.parse(url);
        Builder builder = uri.buildUpon();
        String urlGet = builder.toString();

        this.requestByGet(urlGet, (Map<String, String>) null, new KCHttpResultListener<String>()
        {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                try
                {
                    Gson gson = new Gson();
                    // Building a JSONObject makes a body that is not a JSON object throw
                    // JSONException, which is reported as a parse error; the City is still read
                    // from the whole body, not from its "data" field.
                    JSONObject obj = new JSONObject(aResult);
                    obj.optString("data");
                    Type type = new TypeToken<City>()
                    {
                    }.getType();

                    City city = gson.fromJson(String.valueOf(aResult), type);
                    // The location state, and possibly the selected city and its broadcast, are
                    // updated before the result listener runs, so the listener already sees the
                    // new state.
                    updateLocationCity(city);// 更新城市定位
                    aResultListener.onHttpResult(aResponse, city);

                } catch (JsonSyntaxException e)
                {
                    DLog.e(TAG, e);
                    KCNetError error = new KCParseError();
                    // Unlike getCities, both error paths here check for a null listener before
                    // calling it.
                    if (aListener != null)
                    {
                        aListener.onHttpError(error);
                    }
                } catch (JSONException e)
                {
                    DLog.e(TAG, e);
                    KCNetError error = new KCParseError();
                    if (aListener != null)
                    {
                        aListener.onHttpError(error);
                    }
                }
            }
        }, aListener);
    }

    @Override
    public void getLocationCity(final String latlng, final KCHttpResultListener<City> aResultListener,
            final KCHttpListener aListener)
    {
        String url = JZUrlConfig.getLocationCity() + latlng;
        Uri uri = Uri.parse(url);
        Builder builder = uri.buildUpon();
        String urlGet = builder.toString();

        this.requestByGet(urlGet, (Map<String, String>) null, new KCHttpResultListener<String>()
        {

            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult)
            {
                DLog.d(TAG, "getLocationCity()->onHttpResult:" + aResult);
                try
                {
                    Gson gson = new Gson();
                    // A plain class is enough for a non-generic City, so no TypeToken is built.
                    City city = gson.fromJson(String.valueOf(aResult), City.class);
                    String[] gps = null;
                    // The request's own coordinates override any the server returned, but only
                    // when the text splits into exactly two parts: "31.2,121.4" gives latitude
                    // 31.2 and longitude 121.4, while "31.2" or empty text keeps the server
                    // values.
                    if (!TextUtils.isEmpty(latlng))
                    {
                        gps = latlng.split(",");
                    }

                    if (gps != null && gps.length == 2)
                    {
                        // A part that is not a number throws NumberFormatException; it is not
                        // caught here, so neither listener is called.
                        city.latitude = (Double.parseDouble(gps[0]));
                        city.longitude = (Double.parseDouble(gps[1]));
                    }

                    updateLocationCity(city);
                    aResultListener.onHttpResult(aResponse, city);

                } catch (JsonSyntaxException e)
                {
                    DLog.e(TAG, e);
                    KCNetError error = new KCParseError();
                    aListener.onHttpError(error);
                }
            }

        }, aListener);
    }

    @Override
    public void getDistricts(final City city, final Response.Listener<List<District>> aResultListener,
            final Response.ErrorListener aListener)
    {
        // For a null city or an id of 0 or below it returns at once and neither listener is
        // called, so callers get no callback at all.
        if (city == null || city.id <= 0)
        {
            return;
        }

        // The local lookup answers through a callback, and the network is used only when it gives
        // null or an empty list.
        CityManager.getDistrictsByCityId(city, new Response.Listener<List<District>>()
        {

            @Override
            public void onResponse(List<District> aDistricts)
            {
                if (aDistricts == null || aDistricts.isEmpty())
                {
                    // The city id is appended to the districts URL, for example id 42 becomes the
                    // configured URL followed by "42".
                    String url = JZUrlConfig.getDistricts() + city.id;
                    Uri uri = Uri.parse(url);
                    Builder builder = uri.buildUpon();
                    String urlGet = builder.toString();

                    requestByGet(urlGet, null, true, new KCHttpResultListener<String>()
                    {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, String aResult)
                        {
                            // The whole body and its length are logged at error level on every
                            // network fetch.
                            DLog.e(TAG, "district list of city id:" + city.id + " = \n" + aResult);
                            DLog.e(TAG, "data size = " + aResult.length());
                            try
                            {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<District>>()
                                {
                                }.getType();
                                List<District> list = gson.fromJson(aResult, type);
                                // The listener gets the parsed list before it is saved. Only a
                                // non-empty list is saved, so an empty answer leaves the store
                                // empty and the next call fetches again.
                                aResultListener.onResponse(list);

                                // 保存数据到数据库
                                if (list != null && !list.isEmpty())
                                {
                                    CityManager.saveDistricts(city, list);
                                }
                            } catch (JsonSyntaxException e)
                            {
                                DLog.e(TAG, e);
                                // A ParseError is used because Response.ErrorListener takes a
                                // NetError, not the KCNetError used by the HTTP layer.
                                NetError error = new ParseError();
                                if (aListener != null)
                                {
                                    aListener.onErrorResponse(error);
                                }
                            }
                        }

                    }, new KCHttpListener()
                    {
                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                        {
                        }

                        @Override
                        public void onHttpError(KCNetError aError)
                        {
                            if (aListener != null)
                            {
                                // The inherited transformError turns the HTTP layer's KCNetError
                                // into the NetError this listener accepts.
                                aListener.onErrorResponse(transformError(aError));
                            }
                        }

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                        {
                        }
                    });
                }
                else
                {
                    // A local hit is passed on as is, with no network request.
                    aResultListener.onResponse(aDistricts);
                }
            }
        });
    }

    @Override
    public void getLocalDistricts(final City city, final Response.Listener<List<District>> aResultListener,
            final Response.ErrorListener aListener)
    {
        // Same early return as getDistricts: an invalid city gets no callback.
        if (city == null || city.id <= 0)
        {
            return;
        }

        // Only the first lookup differs from getDistricts; here it uses
        // CityManager.getLocalDistrictsByCityId. The network fallback, logging and saving are the
        // same.
        CityManager.getLocalDistrictsByCityId(city, new Response.Listener<List<District>>()
        {

            @Override
            public void onResponse(List<District> aDistricts)
            {
                if (aDistricts == null || aDistricts.isEmpty())
                {
                    String url = JZUrlConfig.getDistricts() + city.id;
                    Uri uri = Uri.parse(url);
                    Builder builder = uri.buildUpon();
                    String urlGet = builder.toString();

                    requestByGet(urlGet, null, true, new KCHttpResultListener<String>()
                    {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, String aResult)
                        {
                            DLog.e(TAG, "district list of city id:" + city.id + " = \n" + aResult);
                            DLog.e(TAG, "data size = " + aResult.length());
                            try
                            {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<District>>()
                                {
                                }.getType();
                                List<District> list = gson.fromJson(aResult, type);
                                // As in getDistricts, the listener is called before a non-empty
                                // list is saved.
                                aResultListener.onResponse(list);

                                // 保存数据到数据库
                                if (list != null && !list.isEmpty())
                                {
                                    CityManager.saveDistricts(city, list);
                                }
                            } catch (JsonSyntaxException e)
                            {
                                DLog.e(TAG, e);
                                NetError error = new ParseError();
                                if (aListener != null)
                                {
                                    aListener.onErrorResponse(error);
                                }
                            }
                        }

                    }, new KCHttpListener()
                    {
                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                        {
                        }

                        @Override
                        public void onHttpError(KCNetError aError)
                        {
                            if (aListener != null)
                            {
                                aListener.onErrorResponse(transformError(aError));
                            }
                        }

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                        {
                        }
                    });
                }
                else
                {
                    aResultListener.onResponse(aDistricts);
                }
            }
        });
    }

    @Override
    public void getProviceAndCites(final Response.Listener<List<Provices>> aResultListener,
            final Response.ErrorListener aListener)
    {
        // Provinces come from the local store first; the network is used only when that yields
        // nothing.
        CityManager.getProvices(new Response.Listener<List<Provices>>()
        {
            @Override
            public void onResponse(List<Provices> proviceList)
            {
                if (proviceList == null || proviceList.isEmpty())
                {
                    // This URL is used as configured, without buildUpon.
                    Uri uri = Uri.parse(JZUrlConfig.getProvicesAndCity());
                    String urlGet = uri.toString();
                    requestByGet(urlGet, (Map<String, String>) null, new KCHttpResultListener<String>()
                    {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, String aResult)
                        {
                            try
                            {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Provices>>()
                                {
                                }.getType();
                                List<Provices> proviceList = gson.fromJson(aResult, type);
                                // 保存到本地
                                if (proviceList != null && !proviceList.isEmpty())
                                {
                                    // Here the list is saved before the listener is called, the
                                    // reverse of the district methods.
                                    CityManager.saveProvices(proviceList);
                                }
                                aResultListener.onResponse(proviceList);
                                // A body that parses to null reaches the listener as null, and no
                                // district prefetch follows.
                                if (proviceList == null)
                                {
                                    return;
                                }
                                // 并且更新所以城市的缓存
                                for (Provices provices : proviceList)
                                {
                                    // Each province triggers a district prefetch with empty
                                    // callbacks, so the results only fill the local store through
                                    // getDistricts' save. For example, a type "1" province with
                                    // three cities makes three getDistricts calls, while any other
                                    // type makes one call with the province id. Each call checks
                                    // the store first, so districts already saved cause no
                                    // request.
                                    CityServiceImpl cityService = CityServiceImpl.getInstance();
                                    if ("1".equals(provices.type))
                                    {
                                        List<City> cityList = provices.citys;
                                        for (City city : cityList)
                                        {
                                            cityService.getDistricts(city, new Response.Listener<List<District>>()
                                            {
                                                @Override
                                                public void onResponse(List<District> response)
                                                {
                                                }
                                            }, new Response.ErrorListener()
                                            {
                                                @Override
                                                public void onErrorResponse(NetError error)
                                                {
                                                }
                                            });
                                        }
                                    }
                                    else
                                    {
                                        // A temporary City carries only the province id. If that
                                        // id is 0 or below, getDistricts returns without a
                                        // request.
                                        City c = new City();
                                        c.id = provices.id;
                                        cityService.getDistricts(c, new Response.Listener<List<District>>()
                                        {
                                            @Override
                                            public void onResponse(List<District> response)
                                            {
                                            }
                                        }, new Response.ErrorListener()
                                        {
                                            @Override
                                            public void onErrorResponse(NetError error)
                                            {
                                            }
                                        });
                                    }
                                }
                            } catch (JsonSyntaxException e)
                            {
                                // A parse failure ends the method before any prefetch and reports
                                // a ParseError to a non-null listener.
                                DLog.e(TAG, e);
                                if (aListener != null)
                                {
                                    aListener.onErrorResponse(new ParseError());
                                }
                            }
                        }
                    }, new KCHttpListener()
                    {
                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                        {
                        }

                        @Override
                        public void onHttpError(KCNetError aError)
                        {
                            if (aListener != null)
                            {
                                aListener.onErrorResponse(transformError(aError));
                            }
                        }

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse)
                        {
                        }
                    });
                }
                else
                {
                    aResultListener.onResponse(proviceList);
                }
            }
        });
    }

    /**
     * Unpacks the bundled city data only when CityManager's check of the local city file fails, so
     * later calls with intact data unpack nothing.
     */
    public void unZipCityFile(Context context)
    {
        // 检查本地城市数据的完整性
        CityManager cityManager = CityManager.getInstance();
        if (!cityManager.checkCityFile(context))
        {
            // 解压城市数据包
            cityManager.unZipCityInfo(context);
        }
    }

}
