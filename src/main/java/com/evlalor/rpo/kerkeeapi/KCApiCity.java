/*
 * Static handlers, called with a KCWebView and a KCArgList, that read or change the app's city and
 * answer JavaScript through KCJSBridge.callbackJS using the callbackId taken from the arguments.
 * getOptions and changeCity work against the CityActivity hosting the web view. getValidCity
 * resolves a usable city from CityService or, failing that, from a fresh location fix that
 * CityService turns into a city. showCityPicker fills a two-level district and street selector for
 * the current city. getValidCity and getLoc register a location listener under a key and
 * unregister it with the same key whenever they reply. getLoc is marked deprecated.
 */
package com.evlalor.rpo.kerkeeapi;

import android.content.Intent;

import com.evlalor.framework.kerkeeapi.KCApiClientUi;
import com.evlalor.framework.map.listener.OnDMLocationListener;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.map.model.DMLocationInfo;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.SelectorChanged;
import com.evlalor.gui.widget.popselector.SelectorCreator;
import com.evlalor.gui.widget.popselector.SingleBindArrayList;
import com.evlalor.gui.widget.popselector.SingleBindingSelector;
import com.evlalor.rpo.activity.common.CityActivity;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.domain.Street;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCApiCity
{
    /**
     * Replies with the located city (city, cityid, citydomain) and the selected city (s_city,
     * s_citydomain). A context that is not a CityActivity makes the cast throw ClassCastException;
     * the null check only skips a null context.
     */
    public static void getOptions(KCWebView aWebView, KCArgList aArgList)
    {
        final String callbackId = aArgList.getString("callbackId");
        CityActivity cityActivity = (CityActivity) aWebView.getContext();
        if (cityActivity != null)
        {
            HashMap<String, String> jsonMap = new HashMap<>();
            City city = cityActivity.getLocationCity();
            City s_City = cityActivity.getCurrentSelCity();
            // Without a located city, the reply falls back to 北京 with cityid 12 and domain bj.
            if (city == null)
            {
                jsonMap.put("city", "北京");
                jsonMap.put("cityid", String.valueOf(12));
                jsonMap.put("citydomain", "bj");
            }
            else
            {
                jsonMap.put("city", city.name);
                jsonMap.put("cityid", String.valueOf(city.id));
                jsonMap.put("citydomain",city.domain);
            }
            // Selected-city rules: null gives 北京/bj; id 0 borrows the located city; any non-zero
            // id is used as is; id 0 with no located city leaves both s_ keys out. Example:
            // selected id 0 with a located city named A gives s_city A and A's domain.
            if(s_City == null)
            {
                jsonMap.put("s_city", "北京");
                jsonMap.put("s_citydomain","bj");
            }
            else if(s_City.id == 0 && city != null)
            {
                jsonMap.put("s_city", city.name);
                jsonMap.put("s_citydomain",city.domain);
            }else if(s_City.id != 0)
            {
                jsonMap.put("s_city", s_City.name);
                jsonMap.put("s_citydomain",s_City.domain);
            }
            // JSONObject(Map) copies the entries, and every value is a string, so cityid arrives
            // as "12", not 12.
            JSONObject jsonObject = new JSONObject(jsonMap);
            DLog.d("KCCityModules","h5获取当前城市参数:" + jsonObject.toString());
            KCJSBridge.callbackJS(aWebView,callbackId,jsonObject);
        }
    }

    /**
     * Builds a City from citydomain, cityid and cityname, and returns it to the activity's caller
     * as extra "city" with result code 1. It then broadcasts the change and closes the
     * CityActivity; no reply goes to JavaScript.
     */
    public static void changeCity(KCWebView aWebView, KCArgList aArgList)
    {
        DLog.d("KCCityModules","用户手动选择城市:" + aArgList.toString());
        City city = new City();
        city.domain = aArgList.getString("citydomain");
        city.id = aArgList.getInt("cityid");
        city.name = aArgList.getString("cityname");
        CityActivity cityActivity = (CityActivity) aWebView.getContext();
        if (cityActivity != null)
        {
            Intent intent = new Intent();
            intent.putExtra("city",city);
            cityActivity.setResult(1, intent);
            // setResult must come before finish, since the result is delivered when the activity
            // finishes.
            cityActivity.sendCityChangeBroadCast(city);
            cityActivity.finish();
        }
    }

    /**
     * Replies with cityid, city and citydomain for the first city with id > 0, tried in order:
     * CityService's current city, then its location city, then one found from a new location fix.
     * Every failure replies with cityid "0" only.
     */
    public static void getValidCity(final KCWebView aWebView, KCArgList aArgList)
    {
        final String callbackId = aArgList.getString("callbackId");
        // The context, cast to BaseActivity, also serves as the key under which the location
        // listener is registered and later removed.
        final BaseActivity baseActivity = (BaseActivity) aWebView.getContext();
        // Captured by the async callbacks below, which fill it before replying.
        final HashMap<String,String> jsonMap = new HashMap<>();
        final CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        final DMLocationManager mJzLocationManager = DMLocationManager.getInstance();
        City city = cityService.getCurrentCity();
        City locationCity = cityService.getLocationCity();
        if (city != null && city.id > 0)
        {
            jsonMap.put("cityid", Integer.toString(city.id));
            jsonMap.put("city", city.name);
            jsonMap.put("citydomain", city.domain);
            callbackJS(aWebView, callbackId, jsonMap);
        }
        else if (locationCity != null && locationCity.id > 0)
        {
            jsonMap.put("cityid", Integer.toString(locationCity.id));
            jsonMap.put("city", locationCity.name);
            jsonMap.put("citydomain", locationCity.domain);
            callbackJS(aWebView, callbackId, jsonMap);
        }
        else
        {
            // Each outcome below replies and then unregisters the listener under the baseActivity
            // key.
            mJzLocationManager.start(baseActivity, new OnDMLocationListener()
            {
                @Override
                public void onFailed()
                {
                    jsonMap.put("cityid", Integer.toString(0));
                    callbackJS(aWebView, callbackId, jsonMap);
                    mJzLocationManager.unRegisterLocationListener(baseActivity);
                }

                @Override
                public void onSuccess(final DMLocationInfo info)
                {
                    // Coordinates go to getLocationCity as "latitude,longitude", e.g.
                    // "39.9,116.4".
                    final String latlng = info.latitude + "," + info.longitude;
                    cityService.getLocationCity(latlng, new KCHttpResult.KCHttpResultListener<City>()
                    {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, City city)
                        {
                            // A null city, or one with id ≤ 0, counts as not found; a found city
                            // also gets the fix's coordinates copied onto it.
                            if (city != null && city.id > 0)
                            {
                                city.latitude = info.latitude;
                                city.longitude = info.longitude;
                                jsonMap.put("city", city.name);
                                jsonMap.put("citydomain", city.domain);
                                jsonMap.put("cityid", Integer.toString(city.id));
                            }
                            else
                                jsonMap.put("cityid", Integer.toString(0));
                            callbackJS(aWebView, callbackId, jsonMap);
                            mJzLocationManager.unRegisterLocationListener(baseActivity);
                        }
                    }, new KCHttpListener()
                    {
                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                        {

                        }

                        @Override
                        public void onHttpError(KCNetError error)
                        {
                            // An HTTP error replies exactly like a failed location fix.
                            jsonMap.put("cityid", Integer.toString(0));
                            KCApiCity.callbackJS(aWebView, callbackId, jsonMap);
                            mJzLocationManager.unRegisterLocationListener(baseActivity);
                        }

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response)
                        {

                        }
                    });
                }
            });
        }
    }

    /**
     * Serializes the string map, logs it and sends it to the JavaScript callback.
     */
    private static void callbackJS(KCWebView aWebView,String aCallbackId,HashMap<String,String> aJsonMap)
    {
        JSONObject jsonObject = new JSONObject(aJsonMap);
        DLog.d("KCCityModules","h5获取当前城市参数:" + jsonObject.toString());
        KCJSBridge.callbackJS(aWebView,aCallbackId,jsonObject);
    }

    /**
     * Shows a city-selection popup at once, then loads the current city's districts from
     * CityService and fills the popup. The reply carries status 1 with the chosen district and
     * street, or status "0" when the selection is empty or cancelled.
     */
    public static void showCityPicker(final KCWebView aWebView, KCArgList aArgList)
    {
        final String callbackId = aArgList.getString("callbackId");
        // 选中item的索引值
        final int[] mIndexs = {0, 0};
        // Hides the keyboard before the popup is shown over the web view.
        KCApiClientUi.hideKeyboard(aWebView, aArgList);

        final SingleBindArrayList<KCApiClientUi.BindItem> singleBindArrayList = new SingleBindArrayList<KCApiClientUi.BindItem>();
        final SingleBindingSelector singleBindingSelector = (SingleBindingSelector)SelectorCreator.createSelector(aWebView.getContext(), SelectorCreator.SINGLE_BIND_SELECTOR);
        final CityService cityService = (CityService)ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        singleBindingSelector.setTitle("选择城市");
        // Shown before any data arrives; putBindList below supplies the items later.
        singleBindingSelector.show(aWebView.getRootView());
        // Districts are requested for the city that is current at call time; the done and cancel
        // listeners are only attached once a non-null response arrives.
        cityService.getDistricts(cityService.getCurrentCity(), new Response.Listener<List<District>>() {
            @Override
            public void onResponse(final List<District> response) {
                // Builds the list through KCTaskExecutor.executeTask; only the final putBindList
                // is scheduled onto the UI thread.
                KCTaskExecutor.executeTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (response != null) {
                            for (final District district : response) {
                                // Districts and streets with id 0 are skipped; a district with a
                                // null street list is still added, with no streets attached.
                                if (district.id == 0) {
                                    continue;
                                }
                                final KCApiClientUi.BindItem bindItem = new KCApiClientUi.BindItem(district.name, district.id);
                                if (district.streets == null) {
                                    singleBindArrayList.add(bindItem);
                                    continue;
                                }
                                for (final Street street : district.streets) {
                                    if (street.id != 0)
                                        bindItem.getSubArrayList().add(new KCApiClientUi.BindItem(street.name, street.id));
                                }
                                singleBindArrayList.add(bindItem);
                            }
                            // Walks one selector level per SelectState: the first index picks a
                            // district, and the next picks a street from that district's sub-list.
                            // Example: positions [2, 1] add the third district and its second
                            // street to "selected". An index beyond its list is skipped without
                            // descending.
                            singleBindingSelector.setSelectorOnAllDone(new SingleBindingSelector.SelectorOnAllDone() {
                                @Override
                                public void done(ArrayList<SelectState> value) {
                                    if (value != null && value.size() > 0) {
                                        final JSONObject jsonObject = new JSONObject();
                                        final JSONArray jsonArray = new JSONArray();
                                        try {
                                            jsonObject.put("status", 1);
                                            // The current city is read when the user confirms, not
                                            // when the picker opened.
                                            jsonObject.put("cityId",cityService.getCurrentCity().id);
                                            jsonObject.put("cityName", cityService.getCurrentCity().name);
                                            SingleBindArrayList<KCApiClientUi.BindItem> tmpBindList = singleBindArrayList;
                                            for (final SelectState selectState : value) {
                                                if (tmpBindList != null && tmpBindList.size() > selectState.getSelectedPosition()) {
                                                    final KCApiClientUi.BindItem tmp = tmpBindList.get(selectState.getSelectedPosition());
                                                    tmpBindList = tmpBindList.get(selectState.getSelectedPosition()).getSubArrayList();
                                                    jsonArray.put(tmp.toJSONObject());
                                                }
                                            }
                                            jsonObject.accumulate("selected",jsonArray);
                                        } catch (JSONException e) {
                                            DLog.e("showCityPicker",e);
                                        }
                                        KCJSBridge.callbackJS(aWebView,callbackId,jsonObject);
                                    }else
                                    {
                                        // Status here is the string "0", while success sends the
                                        // number 1.
                                        final HashMap<String,String> callbackData = new HashMap<String, String>();
                                        callbackData.put("status", "0");
                                        KCJSBridge.callbackJS(aWebView,callbackId,new JSONObject(callbackData));
                                    }
                                }
                            });
                            singleBindingSelector.setOnSelectedListener(new SelectorChanged() {
                                @Override
                                public void onSelectedChanged(SelectState value) {
                                }

                                @Override
                                public void onSelectedDone(SelectState value) {
                                }

                                // Cancelling the picker replies with the same status "0" as an
                                // empty selection.
                                @Override
                                public void onSelectedCancel() {
                                    final HashMap<String,String> callbackData = new HashMap<String, String>();
                                    callbackData.put("status", "0");
                                    KCJSBridge.callbackJS(aWebView,callbackId,new JSONObject(callbackData));
                                }
                            });
                            // Hands the finished list to the selector on the UI thread, with a
                            // delay argument of 50.
                            KCTaskExecutor.scheduleTaskOnUiThread(50, new Runnable() {
                                @Override
                                public void run() {
                                    singleBindingSelector.putBindList(singleBindArrayList);
                                }
                            });
                        }
                    }
                });
            }
        }, null);
    }

    /**
     * 该方法已被作废
     * @param aWebView
     * @param aArgList
     */
    @Deprecated
    public static void getLoc(final KCWebView aWebView,KCArgList aArgList)
    {
        DLog.d("KCCityModules","点击定位:");
        final String callbackId = aArgList.getString("callbackId");
        // A fresh Object is the key given to both start and unregisterLocationListener.
        final Object key = new Object();
        DMLocationManager.getInstance().start(key, new OnDMLocationListener() {
            @Override
            public void onFailed() {
                // Failure replies with a null JSONObject; the cast selects the callbackJS overload
                // that takes a JSONObject.
                KCJSBridge.callbackJS(aWebView, callbackId, (JSONObject) null);
                DMLocationManager.getInstance().unRegisterLocationListener(key);
            }

            @Override
            public void onSuccess(final DMLocationInfo info) {
                final CityService mCityService = (CityService) ServiceFactory
                        .getService(ServiceFactory.CITY_SERVICE);

                String latlng = info.latitude + "," + info.longitude;
                // When the service lookup returns null, no reply is sent from here.
                if (mCityService != null) {
                    mCityService.getLocationCity(latlng, new KCHttpResult.KCHttpResultListener<City>() {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, City city) {
                            HashMap<String, String> jsonMap = new HashMap<>();
                            // Copies the fix's coordinates onto the returned city before replying
                            // with its name, id and domain.
                            city.latitude = info.latitude;
                            city.longitude = info.longitude;
                            jsonMap.put("city", city.name);
                            jsonMap.put("cityid", String.valueOf(city.id));
                            jsonMap.put("citydomain", city.domain);
                            JSONObject jsonObject = new JSONObject(jsonMap);
                            DLog.d("KCCityModules","h5获取定位参数:" + jsonObject.toString());
                            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                            DMLocationManager.getInstance()
                                    .unRegisterLocationListener(key);
                        }
                    } ,new KCHttpListener() {
                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup)
                        {

                        }

                        @Override
                        public void onHttpError(KCNetError error) {
                            // HTTP errors reply with null, as a failed fix does.
                            KCJSBridge.callbackJS(aWebView, callbackId, (JSONObject) null);
                            DMLocationManager.getInstance()
                                    .unRegisterLocationListener(key);
                        }

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                        }
                    });

                }
            }
        });
    }

}
