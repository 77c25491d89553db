/*
 * Shows a swipeable full-screen gallery of images, with a "current/total" counter and an optional
 * save button; the URLs, starting index and optional title arrive as Intent extras. onCreate reads
 * the extras first, then builds the views, then attaches the pager adapter and listeners, because
 * each step reads fields set by the one before it. SamplePagerAdapter loads each page through
 * Universal Image Loader into a zoomable PhotoView, and tapping an image closes the activity. The
 * save button looks up the current page's image in the loader's disk cache and hands that file to
 * PicSaveDialog.
 */
package com.evlalor.gui.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.PicSaveDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPicturePreviewActivity extends BaseActivity {
    public static final String SHOW_SAVE_BTN = "SHOW_SAVE_BTN";
    private ViewPager mViewPager;
    private TextView mCurrentImgIndex;//当前的图片
    private String title;
    private int index;
    private List<String> imgUrlList;//图片
    /**
     * Stays 0 when no URL list was passed, so the counter then reads "1/0" for the default index
     * 0.
     */
    private int count;//图片数量
    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();

        updateTitle();
        initView();

        initData();
    }

    /**
     * 解析传递过来的值
     */
    public void parseIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Defaults to 0 when absent; the value is not checked against the list size here.
        index = intent.getIntExtra("index", 0);
        imgUrlList = intent.getStringArrayListExtra("imgUrl");
        if (imgUrlList != null) {
            count = imgUrlList.size();
        }
    }

    /**
     * 更新Title
     */
    public void updateTitle() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public boolean showTitle() {
        return false;
    }

    /**
     * 初始化UI
     */
    public void initView() {
        setContentLayoutId(R.layout.debug_activity_image);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mCurrentImgIndex = (TextView) findViewById(R.id.mCurrentImgIndex);
        // Pages are 0-based and the counter is 1-based: index 2 with 5 URLs shows "3/5".
        mCurrentImgIndex.setText((index + 1) + "/" + count);
        saveBtn = (Button) findViewById(R.id.mSaveBtn);
        // The save button is hidden unless the caller passes SHOW_SAVE_BTN as true.
        boolean showSaveBtn = getIntent().getBooleanExtra(SHOW_SAVE_BTN, false);
        saveBtn.setVisibility(showSaveBtn ? View.VISIBLE : View.GONE);
    }

    public void initData() {
        mViewPager.setAdapter(new SamplePagerAdapter(this, imgUrlList));
        // Set after the adapter so the requested page exists; the listener is added afterwards and
        // does not fire for this first position, which is why initView already wrote the counter.
        mViewPager.setCurrentItem(index);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mCurrentImgIndex.setText((i + 1) + "/" + count);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewPager != null && imgUrlList != null) {
                    // Reads the file the loader cached for the visible page's URL; the adapter's
                    // cacheOnDisk option is what writes loaded images into that cache.
                    File targetFile = ImageLoader.getInstance().getDiskCache().get
                            (imgUrlList.get(mViewPager.getCurrentItem()));
                    PicSaveDialog.saveImageToGallery(BigPicturePreviewActivity.this, targetFile);
                }
            }
        });
    }

    static class SamplePagerAdapter extends PagerAdapter {
        private DisplayImageOptions options;
        private LayoutInflater inflater;
        /**
         * Holds the adapter's own list of URLs, so a null list yields an empty pager with zero
         * pages.
         */
        private List<String> mImgUrls = new ArrayList<String>();
        private final BaseActivity mBaseActivity;

        public SamplePagerAdapter(BaseActivity baseActivity,
                                  List<String> imgUrls) {
            mBaseActivity = baseActivity;
            inflater = LayoutInflater.from(mBaseActivity);
            // Display options shared by every page: show load_failed on error, clear the view
            // before each load, write to the disk cache, scale exactly to the view, decode as
            // RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), honour EXIF orientation and
            // fade in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.load_failed)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
            if (imgUrls != null) {
                mImgUrls.clear();
                mImgUrls.addAll(imgUrls);
            }
        }

        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            // Inflated without a parent and added to the container below; the container also gets
            // a click listener that closes the activity.
            final View mPictureContainer = inflater.inflate(R.layout.viewpager_item_bigpicture, null);
            final PhotoView photoView = (PhotoView) mPictureContainer.findViewById(R.id.mPicture);
            final ProgressBar progressBar = (ProgressBar) mPictureContainer.findViewById(R.id.loading);
            // Any tap on the photo finishes the hosting activity, so the gallery is closed by
            // tapping.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    if (mBaseActivity != null) {
                        mBaseActivity.finish();
                    }
                }

                public void onOutsidePhotoTap() {
                    if (mBaseActivity != null) {
                        mBaseActivity.finish();
                    }
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBaseActivity != null) {
                        mBaseActivity.finish();
                    }
                }
            });

            ImageLoader.getInstance().displayImage(mImgUrls.get(position), photoView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                            // Failure and success both hide the spinner and turn the page
                            // background black; only the drawable shown differs.
                            mPictureContainer.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.black));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                            mPictureContainer.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.black));
                        }
                    });
            // The returned page view is also the key object: isViewFromObject matches it by
            // identity and destroyItem removes that same view.
            container.addView(mPictureContainer, 0);

            return mPictureContainer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
