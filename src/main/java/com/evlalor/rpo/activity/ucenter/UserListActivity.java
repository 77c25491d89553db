/*
 * Shows a tabbed screen of up to four web-backed list pages, one UserListFragment per
 * comma-separated "subtitle" extra, with the sub-path, title and optional entry extras URL-decoded
 * from the launching intent. The number of subtitles, pageNum, decides which tabs are shown, how
 * many fragments are built and how wide the tab indicator is. Swiping and tab clicks keep
 * currentIndex, the indicator's margin and the tab text styles in step, and selecting a page makes
 * its fragment reload. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * reloads the visible page. Tab clicks also log an event whose name depends on the FROM_PAGE extra
 * and the tab index.
 */
package com.evlalor.rpo.activity.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.rpo.R;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ToastUtil;
import com.evlalor.rpo.utils.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends NormalActivity {
    public static final String TAG = "UserJobListActivity";
    public static final String FROM_PAGE = "FROM_PAGE";

    private LinearLayout mFirstTab, mSecondTab, mThirdTab, mForthTab;
    private ViewPager mViewPage;
    private TextView mFirstTabText, mSecondTabText, mThirdTabText, mForthTabText;
    private ImageView mTabLineIv;
    private int currentIndex;
    private int screenWidth;

    /**
     * One fragment per subtitle, in tab order; list index equals ViewPager position and tab index,
     * so the adapter, the page listener and getCurrentFragment all index it directly.
     */
    private List<UserListFragment> mFragmentList = new ArrayList<UserListFragment>();
    private String subPath;
    private String params;
    private String subTitle;
    private String title;
    private String[] subTitleValue;
    /**
     * Value of the FROM_PAGE extra; only 1 and 2 make uploadTabClickEV log anything.
     */
    private int from = 0;
    /**
     * Count of subtitle entries; stays 0 when reading the extras throws and is set to -1 when too
     * few extras arrive, and only a positive value builds the tabs and pages.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutId(R.layout.user_joblist_layout);
        getIntentData();
        // initMyView must run before initTabLineWidth because it binds mTabLineIv, and the pageNum
        // > 0 guard keeps the width calculation from dividing by zero.
        if (pageNum > 0) {
            initMyView();
            initTabLineWidth();
            initViewPage();
            setTitleBar();
        } else {
            ToastUtil.showToast(this, "数据错误");
        }

        // 注册刷新列表的广播
        IntentFilter mIntentFilter = new IntentFilter();
        // Registered whether or not the pages were built, which keeps it paired with the
        // unconditional unregister in onDestroy; onReceive checks mViewPage so it stays idle when
        // no pages exist.
        mIntentFilter.addAction("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION");
        this.registerReceiver(receiver, mIntentFilter);

    }


    private void getIntentData() {
        Intent mIntent = getIntent();
        // Needs more than one extra; otherwise pageNum becomes -1 and onCreate only shows the
        // error toast.
        if (mIntent.getExtras() != null && mIntent.getExtras().size() > 1) {
            try {
                from = mIntent.getIntExtra(FROM_PAGE, 0);
                // Any exception while decoding the required extras is logged by the outer catch
                // and leaves pageNum at 0.
                subPath = URLDecoder.decode(mIntent.getStringExtra("subpath"), "utf-8");
                title = URLDecoder.decode(mIntent.getStringExtra("title"), "utf-8");
                subTitle = URLDecoder.decode(mIntent.getStringExtra("subtitle"), "utf-8");

                // entry 参数可能不存在
                try {
                    // Decoding failure here only blanks params, so a missing entry still lets the
                    // pages build with "entry=" empty.
                    params = URLDecoder.decode(mIntent.getStringExtra("entry"), "utf-8");
                } catch (Exception e) {
                    params = "";
                }

                if (!TextUtils.isEmpty(subTitle)) {
                    // For example "A,B,C" gives three pages; split drops trailing empty entries,
                    // so "A,B," gives two.
                    subTitleValue = subTitle.split(",");
                    if (subTitleValue != null) {
                        pageNum = subTitleValue.length;
                    }
                }
            } catch (Exception e) {
                DLog.e(TAG, e);
            }

        } else {
            pageNum = -1;
            title = "示例应用";
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    private void setTitleBar() {
        if (getTitleBar() != null && !TextUtils.isEmpty(title)) {
            getTitleBar().setTitle(title);
            getTitleBar().setRightTextButtonVisible(false);
        }
    }

    private void initMyView() {
        mFirstTab = (LinearLayout) findViewById(R.id.all_job);
        mSecondTab = (LinearLayout) findViewById(R.id.apply);
        mThirdTab = (LinearLayout) findViewById(R.id.enroll);
        mForthTab = (LinearLayout) findViewById(R.id.finished);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mFirstTabText = (TextView) findViewById(R.id.all_job_text);
        mSecondTabText = (TextView) findViewById(R.id.apply_text);
        mThirdTabText = (TextView) findViewById(R.id.enroll_text);
        mForthTabText = (TextView) findViewById(R.id.finished_text);

        mFirstTab.setOnClickListener(new onTabClickListener(0));
        mSecondTab.setOnClickListener(new onTabClickListener(1));
        mThirdTab.setOnClickListener(new onTabClickListener(2));
        mForthTab.setOnClickListener(new onTabClickListener(3));
        // Each step hides every later tab and the next step re-shows its own, so the net effect is
        // that the first pageNum tabs are visible and the rest are gone; pageNum 2 shows tabs 0
        // and 1 only.
        if (pageNum > 0) {
            mFirstTabText.setText(subTitleValue[0]);
            mFirstTab.setVisibility(View.VISIBLE);
            mSecondTab.setVisibility(View.GONE);
            mThirdTab.setVisibility(View.GONE);
            mForthTab.setVisibility(View.GONE);
        }
        if (pageNum > 1) {
            mSecondTabText.setText(subTitleValue[1]);
            mSecondTab.setVisibility(View.VISIBLE);
            mThirdTab.setVisibility(View.GONE);
            mForthTab.setVisibility(View.GONE);
        }
        if (pageNum > 2) {
            mThirdTabText.setText(subTitleValue[2]);
            mThirdTab.setVisibility(View.VISIBLE);
            mForthTab.setVisibility(View.GONE);
        }
        if (pageNum > 3) {
            mForthTabText.setText(subTitleValue[3]);
            mForthTab.setVisibility(View.VISIBLE);
        }


    }

    private void initViewPage() {
        mViewPage = (ViewPager) findViewById(R.id.viewpager);
        if (pageNum > 0) {
            mViewPage.setOffscreenPageLimit(1);
            for (int i = 0; i < pageNum; i++) {
                UserListFragment fragment = new UserListFragment();
                // Each page gets its index in the query, e.g. the second page with entry "x" gets
                // "index=1&entry=x".
                fragment.setParams(subPath, "index=" + i + "&entry=" + params);
                mFragmentList.add(fragment);
            }
        }
        // The adapter reads mFragmentList, so it must be filled before this call.
        mViewPage.setAdapter(new JobPageAdapter(getSupportFragmentManager()));
        mViewPage.setCurrentItem(0);

        mViewPage.setOnPageChangeListener(new JobPageChangeListener());

    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The indicator spans one tab slot minus a 17dp inset on each side; on a 1080px screen
        // with 4 pages the slot is 270px, less twice the inset in pixels.
        lp.width = screenWidth / pageNum - Utils.dipToPixel(17.0F) * 2;
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * viewpage切换监听
     */
    private class JobPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                    .getLayoutParams();
            if (currentIndex == position) {
                // Dragging from the current page toward the next one moves the line forward by the
                // scroll fraction of a slot; with 3 pages on 1080px, currentIndex 1 and offset
                // 0.5, the margin is 180 + 360 + inset.
                lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / pageNum) + currentIndex * (screenWidth / pageNum) + Utils.dipToPixel(17.0F));
            } else if (currentIndex > position) {
                // Dragging back toward an earlier page reports the earlier position, so the line
                // moves back by (1 - offset) of a slot; offset 0.75 gives -90px from the current
                // slot.
                lp.leftMargin = (int) (-(1.0F - positionOffset) * (screenWidth * 1.0 / pageNum) + currentIndex * (screenWidth / pageNum) + Utils.dipToPixel(17.0F));
            }

            mTabLineIv.setLayoutParams(lp);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reloading on every selection keeps a revisited page fresh; currentIndex is updated
            // here so onPageScrolled measures from the newly selected tab.
            mFragmentList.get(position).updateData();
            currentIndex = position;
            updateTextViewStyle(position);
        }
    }

    /**
     * Tab点击监听
     */
    private class onTabClickListener implements View.OnClickListener {
        private int index = 0;

        public onTabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The event is logged before switching pages, and the tab style is set directly rather
            // than relying on the page listener alone.
            uploadTabClickEV(index);

            mViewPage.setCurrentItem(index);
            updateTextViewStyle(index);
        }

    }

    /**
     * Maps the pager's current position to its fragment, so it needs mViewPage set and the list
     * non-empty.
     */
    public UserListFragment getCurrentFragment() {
        return mFragmentList.get(mViewPage.getCurrentItem());

    }

    /**
     * tab状态样式变更
     *
     * @param num
     */
    private void updateTextViewStyle(int num) {
        // Every tab is first reset to black, non-bold text so only one highlight remains after the
        // switch below.
        mFirstTabText.setTextColor(getResources().getColor(R.color.black));
        TextPaint text = mFirstTabText.getPaint();
        text.setFakeBoldText(false);

        mSecondTabText.setTextColor(getResources().getColor(R.color.black));
        text = mSecondTabText.getPaint();
        text.setFakeBoldText(false);

        mThirdTabText.setTextColor(getResources().getColor(R.color.black));
        text = mThirdTabText.getPaint();
        text.setFakeBoldText(false);

        mForthTabText.setTextColor(getResources().getColor(R.color.black));
        text = mForthTabText.getPaint();
        text.setFakeBoldText(false);

        // The chosen tab becomes bold and dark gray; an index outside 0 to 3 leaves all tabs
        // plain.
        switch (num) {
            case 0:
                text = mFirstTabText.getPaint();
                text.setFakeBoldText(true);
                mFirstTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;
            case 1:
                text = mSecondTabText.getPaint();
                text.setFakeBoldText(true);
                mSecondTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;
            case 2:
                text = mThirdTabText.getPaint();
                text.setFakeBoldText(true);
                mThirdTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;
            case 3:
                text = mForthTabText.getPaint();
                text.setFakeBoldText(true);
                mForthTabText.setTextColor(getResources().getColor(R.color.dark_gray));
                break;

            default:
                break;
        }
    }

    private class JobPageAdapter extends FragmentPagerAdapter {

        public JobPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The mViewPage check skips the refresh when onCreate never built the pages.
            if (intent.getAction().equals("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION") && mViewPage != null) {
                getCurrentFragment().updateData();
            }
        }
    };


    private void uploadTabClickEV(int tabIndex) {
        // Default name used when a tab index has no entry in the tables below.
        String ftName = "qb";
        // Each FROM_PAGE value has its own table of names for the four tabs; for any value other
        // than 1 or 2 nothing is logged.
        switch (from) {
            case 1:
                switch (tabIndex) {
                    case 0:
                        ftName = "qb";
                        break;
                    case 1:
                        ftName = "ybm";
                        break;
                    case 2:
                        ftName = "ylq";
                        break;
                    case 3:
                        ftName = "yjs";
                        break;
                }
                LogHelper.addEV(DMLogBuilder.event(ftName));
                break;
            case 2:
                switch (tabIndex) {
                    case 0:
                        ftName = "qb";
                        break;
                    case 1:
                        ftName = "jxz";
                        break;
                    case 2:
                        ftName = "shz";
                        break;
                    case 3:
                        ftName = "yjs";
                        break;
                }
                LogHelper.addEV(DMLogBuilder.event(ftName));
                break;

        }
    }


    @Override
    public UserListFragment getCurrentFragment(String url) {
        // find the fragment whose WebView has loaded the given url
        if (!TextUtils.isEmpty(url)) {
            // Linear search over the pages, comparing each WebView's original URL to the given
            // one; returns null for an empty url or when no page matches.
            for (UserListFragment fragment : mFragmentList) {
                if (fragment != null && fragment.getWebView() != null &&
                        !TextUtils.isEmpty(fragment.getWebView().getOriginalUrl()) &&
                        fragment.getWebView().getOriginalUrl().equals(url)) {
                    return fragment;
                }
            }
        }
        return null;
    }
}
