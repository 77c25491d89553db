/*
 * Hosts the first tab: a web page inside a pull-to-refresh layout, with a custom header bar that
 * fades in as the page scrolls. Setup runs in two phases: views and data are wired right away,
 * then listeners and city handling run once the main looper goes idle. The current city drives
 * everything else. A location fix or a city-change broadcast updates it, rebuilds the options JSON
 * and tells the page to reload through the JavaScript bridge. Scroll callbacks feed
 * mCurrentScrollOffset, which is compared against the shared mOpacityOffset to set the bar's
 * background alpha and text color.
 */
package com.evlalor.rpo.activity.tab;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.framework.base.H5OtherRefreshFragment;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.map.listener.OnDMLocationListener;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.map.model.DMLocationInfo;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.IRefreshLifecycleListener;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.domain.District;
import com.evlalor.rpo.http.Response;
import com.evlalor.rpo.http.error.NetError;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.NetworkUtil;
import com.evlalor.rpo.utils.ServiceFactory;
import com.evlalor.rpo.utils.Utils;
import com.evlalor.rpo.utils.event.EventManager;
import com.evlalor.rpo.widget.MainViewTitleBar;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab1Fragment extends H5OtherRefreshFragment {

    /**
     * Fraction of the scrollable header height, after the title bar is subtracted, at which the
     * bar becomes fully opaque; setOpacityHeight uses it.
     */
    public static final float TITLE_BAR_OPACITY_THRESHOLD = 0.7f;

    private static final String TAG = "Tab1Fragment";
    /**
     * Key under which the city domain is written into the options JSON and the refresh maps; "bj"
     * is used when there is no current city or its id is 0.
     */
    private final String CITY_DOMAIN_KEY = "citydomain";
    private final String DEFAULT_CITY_DOMAIN = "bj";

    /**
     * Page functions called through the JS bridge: loadData(1) reloads using the options,
     * loadData(0) reloads without them.
     */
    private final String JS_FUNC_LOAD_DATA_WITH_ONE = "window.loadData(1)";
    private final String JS_FUNC_LOAD_DATA_WITH_ZERO = "window.loadData(0)";
    private final String JS_FUNC_LOAD_LIST_DATA = "window.loadListData";
    /**
     * Keys for the city's coordinates; they are added only when both longitude and latitude are
     * nonzero.
     */
    private final String KEY_LONGITUDE = "lng";
    private final String KEY_LATITUDE = "lat";

    /**
     * City read from mCityService; id 0 means no city has been chosen yet, and isCityValid treats
     * it as missing.
     */
    private City mCurrentCity;
    private CityService mCityService;


    private UCenterService mUCenterService;

    /**
     * Scroll distance in pixels over which the bar goes from transparent to opaque. It is static,
     * so every instance shares it, and it stays 1 until setOpacityHeight supplies a real height.
     */
    private static int mOpacityOffset = 1;


    private MainViewTitleBar mMainTitleBar;

    private View mTitleBarBottomDivider;
    /**
     * Colors read from resources in initMyData; the alpha byte of the background and divider
     * colors is replaced while scrolling, and the low byte of the text colors drives the gray
     * blend.
     */
    private int mOrigTitleBarBgColor;
    private int mTitleBarOrigDividerColor;
    private ImageView mTitleBarDownIcon;
    private int mTitleBarTextTopColor;
    private int mTitleBarTextBottomColor;

    private TextView leftText;
    private TextView rightText;
    private TextView titleText;
    private View titleContainer;
    /**
     * Set by registerCityChange so that onDestroy unregisters the receiver only when it was
     * registered.
     */
    private boolean isbroadcastReceiverRegister = false;

    private DMLocationManager mJzLocationManager;
    private String optionsJson;
    /**
     * Handles the two actions added in registerCityChange: a city change reloads the city and
     * page, and a user-info change reloads the page with options.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.rpo.CITY_CHANGE"))
            {
                doCityChange();
            }
            else if (intent.getAction().equals(ACTION_USER_INFO_CHANGE)) {
                // Passing true makes pullData rebuild the options from the current city before it
                // calls loadData(1).
                loadAll(true);
            }
        }
    };

    /**
     * Keeps mIsRefreshing in step with the pull gesture, true from the start of a pull until the
     * refresh ends.
     */
    IRefreshLifecycleListener mPullRefreshListener = new IRefreshLifecycleListener() {
        @Override
        public void beginPull() {
            mIsRefreshing = true;
        }

        @Override
        public void endRefresh(boolean aSuccess) {
            mIsRefreshing = false;
        }
    };

    private boolean mIsRefreshing;
    /**
     * Last vertical scroll position of the web view, in pixels; setTitleBarTextColor and
     * isTitleBarTransparent compare it with mOpacityOffset.
     */
    private int mCurrentScrollOffset;
    /**
     * Scroll callbacks may arrive off the UI thread, so the offset is stored and the bar is
     * restyled inside a UI-thread runnable.
     */
    private DefaultWebView.OnWebViewScrollChanged mWebViewScrollListener = new DefaultWebView.OnWebViewScrollChanged() {
        @Override
        public void onWebViewScrollChanged(int left, int top, int oldLeft, int oldTop) {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    DLog.d(TAG, String.format("oldTo: %d --> top: %d", oldTop, top));
                    mCurrentScrollOffset = top;

                    setTitleBarOpacity(mCurrentScrollOffset);
                }
            });
        }
    };

    /**
     * This starting value is replaced by setDefaultTitleBar during initMyData.
     */
    private int mTitleBarTextColor = 0xDEADBEEF;
    /**
     * Receives the result of the location request started in initCity.
     */
    private OnDMLocationListener mLocationListener = new OnDMLocationListener()
    {
        @Override
        public void onSuccess(final DMLocationInfo info)
        {
            // The city lookup takes a single "lat,lng" string, for example "39.9,116.4".
            String latlng = info.latitude + "," + info.longitude;
            upLoadPvWithLatLon(info.latitude, info.longitude);
            // Maps the fix to a city. With no city chosen yet (id 0), the located city is adopted
            // at once. If a different city is chosen, the user is asked to switch, but only when
            // the user-center data reports it as expired.
            mCityService.getLocationCity(latlng,new KCHttpResult.KCHttpResultListener<City>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, City aMetaData) {
                    City locationCity = aMetaData;

                    if(locationCity!=null)
                    {
                        locationCity.latitude = info.latitude;
                        locationCity.longitude = info.longitude;

                        if (mCurrentCity != null && mCurrentCity.id == 0)
                        {
                            setCityView(locationCity.name);
                            mCityService.updateSelectedCity(locationCity);
                        }
                        else if (mCurrentCity != null && mCurrentCity.id != 0 && mCurrentCity.id != locationCity.id)
                        {
                            // The dialog's cancel button records the time in UCenterDataManger, so
                            // this check limits how often the switch prompt appears.
                            if (UCenterDataManger.getInstance().isExpired())
                            {
                                showChangeCityDialog(locationCity);
                            }
                        }
                    }
                }
            }, new KCHttpListener() {

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                }

                @Override
                public void onHttpError(KCNetError aError) {

                    // Without a chosen city and without a located one, the user is sent to the
                    // city picker.
                    if (mCurrentCity != null && mCurrentCity.id == 0)
                    {
                        startCityActivity();
                    }
                    else
                    {
                        DLog.d(TAG, "\u83b7\u53d6\u5b9a\u4f4d\u57ce\u5e02\u5931\u8d25onHttpError");
                    }

                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResult) {

                }
            });

        }

        @Override
        public void onFailed()
        {
            // Same fallback as a failed city lookup: the picker opens only when no city has been
            // chosen.
            if (mCurrentCity != null && mCurrentCity.id == 0)
            {
                startCityActivity();
            }
            else
            {
                DLog.d(TAG, "\u5b9a\u4f4d\u5931\u8d25");
            }
        }
    };

    /**
     * Tapping the city area in the header opens the city picker and logs a "location" event.
     */
    private View.OnClickListener onCityClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            KCUriDispatcher.dispatcher("doumirpo://CitySelect", Tab1Fragment.this.getParentActivity());
            LogHelper.addEV(DMLogBuilder.event("location"));
        }
    };

    /**
     * Called on the UI thread, where runOnUiThread runs its runnable at once. initMyView and
     * initMyData therefore finish before this method returns, using the views found in
     * onOtherChanged.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns off automatic web view add/remove and places the header layout above the content;
        // onOtherChanged then receives that container.
        setAutoAddRemoveWebView(false);
        this.setOtherLayoutId(R.layout.main_view_header);
        setOtherContainerPosition(OtherPosition.TOP, true);
        this.getParentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                initMyView();
                initMyData();
            }
        });
        // Listeners and city work are deferred until the main queue is idle. Returning false
        // removes the handler, so they run only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
        {
            @Override
            public boolean queueIdle()
            {
                initMyListener();
                initCity();

                return false;
            }
        });
    }

    /**
     * Sends a page-view log for this tab with the current city id, with "&lat=...&lon=..." added
     * from the location fix.
     */
    private void upLoadPvWithLatLon(double lat, double lon) {
        String logData = DMCHBuilder.buildIndexTab1(String.valueOf(mCityService.getCurrentCity().id));
        LogHelper.postLog(logData + "&lat=" + lat + "&lon=" + lon);
    }

    /**
     * Pauses the web view while the tab is hidden and resumes it when the tab is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            if(getWebView() != null) {
                getWebView().onResume();
            }
        }
        else
        {
            if(getWebView() != null) {
                getWebView().onPause();
            }
        }
    }

    /**
     * The base class title is suppressed; the header bar returned by getTitleBar takes its place.
     */
    @Override
    protected boolean showTitle()
    {
        return false;
    }

    @Override
    public ITitleHandler getTitleBar()
    {
        return mMainTitleBar;
    }

    /**
     * Receives the header container from the base class. The title bar, its bottom divider and the
     * drop-down icon are cached here, and initMyView and the opacity code rely on them.
     */
    @Override
    public void onOtherChanged(ViewGroup aOtherContainer) {

        super.onOtherChanged(aOtherContainer);
        if (aOtherContainer!=null) {
            mMainTitleBar = (MainViewTitleBar)aOtherContainer.findViewById(R.id.mMainViewTitleBar);
            mTitleBarBottomDivider = mMainTitleBar.findViewById(R.id.mLineView);
            mTitleBarDownIcon = (ImageView)mMainTitleBar.findViewById(R.id.icon_down_link);

            setTitleText(getString(R.string.search));
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Wires pull-to-refresh, image interception, refresh-state tracking and scroll tracking; each
     * step is skipped when its layout or web view is absent.
     */
    private void initMyListener(){

        if(getRefreshLayout()!=null)
        {
            setRefreshEnable(true);
            // A pull reloads through loadData(0) and leaves the options unchanged.
            getRefreshLayout().setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    DLog.d(TAG, "onRefresh() start");
                    pullData(false);
                }
            });
        }

        // When the page reports its data downloaded, mDataDownloadFinishedListener stops the
        // refresh spinner.
        if(getWebView() != null) {
            getWebView().setOnDataDownloadFinished(mDataDownloadFinishedListener);
            // Image requests are served from the image loader cache when offline
            getWebView().setWebViewClient(Objects.requireNonNull(getWebView()).new DefaultWebViewClient()
            {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView aWebView, String aUrl)
            {
                // Only http and https URLs whose text contains png, jpg or jpeg are intercepted;
                // returning null lets the web view load the request normally.
                WebResourceResponse response = null;
                String lowerCaseUrl = aUrl.toLowerCase();
                if ((lowerCaseUrl.startsWith("http") || lowerCaseUrl.startsWith("https")) && (lowerCaseUrl.contains("png") || lowerCaseUrl.contains("jpg") || lowerCaseUrl.contains("jpeg")))
                {
                    response = handleImageRequest(aUrl);
                }

                return response;
            }

            // Overload for API 21 and later, which passes a request object instead of a URL
            // string; it applies the same image test.
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView aWebView, WebResourceRequest aRequest)
            {

                WebResourceResponse response = null;
                String lowerCaseUrl = aRequest.getUrl().toString().toLowerCase();
                if ((lowerCaseUrl.startsWith("http") || lowerCaseUrl.startsWith("https")) && (lowerCaseUrl.contains("png") || lowerCaseUrl.contains("jpg") || lowerCaseUrl.contains("jpeg")))
                {
                    response = handleImageRequest(aRequest.getUrl().toString());
                }

                return response;
            }

            // Online, the image is only queued in the image loader so it gets cached, and null is
            // returned so the web view downloads it itself. Offline, the cached copy is decoded
            // and served as PNG, or null is returned if nothing is cached.
            public WebResourceResponse handleImageRequest(String aLowerCaseUrl)
            {
                WebResourceResponse response = null;
                try
                {
                    if (NetworkUtil.isNetworkAvailable(JZApplication.getInstance()))
                    {
                        ImageLoader.getInstance().loadImage(aLowerCaseUrl, null);
                    }
                    else
                    {
                        // loadImageSync blocks this request thread until the loader returns a
                        // bitmap or null.
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(aLowerCaseUrl);
                        if (bitmap != null)
                        {
                            DLog.d(TAG, "load image cache");
                            response = new WebResourceResponse("image/png", "utf-8", Bitmap2InputStream(bitmap, 100));
                        }
                    }
                }
                catch (Exception e)
                {
                    DLog.e(TAG, e);
                }

                return response;
            }

            // Re-encodes the bitmap as PNG into memory and wraps the bytes in a stream for
            // WebResourceResponse; PNG is lossless, so the quality argument does not change the
            // output.
            public InputStream Bitmap2InputStream(Bitmap aBitmap, int aSize)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                aBitmap.compress(Bitmap.CompressFormat.PNG, aSize, baos);
                InputStream is = new ByteArrayInputStream(baos.toByteArray());

                try
                {
                    baos.close();
                }
                catch (IOException e)
                {
                    DLog.e(TAG, e);
                }

                return is;
            }
        });

        }
        if(getRefreshLayout() != null) {
            getRefreshLayout().setRefreshLifeCircleListener(mPullRefreshListener);
        }
        if(getWebView() != null) {
            getWebView().setOnWebViewScrollChanged(mWebViewScrollListener);
        }

    }

    /**
     * Service lookups must come first, because setOptionsJson and initFilterMenu both read
     * mCityService.
     */
    private void initMyData(){

        mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        mCityService = (CityService)ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        mJzLocationManager = DMLocationManager.getInstance();

        // Builds the default options from the current city, so getOptionsJson is not empty after
        // setup.
        setOptionsJson(null);
        initFilterMenu();
        mOrigTitleBarBgColor = this.getResources().getColor(R.color.title_bar_bg_color);
        mTitleBarOrigDividerColor = this.getResources().getColor(R.color.title_bar_line_color);
        mTitleBarTextTopColor = this.getResources().getColor(R.color.title_color2);
        mTitleBarTextBottomColor = this.getResources().getColor(R.color.title_color);
        // Needs the title bar views from onOtherChanged and the text views from initMyView, which
        // runs just before this.
        setDefaultTitleBar();
    }

    /**
     * Runs only while the fragment is attached. It hides the back arrow, shows the left text
     * button used for the city name, makes the bar's own line transparent and caches the three
     * text views that setTitleBarTextColor recolors.
     */
    private void initMyView(){

        if(isAdded())
        {
            titleContainer = mMainTitleBar.findViewById(R.id.title_text_container);
            if(mMainTitleBar!=null) {
                mMainTitleBar.setBackImageHide(true);
                mMainTitleBar.setLeftTextButtonVisible(true);
                View cityContainer = mMainTitleBar.findViewById(R.id.city_container);
                if (cityContainer != null) {
                    cityContainer.setOnClickListener(this.onCityClickListener);
                }
            }

            if(mMainTitleBar!=null) {
                View lineView = mMainTitleBar.getLineView();
                if(lineView!=null)
                {
                    // The bar's own line is made transparent; the visible divider is
                    // mTitleBarBottomDivider, whose alpha follows the scroll.
                    lineView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
                }
            }

            leftText = mMainTitleBar.getLeftTextButton();
            rightText = mMainTitleBar.getRightTextButton();
            titleText = mMainTitleBar.getTitleView();

        }
    }

    /**
     * Registers for city broadcasts, starts location on a background thread and shows the saved
     * city name right away if one is chosen. The location result may change the city later through
     * mLocationListener.
     */
    private void initCity(){

        registerCityChange();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mJzLocationManager.start(Tab1Fragment.this, mLocationListener);
            }
        }).start();

        mCurrentCity = mCityService.getCurrentCity();
        if (isCityValid()) {
            setCityView(mCurrentCity.name);
        }
    }

    /**
     * A city counts as valid only when it exists and its id is nonzero.
     */
    private boolean isCityValid() {
        return mCurrentCity != null && mCurrentCity.id != 0;
    }

    /**
     * Runs on the UI thread and only while attached. The text color is updated first, then the
     * background and divider colors are set from how far the scroll has reached toward
     * mOpacityOffset.
     */
    private void setTitleBarOpacity(final int aScrollOffset)
    {
        this.getParentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                int scrollOffset = aScrollOffset;
                if (isAdded())
                {
                    setTitleBarTextColor();
                    if (isTitleBarTransparent())
                    {
                        // An overscroll above the top gives a negative offset, which is clamped to
                        // 0 so the alpha stays between 0 and 255.
                        if (scrollOffset < 0)
                        {
                            scrollOffset = 0;
                        }
                        // Scroll progress becomes the alpha byte of the background and divider colors
                        int alpha = (int) ((float) scrollOffset / mOpacityOffset * 255);
                        // Example: offset 50 with mOpacityOffset 200 gives 50/200*255 = 63, or
                        // 0x3F; after the shift it is 0x3F000000, and a background of 0xFFRRGGBB
                        // becomes 0x3FRRGGBB.
                        alpha = alpha << 24;
                        mTitleBarBackgroundColor = (mOrigTitleBarBgColor & 0x00FFFFFF) | alpha;
                        int dividerColor = (mTitleBarOrigDividerColor & 0x00FFFFFF) | alpha;
                        mMainTitleBar.setTitleBackColor(mTitleBarBackgroundColor);
                        mTitleBarBottomDivider.setBackgroundColor(dividerColor);
                    }
                    else
                    {
                        // Once the bar is fully opaque, the original colors are set only on the
                        // first pass; later scroll events change nothing.
                        if (mTitleBarBackgroundColor != mOrigTitleBarBgColor)
                        {
                            mMainTitleBar.setTitleBackColor(mOrigTitleBarBgColor);
                            mTitleBarBottomDivider.setBackgroundColor(mTitleBarOrigDividerColor);
                            mTitleBarBackgroundColor = mOrigTitleBarBgColor;
                        }
                    }
                }
            }
        });
    }

    /**
     * Starting state of the header: top text color, the white drop-down icon, and background and
     * divider with alpha 0, so both are fully transparent.
     */
    private void setDefaultTitleBar()
    {
        mTitleBarTextColor = mTitleBarTextTopColor;
        mTitleBarDownIcon.setImageResource(R.drawable.ico_downlin_white_normal);
        if (leftText != null)
        {
            leftText.setTextColor(mTitleBarTextColor);
        }
        if (rightText != null)
        {
            rightText.setTextColor(mTitleBarTextColor);
        }
        if (titleText != null)
        {
            titleText.setTextColor(mTitleBarTextColor);
            titleText.setVisibility(View.VISIBLE);
        }

        int alpha = (int) (0.0f / mOpacityOffset * 255);
        alpha = alpha << 24;
        mTitleBarBackgroundColor = (mOrigTitleBarBgColor & 0x00FFFFFF) | alpha;
        int dividerColor = (mTitleBarOrigDividerColor & 0x00FFFFFF) | alpha;
        mMainTitleBar.setTitleBackColor(mTitleBarBackgroundColor);
        mTitleBarBottomDivider.setBackgroundColor(dividerColor);
    }

    /**
     * Picks the text color from three zones of the scroll offset: below 70% of mOpacityOffset it
     * uses the top color, above mOpacityOffset the bottom color, and in between a blended gray.
     */
    public void setTitleBarTextColor()
    {
        float COLOR_CHANGE_THRESHOLD = 0.7f;
        // Example: with mOpacityOffset 1000, the blend runs from offset 700 over a span of about
        // 300 pixels.
        float startOffset = mOpacityOffset * COLOR_CHANGE_THRESHOLD;
        float offsetScope = mOpacityOffset * (1 -COLOR_CHANGE_THRESHOLD);

        if (mCurrentScrollOffset < startOffset)
        {
            mTitleBarTextColor = mTitleBarTextTopColor;
            mTitleBarDownIcon.setImageResource(R.drawable.ico_downlin_white_normal);
        }
        else if (mCurrentScrollOffset > mOpacityOffset)
        {
            // Skips reapplying the color and icon when the bottom color is already set.
            if (mTitleBarTextColor == mTitleBarTextBottomColor)
            {
                return;
            }
            mTitleBarDownIcon.setImageResource(R.drawable.ico_downlin_normal);
            mTitleBarTextColor = mTitleBarTextBottomColor;
        }
        else
        {
            // Interpolate a gray level between the top and bottom text colors
            mTitleBarDownIcon.setImageResource(R.drawable.ico_downlin_normal);
            // Example: top low byte 0xFF (255), bottom 0x33 (51), gap -204. At offset 850 with
            // start 700 and span 300 the level is -204*150/300+255 = 153, so the color is
            // 0xFF999999.
            int colorGap = (mTitleBarTextBottomColor & 0xFF) - (mTitleBarTextTopColor & 0xFF);
            int origColor = mTitleBarTextTopColor & 0xFF;
            int color = (int)(colorGap * (mCurrentScrollOffset - startOffset) / offsetScope + origColor);
            mTitleBarTextColor = color;
            mTitleBarTextColor = mTitleBarTextColor << 8;
            mTitleBarTextColor = mTitleBarTextColor + color;
            mTitleBarTextColor = mTitleBarTextColor << 8;
            mTitleBarTextColor = mTitleBarTextColor + color;
            mTitleBarTextColor = mTitleBarTextColor | 0xFF000000;
        }
        DLog.d(TAG, String.format(Locale.ENGLISH, "setTitleTextColor color = %X mCurrentScrollOffset = %d", mTitleBarTextColor, mCurrentScrollOffset));
        if (leftText != null)
        {
            leftText.setTextColor(mTitleBarTextColor);
        }
        if (rightText != null)
        {
            rightText.setTextColor(mTitleBarTextColor);
        }
        if (titleText != null)
        {
            // The title takes the top color only when the color exactly equals it; otherwise it
            // switches to resume_key_color.
            if(mTitleBarTextColor == mTitleBarTextTopColor)
            {
                titleText.setTextColor(mTitleBarTextColor);
            }
            else
            {
                titleText.setTextColor(this.getResources().getColor(R.color.resume_key_color));
            }

            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Fetches the districts of the current city on a background task and stores a non-null result
     * in the "district_filter_cache" file; a failure is only logged.
     */
    public void initFilterMenu()
    {
        KCTaskExecutor.executeTask(new Runnable()
        {
            @Override
            public void run()
            {
                City city = mCityService.getCurrentCity();
                mCityService.getDistricts(city, new Response.Listener<List<District>>()
                {
                    @Override
                    public void onResponse(List<District> aMetaData)
                    {
                        if (aMetaData != null)
                        {
                            Utils.serializeObject(aMetaData, "district_filter_cache");
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(NetError aError)
                    {
                        DLog.e(TAG, "cityService.getDistrict\u5931\u8d25 "+aError);
                        if(aError!=null)
                        {
                            DLog.e(TAG, "error:"+aError.message+":"+aError.code+":"+aError.getContent());
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronized because the value is static and shared by every instance of this fragment.
     */
    private synchronized static void setOpacityOffset(int aOffset)
    {
        mOpacityOffset = aOffset;
    }

    public static int getOpacityOffset()
    {
        return mOpacityOffset;
    }

    /**
     * The bar counts as transparent until the scroll reaches mOpacityOffset; from that point
     * setTitleBarOpacity restores the opaque colors.
     */
    private boolean isTitleBarTransparent()
    {
        return mCurrentScrollOffset < mOpacityOffset;
    }

    /**
     * The page is index.html under the base class H5 root; without a web view the base URL is used
     * instead.
     */
    @Override
    public String getLoadUrl() {
        DLog.d(TAG,"getLoadUrl");
        if(getWebView()==null)
            return super.getLoadUrl();
        return getH5RootPath()+"/index.html";
    }


    /**
     * Stops location updates for this fragment before the base pause runs.
     */
    @Override
    public void onPause()
    {
        if (mJzLocationManager != null)
        {
            mJzLocationManager.unRegisterLocationListener(this);
        }

        super.onPause();
    }

    /**
     * This starting value is replaced by setDefaultTitleBar, and after that it holds the last
     * background color applied to the bar.
     */
    private int mTitleBarBackgroundColor = 0xDEADBEEF;

    /**
     * Unregisters the broadcast receiver only if registerCityChange registered it, and clears the
     * flag.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (getParentActivity() != null)
        {
            if (isbroadcastReceiverRegister) {
                getParentActivity().unregisterReceiver(broadcastReceiver);
                isbroadcastReceiverRegister = false;
            }
        }

    }

    /**
     * Posts to the UI thread because the JS bridge calls must run there.
     */
    private void pullData(final boolean hasOption) {

        this.getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets the options to just the current city domain, dropping any coordinates,
                // before calling loadData(1).
                if(hasOption) {
                    try {
                        setOptionsJson(null);
                        KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ONE);
                    } catch(Exception e) {
                        DLog.e("tab1fragment", e);
                    }
                }
                else {
                    KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ZERO);
                }
            }
        });
    }

    /**
     * Shows the spinner unless a refresh is already running, then reloads;
     * mDataDownloadFinishedListener hides the spinner when the data arrives.
     */
    public void loadAll(boolean hasOption) {
        DLog.d(TAG, "loadAll() hasOption:"+hasOption);
        IRefreshLayout refreshLayout = getRefreshLayout();
        if(refreshLayout!=null && !refreshLayout.isRefreshing()) {
            getRefreshLayout().setRefreshing(true);
        }
        pullData(hasOption);
    }

    /**
     * Asks the page to reload its list, but only once the options JSON has been built.
     */
    private void loadList() {
        if(!TextUtils.isEmpty(getOptionsJson())) {
            DLog.d(TAG,"call JS: loadListData()");
            KCJSCompileExecutor.compileFunction(getWebView(),null, JS_FUNC_LOAD_LIST_DATA);
        } else {
            DLog.e(TAG, "loadList() optionList has not been configured yet!");
        }
    }

    /**
     * With hasOption, existing options are kept and new ones are built only when none exist yet.
     */
    public void refreshPage(final boolean hasOption) {
        this.getParentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DLog.d(TAG, "refreshPage() hasOption="+hasOption);
                IRefreshLayout refreshLayout = getRefreshLayout();
                if(refreshLayout!=null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }

                if (hasOption) {
                    // Built from the current city: its domain, or "bj" when its id is 0, plus
                    // coordinates when both are nonzero. setOptionsJson then sets the domain
                    // again.
                    if(TextUtils.isEmpty(getOptionsJson())) {
                        mCurrentCity = mCityService.getCurrentCity();
                        Map<String, String> jsonMap = new HashMap<String, String>();
                        jsonMap.put(CITY_DOMAIN_KEY, mCurrentCity.id != 0 ? mCurrentCity.domain : DEFAULT_CITY_DOMAIN);
                        if(Double.compare(mCurrentCity.longitude, 0) != 0 && Double.compare(mCurrentCity.latitude, 0) != 0){
                            jsonMap.put(KEY_LONGITUDE, ""+mCurrentCity.longitude);
                            jsonMap.put(KEY_LATITUDE, ""+mCurrentCity.latitude);
                        }

                        JSONObject jsonObject = new JSONObject(jsonMap);

                        setOptionsJson(jsonObject);
                    }
                    KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ONE);
                } else {
                    KCJSBridge.callJS(getWebView(), JS_FUNC_LOAD_DATA_WITH_ZERO);
                }
                // Offline, the spinner is dismissed right away instead of waiting for the
                // download-finished callback.
                if(refreshLayout != null && !NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Shows the city name on the header's left text button; it does nothing before onOtherChanged
     * has set the bar.
     */
    public void setCityView(String city) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftTextButtonText(city);
        }
    }

    public String getOptionsJson() {
        return optionsJson;
    }

    /**
     * Wraps the given parameters as {"param": {...}} and always sets citydomain from the current
     * city. Example: a city with id 5 and domain "sh", plus coordinates, gives
     * {"param":{"citydomain":"sh","lng":"...","lat":"..."}}. A null argument gives just the
     * domain.
     */
    public void setOptionsJson(JSONObject param) {
        if (param == null) {
            param = new JSONObject();
        }

        try {
            JSONObject json = new JSONObject();
            mCurrentCity = mCityService.getCurrentCity();
            // A missing city and a city with id 0 both fall back to the "bj" domain.
            if(mCurrentCity == null) {
                param.put(CITY_DOMAIN_KEY, DEFAULT_CITY_DOMAIN);
            } else {
                param.put(CITY_DOMAIN_KEY, mCurrentCity.id != 0 ? mCurrentCity.domain : DEFAULT_CITY_DOMAIN);
            }
            // optionsJson is updated only when no JSONException is thrown; otherwise the previous
            // string stays.
            json.put("param", param);
            optionsJson = json.toString();
            DLog.i(TAG, "setOptionsJson optionsJson = " + optionsJson);
        } catch (JSONException e) {
            DLog.e(TAG, e);
            DLog.e(TAG, "[\u9996\u9875] \u8bbe\u7f6e\u5237\u65b0optionJson\u5931\u8d25");
        }
    }


    /**
     * Stops the pull-to-refresh spinner when the page reports that its data has arrived.
     */
    private DefaultWebView.OnDataDownloadFinished mDataDownloadFinishedListener = new DefaultWebView.OnDataDownloadFinished()
    {
        @Override
        public void onDataDownloadFinished(WebView aWebView, String aUrl)
        {
            DLog.i(TAG, "onDataDownloadFinished \u9996\u9875\u6570\u636e\u8fd4\u56de\u5b8c\u6210");
            if (getRefreshLayout() != null)
            {
                getRefreshLayout().setRefreshing(false);
            }
        }
    };

    public static final String ACTION_USER_INFO_CHANGE = "action_user_info_change";
    /**
     * The receiver is registered on the parent activity for both the city-change action and
     * ACTION_USER_INFO_CHANGE; without an activity nothing is registered and the flag stays false.
     */
    public void registerCityChange()
    {
        if (getParentActivity() != null)
        {
            isbroadcastReceiverRegister = true;
            IntentFilter filter = new IntentFilter("com.rpo.CITY_CHANGE");
            filter.addAction(ACTION_USER_INFO_CHANGE);
            getParentActivity().registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Opens the city picker only when no city is chosen and the network is up. The "/rpo/city"
     * page path is URL-encoded into a viewPage query, so the target ends in
     * "?viewPage=%2Frpo%2Fcity".
     */
    public void startCityActivity()
    {
        if (mCurrentCity != null && mCurrentCity.id == 0)
        {
            if (NetworkUtil.isNetworkAvailable(JZApplication.getInstance()))
            {
                DLog.d(TAG, "startCityActivity");
                String tjpage = "";
                try {
                    tjpage = "?viewPage=" + URLEncoder.encode("/rpo/city", "utf-8");
                } catch (UnsupportedEncodingException e) {
                    DLog.e("tjpage", e);
                }

                KCUriDispatcher.dispatcher("doumirpo://CitySelect" + tjpage, getParentActivity());
            }
        }
    }

    /**
     * Offers to switch to the located city. Cancel records the time in UCenterDataManger; confirm
     * saves the city and runs doCityChange, which sees the new city and reloads.
     */
    public void showChangeCityDialog(final City city)
    {
        Dialog changeCityDialog = new SimpleDialog.Builder(getParentActivity())
                .setType(SimpleDialog.CONFIRM)
                .setTitle("\u63d0\u793a")
                .setMessage("\u5f53\u524d\u5b9a\u4f4d\u57ce\u5e02\u4e3a" + city.name + "\uff0c\u662f\u5426\u5207\u6362?")
                .setNegativeButtonListener("\u53d6\u6d88", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UCenterDataManger.getInstance().setLastTimeCancel();
                    }
                })
                .setPositiveButtonListener("\u786e\u5b9a", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mCityService.updateSelectedCity(city);
                        doCityChange();
                    }
                })
                .create();
        // Shown only while the activity is not finishing and the city has a non-empty name.
        if(!getParentActivity().isFinishing()  && city!= null && !TextUtils.isEmpty(city.name))
        {
            changeCityDialog.show();
        }
    }


    /**
     * Example: a 400 dp header at density 2 is 800 px; minus a 100 px title bar gives 700, and
     * times 0.7 gives 490 px for the fade.
     */
    public void setOpacityHeight(int aH5LoadedHeight)
    {
        DLog.d(TAG, "setOpacityHeight(): " + aH5LoadedHeight);
        float density = getResources().getDisplayMetrics().density;
        int tmpOffset = (int) ((aH5LoadedHeight * density - mMainTitleBar.getHeight()) * TITLE_BAR_OPACITY_THRESHOLD);

        setOpacityOffset(tmpOffset);
    }

    /**
     * Reacts to a city switch from the broadcast or the dialog. Only when the new city is valid
     * and its domain differs from the previous one (ignoring case) does it update the header,
     * rebuild the options, reload the page and refresh the district cache.
     */
    private void doCityChange()
    {

        // The previous city is kept for the comparison; when there was none, nothing is reloaded.
        City cityOld = mCurrentCity;

        // The service is looked up here if it is still null, since the broadcast can arrive before
        // initMyData has run.
        if (mCityService == null)
        {
            mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        }
        mCurrentCity = mCityService.getCurrentCity();
        DLog.e(TAG, "getCityBroadcast mCurrentCity="+mCurrentCity);
        if (isCityValid())
        {
            if (cityOld != null && !mCurrentCity.domain.equalsIgnoreCase(cityOld.domain))
            {
                setCityView(mCurrentCity.name);
                Map<String, String> jsonMap = new HashMap<String, String>();
                jsonMap.put(CITY_DOMAIN_KEY, mCurrentCity.id != 0 ? mCurrentCity.domain : DEFAULT_CITY_DOMAIN);
                if(Double.compare(mCurrentCity.longitude, 0) != 0 && Double.compare(mCurrentCity.latitude, 0) != 0){
                    jsonMap.put(KEY_LONGITUDE, ""+mCurrentCity.longitude);
                    jsonMap.put(KEY_LATITUDE, ""+mCurrentCity.latitude);
                }
                // The options become the new city with its coordinates, and loadData(1) is called.
                setOptionsJson(new JSONObject(jsonMap));
                refreshPage(true);
                // refreshPage posts to the UI thread, so this district request starts before the
                // page reload runs.
                mCityService.getDistricts(mCurrentCity, new Response.Listener<List<District>>()
                {
                    @Override
                    public void onResponse(List<District> aMetaData)
                    {
                        // After a successful fetch, initFilterMenu fetches the districts again on
                        // a background task and stores them in the same cache.
                        initFilterMenu();
                        if (aMetaData != null)
                        {
                                   Utils.serializeObject(aMetaData, "district_filter_cache");
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(NetError aError)
                    {
                        if(aError!=null)
                        {
                            DLog.e(TAG, "error:" + aError.message + ":" + aError.code + ":" + aError.getContent());
                        }
                    }
                });
            }
        }
        else
        {
            DLog.e(TAG, "\u521d\u59cb\u5316\u7b5b\u9009\u6846\u5931\u8d25 \u6536\u5230cityChange\u5e7f\u64ad\uff0c\u4f46\u65e0\u6709\u6548\u57ce\u5e02\u4fe1\u606f");
        }
    }

    /**
     * Records an analytics event whose last value depends on mUCenterService.isLogin; it does
     * nothing before initMyData sets the service.
     */
    public void eventMainIndexLoginState()
    {
        if (mUCenterService != null)
        {
            EventManager.event("\u603b\u8bbf\u95ee\u91cf", "\u767b\u5f55\u72b6\u6001", "\u72b6\u6001", mUCenterService.isLogin() ? "\u5df2\u767b\u5f55" : "\u672a\u767b\u5f55");
        }
    }

}
