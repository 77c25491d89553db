/*
 * Search screen built on the H5 web activity: a custom top bar holds the input, clear, search and
 * back controls, and the web view loads nothing until a search runs. getLoadUrl returns an empty
 * URL while isFirst is true. performSearch stores the query, clears isFirst and calls loadData, so
 * the base class then loads its normal URL. When the web view reports that its data has arrived,
 * refreshing stops and the load state is updated. Every touch first tries to hide the soft
 * keyboard.
 */
package com.evlalor.rpo.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.rpo.R;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.ToastUtil;

public class SearchActivity extends H5BaseActivity{

    private View mSearchContainer;
    private TextView mSearch;
    private EditText edit;
    private LinearLayout mClear;
    /**
     * Stays true until the first non-empty search, and while true getLoadUrl returns "".
     */
    private boolean isFirst = true;
    private LinearLayout mSearchArea;
    /**
     * Holds the text of the last attempt, and is written even when that text is empty.
     */
    public String searchContent;


    /**
     * Attached in onCreate only if a web view exists at that point.
     */
    private DefaultWebView.OnDataDownloadFinished mDataDownloadFinishedListener = new DefaultWebView.OnDataDownloadFinished() {
        @Override
        public void onDataDownloadFinished(WebView aWebView, String aUrl)
        {
            DLog.i("H5BaseActivity",  "onDataDownloadFinished 首页数据返回完成");
            if (getRefreshLayout() != null) {
                getRefreshLayout().setRefreshing(false);
            }
            LoadState mLoadState = new LoadState(1001);
            getLoadHandler().updateLoadState(mLoadState);
        }
    };

    /**
     * Receives the inflated top bar, and all search views are looked up here, so these fields stay
     * null until this runs.
     */
    @Override
    public void onOtherChanged(ViewGroup otherContainer)
    {
        super.onOtherChanged(otherContainer);
        mSearchContainer = otherContainer.findViewById(R.id.search_container);
        mSearch = (TextView) mSearchContainer.findViewById(R.id.search);
        edit = (EditText) mSearchContainer.findViewById(R.id.search_input);
        edit.requestFocus();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear button and disables search; a null s falls to the
                // else branch.
                if (s != null && TextUtils.isEmpty(s.toString())){
                    mClear.setVisibility(View.GONE);
                    mSearch.setEnabled(false);
                }else {
                    mClear.setVisibility(View.VISIBLE);
                    mSearch.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Both the IME send action and an Enter key press run the search.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter key sends both a down and an up event; only the down event
                    // runs the search, so one press searches once, but both events are consumed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        performSearch();
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
        // The text watcher reads mClear only when the text changes, so it can be assigned after
        // the watcher is registered.
        mClear = (LinearLayout) mSearchContainer.findViewById(R.id.clear);
        mSearchArea = (LinearLayout)mSearchContainer.findViewById(R.id.searchArea);
        mSearchArea.setOnClickListener(searchClick);
        mClear.setOnClickListener(clearClick);
        // Search starts disabled, matching the empty input.
        mSearch.setEnabled(false);
        LinearLayout back = (LinearLayout) mSearchContainer.findViewById(R.id.mBackImage);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected boolean showTitle() {
        // Hides the base title bar because the search top bar replaces it.
        return  false;
    }

    @Override
    protected void initView(){
        super.initView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch event, moves included; if nothing has focus, getCurrentFocus returns
        // null, and the resulting exception is caught and logged before the event is still
        // dispatched.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            DLog.e("H5BaseActivity", e);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoAddRemoveWebView(true);
        // The search bar layout is placed as the top container.
        setOtherLayoutId(R.layout.search_title_bar);
        setOtherContainerPosition(OtherPosition.TOP, false);
        if (getWebView() != null) {
            getWebView().setOnDataDownloadFinished(mDataDownloadFinishedListener);
        }
    }

    @Override
    public String getLoadUrl() {
        return isFirst ? "" : super.getLoadUrl();
    }

    private View.OnClickListener searchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performSearch();
        }
    };

    /**
     * For example, empty input only shows a toast and loads nothing. Input "abc" hides the
     * keyboard, clears isFirst, reloads, and logs the event "search@wd=abc".
     */
    private void performSearch(){
        searchContent = edit.getText().toString();
        if (TextUtils.isEmpty(searchContent)){
            ToastUtil.showToast(this,"搜索词不能为空");
        }else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            isFirst = false;
            loadData();
            LogHelper.addEV(DMLogBuilder.event("search@wd=" + searchContent));
        }
    }

    private View.OnClickListener clearClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogHelper.addEV(DMLogBuilder.event("cancel"));
            // Clearing the text triggers the watcher, which hides the clear button and disables
            // search; the keyboard is then hidden and shown again for the input.
            edit.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            imm.showSoftInput(edit, 0);
        }
    };
}
