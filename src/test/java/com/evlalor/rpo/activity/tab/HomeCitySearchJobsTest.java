/*
 * Tests the home tab's city handling and refreshing, the city screen, the region pickers and
 * search. Location fixes are faked through the shadow LocationManager, and the app's lookups
 * appear as rpo/latlng/<lat>,<lng> requests in Server. Pages are played with Pages.call, and the
 * values the app hands back are parsed from the JavaScript it evaluates. Home is the current
 * fragment of a freshly set-up MainTabActivity.
 */
package com.evlalor.rpo.activity.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvarex.kerkee.webview.KCWebView;
import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.Await;
import com.evlalor.rpo.Pages;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.common.CityActivity;
import com.evlalor.rpo.activity.common.SearchActivity;
import com.evlalor.rpo.db.city.CityManager;
import com.evlalor.rpo.service.impl.CityServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Server;

/** Home, city picker, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeCitySearchJobsTest {

    /**
     * Enables the network provider and simulates one fix. The app's lookup for it shows up as
     * rpo/latlng/<lat>,<lng>; for example, 31.23, 121.47 becomes rpo/latlng/31.23,121.47.
     */
    private static void locateAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    private static Tab1Fragment home(ActivityController<MainTabActivity> main) {
        return (Tab1Fragment) main.setup().get().getCurrentFragment();
    }

    private static String cityShown(Tab1Fragment home) {
        return ((TextView) home.getView().findViewById(R.id.mMainViewTitleBar).findViewById(R.id.bar_city)).getText().toString();
    }

    /**
     * Idles the main looper first, so evaluations the app posted have run before the last script
     * is read.
     */
    private static String lastJs(KCWebView web) {
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The value the app handed to the page's callback id in that JS. */
    private static JSONObject reply(String js, String id) throws Exception {
        return new JSONObject(Pages.reply(js, id));
    }

    /**
     * Waits half a second of real time through Await. Tests that assert something did not happen,
     * such as no dialog or no started screen, give background lookups time first.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the open picker to get its wheels, then taps done (each wheel on its first row). */
    private static void pickFirstRows() {
        // The picker is the latest popup window. Its wheels are filled later, so each poll
        // advances the main looper 10 ms until at least one wheel exists.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup wheels = picker.findViewById(R.id.mSelectorContainer);
        Await.until(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return wheels.getChildCount() > 0;
        });
        picker.findViewById(R.id.mDone).performClick();
    }

    @Test
    public void homeOffersLocatedCityAndGivesItToThePage() throws Exception {
        // Resets the selected city to the default one, which home shows before any location
        // arrives.
        CityServiceImpl.getInstance().updateSelectedCity(CityManager.getDefaltCity());
        locateAt(31.23, 121.47);
        Tab1Fragment home = home(Robolectric.buildActivity(MainTabActivity.class));
        assertEquals("北京", cityShown(home));

        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前定位城市为上海，是否切换?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The right button accepts the switch.
        dialog.findViewById(R.id.right_btn).performClick();

        assertEquals("上海", cityShown(home));
        // Accepting the switch reloads the page with loadData(1). getOptions then carries the new
        // city domain and the located coordinates as strings.
        assertEquals("window.loadData(1)", lastJs(home.getWebView()));
        JSONObject param = reply(Pages.call(home.getWebView(), "indexPage", "getOptions", "{\"callbackId\":\"c1\"}"), "c1").getJSONObject("param");
        assertEquals("sh", param.getString("citydomain"));
        assertEquals("31.23", param.getString("lat"));
        assertEquals("121.47", param.getString("lng"));
    }

    @Test
    public void onlyAnOpenHomeOffersTheSwitchAndNotAgainWithin48HoursOfACancel() {
        CityServiceImpl.getInstance().updateSelectedCity(CityManager.getDefaltCity());
        // With no location fix this first home offers nothing and starts no screen.
        ActivityController<MainTabActivity> failed = Robolectric.buildActivity(MainTabActivity.class);
        Tab1Fragment home = home(failed);
        settle();
        assertEquals("北京", cityShown(home));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        failed.pause().stop().destroy();

        locateAt(31.23, 121.47);
        ActivityController<MainTabActivity> offered = Robolectric.buildActivity(MainTabActivity.class);
        home(offered);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        settle();
        // Exactly one dialog is shown for the fix. The left button cancels it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.left_btn).performClick();
        offered.pause().stop().destroy();

        Tab1Fragment again = home(Robolectric.buildActivity(MainTabActivity.class));
        // The third home makes the second lookup for the same fix. The latest dialog is still the
        // cancelled one, so no new offer was made, and the city stays the default.
        Await.until(() -> Server.received("rpo/latlng/31.23,121.47").size() == 2);
        settle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("北京", cityShown(again));
    }

    @Test
    public void homeKeepsItsCityWhenLocationFindsTheSameCity() {
        // These coordinates resolve to the default city, so there is no offer and no change.
        locateAt(39.9042, 116.4074);
        Tab1Fragment home = home(Robolectric.buildActivity(MainTabActivity.class));
        Await.until(() -> !Server.received("rpo/latlng/39.9042,116.4074").isEmpty());
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("北京", cityShown(home));
    }

    @Test
    public void homeReloadsOnPullAndWhenThePageAsks() throws Exception {
        Tab1Fragment home = home(Robolectric.buildActivity(MainTabActivity.class));
        settle();
        // the listener a finished pull gesture calls (its end is a view animation, which is never drawn here)
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(home.getRefreshLayout())).onRefresh();
        // A pull reloads with loadData(0). refreshPage without a type reloads with loadData(1),
        // and with type "0" reloads with loadData(0).
        assertEquals("window.loadData(0)", lastJs(home.getWebView()));
        assertEquals("window.loadData(1)", Pages.call(home.getWebView(), "indexPage", "refreshPage", "{}"));
        assertEquals("window.loadData(0)", Pages.call(home.getWebView(), "indexPage", "refreshPage", "{\"type\":\"0\"}"));
    }

    @Test
    public void cityPickedOnTheCityScreenIsKeptAndShownOnHome() throws Exception {
        Tab1Fragment home = home(Robolectric.buildActivity(MainTabActivity.class));
        // Tapping the city bar opens CityActivity, whose getOptions reports the current city as
        // s_city.
        home.getView().findViewById(R.id.city_container).performClick();
        CityActivity cityScreen = Pages.next(CityActivity.class).get();
        KCWebView web = cityScreen.getWebView();
        JSONObject options = reply(Pages.call(web, "cityApi", "getOptions", "{\"callbackId\":\"c1\"}"), "c1");
        assertEquals("北京", options.getString("s_city"));

        // changeCity stores the city, finishes with RESULT_CODE_SUCCESS, and home shows the new
        // name and reloads with loadData(1).
        Pages.call(web, "cityApi", "changeCity", "{\"citydomain\":\"gz\",\"cityid\":14,\"cityname\":\"广州\"}");
        assertTrue(cityScreen.isFinishing());
        assertEquals(CityActivity.RESULT_CODE_SUCCESS, shadowOf(cityScreen).getResultCode());
        assertEquals("gz", CityManager.getSelectedCity().domain);
        assertEquals("广州", cityShown(home));
        assertEquals("window.loadData(1)", lastJs(home.getWebView()));
    }

    @Test
    public void districtAndProvincePickersGetTheirLists() throws Exception {
        // The URD opens a NativeH5Activity whose web view both pickers answer through.
        KCWebView web = Pages.open("doumirpo://jobTypeSelect", NativeH5Activity.class).get().getWebView();

        // The district picker fetches city 12's districts once. Taking the first rows returns a
        // single selected district.
        Pages.call(web, "cityApi", "showCityPicker", "{\"callbackId\":\"c1\"}");
        pickFirstRows();
        assertEquals("[{\"name\":\"东城区\",\"id\":1201}]", reply(lastJs(web), "c1").getJSONArray("selected").toString());
        assertEquals(1, Server.received("districts/12").size());

        Pages.call(web, "preferencesPage", "showProvinceAndCityPicker", "{\"callbackId\":\"c2\"}");
        // The province-and-city picker keeps three lists in the web view's tag. The wait ends when
        // all three are there.
        Await.until(() -> web.getTag() instanceof List && ((List<?>) web.getTag()).size() == 3);
        pickFirstRows();
        assertEquals("[{\"name\":\"北京\",\"id\":1},{\"name\":\"北京\",\"id\":12},{\"name\":\"东城区\",\"id\":1201}]",
                reply(lastJs(web), "c2").getJSONArray("selected").toString());
        // The three-level answer comes back without any provinces request to the server.
        assertTrue(Server.received("provinces").isEmpty());
    }

    @Test
    public void searchSendsTheKeywordToTheResultsPageButNotAnEmptyOne() throws Exception {
        SearchActivity search = Pages.open("doumirpo://search", SearchActivity.class).get();
        EditText input = search.findViewById(R.id.search_input);
        // Focus on the input lets the editor action reach the search handler.
        shadowOf(search).setCurrentFocus(input);
        // An empty keyword shows a toast and loads no page.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertNull(shadowOf(search.getWebView()).getLastLoadedUrl());
        assertEquals("搜索词不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("促销");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A keyword loads the results page, and searchKey hands that same keyword back to the
        // page.
        assertTrue(shadowOf(search.getWebView()).getLastLoadedUrl().endsWith("/html/search.html"));
        assertEquals("促销", reply(Pages.call(search.getWebView(), "searchPage", "searchKey", "{\"callbackId\":\"c1\"}"), "c1").getString("searchKey"));
    }
}
