/*
 * Shows a looping, auto-playing carousel of FocusImg slides and sends a tapped slide's link to the
 * in-app URI dispatcher. Construction inflates the banner layout at the chosen height and wires
 * the pager, hint dots and one click listener. bindFocusImageView then installs a BannerAdapter,
 * whose list is read both by the pager to build pages and by the click listener to find links. On
 * a click, the link gets a source marker and filled device macros, and then its prefix picks the
 * dispatch form; web links are wrapped into a Browser route.
 */
package com.evlalor.rpo.widget.Banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.R;
import com.evlalor.rpo.domain.FocusImg;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.widget.rollviewpager.OnItemClickListener;
import com.evlalor.rpo.widget.rollviewpager.RollPagerView;
import com.evlalor.rpo.widget.rollviewpager.adapter.LoopPagerAdapter;
import com.evlalor.rpo.widget.rollviewpager.hintview.ColorPointHintView;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AdBanner extends RelativeLayout {

    /**
     * Height in pixels of the inflated root, read only when initView adds the root; the int
     * constructor must set it before initView runs, and the other constructors use 450.
     */
    private int imageHeight = 450;
    private ColorPointHintView mHintView;
    private RollPagerView mLoopViewPager;

    RelativeLayout root;
    LayoutInflater mInflater;
    private BannerAdapter bannerAdapter;

    public AdBanner(Context context) {
        super(context);
        initView();
    }

    /**
     *
     * @param context
     * @param imageHeight 控件宽度默认屏宽。需要自设高度。高度值单位是像素值
     */
    public AdBanner(Context context,int imageHeight) {
        super(context);
        this.imageHeight=imageHeight;
        initView();
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            // Inflated without a parent, so the layout params come from the addView call below:
            // full width, imageHeight tall.
            root = (RelativeLayout) mInflater.inflate(R.layout.adbanner, null);
        }
        this.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        findView();
    }

    /**
     * 控制mHintView的显示或者消失
     *
     * @param visiblity GONE or VISIBLE
     */
    public void setHintViewVisible(int visiblity) {
        mHintView.setVisibility(visiblity);
    }

    private void findView() {

        mLoopViewPager = (RollPagerView) findViewById(R.id.loop_view_pager);
        mLoopViewPager.pause();
        mLoopViewPager.setPlayDelay(3000);
        mLoopViewPager.setAnimationDuration(500);
        mHintView = new ColorPointHintView(getContext(), getResources().getColor(R.color.orange), Color.WHITE);
        mLoopViewPager.setHintView(mHintView);
        mLoopViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Drops clicks while the list is empty or the position is past its end;
                // bannerAdapter is assigned only by bindFocusImageView with a non-empty list.
                if (bannerAdapter.focusImages == null || bannerAdapter.focusImages.size() <= 0 || position >= bannerAdapter.focusImages.size())
                    return;

                // The event name carries the slide index, e.g. position 2 logs "banner_2" with
                // "@ad_from=dm" appended.
                LogHelper.addEV(DMLogBuilder.event("banner_" + position) + String.format("@ad_from=%s", "dm"));

                String actionUrl = bannerAdapter.focusImages.get(position).getUrl();

                StringBuilder sb = new StringBuilder(actionUrl);
                if (actionUrl.contains("?")) sb.append("&");
                else sb.append("?");


                //添加统计字段 表明从banner 跳转
                sb.append("from=banner");

                // Macro replacement runs after the marker is added and covers the whole link;
                // __IDFA__ is always replaced with empty text.
                actionUrl = sb.toString();

                //处理宏定义
                actionUrl = actionUrl.replace("__MAC__", DeviceUtil.getMacAddress(JZApplication.getInstance()))
                        .replace("__IDFA__", "")
                        .replace("__IMEI__", DeviceUtil.getDeviceImei(JZApplication.getInstance()));

                // ssp is the URL-decoded link; a link with a stray percent sign is kept as it is.
                String ssp = null;
                // If the charset is reported unsupported, ssp stays null, and the second branch
                // below checks for that before dispatching.
                try {
                    ssp = URLDecoder.decode(actionUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    DLog.e("AdBanner", e);
                } catch (IllegalArgumentException e) {
                    DLog.e("AdBanner", e);
                    ssp = actionUrl;
                }
                // The branches are tested in order, so a link with the full in-app scheme and
                // "://" is dispatched as is, while one that only starts with the scheme name (e.g.
                // with an encoded "%3A%2F%2F" after it) is dispatched in decoded form.
                if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("doumirpo://")) {
                    KCUriDispatcher.dispatcher(actionUrl);
                } else if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("doumirpo")) {
                    if (ssp != null) KCUriDispatcher.dispatcher(ssp);
                } else if (!TextUtils.isEmpty(actionUrl) && (actionUrl.startsWith("http://") || actionUrl.startsWith("https://"))) {

                    try {
                        KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode(actionUrl, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        DLog.e("bannerClick", e);
                    }

                } else if (!TextUtils.isEmpty(actionUrl) && (actionUrl.startsWith("https") || actionUrl.startsWith("http"))) {
                    // Reached only by links starting with http or https but without "://" right
                    // after, such as already encoded ones; these are appended without encoding
                    // them again.
                    KCUriDispatcher.dispatcher("doumirpo://Browser/" + actionUrl);
                } else if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("%2F%2")) {

                    try {
                        KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http:" + ssp, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        DLog.e("bannerClick", e);
                    }

                } else if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("//")) {
                    try {
                        // A protocol-relative "//host/path" link gets "http:" in front before it
                        // is encoded.
                        KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http:" + actionUrl, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        DLog.e("bannerClick", e);
                    }
                } else {
                    try {
                        KCUriDispatcher.dispatcher("doumirpo://Browser/" + URLEncoder.encode("http://" + ssp, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        DLog.e("bannerClick", e);
                    }
                }

            }
        });


    }

    public void setImageHeight(int imageHeight) {
        // Only the field is stored; every constructor has already called initView, which is the
        // only reader of it.
        this.imageHeight = imageHeight;
    }

    public void bindFocusImageView(ArrayList<FocusImg> focusImages) {

        // A null or empty list is ignored and the earlier adapter stays; each non-empty call
        // builds a new BannerAdapter, which the click listener reads through the field.
        if (focusImages != null && focusImages.size() > 0) {
            bannerAdapter = new BannerAdapter(mLoopViewPager);
            bannerAdapter.setImgs(focusImages);
            mLoopViewPager.setAdapter(bannerAdapter);
            // setImgs already notified before the adapter was attached; this notify runs once the
            // pager holds the adapter.
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback is stopped here, and no code in this class resumes it.
        mLoopViewPager.pause();
        mLoopViewPager.setPlayDelay(0);
        super.onDetachedFromWindow();
    }

    /**
     * A non-static inner class, so each page view holds a reference to its AdBanner; the adapter
     * makes one per page.
     */
    public class BannerImageView extends ImageView {
        public BannerImageView(Context context) {
            super(context);
        }

        public BannerImageView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public BannerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public BannerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // 跳过已回收的位图，避免绘制时崩溃
            if (getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
                // A null bitmap still goes to the normal draw; only a non-null bitmap that has
                // been recycled makes the view skip drawing.
                if (bitmapDrawable.getBitmap() != null && bitmapDrawable.getBitmap().isRecycled()) {
                    return;
                }
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Builds pages from focusImages; getRealCount gives the LoopPagerAdapter base the number of
     * real items.
     */
    public class BannerAdapter extends LoopPagerAdapter {

        public BannerAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        ArrayList<FocusImg> focusImages;

        {
            // Starts empty, so getRealCount returns 0 until setImgs is called.
            focusImages = new ArrayList<>();
        }

        public void setImgs(ArrayList<FocusImg> imgs) {
            // Keeps the caller's list object rather than a copy, so the click listener and the
            // pages see the same entries.
            focusImages = imgs;
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {


            // A new view is made on each call; a position past the list yields an empty, unloaded
            // view.
            BannerImageView view = new BannerImageView(container.getContext());
            if (position < focusImages.size()) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = focusImages.get(position).getImage();

                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("ftp://")) {
                    ImageLoader.getInstance().displayImage(url, view);
                } else if (url.startsWith("//")) {
                    ImageLoader.getInstance().displayImage("http:" + url, view);
                } else {
                    ImageLoader.getInstance().displayImage(url, view);
                }
            }
            return view;
        }

        @Override
        public int getRealCount() {
            return focusImages.size();
        }

    }
}
